/*
 * Shows an overlay held in a ViewStub in the activity layout, inflating it only on the first show.
 * onInflate captures the inflated view and its scroll view, so later show calls reveal that same
 * view and scroll it back to the top. hide and dismiss only change the overlay's visibility and
 * never remove it.
 */
package collage.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;

import com.prisario.photoeditor.activity.CollageActivity;
import app.resources2.ResourceIds2;

public class CollageOverlayHolder implements ViewStub.OnInflateListener {

    private CollageActivity activity;
    private View overlayView;
    private ScrollView scrollView;
    private ViewStub stub;

    public CollageOverlayHolder(CollageActivity activity) {
        this.activity = activity;
        stub = activity.findViewById(ResourceIds2.overlay_stub);
        stub.setOnInflateListener(this);
    }

    public void hide() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    public void dismiss() { hide(); }

    public boolean isShowing() {
        // isShown also requires every ancestor to be visible, not just the overlay itself.
        return overlayView != null && overlayView.isShown();
    }

    public void show() {
        // The first call only inflates: the inflated view starts out visible, and onInflate runs
        // before inflate returns.
        if (overlayView == null) {
            stub.inflate();
            return;
        }
        // After inflation, ViewStub passes setVisibility on to the inflated view, so this shows
        // the overlay again.
        stub.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        overlayView = inflated;
        // consume all touches so they do not reach the views underneath
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        scrollView = (ScrollView) inflated.findViewById(ResourceIds2.overlay_scroll);
        overlayView.findViewById(ResourceIds2.overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

}
