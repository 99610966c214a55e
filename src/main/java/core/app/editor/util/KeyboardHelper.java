/*
 * Attaches one global-layout listener per activity to its decor view's ViewTreeObserver, and keeps
 * it in a weak map so it can be detached later. On each layout pass the listener compares the
 * visible frame with the root view's height. It reports to the KeyboardListener only when the
 * derived keyboard height changes. register replaces any earlier listener for the same activity;
 * addListener and removeListener are aliases.
 */
package core.app.editor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells an editor screen when the soft keyboard opens (with its height in pixels) and closes,
 * from the size of the window's visible area: the keyboard counts as open while it hides more
 * than a sixth of the screen.
 */
public class KeyboardHelper {

    /**
     * Weak keys let a destroyed activity's entry be collected even if unregister is never called.
     */
    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    public static void register(Activity activity, final KeyboardListener listener) {
        // Detaching first keeps one listener per activity; otherwise a second register would leave
        // the old listener still firing.
        unregister(activity);
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                // On a 1920-pixel screen whose visible frame ends at 1100, the keyboard takes 820
                // pixels. A 130-pixel navigation bar alone falls under the 320-pixel threshold
                // below and counts as closed.
                int keyboardHeight = screenHeight - visible.bottom;
                if (keyboardHeight < screenHeight / 6) {
                    keyboardHeight = 0;
                }
                // lastHeight starts at -1, so the first layout always reports shown or hidden.
                // After that only changes are passed on.
                if (keyboardHeight == lastHeight) {
                    return;
                }
                lastHeight = keyboardHeight;
                if (keyboardHeight > 0) {
                    listener.onKeyboardShown(keyboardHeight);
                } else {
                    listener.onKeyboardHidden(0);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(activity, layoutListener);
    }

    public static void addListener(Activity activity, KeyboardListener listener) {
        register(activity, listener);
    }

    public static void unregister(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public static void removeListener(Activity activity) {
        unregister(activity);
    }

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
