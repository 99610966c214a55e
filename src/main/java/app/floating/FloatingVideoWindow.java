/*
 * Shows the video player in a movable, resizable overlay window and handles its drag gestures.
 * startFloating adds the video view through attachFloatingView and registers the
 * configuration-change and screen-off receivers; dismiss unregisters them and removes the view.
 * DragTouchListener callbacks drive the rest through the shared layoutParams. A drag shows a
 * full-screen, untouchable tip overlay, and each move shifts or resizes the video window.
 * Releasing with the window's bottom at or below the screen bottom exits the player. lastX and
 * lastY keep the last position for the configuration-change receiver.
 */
package app.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.gallery.module.video.play.floating.VideoFloatingView;

import app.player.VideoPlayController;
import app.player2.SurfaceOutput;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import math.MathUtil;

import util.DensityUtil;
import util.ScreenUtil;

public class FloatingVideoWindow implements DragTouchListener.DragCallback {
    private final WindowManager.LayoutParams layoutParams;
    private final Context context;
    private final WindowManager windowManager;
    /**
     * Lower bound for resizing; the upper bound is screenWidth, and both are measured once in the
     * constructor.
     */
    private final int halfScreenWidth;
    private final int screenWidth;
    private VideoFloatingView floatingView;
    private int lastX;
    private int lastY;
    private TextView tipText;
    private FrameLayout floatingRoot;
    private WindowManager rootWindowManager;
    private WindowManager.LayoutParams rootLayoutParams;
    private ConfigChangeReceiver configReceiver;
    private ScreenOffReceiver screenReceiver;
    /**
     * True while the video window's bottom edge reaches the screen height; it selects the tip
     * background during a move and decides in onDragEnd whether to exit the player.
     */
    private boolean nearBottom;

    public FloatingVideoWindow() {
        layoutParams = new WindowManager.LayoutParams();
        nearBottom = false;
        context = com.lb.library.ApplicationHolder.getInstance().getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        screenWidth = ScreenUtil.getDisplayWidth(context);
        halfScreenWidth = (int) (screenWidth * 0.5f);
        // The initial size is 60% of the display width at 16:9; for example, a 1080-pixel width
        // gives 648 by 364.
        int width = (int) (screenWidth * 0.6f);
        lastX = DensityUtil.dpToPx(context, 6.0f);
        lastY = DensityUtil.dpToPx(context, 60.0f);
        layoutParams.x = DensityUtil.dpToPx(context, 6.0f);
        layoutParams.y = DensityUtil.dpToPx(context, 60.0f);
        layoutParams.width = width;
        layoutParams.height = heightForWidth(width);
        // Must run before attachFloatingView, because it also sets layoutParams.type, which
        // addView needs.
        initFloatingLayoutParams();
    }

    private void attachFloatingView() {
        if (floatingView == null) {
            floatingView = new VideoFloatingView(context);
            floatingView.setDragTouchListener(new DragTouchListener(this));
        }
        // A view that already has a parent is left alone, so repeated startFloating calls add it
        // only once.
        if (floatingView.getParent() == null) {
            // Output is switched to display mode before the view joins the window.
            VideoPlayController.getInstance().setPlayMode(SurfaceOutput.createDisplay(null));
            try {
                windowManager.addView(floatingView, layoutParams);
                // After adding, the window moves flush to the left edge (0 dp) instead of the 6 dp
                // set in the constructor, and lastX/lastY follow it. Any exception from adding or
                // updating is swallowed, so the caller gets no signal that the window did not
                // appear.
                layoutParams.x = DensityUtil.dpToPx(context, 0.0f);
                layoutParams.y = DensityUtil.dpToPx(context, 60.0f);
                lastX = layoutParams.x;
                lastY = layoutParams.y;
                windowManager.updateViewLayout(floatingView, layoutParams);
            } catch (Exception e) {
            }
        }
    }

    private void inflateTipLayout() {
        if (floatingRoot == null) {
            floatingRoot = (FrameLayout) LayoutInflater.from(context).inflate(ResourceIdsGroupOne.floatingTipLayout, null);
            tipText = floatingRoot.findViewById(ResourceIds2.tipText);
        }
    }

    private void initFloatingLayoutParams() {
        rootWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootLayoutParams = new WindowManager.LayoutParams();
        rootLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        rootLayoutParams.format = PixelFormat.RGBA_8888;
        // The tip overlay ignores touches, so it never takes input from the video window beneath
        // it.
        rootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        int sdkInt = Build.VERSION.SDK_INT;
        if (rootWindowManager != null) {
            Display defaultDisplay = rootWindowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            rootLayoutParams.width = point.x;
            if (ScreenUtil.hasNavigationBar(context)) {
                // The height exceeds the real display height by 64 dp with a navigation bar or 24
                // dp without, so the overlay extends past the reported screen bottom.
                rootLayoutParams.height = point.y + DensityUtil.dpToPx(context, 64.0f);
            } else {
                rootLayoutParams.height = point.y + DensityUtil.dpToPx(context, 24.0f);
            }
        } else {
            rootLayoutParams.width = ScreenUtil.getScreenWidth(context);
            rootLayoutParams.height = ScreenUtil.getScreenHeight(context);
        }
        // Below API 26 both windows use TYPE_SYSTEM_ALERT, and the early return skips the 2038
        // type used from API 26 on.
        if (sdkInt < 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            rootLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            return;
        }
        layoutParams.type = 2038;
        rootLayoutParams.type = 2038;
    }

    private int heightForWidth(int width) {
        // Keeps a 16:9 ratio with integer division; for example, 540 gives 303.
        return (width * 9) / 16;
    }

    private void removeFloatingView() {
        try {
            if (configReceiver != null) {
                context.unregisterReceiver(configReceiver);
            }
            if (screenReceiver != null) {
                context.unregisterReceiver(screenReceiver);
            }
        } catch (Exception ignored) {}
        if (floatingView.getParent() != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDragEnd() {
        hideWindow();
        // Releasing near the bottom also switches output to an empty surface before the player
        // exits.
        if (nearBottom) {
            hideWindow();
            VideoPlayController.getInstance().setPlayMode(SurfaceOutput.createEmpty());
            VideoPlayController.getInstance().exitPlayer();
        }
    }

    @Override
    public void onDragBegin() {
        showWindow();
    }

    @Override
    public void onTap(View view) {
        // Taps on the resize handle are ignored; every other view forwards the tap to the floating
        // view.
        if (view.getId() != ResourceIds2.resizeHandle) {
            floatingView.handleTap();
        }
    }

    @Override
    public void onDragMove(View view, int dx, int dy) {
        // Dragging the resize handle changes the size, anything else moves the window
        if (view.getId() == ResourceIds2.resizeHandle) {
            // Only dx resizes: dy is ignored, and the left edge stays put while the width changes.
            // The width is clamped between half and full screen width; for example, 648 plus dx
            // -200 gives 448, which becomes 540 with height 303. When the clamp leaves the width
            // unchanged, no layout update is made.
            int target = MathUtil.clamp(layoutParams.width + dx, halfScreenWidth, screenWidth);
            if (layoutParams.width != target) {
                layoutParams.width = target;
                layoutParams.height = heightForWidth(target);
                windowManager.updateViewLayout(floatingView, layoutParams);
                return;
            }
            return;
        }
        layoutParams.x += dx;
        layoutParams.y += dy;
        // The left, right and top edges are clamped, but not the bottom, so the window may extend
        // past the screen bottom; that overflow is what sets nearBottom.
        if (layoutParams.x <= 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.x + layoutParams.width >= ScreenUtil.getScreenWidth(context)) {
            layoutParams.x = ScreenUtil.getScreenWidth(context) - layoutParams.width;
        }
        if (layoutParams.y <= 0) {
            layoutParams.y = 0;
        }
        // Example: screen height 1920, y 1600 and height 364 give 1964, so nearBottom is true.
        nearBottom = layoutParams.y + layoutParams.height >= ScreenUtil.getScreenHeight(context);
        // tipText is set by inflateTipLayout, which showWindow calls from onDragBegin before each
        // onDragMove.
        if (!nearBottom || floatingRoot == null) {
            tipText.setBackgroundResource(ResourceIds.tipBackgroundNormal);
        } else {
            tipText.setBackgroundResource(ResourceIds.tipBackgroundActive);
        }
        // Recorded for ConfigChangeReceiver.
        lastX = layoutParams.x;
        lastY = layoutParams.y;
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    public void dismiss() {
        removeFloatingView();
    }

    public void hideWindow() {
        try {
            // Removing a view that is not attached throws, so the catch turns this into a no-op
            // when the tip overlay is not showing, such as on a release after a tap.
            rootWindowManager.removeView(floatingRoot);
        } catch (Exception e) {
        }
    }

    public void pauseFloating() {
        if (floatingView != null) {
            floatingView.pause();
        }
    }

    public void showWindow() {
        // Inflates the tip layout once and reuses it afterwards.
        inflateTipLayout();
        try {
            // onDragBegin calls this on every reported move. Once the overlay is attached, addView
            // throws and the catch skips the rest, so the size is recomputed only on the first
            // call of each drag.
            rootWindowManager.addView(floatingRoot, rootLayoutParams);
            Display defaultDisplay = rootWindowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            rootLayoutParams.width = point.x;
            if (ScreenUtil.hasNavigationBar(context)) {
                rootLayoutParams.height = point.y + DensityUtil.dpToPx(context, 64.0f);
            } else {
                rootLayoutParams.height = point.y + DensityUtil.dpToPx(context, 24.0f);
            }
            rootWindowManager.updateViewLayout(floatingRoot, rootLayoutParams);
        } catch (Exception e) {
        }
    }

    public void startFloating() {
        // Clears any leftover bottom state from an earlier session and resets the tip to its
        // normal background.
        nearBottom = false;
        attachFloatingView();
        if (tipText != null) {
            tipText.setBackgroundResource(ResourceIds.tipBackgroundNormal);
        }
        IntentFilter filter = new IntentFilter("android.intent.action.CONFIGURATION_CHANGED");
        configReceiver = new ConfigChangeReceiver();
        context.registerReceiver(configReceiver, filter);
        IntentFilter filter2 = new IntentFilter("android.intent.action.SCREEN_OFF");
        screenReceiver = new ScreenOffReceiver();
        context.registerReceiver(screenReceiver, filter2);
    }

    class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only while the video view is attached to a window.
            if (action != null && action.equals("android.intent.action.CONFIGURATION_CHANGED") && windowManager != null
                    && floatingView != null && floatingView.getParent() != null) {
                // The last position is restored with x and y swapped
                layoutParams.x = lastY;
                layoutParams.y = lastX;
                // Uses the same left, right and top clamping as onDragMove, without the bottom
                // check; lastX and lastY are not updated here.
                if (layoutParams.x <= 0) {
                    layoutParams.x = 0;
                }
                if (layoutParams.x + layoutParams.width >= ScreenUtil.getScreenWidth(FloatingVideoWindow.this.context)) {
                    layoutParams.x = ScreenUtil.getScreenWidth(FloatingVideoWindow.this.context) - layoutParams.width;
                }
                if (layoutParams.y <= 0) {
                    layoutParams.y = 0;
                }
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
        }
    }

    /**
     * Static, so it holds no reference to the window.
     */
    static class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                // The play-state check and release run on a new thread, off the thread that
                // delivered the broadcast. The player is released only when the play state type is
                // 2.
                new Thread() {
                    @Override
                    public void run() {
                        if (VideoPlayController.getInstance().getPlayState().getType() == 2) {
                            VideoPlayController.getInstance().release();
                        }
                    }
                }.start();
            }
        }
    }
}
