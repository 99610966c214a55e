/*
 * Shows a short text or a percentage hint over video playback, then hides it 500 ms after the most
 * recent call. It has a transparent background and does not block touches.
 */
package gallery.overlay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.video.panel.OverlayBase;

public class VideoHintOverlay extends OverlayBase {
    private TextView textView;
    /**
     * Posted on textView, so it runs on the view's thread once its delay has passed.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            VideoHintOverlay.this.hide();
        }
    };

    public VideoHintOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected boolean needsTouchBlocking() {
        return false;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.video_hint_layout, null);
        // textView is assigned only here, so showText and showScale can only be used once
        // createView has run.
        textView = view.findViewById(ResourceIds2.video_hint_text);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
    }

    public void showText(String text) {
        show();
        textView.setText(text);
        // Removing the pending hide before posting it again restarts the 500 ms timer. Repeated
        // calls keep the hint visible until 500 ms after the last one.
        textView.removeCallbacks(hideRunnable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        textView.postDelayed(hideRunnable, 500);
    }

    public void showScale(float value) {
        show();
        // The cast truncates: 1.25 shows "125%" and 0.999 shows "99%".
        textView.setText(((int) (value * 100)) + "%");
        textView.removeCallbacks(hideRunnable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        textView.postDelayed(hideRunnable, 500);
    }
}
