/*
 * Small overlay shown while seeking. It shows the target position on a progress bar, the target
 * time together with its distance from where the seek started, and a preview frame. show records
 * the controller's saved progress as the starting point. setPosition and setFrame update the
 * display only while the view is attached, and hide resets the start and swaps the frame back to a
 * placeholder.
 */
package app.video.panel;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.player.VideoPlayController;
import gallery.loader.TimeFormatter;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class VideoSeekPreview extends OverlayBase {
    private ImageView previewImage;
    private TextView timeText;
    private ProgressBar progressBar;
    /**
     * The position when the preview was shown; setPosition reports distances from it.
     */
    private int startProgress;

    public VideoSeekPreview(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        super.show();
        startProgress = VideoPlayController.getInstance().getSavedProgress();
    }

    @Override
    protected View createView() {
        View root = activity.getLayoutInflater().inflate(LayoutIds.seek_preview, null);
        previewImage = root.findViewById(ViewIds.seek_preview_image);
        timeText = root.findViewById(ViewIds.seek_preview_time);
        progressBar = root.findViewById(ViewIds.seek_preview_progress);
        return root;
    }

    @Override
    public void hide() {
        super.hide();
        startProgress = 0;
        if (previewImage != null) {
            // Clears the last frame so the next showing starts from the placeholder image.
            previewImage.setImageResource(DrawableIds.seek_preview_placeholder);
        }
    }

    @Override
    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Ignored until the view has been created and attached. For example, with startProgress 60000
     * and progress 45000, the text is formatTime(45000) followed by [-formatTime(15000)]. Seeks
     * forward, including no movement at all, use + instead.
     */
    public void setPosition(ImageEntity entity, int progress) {
        if (view == null || view.getParent() == null) {
            return;
        }
        // The bar's maximum is the entity duration cast to int, so progress must be in the same
        // units as the duration.
        progressBar.setMax((int) entity.getDuration());
        progressBar.setProgress(progress);
        StringBuilder sb = new StringBuilder();
        sb.append(TimeFormatter.formatTime(progress));
        sb.append("[");
        if (progress >= startProgress) {
            sb.append("+");
            sb.append(TimeFormatter.formatTime(progress - startProgress));
        } else {
            sb.append("-");
            sb.append(TimeFormatter.formatTime(startProgress - progress));
        }
        sb.append("]");
        timeText.setText(sb.toString());
    }

    public void setFrame(Bitmap bitmap) {
        // Null frames are dropped, leaving the previous image in place.
        if (bitmap == null || view == null || view.getParent() == null) {
            return;
        }
        previewImage.setImageBitmap(bitmap);
    }
}
