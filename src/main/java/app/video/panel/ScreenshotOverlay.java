/*
 * Handles a captured video frame. showScreenshot attaches the overlay, saves the bitmap as a PNG
 * on a background executor and plays a shrink-and-drop animation of the frame. When that animation
 * ends, the temporary image is removed and the overlay hides itself one second later. Saving runs
 * separately from the animation and reports its result by toast, then asks the media scanner to
 * index the file.
 */
package app.video.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.player.VideoDisplayHelper;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.core.DateFormatter;
import util.DebugConfig;
import util.DensityUtil;
import util.FileUtil;
import util.IoUtil;
import util.ScreenUtil;
import util.ToastUtils;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import executor.BackgroundExecutor;
import task.DelayedTask;

public class ScreenshotOverlay extends OverlayBase {
    private FrameLayout container;
    /**
     * Frame of the current capture, drawn by animateOut and released by hide.
     */
    private Bitmap screenshot;

    public ScreenshotOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private void scheduleDetach() {
        // Keeps the overlay attached for one second after the animation before removing it.
        DelayedTask.schedule("detachFromWindow", new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 1000L);
    }

    private void saveScreenshot(Bitmap bitmap) {
        // The message text is read on the calling thread before the work moves to the executor.
        String message = this.activity.getString(ResourceIds3.capture_saved_to);
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                String filePath;
                FileOutputStream outputStream = null;
                try {
                    // The file name is the capture time to the second, followed by .png.
                    String fileName = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/" + fileName;
                    final String path = filePath;
                    // The toast with the saved path is queued 300 ms ahead, before the file is
                    // written.
                    DelayedTask.schedule("toast", new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastText(activity, message + path);
                        }
                    }, 300L);
                    FileUtil.createFile(filePath, true);
                    outputStream = new FileOutputStream(filePath);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    // This broadcast asks the media scanner to index the new file so it appears in
                    // media listings.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setData(uri);
                    activity.sendBroadcast(intent);
                } catch (Exception e) {
                    DebugConfig.logException("CaptureOverlay", e);
                    ToastUtils.showToast(activity, ResourceIds3.capture_failed);
                } finally {
                    // Runs on success and failure; the stream is still null if the failure came
                    // before it was opened.
                    IoUtil.closeQuietly(outputStream);
                }
            }
        });
    }

    private void animateOut() {
        final ImageView imageView = new ImageView(this.activity);
        // The copy takes the video's displayed size, centered, and FIT_XY stretches the bitmap to
        // that size, so the animation starts from the video frame.
        float[] videoSize = VideoDisplayHelper.getVideoSize(this.activity, this.activity.getCurrentVideo());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) videoSize[0], (int) videoSize[1]);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(this.screenshot);
        this.container.addView(imageView);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1.0F, 0.0F);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0F, 0.0F);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0F, 0.0F);
        // The copy drops by half the screen height minus 120 dp while it shrinks and fades over
        // 700 ms. For example, a 2000 px screen at density 3 gives 1000 - 360 = 640 px.
        float screenHeightHalf = ScreenUtil.getScreenHeight(this.activity) / 2;
        float marginTop = DensityUtil.dpToPx(this.activity, 120.0F);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(imageView, "translationY", 0.0F, screenHeightHalf - marginTop);
        animatorSet.setDuration(700L);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim, translateAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(imageView);
                scheduleDetach();
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    @Override
    protected boolean needsTouchBlocking() {
        return super.needsTouchBlocking();
    }

    public void showScreenshot(Bitmap bitmap) {
        // With no frame, only an error toast is shown; nothing is saved or animated.
        if (bitmap == null) {
            ToastUtils.showToast(this.activity, ResourceIds3.capture_no_frame);
            return;
        }
        // show must come first because createView sets up the container that animateOut adds the
        // image to.
        this.show();
        this.screenshot = bitmap;
        this.saveScreenshot(bitmap);
        this.animateOut();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View view = inflater.inflate(ResourceIdsGroupOne.overlay_capture, null);
        this.container = view.findViewById(ResourceIds2.capture_container);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        // Drops this overlay's reference to the captured bitmap once it is detached.
        this.screenshot = null;
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }
}
