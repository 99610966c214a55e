/*
 * Lets the user straighten and skew a crop bitmap with rotate, skew X and skew Y tabs sharing one
 * seek bar, previewing the result in a GuideImageView. The bitmap comes from the CropFragment
 * callback when one is given, otherwise from the hosting CropActivity or CropImageActivity, and
 * the saved result goes back to the same place. After layout, baseMatrix fits the bitmap into its
 * container; each tab owns one matrix, and every change rebuilds workMatrix as base, then skew X,
 * skew Y and rotation, in that order. Rotation also scales the image up about its centre so the
 * rotated picture still covers the whole view. Save renders the transformed image at the bitmap's
 * own size on a background thread.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CropImageActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;

import app.base.BaseFragment;
import executor.BackgroundExecutor;
import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.resources2.StringIds;

public class TransformFragment2 extends BaseFragment implements View.OnTouchListener, View.OnClickListener, CursorSeekBar.OnSeekBarChangeListener {

    private BaseActivity activity;
    /**
     * When set, takes priority over the activity both for reading the bitmap and for receiving the
     * result.
     */
    private CropFragment callback;

    private Bitmap cropBitmap;
    private GuideImageView guideImageView;
    private CursorSeekBar seekBar;
    private TextView angleText;

    private LinearLayout skewXTab, skewYTab, rotateTab;
    private View currentTab;

    /**
     * Fits the bitmap into the view; set once after layout and never changed by the tabs.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * Rebuilt from scratch on every change so the three tab matrices never stack up on each other.
     */
    private Matrix workMatrix = new Matrix();

    private Matrix rotateMatrix = new Matrix();
    private Matrix skewXMatrix = new Matrix();
    private Matrix skewYMatrix = new Matrix();

    /**
     * Last seek bar value per tab, restored to the seek bar when the user switches back to that
     * tab.
     */
    private float skewXAngle;
    private float skewYAngle;
    private float rotation;

    /**
     * Displayed size of the fitted image; zero until the posted layout runnable runs, and used as
     * the size and centre for every tab's matrix.
     */
    private float imageWidth;
    private float imageHeight;

    /**
     * Public no-arg constructor for recreation by the fragment framework; the callback is then
     * null and the bitmap comes from the activity.
     */
    public TransformFragment2() {
    }

    public TransformFragment2(CropFragment callback) {
        this.callback = callback;
    }

    @Override
    protected void setupView(View view, LayoutInflater inflater, Bundle isRecreate) {
        // The touch listener returns true, so touches on the root are consumed and do not reach
        // views behind this fragment.
        view.setOnTouchListener(this);
        if (callback != null) {
            cropBitmap = callback.getCropBitmap();
        } else if (activity instanceof CropActivity) {
            cropBitmap = ((CropActivity) activity).getCropBitmap();
        } else if (activity instanceof CropImageActivity) {
            cropBitmap = ((CropImageActivity) activity).getCropBitmap();
        }

        view.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_save).setOnClickListener(this);
        guideImageView = view.findViewById(ResourceIds2.guide_image_view);
        view.findViewById(ResourceIds2.btn_reset).setOnClickListener(this);
        angleText = view.findViewById(ResourceIds2.angle_text);
        seekBar = view.findViewById(ResourceIds2.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        skewXTab = view.findViewById(ResourceIds2.skew_x_tab);
        skewXTab.setOnClickListener(this);
        ((ImageView) skewXTab.findViewById(ResourceIds2.tab_icon)).setImageResource(
                ResourceIds.ic_skew_x);
        ((TextView) skewXTab.findViewById(ResourceIds2.tab_text)).setText("X");

        skewYTab = view.findViewById(ResourceIds2.skew_y_tab);
        skewYTab.setOnClickListener(this);
        ((ImageView) skewYTab.findViewById(ResourceIds2.tab_icon)).setImageResource(
                ResourceIds.ic_skew_y);
        ((TextView) skewYTab.findViewById(ResourceIds2.tab_text)).setText("Y");

        rotateTab = view.findViewById(ResourceIds2.rotate_tab);
        rotateTab.setOnClickListener(this);
        ((ImageView) rotateTab.findViewById(ResourceIds2.tab_icon)).setImageResource(
                ResourceIds.ic_rotate);
        ((TextView) rotateTab.findViewById(ResourceIds2.tab_text)).setText(activity.getString(StringIds.rotate));

        currentTab = rotateTab;
        // With a null first argument, only the rotate tab is painted, as selected.
        selectTab(null, currentTab);

        guideImageView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout imageFrame = view.findViewById(ResourceIds2.image_container);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();
                // Fits the bitmap into the container: a 3000x2000 bitmap (1.5) in a 1080x900 frame
                // (1.2) is wider, so it gets 1080x720 and scale 1080 / 3000 = 0.36.
                float ratioBitmap = 1.0f * cropBitmap.getWidth() / cropBitmap.getHeight();
                float ratioFrame = 1.0f * imageFrame.getWidth() / imageFrame.getHeight();

                float scale;
                if (ratioBitmap > ratioFrame) {
                    params.width = imageFrame.getWidth();
                    params.height = (int) (imageFrame.getWidth() / ratioBitmap);
                    scale = 1.0f * params.width / cropBitmap.getWidth();
                } else {
                    params.height = imageFrame.getHeight();
                    params.width = (int) (imageFrame.getHeight() * ratioBitmap);
                    scale = 1.0f * params.height / cropBitmap.getHeight();
                }

                imageWidth = params.width;
                imageHeight = params.height;
                guideImageView.setLayoutParams(params);
                // Starts from the view's own transform and adds the fit scale on top.
                Matrix originMatrix = guideImageView.getMatrix();
                baseMatrix.set(originMatrix);
                baseMatrix.postScale(scale, scale);
                guideImageView.setImageMatrix(baseMatrix);

                guideImageView.setGuideEnabled(true);
                guideImageView.setImageBitmap(cropBitmap);
            }
        });

        guideImageView.setOnRotateListener(new GuideImageView.OnRotateListener() {
            @Override
            public void onRotate(float rotate) {
                // Gestures add deltas to the stored angle, which is clamped to the range -25 to 25
                // degrees.
                rotation += rotate;
                if (rotation > 25) {
                    rotation = 25;
                } else if (rotation < -25) {
                    rotation = -25;
                }

                // A rotate gesture switches the UI to the rotate tab so the seek bar shows the new
                // angle.
                selectTab(currentTab, rotateTab);
                seekBar.setProgress(rotation, false);

                // Rotates about the centre of the displayed image, not of the full bitmap.
                rotateMatrix.setRotate(rotation, imageWidth / 2, imageHeight / 2);

                // Scale up so the rotated image still fills the whole view
                double k = Math.tan(Math.abs(rotation * Math.PI / 180));
                double sin = Math.sin(Math.abs(rotation * Math.PI / 180));
                double cos = Math.cos(Math.abs(rotation * Math.PI / 180));
                double s;
                if (imageWidth >= imageHeight) {
                    // For an 800x600 image at 10 degrees: tan 0.176, sin 0.174, cos 0.985, so s =
                    // (800 - 105.8) * 0.174 + 609.3, about 729.8, and s / 600 gives a zoom of
                    // about 1.22; at 0 degrees s is exactly 1.
                    s = (imageWidth - k * imageHeight) * sin + imageHeight / cos;
                    s = s / imageHeight;
                } else {
                    s = (imageHeight - k * imageWidth) * sin + imageWidth / cos;
                    s = s / imageWidth;
                }
                rotateMatrix.postScale((float) s, (float) s, imageWidth / 2, imageHeight / 2);

                // Composition order matters: skews act on the fitted image first and rotation
                // last, about the image centre.
                workMatrix.set(baseMatrix);
                workMatrix.postConcat(skewXMatrix);
                workMatrix.postConcat(skewYMatrix);
                workMatrix.postConcat(rotateMatrix);
                guideImageView.setImageMatrix(workMatrix);
            }
        });
    }

    @Override
    public void onProgressChanged(final CursorSeekBar seekBar, float progress, boolean fromUser) {
        // The label shows the angle cut to whole degrees.
        angleText.setText((int) progress + "°");

        if (currentTab == skewXTab) {
            skewXAngle = progress;
            double translate = Math.tan(Math.abs(progress * Math.PI / 180));

            // The offset grows with the angle up to half the image width at 25 degrees; at 800 px
            // wide and 10 degrees it is 0.4 * 400 = 160.
            float offset = Math.abs((progress / 25) * imageWidth * 0.5f);
            // The vertical spread is tan of the angle times the widened width: tan 10 * 960 is
            // about 169 px for the example above.
            translate *= (imageWidth + Math.abs(offset));

            float[] src = new float[]{
                    0, 0,
                    imageWidth, 0,
                    0, imageHeight,
                    imageWidth, imageHeight
            };
            float[] dst;
            // Positive angles keep the left edge fixed and push the right edge outward and taller;
            // negative angles do the same to the left edge.
            if (progress >= 0) {
                dst = new float[]{
                        0 - 0, 0 - 0,
                        imageWidth + offset, 0 - (float) translate,
                        0 - 0, 0 + imageHeight,
                        imageWidth + offset, imageHeight + (float) translate
                };
            } else {
                dst = new float[]{
                        0 - offset, 0 - (float) translate,
                        imageWidth - 0, 0 - 0,
                        0 - offset, imageHeight + (float) translate,
                        imageWidth - 0, imageHeight + 0
                };
            }

            workMatrix.set(baseMatrix);
            // Mapping four corners to four points gives a perspective transform, not a plain
            // affine skew.
            skewXMatrix.setPolyToPoly(src, 0, dst, 0, 4);
            workMatrix.postConcat(skewXMatrix);
            workMatrix.postConcat(skewYMatrix);
            workMatrix.postConcat(rotateMatrix);
            guideImageView.setImageMatrix(workMatrix);
        }

        if (currentTab == rotateTab) {
            rotation = progress;
            // Same centre rotation and cover zoom as the gesture handler, but driven by the seek
            // bar value.
            rotateMatrix.setRotate(progress, imageWidth / 2, imageHeight / 2);

            // Scale up so the rotated image still fills the whole view
            double arc = progress * Math.PI / 180;
            double k = Math.tan(Math.abs(arc));
            double sin = Math.sin(Math.abs(arc));
            double cos = Math.cos(Math.abs(arc));
            double s;
            if (imageWidth >= imageHeight) {
                s = (imageWidth - k * imageHeight) * sin + imageHeight / cos;
                s = s / imageHeight;
            } else {
                s = (imageHeight - k * imageWidth) * sin + imageWidth / cos;
                s = s / imageWidth;
            }
            rotateMatrix.postScale((float) s, (float) s, imageWidth / 2, imageHeight / 2);

            workMatrix.set(baseMatrix);
            workMatrix.postConcat(skewXMatrix);
            workMatrix.postConcat(skewYMatrix);
            workMatrix.postConcat(rotateMatrix);
            guideImageView.setImageMatrix(workMatrix);
        }

        if (currentTab == skewYTab) {
            skewYAngle = progress;
            double translate = Math.tan(Math.abs(progress * Math.PI / 180));

            // Same as skew X with the axes swapped: the offset reaches half the image height at 25
            // degrees.
            float offset = Math.abs((progress / 25) * imageHeight * 0.5f);
            translate *= (imageHeight + Math.abs(offset));

            float[] src = new float[]{
                    0, 0,
                    imageWidth, 0,
                    0, imageHeight,
                    imageWidth, imageHeight
            };
            float[] dst;
            // Positive angles keep the bottom edge fixed and raise and widen the top edge;
            // negative angles lower and widen the bottom edge.
            if (progress >= 0) {
                dst = new float[]{
                        0 - (float) translate, 0 - offset,
                        imageWidth + (float) translate, 0 - offset,
                        0 - 0, 0 + imageHeight,
                        imageWidth + 0, imageHeight + 0
                };
            } else {
                dst = new float[]{
                        0 - 0, 0 - 0,
                        imageWidth + 0, 0 - 0,
                        0 - (float) translate, imageHeight + offset,
                        imageWidth + (float) translate, imageHeight + offset
                };
            }

            workMatrix.set(baseMatrix);
            skewYMatrix.setPolyToPoly(src, 0, dst, 0, 4);
            workMatrix.postConcat(skewXMatrix);
            workMatrix.postConcat(skewYMatrix);
            workMatrix.postConcat(rotateMatrix);
            guideImageView.setImageMatrix(workMatrix);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {
    }

    /**
     * Paints the first view as unselected (white) and the second as selected, then makes the
     * second the current tab; either may be null.
     */
    public void selectTab(View newTab, View curTab) {
        if (newTab != null) {
            ((ImageView) newTab.findViewById(ResourceIds2.tab_icon)).setColorFilter(
                    new LightingColorFilter(0, -1));
            ((TextView) newTab.findViewById(ResourceIds2.tab_text)).setTextColor(Color.WHITE);
        }
        if (curTab != null) {
            ((ImageView) curTab.findViewById(ResourceIds2.tab_icon)).setColorFilter(
                    new LightingColorFilter(0, androidx.core.content.ContextCompat.getColor(activity, ColorIds.tab_selected)));
            ((TextView) curTab.findViewById(ResourceIds2.tab_text)).setTextColor(
                    androidx.core.content.ContextCompat.getColor(activity, ColorIds.tab_selected));
        }
        currentTab = curTab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored as BaseActivity; setupView and save then check for the two crop activity types.
        this.activity = (BaseActivity) context;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds2.btn_cancel) {
            close();
        } else if (viewId == ResourceIds2.btn_save) {
            activity.setLoading(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Scales from the view's width back to the bitmap's, so the result keeps the
                    // original bitmap size.
                    float ratioWidth = 1.0f * cropBitmap.getWidth() / guideImageView.getWidth();
                    // The crop bitmap field is replaced by the transformed result before it is
                    // handed back.
                    cropBitmap = guideImageView.getResultBitmap(ratioWidth, cropBitmap.getWidth(),
                            cropBitmap.getHeight());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setLoading(false);
                            // Result goes to the same place the bitmap came from: callback first,
                            // then CropActivity, then CropImageActivity.
                            if (callback != null) {
                                callback.onBitmapRestored(cropBitmap);
                            } else if (activity instanceof CropActivity) {
                                ((CropActivity) activity).setCropBitmap(cropBitmap);
                            } else if (activity instanceof CropImageActivity) {
                                ((CropImageActivity) activity).setCropBitmap(cropBitmap);
                            }
                            close();
                        }
                    });
                }
            });
        } else if (viewId == ResourceIds2.btn_reset) {
            // Reset clears only the current tab's matrix; the other two tabs' transforms stay in
            // the rebuilt preview.
            if (currentTab == skewXTab) {
                skewXMatrix.reset();
            }
            if (currentTab == skewYTab) {
                skewYMatrix.reset();
            }
            if (currentTab == rotateTab) {
                rotateMatrix.reset();
            }
            workMatrix.set(baseMatrix);
            workMatrix.postConcat(skewXMatrix);
            workMatrix.postConcat(skewYMatrix);
            workMatrix.postConcat(rotateMatrix);
            guideImageView.setImageMatrix(workMatrix);
            seekBar.setProgress(0, false);
        } else if (viewId == ResourceIds2.skew_x_tab) {
            // Switching tabs restores that tab's last angle to the seek bar; clicking the current
            // tab does nothing.
            if (currentTab != skewXTab) {
                selectTab(currentTab, skewXTab);
                seekBar.setProgress(skewXAngle, false);
            }
        } else if (viewId == ResourceIds2.skew_y_tab) {
            if (currentTab != skewYTab) {
                selectTab(currentTab, skewYTab);
                seekBar.setProgress(skewYAngle, false);
            }
        } else if (viewId == ResourceIds2.rotate_tab) {
            if (currentTab != rotateTab) {
                selectTab(currentTab, rotateTab);
                seekBar.setProgress(rotation, false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_transform;
    }

}
