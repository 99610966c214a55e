/*
 * Base for popups that wrap one PopupWindow owned by an activity. The popup is the window's
 * dismiss listener, so a window dismissal and a direct onDismiss call both end in the optional
 * DismissListener.
 */
package app.popup;

import android.widget.PopupWindow;

import com.prisario.gallery.base.BaseActivity;

public abstract class BasePopup implements PopupWindow.OnDismissListener {
    protected BaseActivity activity;
    protected PopupWindow popupWindow;
    protected DismissListener dismissListener;

    public BasePopup(BaseActivity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(this.activity);
        // Neither focusable nor outside-touchable, so a tap outside does not close the window.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(this);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }


    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss() {
        // Closing again is harmless when the window itself triggered this call; any exception is
        // swallowed so the listener below still runs.
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
