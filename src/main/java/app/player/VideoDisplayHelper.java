/*
 * Sizes, zooms and pans the video TextureView, and applies the orientation and immersive settings
 * for the player screen. Shared static state is the zoom matrix, currentScale, scaleMode and the
 * pivot from setPivot. getVideoSize turns the controller's video dimensions and a mode into a
 * target box through ScreenSizeHelper. applyScale either resizes the layout (scale <= 1) or
 * post-scales the matrix around the pivot. updateVideoTransform keeps a zoomed video's edges on
 * screen, or resets the matrix and translation when the zoom is near 1x.
 */
package app.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds3;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.activity.VideoPlayActivity;

import util.DensityUtil;
import util.ScreenUtil;

public abstract class VideoDisplayHelper {

    /**
     * Accumulates zoom through postScale in applyScale. It is reset when the scale drops to 1 or
     * below, and when updateVideoTransform sees a zoom of 1.1 or less.
     */
    public static Matrix scaleMatrix = new Matrix();
    /**
     * The pivot is in screen coordinates; applyScale compares it against the view's global visible
     * rect.
     */
    private static float pivotX;
    private static float pivotY;

    /**
     * Indices match the orientation preference values used by setOrientation and setScaleIcon: 0
     * auto, 1 portrait, 2 landscape.
     */
    public static final int[] orientationLabels = new int[]{
            ResourceIds3.orientationAuto,
            ResourceIds3.orientationPortrait,
            ResourceIds3.orientationLandscape
    };

    /**
     * The last applied scale. applyScale divides the requested scale by it to get the relative
     * factor for postScale.
     */
    public static float currentScale = 1f;

    /**
     * -1 matches no case in getVideoSize, so the default branch fits the box to the video's own
     * ratio.
     */
    public static int scaleMode = -1;


    public static float[] getVideoSize(VideoPlayActivity activity, int mode) {
        int videoWidth = VideoPlayController.getInstance().getVideoWidth();
        int videoHeight = VideoPlayController.getInstance().getVideoHeight();
        float[] result = new float[]{0.0f, 0.0f};

        // A zero dimension (size not known yet) returns {0, 0}; callers then substitute the full
        // screen size.
        if (videoHeight == 0 || videoWidth == 0) {
            return result;
        } else {
            float ratio = (float) videoWidth / (float) videoHeight;
            // Modes: 1 is full screen, 2 is native size shrunk only if it overflows, 3/4/5 are
            // fixed 2:1, 16:9 and 4:3, 6 is full width, 7 is full height, and anything else uses
            // the video's ratio. Example for the default: 1920x1080 on a 1080x2340 screen gives
            // 1.78 >= 0.46, so 1080x607.5.
            switch (mode) {
                case 1:
                    result = ScreenSizeHelper.getFullSize(activity);
                    break;
                case 2:
                    result = ScreenSizeHelper.getFitSize(activity, videoWidth, videoHeight);
                    break;
                case 3:
                    result = ScreenSizeHelper.fit2x1(activity, ratio);
                    break;
                case 4:
                    result = ScreenSizeHelper.fit16x9(activity, ratio);
                    break;
                case 5:
                    result = ScreenSizeHelper.fit4x3(activity, ratio);
                    break;
                case 6:
                    result = ScreenSizeHelper.fitWidthToRatio(activity, ratio);
                    break;
                case 7:
                    result = ScreenSizeHelper.fitHeightToRatio(activity, ratio);
                    break;
                default:
                    result = ScreenSizeHelper.fitToFactor(activity, ratio);
                    break;
            }
        }
        return result;
    }

    public static void updateVideoTransform(final VideoPlayActivity activity, final TextureView textureView) {
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int heightWithoutStatusBar = ScreenUtil.getScreenHeight(activity, false);
        boolean isLandscape = ScreenUtil.isLandscape(activity);
        float[] size = VideoDisplayHelper.getVideoSize(activity, scaleMode);
        // Substitutes the screen size when getVideoSize returned 0; otherwise truncates to whole
        // pixels.
        float width = size[0] == 0.0f ? ScreenSizeHelper.getScreenSize(activity)[0] : (int) size[0];
        float height = size[1] == 0.0f ? ScreenSizeHelper.getScreenSize(activity)[1] : (int) size[1];

        if (textureView != null) {
            // Clamping only runs above 1.1x; smaller zooms fall through to a full reset of matrix
            // and translation.
            if (VideoDisplayHelper.currentScale - 1 > .1) {
                float videoRealWidth = width * VideoDisplayHelper.currentScale;
                float videoRealHeight = height * VideoDisplayHelper.currentScale;
                float[] matrixValues = new float[9];
                // Each zero pair is mapped as the point (0,0), so index 2 holds the mapped
                // origin's x and index 5 its y. For this scale-only affine matrix, that is the
                // matrix's translation.
                VideoDisplayHelper.scaleMatrix.mapPoints(matrixValues);

                // View's coordinates of left, right, top, bottom sides
                float videoX = matrixValues[2] + textureView.getTranslationX();
                float videoRight = videoX + videoRealWidth;
                float videoY = matrixValues[5] + textureView.getTranslationY();
                float videoBottom = videoY + videoRealHeight;

                // Portrait clamps horizontally against screenWidth and vertically against the
                // height without the status bar.
                if (!isLandscape) {
                    if (videoX > 0) {
                        // translate view so its left side matches the screen's left side
                        textureView.setTranslationX(-matrixValues[2]);
                    } else if (videoRight < screenWidth) {
                        // translate view so its right side matches the screen's right side
                        textureView.setTranslationX(-matrixValues[2] - (videoRealWidth - screenWidth));
                    }

                    // translate view if its height is smaller than screen's height
                    float unusedHeight = Math.abs(heightWithoutStatusBar - height) / 2;
                    // unusedHeight is half the gap between the box and the available height. If
                    // the video's top has gone below that margin, or its bottom above it, the view
                    // is shifted back by half the scaled height.
                    if (videoY >= heightWithoutStatusBar - unusedHeight) {
                        textureView.setTranslationY(textureView.getTranslationY() - videoRealHeight / 2);
                    } else if (videoBottom <= -unusedHeight) {
                        textureView.setTranslationY(textureView.getTranslationY() + videoRealHeight / 2);
                    }
                } else {
                    // landscape
                    float unusedWidth = heightWithoutStatusBar - width;
                    unusedWidth /= 2;
                    if (videoX + unusedWidth < -videoRealWidth / 2) {// translate to keep a half if video width when it exceeds screen's left side
                        textureView.setTranslationX(-matrixValues[2] - unusedWidth);
                    } else if (videoRight + unusedWidth > heightWithoutStatusBar + videoRealWidth / 2) {// translate to keep a half if video width when it exceeds screen's right side
                        textureView.setTranslationX(textureView.getTranslationX() + (heightWithoutStatusBar - unusedWidth - videoRight));
                    }

                    // Same vertical snap-back as the portrait horizontal case: the top edge is
                    // aligned to 0, or the bottom edge is pulled down to screenWidth.
                    if (videoY > 0) {
                        textureView.setTranslationY(-matrixValues[5]);
                    } else if (videoBottom < screenWidth) {
                        textureView.setTranslationY(textureView.getTranslationY() + (screenWidth - videoBottom));
                    }
                }
            } else {
                // Clearing the matrix and translation means the next zoom starts from identity
                // with no leftover pan.
                VideoDisplayHelper.scaleMatrix.reset();
                textureView.setTranslationX(0);
                textureView.setTranslationY(0);
                textureView.setTransform(VideoDisplayHelper.scaleMatrix);
            }
            // When not playing, no new frame will redraw the view, so an invalidate is posted to
            // show the changed transform.
            if (!VideoPlayController.getInstance().isPlaying()) {
                textureView.postInvalidate();
            }
        }
    }

    public static void resizeAdContainer(Activity activity, NativeAdsContainer adsContainer) {
        // Width is the larger of 2/3 of the screen width and 200dp; height is the larger of half
        // the screen width and 200dp. Example: 1080 px at density 3 (200dp = 600) gives 720x600.
        // The container must have LinearLayout params or the cast fails.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adsContainer.getLayoutParams();
        lp.width = Math.max(ScreenUtil.getScreenWidth(activity) * 2 / 3,
                DensityUtil.dp2px(activity, 200));
        lp.height = Math.max(ScreenUtil.getScreenWidth(activity) / 2,
                DensityUtil.dp2px(activity, 200));
        adsContainer.setLayoutParams(lp);
    }

    public static void setImmersive(Activity activity, boolean isFullscreen) {
        // All three flags are set or cleared together, so the bars cannot end up half hidden.
        SystemUiHelper.setFullscreen(activity, isFullscreen);
        SystemUiHelper.setHideNavigation(activity, isFullscreen);
        SystemUiHelper.setImmersive(activity, isFullscreen);
    }

    public static void setPivot(float x, float y) {
        // Only read by applyScale when zooming above 1.
        VideoDisplayHelper.pivotX = x;
        VideoDisplayHelper.pivotY = y;
    }

    public static void setScaleIcon(ImageView ivOrientation) {
        int scrollOrientationState = VideoPlayPreference.getInstance().getScreenOrientation();
        // Uses the same value mapping as setOrientation: 1 portrait, 2 landscape, any other value
        // auto.
        switch (scrollOrientationState) {
            case 1:
                ivOrientation.setImageResource(ResourceIds.orientationPortraitIcon);
                break;
            case 2:
                ivOrientation.setImageResource(ResourceIds.orientationLandscapeIcon);
                break;
            default:
                ivOrientation.setImageResource(ResourceIds.orientationAutoIcon);
        }
    }

    public static void setOrientation(VideoPlayActivity activity) {
        int scrollOrientationState = VideoPlayPreference.getInstance().getScreenOrientation();
        switch (scrollOrientationState) {
            case 1:
                // The sensor variants still allow flipping within the chosen orientation; any
                // value other than 1 or 2 follows the sensor freely.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public static void translateView(TextureView textureView, int x, int y) {
        if (textureView != null) {
            // Adds to the current translation without clamping; updateVideoTransform pulls the
            // edges back afterwards.
            textureView.setTranslationX(textureView.getTranslationX() + x);
            textureView.setTranslationY(textureView.getTranslationY() + y);
        }
    }

    public static void applyScale(VideoPlayActivity activity, TextureView textureView, View v, int scaleMode, float newScale) {
        if (textureView == null) {
            return;
        }
        // Uses the scaleMode argument, not the static field.
        float[] res = VideoDisplayHelper.getVideoSize(activity, scaleMode);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        // At or below 1x, shrinking is done through layout size rather than the matrix. Example: a
        // 1080x607 box at 0.5 gives 540x303, centred with translation cleared.
        if (newScale <= 1.0f) {
            // Reset scale to its original specs
            VideoDisplayHelper.scaleMatrix.reset();

            // Keep currentScale updated
            VideoDisplayHelper.currentScale = newScale;

            // Set surface's dims to meet the new currentScale
            params.width = res[0] == 0.0f ? ScreenSizeHelper.getScreenSize(activity)[0] : (int) (res[0] * newScale);
            // Substitutes the screen size when getVideoSize returned 0; in that case the scale is
            // not applied to the layout.
            params.height = res[1] == 0.0f ? ScreenSizeHelper.getScreenSize(activity)[1] : (int) (res[1] * newScale);
            // apply transform to textureView
            textureView.setTransform(VideoDisplayHelper.scaleMatrix);
            params.gravity = Gravity.CENTER;


            textureView.setTranslationX(0);
            textureView.setTranslationY(0);

            textureView.setLayoutParams(params);
        } else {
            // Restore original surface width/height
            params.width = res[0] == 0.0f ? ScreenSizeHelper.getScreenSize(activity)[0] : (int) res[0];
            // Above 1x, the layout keeps the unscaled box and the zoom lives entirely in the
            // matrix.
            params.height = res[1] == 0.0f ? ScreenSizeHelper.getScreenSize(activity)[1] : (int) res[1];

            float y = VideoDisplayHelper.pivotY;
            float x = VideoDisplayHelper.pivotX;
            // Get textureView's margins to the screen's borders
            Rect gvr = new Rect();
            textureView.getGlobalVisibleRect(gvr);

            int screenWidth = ScreenUtil.getDisplayWidth(activity);
            int screenHeight = ScreenUtil.getDisplayHeight(activity);
            /* Scale the current view with respect to a given pivot
            * if pivot was inside TextureView's bounds, we'll use its coords
            * otherwise, use screen's center of x and y axis as a pivot
            */
            if (gvr.contains((int) x, (int) y)) {
                // postScale compounds onto the existing matrix, so the factor is relative. For
                // example, going from 1.5 to 2.0 applies about 1.333. The pivot is converted to
                // view-local coordinates by subtracting the rect's left and top.
                VideoDisplayHelper.scaleMatrix.postScale(newScale / VideoDisplayHelper.currentScale, newScale / VideoDisplayHelper.currentScale, x - gvr.left, y - gvr.top);
            } else {
                // Falls back to the screen centre, also converted to view-local coordinates.
                VideoDisplayHelper.scaleMatrix.postScale(newScale / VideoDisplayHelper.currentScale, newScale / VideoDisplayHelper.currentScale, screenWidth / 2 - gvr.left, screenHeight / 2 - gvr.top);
            }

            textureView.setTransform(VideoDisplayHelper.scaleMatrix);
            if (!VideoPlayController.getInstance().isPlaying()) {
                textureView.postInvalidate();
            }
        }
        // Stored after both branches so the next call's relative factor starts from this value.
        VideoDisplayHelper.currentScale = newScale;
    }
}
