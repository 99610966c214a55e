/*
 * Animates a preview between its full layout and a thumbnail anchor supplied by the activity.
 * animateIn places the display view over the anchor, clipped to a centred square, then grows it
 * back to full size while widening the clip and fading in the root background. animateOut reverses
 * this on the root view, shrinking it onto the anchor while narrowing the clip to the image's
 * centred square. Both measure with getScreenRect and blend clip rectangles with interpolateRect.
 * Only the exit path reports to the Callback: onPrepare just before the animation starts, and
 * onAnimationEnd when it finishes or cannot run.
 */
package gallery.transition;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import interpolator.TransitionInterpolator;

import app.gallery.adapter.PreviewAdapter;

public class SharedElementTransition {
    /**
     * Length in milliseconds of both the entry and the exit animation.
     */
    private final long duration = 300L;

    private final BaseActivity activity;
    private final Callback callback;

    /**
     * onPrepare runs after the exit geometry is measured and before the animation starts.
     * onAnimationEnd also fires when the exit cannot run: a missing anchor or display view, an
     * exception, or no preview holder at the current page.
     */
    public interface Callback {
        void onPrepare();

        void onAnimationEnd();
    }

    public SharedElementTransition(BaseActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    // 动画进入效果
    public void animateIn(View rootView, View displayView) {
        // The root is hidden so the full-size view is not seen in place before its starting
        // transform is applied.
        rootView.setVisibility(View.INVISIBLE);
        // Runs 100 ms later on the view's message queue, by which time layout has normally given
        // both views their size and screen position. If either view is missing, the root is simply
        // shown without animation.
        rootView.postDelayed(() -> {
            final View topView = activity.getTransitionAnchor();
            if (displayView == null || topView == null) {
                rootView.setVisibility(View.VISIBLE);
                return;
            }

            try {
                Rect targetBounds = new Rect();
                Rect initPosition = new Rect();
                Rect clipBounds = new Rect();
                Rect endBounds = new Rect();
                Rect resultBounds = new Rect();

                // Both rectangles are in screen coordinates, so their centres can be compared
                // directly.
                getScreenRect(topView, targetBounds);
                getScreenRect(displayView, initPosition);
                // 计算图片显示部分的矩形
                computeSquareBounds(displayView, clipBounds);
                // The end clip is the whole view in its own coordinates, so the clip opens out
                // from the centred square to the full view.
                endBounds.set(0, 0, initPosition.width(), initPosition.height());
                displayView.setClipBounds(clipBounds);

                // The scale makes the clip square's width match the anchor's width. Example: a
                // 1080x1920 view gives a 1080 square, so a 270-wide anchor gives a scale of 0.25.
                final float scale = targetBounds.width() * 1.0f / clipBounds.width();
                // The translation moves the view's centre onto the anchor's centre. Scaling
                // happens about the default pivot, the view centre, so the square lands centred on
                // the anchor.
                final float deltaX = targetBounds.centerX() - initPosition.centerX();
                final float deltaY = targetBounds.centerY() - initPosition.centerY();

                // Set starting values for properties we're going to animate. These
                // values scale and position the full size version down to the thumbnail
                // size/location, from which we'll animate it back up
                displayView.setScaleX(scale);
                displayView.setScaleY(scale);
                displayView.setTranslationX(deltaX);
                displayView.setTranslationY(deltaY);
                rootView.setVisibility(View.VISIBLE);

                // mutate gives this view its own drawable state, so changing its alpha does not
                // affect other users of the same background.
                final Drawable background = rootView.getBackground().mutate();
                background.setAlpha(0);

                displayView
                        .animate()
                        .translationX(0)
                        .translationY(0)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(duration)
                        .setInterpolator(new TransitionInterpolator())
                        .setUpdateListener(animation -> {
                            // The animated value is the interpolated progress, and it drives both
                            // the clip and the background fade.
                            float value = (float) animation.getAnimatedValue();
                            interpolateRect(value, clipBounds, endBounds, resultBounds);
                            displayView.setClipBounds(resultBounds);
                            // The background stays transparent for the first half of the animation
                            // and then rises linearly to opaque. For example, a value of 0.75
                            // gives 0.25 × 510 = 127.5, cast to 127; the clamps keep the result
                            // within 0 to 255.
                            float newAlpha = Math.min(255, (value - 0.5f) * 255 * 2);
                            background.setAlpha((int) Math.max(0, newAlpha));
                        })
                        .withEndAction(
                                () -> {
                                    // Resets.
                                    displayView.setClipBounds(null);
                                    // Together with clearing the clip, this restores the identity
                                    // transform and a fully opaque background, leaving the view as
                                    // laid out.
                                    displayView.setTranslationX(0);
                                    displayView.setTranslationY(0);
                                    displayView.setScaleX(1);
                                    displayView.setScaleY(1);
                                    background.setAlpha(255);
                                })
                        .start();
            } catch (Exception e) {
                // On any failure the animation is skipped but the root is still made visible.
                rootView.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Works on rootView rather than displayView: the whole root shrinks onto the anchor while its
     * clip narrows to the image's square.
     */
    public void animateOut(View rootView, ImageView displayView, View playIconView) {
        final View top = activity.getTransitionAnchor();
        if (top == null || displayView == null) {
            callback.onAnimationEnd();
            return;
        }

        try {
            Rect itemBounds = new Rect();
            Rect targetBounds = new Rect();
            Rect clipBounds = new Rect();
            Rect endBounds = new Rect();
            Rect resultBounds = new Rect();

            // 获取当前rootView的位置和缩放,然后清掉，用于缩放动画
            float translationX = rootView.getTranslationX();
            float translationY = rootView.getTranslationY();
            float scaleX = rootView.getScaleX();
            float scaleY = rootView.getScaleY();

            // getLocationOnScreen includes view transforms, so the root's translation and scale
            // are cleared while measuring to obtain the laid-out bounds.
            rootView.setTranslationX(0);
            rootView.setTranslationY(0);
            rootView.setScaleX(1.0f);
            rootView.setScaleY(1.0f);

            getScreenRect(displayView, itemBounds);
            getScreenRect(top, targetBounds);

            // The start clip covers the display view's full size, anchored at the origin.
            clipBounds.set(0, 0, itemBounds.width(), itemBounds.height());

            // Compute the true bounds of the displayView view.
            computeImageBounds(displayView, endBounds);

            // Restores the saved transform so the exit starts from the view's current on-screen
            // position and size.
            rootView.setTranslationX(translationX);
            rootView.setTranslationY(translationY);
            rootView.setScaleX(scaleX);
            rootView.setScaleY(scaleY);

            callback.onPrepare();

            if (playIconView != null) {
                playIconView.setVisibility(View.GONE);
            }

            // The ratios fit the image square to the anchor rather than the whole view. Example: a
            // 540 square on a 135x135 anchor gives 0.25 on both axes.
            final float actualWidth = endBounds.width();
            final float actualHeight = endBounds.height();

            final float endRatioX = targetBounds.width() / actualWidth;
            final float endRatioY = targetBounds.height() / actualHeight;

            // The deltas come from the untransformed bounds, because the animation ends at these
            // absolute translation values.
            final float deltaX = targetBounds.centerX() - itemBounds.centerX();
            final float deltaY = targetBounds.centerY() - itemBounds.centerY();

            rootView
                    .animate()
                    .translationX(deltaX)
                    .translationY(deltaY)
                    .scaleX(endRatioX)
                    .scaleY(endRatioY)
                    .setDuration(duration)
                    .setInterpolator(new TransitionInterpolator())
                    .setUpdateListener(
                            animation -> {
                                // The update listener rebuilds the clip every frame, and
                                // resultBounds is reused each time.
                                final float progress = (Float) animation.getAnimatedValue();
                                interpolateRect(progress, clipBounds, endBounds, resultBounds);
                                rootView.setClipBounds(resultBounds);
                            })
                    .withEndAction(
                            () -> {
                                // reset.
                                rootView.setClipBounds(null);
                                // Leaves the root untransformed and unclipped before telling the
                                // callback that the exit is done.
                                rootView.setTranslationX(0.0f);
                                rootView.setTranslationY(0.0f);
                                rootView.setScaleX(1.0f);
                                rootView.setScaleY(1.0f);
                                callback.onAnimationEnd();
                            })
                    .start();
        } catch (Exception e) {
            // Any exception skips the animation, but the callback still hears that the exit ended.
            callback.onAnimationEnd();
        }
    }

    // 浏览结束，退出preview
    public void animateOutOfPager(ViewPager2 previewWindow) {
        // ViewPager2 holds its pages in an internal RecyclerView as its first child. The holder
        // for the current page is looked up by adapter position and is null if that page is not
        // bound, in which case the instanceof check fails.
        RecyclerView.ViewHolder coverHolder =
                ((RecyclerView) previewWindow.getChildAt(0))
                        .findViewHolderForAdapterPosition(previewWindow.getCurrentItem());

        if (coverHolder instanceof PreviewAdapter.PreviewHolder) {
            final PreviewAdapter.PreviewHolder holder = (PreviewAdapter.PreviewHolder) coverHolder;
            // The holder's onRecycle runs before its display view and play button are handed to
            // animateOut. The whole pager is passed as the root view that gets scaled.
            holder.onRecycle();
            animateOut(previewWindow, holder.getDisplayView(), holder.getPlayButton());
        } else {
            callback.onAnimationEnd();
        }
    }

    // Centered square with the view's smaller side.
    private void computeSquareBounds(View displayView, Rect squareBounds) {
        // The result is a square of the shorter side, centred in the view. Example: a 1080x1920
        // view gives a side of 1080, dx 0 and dy 420, so the square is (0, 420, 1080, 1500).
        final int square = Math.min(displayView.getWidth(), displayView.getHeight());
        squareBounds.set(0, 0, square, square);

        final int dx = (displayView.getWidth() - square) / 2;
        final int dy = (displayView.getHeight() - square) / 2;
        squareBounds.offset(dx, dy);
    }

    /**
     * Produces a centred square, in view coordinates, whose side is the shorter side of the image
     * as displayed. The size comes from the drawable, a ScaleImageView's source size, or the view
     * itself.
     */
    private void computeImageBounds(ImageView imageView, Rect outBounds) {
        int size;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            size = Math.min(imageWidth, imageHeight);
            float ratio;
            // The cross-multiplication compares aspect ratios. If the drawable is relatively
            // taller, its height fits the view; otherwise its width does. Example: a 2000x1000
            // drawable in a 1080x1920 view gives 2000×1920 > 1000×1080, so the ratio is 1080/2000
            // = 0.54 and the int size becomes 1000 × 0.54 = 540.
            if (drawable.getIntrinsicWidth() * imageView.getHeight()
                    < drawable.getIntrinsicHeight() * imageView.getWidth()) {
                ratio = imageView.getHeight() / (float) drawable.getIntrinsicHeight();
            } else {
                ratio = imageView.getWidth() / (float) drawable.getIntrinsicWidth();
            }
            size *= ratio;
        } else if (imageView instanceof ScaleImageView) {
            ScaleImageView image = (ScaleImageView) imageView;
            float scale = image.getScale();
            float minScale = image.getMinScale();
            // A zoomed ScaleImageView is reset to minimum scale and recentred, so the exit
            // measures the unzoomed image; this changes the view's state.
            if (scale != minScale) {
                image.resetScaleAndCenter();
                scale = minScale;
            }
            size = (int) Math.min(image.getSWidth() * scale, image.getSHeight() * scale);
        } else {
            size = Math.min(imageView.getWidth(), imageView.getHeight());
        }
        // Centred as in computeSquareBounds. A size larger than the view gives negative offsets.
        outBounds.set(0, 0, size, size);
        final int dx = (imageView.getWidth() - size) / 2;
        final int dy = (imageView.getHeight() - size) / 2;
        outBounds.offset(dx, dy);
    }

    /**
     * Linear blend of each edge, truncated to int. Progress 0 gives init and 1 gives end; for
     * example, a left edge going from 0 to 420 is 210 at 0.5. Values outside 0 to 1 extrapolate.
     */
    public void interpolateRect(float progress, Rect init, Rect end, Rect result) {
        final float left = init.left + (end.left - init.left) * progress;
        final float top = init.top + (end.top - init.top) * progress;
        final float right = init.right + (end.right - init.right) * progress;
        final float bottom = init.bottom + (end.bottom - init.bottom) * progress;
        result.set((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * The top-left comes from getLocationOnScreen, which accounts for transforms, but the width
     * and height are the laid-out size, which ignores scale.
     */
    public void getScreenRect(View view, Rect outRect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        outRect.set(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
