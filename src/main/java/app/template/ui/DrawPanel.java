/*
 * Runs a drawing mode over the template: a top bar with back, done, undo and redo, plus a bottom
 * panel with brush presets, a color list, a picture list for image brushes, a size/opacity seek
 * bar and an eraser toggle. All pen settings live in one BrushConfig handed to the DrawView once,
 * so later changes to it need no further calls. The eraser toggle swaps the DrawView brush and
 * keeps the previous one in savedBrush; every color, picture or preset pick leaves eraser mode
 * first. DoodleManager reports undo/redo counts back through onHistoryChanged, and back handling
 * reads the resulting button states to decide whether to ask before discarding strokes.
 */
package app.template.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorWithNoneAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.ImageAdapter;
import color.BgPattern;
import palette.ColorPalette;
import decoration.SpaceItemDecoration2;
import app.dialog.ExitCallback;
import app.dialog.ClearDoodleDialog;
import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import app.doodle.PenPresets;
import brush.BrushImage;
import brush.BrushSetting;
import app.brush.EraserBrush;
import app.brush.ImageBrush;
import listener.SeekBarListener;
import panel.PanelPage;
import app.popup.BrushSizePopup;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageRepository;
import app.util.ClickGuard;
import util.DensityUtil;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import java.util.List;

public class DrawPanel extends PanelPage implements View.OnClickListener,
        DoodleManager.DoodleListener, SeekBarListener {
    /**
     * Top bar looked up in the activity layout, not in this panel's own view, so onShow and onHide
     * must toggle its visibility themselves.
     */
    private View panel;
    private TextView sizeText, modeText;
    private CustomSeekBar sizeSeekBar;
    private DrawView drawView;
    private TemplateActivity activity;
    private DownloadAdapter brushImageAdapter;
    private ImageView penConfig;
    private ColorWithNoneAdapter styleAdapter;
    private ImageAdapter shapeAdapter;
    private View undoButton, redoButton;
    private BrushConfig penSettings;
    /**
     * Eraser brush created once and swapped into the DrawView whenever eraser mode is switched on.
     */
    private EraserBrush brushConfig;
    private BrushSizePopup popup;
    private DoodlePenPreviewView penPreview;
    /**
     * Brush that was active when eraser mode was switched on; it is restored when eraser mode
     * ends. It stays null until the eraser button is first pressed.
     */
    private BrushSetting savedBrush;

    public DrawPanel(TemplateActivity tplActivity) {
        super(tplActivity);
        this.activity = tplActivity;
        initViews();
    }

    /**
     * Asks before discarding strokes, and only when ClickGuard.canClick() allows it. Confirming
     * clears the DoodleManager history, resets the DrawView with a null history and closes the
     * panel.
     */
    private void showClearDialog() {
        if (ClickGuard.canClick()) {
            ClearDoodleDialog dialog = new ClearDoodleDialog(activity);
            dialog.setCallback(new ExitCallback() {
                @Override
                public void onExit() {
                    DoodleManager.getInstance().clearHistory();
                    drawView.applyHistory(null);
                    activity.closePanel();
                }
            });
            dialog.show();
        }
    }

    /**
     * Called from the constructor after super, because it reads the inherited panelView. The first
     * preset becomes the starting brush, and the first picture is the fallback for an image brush
     * with none chosen.
     */
    public void initViews() {
        List bubbles = ImageRepository.getInstance().getImages();
        List penPresets = PenPresets.createBrushes(activity);
        brushConfig = new EraserBrush(activity);

        panel = activity.findViewById(ResourceIds2.draw_top_bar);
        // Returning true consumes every touch on the top bar, so touches on its empty areas do not
        // reach the views beneath it.
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panel.findViewById(ResourceIds2.draw_back).setOnClickListener(this);
        panel.findViewById(ResourceIds2.draw_done).setOnClickListener(this);

        undoButton = panel.findViewById(ResourceIds2.draw_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 alpha and disabled; onHistoryChanged switches them on
        // once there is history.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);

        redoButton = panel.findViewById(ResourceIds2.draw_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);

        // 涂鸦View
        drawView = (DrawView) activity.findViewById(ResourceIds2.draw_view);
        // Starting pen: the sixth palette color as a non-custom color, alpha 100, a 2dp to 30dp
        // pixel range and size 20. The seek bar is later loaded from getSize(), so it opens at 20.
        penSettings = new BrushConfig()
                .setStrokeScale(4)
                .setSmoothFactor(0.3f)
                .setColor(((BgPattern)ColorPalette.getInstance(activity).getColors().get(5)).getColor(), false)
                .setAlpha(100)
                .setMinSize(DensityUtil.dp2px(activity, 2f))
                .setMaxSize(DensityUtil.dp2px(activity, 30f))
                .setSize(20);
        drawView.setBrushConfig(penSettings);
        drawView.setBrush((BrushSetting)penPresets.get(0));
        // Registers for history updates so the undo and redo buttons follow the stroke history.
        DoodleManager.getInstance().setListener(this);

        penPreview = (DoodlePenPreviewView) activity.findViewById(ResourceIds2.pen_preview);

        modeText = (TextView) panelView.findViewById(ResourceIds2.brush_mode);
        modeText.setOnClickListener(this);
        sizeText = (TextView) panelView.findViewById(ResourceIds2.brush_value);
        sizeSeekBar = (CustomSeekBar) panelView.findViewById(ResourceIds2.brush_seek_bar);
        sizeSeekBar.setProgress(penSettings.getSize());
        sizeSeekBar.setOnSeekBarChangeListener(this);
        // The selected state of this button is the single flag for eraser mode that every handler
        // below checks.
        penConfig = (ImageView) panelView.findViewById(ResourceIds2.draw_eraser);
        penConfig.setOnClickListener(this);
        penConfig.setSelected(false);

        // 颜色
        RecyclerView colorList = (RecyclerView) panelView.findViewById(ResourceIds2.color_recycler);
        int dp4 = DensityUtil.dp2px(activity, 4);
        SpaceItemDecoration2 decoration1 = new SpaceItemDecoration2(0, true, false, dp4, dp4);
        colorList.addItemDecoration(decoration1);
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,
                false));
        styleAdapter = new ColorWithNoneAdapter(activity, new ColorWithNoneAdapter.ColorWithNoneListener() {
            @Override
            public void onColorSelected(int position, int color) {
                if (position == 0) {
                    activity.showColorPicker();
                    return;
                }

                activity.hideColorPicker();
                if (penConfig.isSelected()) {
                    penConfig.setSelected(false);
                    drawView.setBrush(savedBrush);
                    shapeAdapter.refreshSelection();
                }
                penSettings.setColor(color, false);
                styleAdapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                return penSettings.getColor();
            }

            // True after selectSize applies a color with the custom flag, letting the adapter mark
            // its special entry instead of a palette color.
            @Override
            public boolean isSpecialSelected() {
                return penSettings.isCustomColor();
            }
        });
        colorList.setAdapter(styleAdapter);

        // 图片画笔素材
        int stickerDp = DensityUtil.dp2px(activity, 4);
        RecyclerView drawList = (RecyclerView) panelView.findViewById(ResourceIds2.brush_image_recycler);
        SpaceItemDecoration2 decoration2 = new SpaceItemDecoration2(stickerDp, true, false, stickerDp, stickerDp);
        drawList.addItemDecoration(decoration2);
        drawList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,
                false));
        brushImageAdapter = new DownloadAdapter(activity, bubbles, new DownloadAdapter.ItemSelectListener() {
            @Override
            public BrushImage getSelectedItem() {
                // Only an image brush carries a picture; with any other brush this returns null,
                // so no picture is highlighted.
                if (drawView.getBrush() instanceof ImageBrush) {
                    return ((ImageBrush) drawView.getBrush()).getImage();
                }
                return null;
            }

            @Override
            public void onItemSelected(BrushImage item) {
                if (penConfig.isSelected()) {
                    penConfig.setSelected(false);
                    drawView.setBrush(savedBrush);
                    shapeAdapter.refreshSelection();
                }

                // With a non-image brush the pick only ends eraser mode; the picture is ignored.
                if (drawView.getBrush() instanceof ImageBrush) {
                    ((ImageBrush) drawView.getBrush()).setImage(item);
                }
            }
        });
        drawList.setAdapter(brushImageAdapter);

        // 画笔类型
        int dp = DensityUtil.dp2px(activity, 8);
        RecyclerView shapeList = (RecyclerView) panelView.findViewById(ResourceIds2.brush_recycler);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(dp, true, false, dp, dp);
        shapeList.addItemDecoration(decoration);
        shapeList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,
                false));
        shapeAdapter = new ImageAdapter(activity, penPresets, new ImageAdapter.ImageSelector() {
            @Override
            public void setSelectedItem(BrushSetting brushSetting) {
                // Image brushes switch the pen range to 30dp to 60dp and show the picture list
                // instead of the color list; other brushes return to 2dp to 30dp and the color
                // list. An image brush with no picture gets the first entry of bubbles, so that
                // list must not be empty.
                activity.hideColorPicker();
                if (brushSetting instanceof ImageBrush) {
                    penSettings.setMinSize(DensityUtil.dp2px(activity, 30f))
                            .setMaxSize(DensityUtil.dp2px(activity, 60f));

                    colorList.setVisibility(View.GONE);
                    drawList.setVisibility(View.VISIBLE);

                    ImageBrush brush = (ImageBrush) brushSetting;
                    if (brush.getImage() == null) {
                        brush.setImage((BrushImage) bubbles.get(0));
                    }
                } else {
                    penSettings.setMinSize(DensityUtil.dp2px(activity, 2f))
                            .setMaxSize(DensityUtil.dp2px(activity, 30f));

                    colorList.setVisibility(View.VISIBLE);
                    drawList.setVisibility(View.GONE);
                }
                // The new brush is set before the eraser flag is cleared, so savedBrush is not
                // restored here and the chosen preset wins.
                drawView.setBrush(brushSetting);
                if (penConfig.isSelected()) {
                    penConfig.setSelected(false);
                }

            }

            @Override
            public BrushSetting getSelectedItem() {
                return drawView.getBrush();
            }
        });
        shapeList.setAdapter(shapeAdapter);
    }

    /**
     * Despite its name, applies a color with the custom flag set, after leaving eraser mode the
     * same way a palette pick does.
     */
    public void selectSize(int color) {
        if (penConfig.isSelected()) {
            penConfig.setSelected(false);
            drawView.setBrush(savedBrush);
            shapeAdapter.refreshSelection();
        }
        penSettings.setColor(color, true);
        styleAdapter.refreshSelection();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // One seek bar serves two values, chosen by comparing the mode label with the brush_size
        // string. In size mode progress 35 sets size 35 and resizes the preview; in opacity mode
        // the same progress sets alpha 35. The label shows 35 either way.
        sizeText.setText(String.valueOf(progress));
        if (modeText.getText().equals(activity.getString(ResourceIds3.brush_size))) {
            penSettings.setSize(progress);
            penPreview.setPenSize(penSettings.getSizePx());
        } else {
            penSettings.setAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The pen preview is shown only while dragging in size mode and is hidden again in
        // onStopTrackingTouch.
        activity.hideColorPicker();
        if (modeText.getText().equals(activity.getString(ResourceIds3.brush_size))) {
            penPreview.setPenSize(penSettings.getSizePx());
            penPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHistoryChanged(final int undoCount, final int redoCount) {
        // runOnUiThread keeps the view updates on the UI thread whichever thread reports the
        // change. A count of 0 dims the button to 0.4 and disables it; any positive count restores
        // full opacity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setAlpha(undoCount > 0 ? 1 : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1 : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (modeText.getText().equals(activity.getString(ResourceIds3.brush_size))) {
            penPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 160);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.panel_template_draw;
    }

    @Override
    public void onClick(View v) {
        activity.hideColorPicker();
        int id = v.getId();
        if (id == ResourceIds2.draw_back) {
            activity.onBackPressed();
        } else if (id == ResourceIds2.draw_undo) {
            // undo and redo return the history state to show, and applyHistory redraws the
            // DrawView from it.
            drawView.applyHistory(DoodleManager.getInstance().undo());
        } else if (id == ResourceIds2.draw_redo) {
            drawView.applyHistory(DoodleManager.getInstance().redo());
        } else if (id == ResourceIds2.draw_done) {
            // Done discards the undo history, saves the drawing and closes the panel, in that
            // order.
            DoodleManager.getInstance().clearHistory();
            drawView.saveDrawing();
            activity.closePanel();
        } else if (id == ResourceIds2.brush_mode) {
            // The popup is built once on first use. Toggling swaps the label between size and
            // opacity and loads that value into the seek bar.
            if (popup == null) {
                popup = new BrushSizePopup(activity, new BrushSizePopup.PopupListener() {
                    @Override
                    public void onModeToggled() {
                        if (modeText.getText().equals(activity.getString(ResourceIds3.brush_size))) {
                            modeText.setText(activity.getString(ResourceIds3.brush_alpha));
                            sizeSeekBar.setProgress(penSettings.getAlpha());
                        } else {
                            modeText.setText(activity.getString(ResourceIds3.brush_size));
                            sizeSeekBar.setProgress(penSettings.getSize());
                        }
                    }
                });
            }
            // The popup is told the current mode before it is shown anchored to the tapped label.
            if (modeText.getText().equals(activity.getString(ResourceIds3.brush_size))) {
                popup.setCurrentMode(activity.getString(ResourceIds3.brush_size));
            } else {
                popup.setCurrentMode(activity.getString(ResourceIds3.brush_alpha));
            }
            popup.show(v);
        } else if (id == ResourceIds2.draw_eraser) {
            // On the first press the current brush is remembered and the eraser takes over; a
            // second press puts the remembered brush back. Both refresh the preset list so its
            // highlight matches the DrawView.
            if (!penConfig.isSelected()) {
                savedBrush = drawView.getBrush();
                penConfig.setSelected(true);
                drawView.setBrush(brushConfig);
                shapeAdapter.refreshSelection();
            } else {
                penConfig.setSelected(false);
                drawView.setBrush(savedBrush);
                shapeAdapter.refreshSelection();
            }
        }
    }

    @Override
    public void onHide() {
        panel.setVisibility(View.GONE);
        drawView.setDrawEnabled(false);
    }

    @Override
    public boolean onBackPressed() {
        // Enabled undo or redo means there are strokes to lose, so the back press is consumed
        // (true) and a confirmation is shown. With no history, the history is cleared, the view is
        // reset and false lets the caller handle back.
        if (undoButton.isEnabled() || redoButton.isEnabled()) {
            showClearDialog();
            return true;
        }
        DoodleManager.getInstance().clearHistory();
        drawView.applyHistory(null);
        return false;
    }

    @Override
    public void onShow() {
        // Drawing is enabled only while the panel is shown; onHide turns it off again.
        panel.setVisibility(View.VISIBLE);
        drawView.setDrawEnabled(true);
    }
}
