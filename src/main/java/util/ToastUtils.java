/*
 * Every public method ends in display, which builds and shows the toast on the main thread:
 * directly when the caller is already there, otherwise posted through one shared main-looper
 * handler. The resource-id overloads turn the id into text on the calling thread before anything
 * is posted. The many differently named methods only forward, choosing short or long duration, or
 * top or bottom gravity.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short messages as toasts, from a string resource or from text. Calls from a background
 * thread are passed to the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper once, when the class loads, so posting to it runs the toast on the
     * UI thread whichever thread called.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows the text with the given Toast duration (LENGTH_SHORT or LENGTH_LONG; any other value
     * shows it for the short time) and gravity, or the default place when gravity is 0.
     */
    private static void display(Context context, CharSequence text, int duration, int gravity) {
        // Prefers the application context so the posted task keeps no activity alive, and falls
        // back to the given context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = () -> {
            Toast toast = Toast.makeText(appContext, text, duration);
            if (gravity != 0) {
                // Adds horizontal centring and keeps the toast's own vertical offset; for example
                // Gravity.TOP becomes TOP | CENTER_HORIZONTAL.
                toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, toast.getYOffset());
            }
            toast.show();
        };
        // On the main thread the toast is shown before display returns; from any other thread it
        // only runs later, so a worker sees the call return before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void show(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0);
    }

    public static void show(Context context, int resId) {
        // getString runs on the caller's thread before any posting, so an unknown id throws here,
        // in the caller.
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showTopToastRes(Context context, int resId) {
        // Gravity pins the toast to the top edge, and display adds the horizontal centring.
        display(context, context.getString(resId), Toast.LENGTH_SHORT, Gravity.TOP);
    }

    public static void showBottomToastRes(Context context, int resId) {
        display(context, context.getString(resId), Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }
}
