/*
 * Overlays a user-picked image as a sticker layer on the editor's current bitmap, with opacity,
 * crop, blend and filter or effect tools, then renders the stack back at full resolution.
 * newInstance stores the image in the arguments, and initView reads it back. After layout,
 * initView sizes the StickerView to the bitmap's aspect ratio, then loads the sticker through
 * Glide. The blend and filter panels are created lazily and share the top and bottom bars with the
 * main controls. onBackPressed, close and onClick coordinate so that an open panel is dismissed
 * before the fragment itself closes.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.panel.StickerMenuPanel;
import app.editor.panel.TabbedPanel;
import app.layer.LayerTouchListener;
import app.layer.PathLayer;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ActivityLauncher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.crop.CropConfig;

import app.base.BaseFragment;
import executor.BackgroundExecutor;
import com.lb.library.CollectionUtils;
import listener.SeekBarListener;
import sticker.Sticker;

/**
 * Hosted only by PhotoEditorActivity, because onAttach casts the context to it.
 */
public class StickerFragment2 extends BaseFragment implements View.OnTouchListener, View.OnClickListener, SeekBarListener {
    private PhotoEditorActivity activity;
    private View controlPanelTop;
    private Bitmap sourceBitmap;
    private StickerView stickerView;
    private ImageView previewImage;
    private View controlPanelBottom;
    private CustomSeekBar seekBar;
    private TextView sizeText;
    /**
     * Created on first use by setBlendMode. Null means blend mode has never been opened.
     */
    private StickerMenuPanel blendTool;
    /**
     * Created on first use by setFilterMode. Null means neither filter nor effect has been opened.
     */
    private TabbedPanel filterTool;

    /**
     * Loads without disk caching and bounded to 640×640, so very large picks stay small in memory.
     * A failed load dismisses the fragment instead of leaving an empty sticker view.
     */
    private void loadStickerImage(final ImageEntity imageEntity) {
        activity.showLoading(true);
        Glide.with(this)
                .asBitmap()
                .load(imageEntity.getData())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(640, 640)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // The source path is kept on the layer so crop can reopen the original
                        // file later.
                        PathLayer pathLayer = new PathLayer(activity, bitmap, imageEntity.getData(), 0);
                        stickerView.addSticker(pathLayer);
                        activity.showLoading(false);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable error) {
                        activity.showLoading(false);
                        close();
                    }
                });
    }

    /**
     * The "photo" key must match the one initView reads back. Without it, initView closes
     * immediately.
     */
    public static StickerFragment2 newInstance(ImageEntity imageEntity) {
        StickerFragment2 stickerFragment = new StickerFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", imageEntity);
        stickerFragment.setArguments(bundle);
        return stickerFragment;
    }

    /**
     * Passing true keeps the current layer's pending edits through commitUndoStack, while false
     * discards them through clearHistory. Done and back pass true, and the close button passes
     * false. Nothing happens when no sticker is selected.
     */
    private void setStickerMode(boolean isSticker) {
        PathLayer pathLayer = stickerView.getCurrentSticker();
        if (pathLayer != null) {
            if (isSticker) {
                pathLayer.commitUndoStack();
            } else {
                pathLayer.clearHistory();
            }

            stickerView.invalidate();
        }

    }

    /**
     * Enabling blend selects the first sticker, so at least one sticker must exist or get(0)
     * throws. The bottom bar hides while the blend panel shows.
     */
    private void setBlendMode(boolean isBlend) {
        stickerView.setBlendEnabled(isBlend);
        if (isBlend) {
            stickerView.setCurrentSticker(stickerView.getStickers().get(0));
            controlPanelBottom.setVisibility(View.GONE);
        } else {
            controlPanelBottom.setVisibility(View.VISIBLE);
        }

        if (blendTool == null) {
            blendTool = new StickerMenuPanel(activity, getContentLayout(), stickerView);
        }

        blendTool.setPanelsVisible(isBlend);
    }

    /**
     * tabIndex is only applied when opening. Closing passes 0, which is ignored. Both bars hide so
     * the panel has the screen area.
     */
    private void setFilterMode(boolean isFilter, int tabIndex) {
        if (isFilter) {
            stickerView.setCurrentSticker(stickerView.getStickers().get(0));
            controlPanelTop.setVisibility(View.GONE);
            controlPanelBottom.setVisibility(View.GONE);
        } else {
            controlPanelTop.setVisibility(View.VISIBLE);
            controlPanelBottom.setVisibility(View.VISIBLE);
        }

        if (filterTool == null) {
            filterTool = new TabbedPanel(activity, getContentLayout(), stickerView);
        }

        if (isFilter) {
            filterTool.setTabs(tabIndex);
        }

        filterTool.setContainerVisible(isFilter);
    }

    /**
     * onBackPressed is consulted first, so a close request while a panel is open only dismisses
     * that panel. The fragment leaves only when nothing is consumed.
     */
    @Override
    public void close() {
        if (!onBackPressed()) {
            super.close();
        }

    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        sourceBitmap = activity.getCurrentBitmap();
        final ImageEntity entity = (ImageEntity) getArguments().getParcelable("photo");
        // Without a current bitmap or a picked image there is nothing to edit, so the fragment
        // closes at once.
        if (sourceBitmap != null && entity != null) {
            controlPanelTop = view.findViewById(ResourceIds2.layout_top_bar);
            view.findViewById(ResourceIds2.btn_sticker_close).setOnClickListener(this);
            view.findViewById(ResourceIds2.btn_sticker_done).setOnClickListener(this);
            stickerView = view.findViewById(ResourceIds2.sticker_view);
            previewImage = view.findViewById(ResourceIds2.iv_source);
            final FrameLayout frame = view.findViewById(ResourceIds2.layout_sticker_container);
            // Posting waits for layout, so the frame reports real sizes. The sticker load starts
            // only after the view is sized.
            stickerView.post(new Runnable() {
                @Override
                public void run() {
                    float frameAspectRatio = (float) frame.getWidth() / frame.getHeight();
                    float bitmapAspectRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                    // Fits the view inside the frame at the bitmap's aspect. For example, a
                    // 1080×1500 frame gives 0.72 and a 4000×3000 bitmap gives 1.333. Because 0.72
                    // < 1.333, the width becomes 1080 and the height 1080 / 1.333 ≈ 810.
                    if (frameAspectRatio > bitmapAspectRatio) {
                        layoutParams.height = frame.getHeight();
                        layoutParams.width = (int) ((float) frame.getHeight() * bitmapAspectRatio);
                    } else {
                        layoutParams.width = frame.getWidth();
                        layoutParams.height = (int) ((float) frame.getWidth() / bitmapAspectRatio);
                    }

                    stickerView.setLayoutParams(layoutParams);
                    previewImage.setImageBitmap(sourceBitmap);
                    loadStickerImage(entity);
                }
            });
            stickerView.setOnStickerListener(new LayerTouchListener() {
                @Override
                public void onStickerDeleted(Sticker selectedSticker) {
                    // Only one sticker is placed here, so deleting it shuts any open panel and
                    // leaves the fragment.
                    if (blendTool != null && blendTool.isMenuShown()) {
                        setBlendMode(false);
                    }
                    if (filterTool != null && filterTool.isContainerShown()) {
                        setFilterMode(false, 0);
                    }
                    close();
                }

                @Override
                public void onBlankTouch(MotionEvent event) {
                    if (filterTool != null && filterTool.isContainerShown()) {
                        // The panel's check is run before hiding, though its result is not used
                        // here.
                        filterTool.isCurrentPanelReady();
                        setFilterMode(false, 0);
                    }
                }
            });
            controlPanelBottom = view.findViewById(ResourceIds2.layout_bottom_bar);
            seekBar = view.findViewById(ResourceIds2.seekbar_alpha);
            seekBar.setOnSeekBarChangeListener(this);
            sizeText = view.findViewById(ResourceIds2.tv_alpha);
            view.findViewById(ResourceIds2.btn_crop).setOnClickListener(this);
            view.findViewById(ResourceIds2.btn_blend).setOnClickListener(this);
            view.findViewById(ResourceIds2.btn_filter).setOnClickListener(this);
            view.findViewById(ResourceIds2.btn_effect).setOnClickListener(this);
        } else {
            close();
        }

    }

    @Override
    public boolean onBackPressed() {
        // Back while blending keeps the blend edits and returns to the main controls.
        if (blendTool != null && blendTool.isMenuShown()) {
            setStickerMode(true);
            setBlendMode(false);
            return true;
        } else if (filterTool != null && filterTool.isContainerShown()) {
            // When the current panel reports ready, the press is consumed and the filter panel
            // stays open. Otherwise the panel is hidden.
            if (filterTool.isCurrentPanelReady()) {
                return true;
            } else {
                setFilterMode(false, 0);
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Opacity applies to the first sticker only. With no sticker loaded yet, changes are
        // ignored, including the label.
        if (!CollectionUtils.isEmpty(stickerView.getStickers())) {
            sizeText.setText(String.valueOf(progress));
            // Maps 0–100 to 0–255. For example, 50 gives 127.5, which truncates to 127.
            stickerView.getStickers().get(0).setAlpha((int) (progress * 255 / 100.0F));
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 97 is the crop request code below.
        if (requestCode == 97 && Activity.RESULT_OK == resultCode && data != null) {
            PathLayer pathLayer = stickerView.getCurrentSticker();
            if (pathLayer == null) {
                return;
            }

            String path = data.getStringExtra("key_crop_path");
            CropConfig config = (CropConfig) data.getParcelableExtra("key_crop_config");
            // The layer keeps the cropped file's path and the crop settings, so a later crop
            // starts from the same configuration.
            pathLayer.setLabel(path);
            pathLayer.setCropConfig(config);
            stickerView.updateSticker(activity, pathLayer);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.btn_sticker_close) {
            if (blendTool != null && blendTool.isMenuShown()) {
                // Closing while blending discards the blend edits instead of leaving the fragment.
                setStickerMode(false);
                setBlendMode(false);
                return;
            }

            close();
        } else {
            if (id == ResourceIds2.btn_sticker_done) {
                if (blendTool != null && blendTool.isMenuShown()) {
                    setStickerMode(true);
                    setBlendMode(false);
                    return;
                }

                // Deselects the sticker before rendering so the output is made with no sticker
                // current.
                stickerView.setCurrentSticker(null);
                activity.showLoading(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Scales view coordinates up to source pixels. For example, a 4000 px wide
                        // source in a 1080 px view gives about 3.7, and the result is rendered at
                        // the source's own width and height.
                        float ratio = (float) sourceBitmap.getWidth() / stickerView.getWidth();
                        final Bitmap resultBitmap = stickerView.createBitmap(ratio, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showLoading(false);
                                activity.setCurrentBitmap(resultBitmap);
                                close();
                            }
                        });
                    }
                });
            } else {
                if (id == ResourceIds2.btn_crop) {
                    // Crop always targets the first sticker, and its result returns to
                    // onActivityResult under code 97.
                    PathLayer pathLayer = (PathLayer) stickerView.getStickers().get(0);
                    if (pathLayer != null) {
                        ActivityLauncher.startCrop(this, 97, pathLayer.getSourcePath(), pathLayer.getCropConfig());
                    }
                    return;
                }

                if (id == ResourceIds2.btn_blend) {
                    setBlendMode(true);
                } else if (id == ResourceIds2.btn_filter) {
                    // The filter and effect buttons open the same panel on different tab indexes.
                    setFilterMode(true, 100);
                } else if (id == ResourceIds2.btn_effect) {
                    setFilterMode(true, 105);
                }
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming all touches keeps them from passing through the fragment to the editor
        // beneath.
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsGroupOne.fragment_sticker_photo;
    }
}
