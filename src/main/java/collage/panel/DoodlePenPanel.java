/*
 * Drives the doodle tool. It puts a brush config and the first preset brush on the draw view, then
 * wires two sets of controls: a top bar found in the activity (close, clear, undo, redo), and a
 * panel with a size-or-opacity slider, a color list, an image list and a brush-shape list. Undo
 * and redo state comes from the DoodleManager instance through onHistoryChanged. An eraser toggle
 * swaps in an EraserBrush and keeps the replaced brush in savedPen; picking a color or image, or
 * setting a pen size, restores that brush first. onSelected and onDeselected show the top bar and
 * turn drawing on or off, and keepsOpen holds the page open while undo or redo history exists.
 */
package collage.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorWithNoneAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.ImageAdapter;
import brush.BrushImage;
import brush.BrushSetting;
import app.brush.EraserBrush;
import app.brush.ImageBrush;
import color.BgPattern;
import palette.ColorPalette;
import decoration.SpaceItemDecoration2;
import app.dialog.ClearDoodleDialog;
import app.dialog.ExitCallback;
import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import app.doodle.PenPresets;
import panel.PanelPage;
import app.popup.BrushSizePopup;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import listener.SeekBarListener;
import app.settings.ImageRepository;
import app.util.ClickGuard;
import util.DensityUtil;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import java.util.List;

public class DoodlePenPanel extends PanelPage implements
        View.OnClickListener, DoodleManager.DoodleListener,
        SeekBarListener {

    private CollageActivity activity;
    private DrawView drawView;
    /**
     * One config object given to the draw view; the slider and lists change size, opacity, color
     * and size range on it directly.
     */
    private BrushConfig penConfig;
    /**
     * Size/opacity popup, created on the first mode tap and reused afterwards.
     */
    private BrushSizePopup tipDialog;

    /**
     * Brush swapped in while the eraser toggle is selected.
     */
    private EraserBrush defaultPen;
    /**
     * Brush that was active when the eraser toggle was turned on. It is read back only while the
     * toggle is selected, so it has been set before any restore.
     */
    private BrushSetting savedPen;

    private View rootView;
    /**
     * Its text, compared with the pen_size string, decides whether the slider edits size or
     * opacity.
     */
    private TextView modeText;
    private View undoButton;
    private View redoButton;
    private TextView valueText;
    private DoodlePenPreviewView previewView;
    private CustomSeekBar sizeSeekBar;
    /**
     * Its selected state marks eraser mode.
     */
    private ImageView previewToggle;


    private ColorWithNoneAdapter colorAdapter;
    private DownloadAdapter styleAdapter;
    private ImageAdapter shapeAdapter;

    public DoodlePenPanel(CollageActivity activity, DrawView drawView) {
        super(activity);
        this.activity = activity;
        this.drawView = drawView;
        initViews();
    }

    public void initViews() {
        // If an image brush without an image is chosen, this list must not be empty, because the
        // shape handler falls back to its first entry.
        List images = ImageRepository.getInstance().getImages();
        List presets = PenPresets.getPresets(activity);
        defaultPen = new EraserBrush(activity);
        // The top bar and the preview view come from the activity layout rather than from
        // panelView.
        rootView = activity.findViewById(ResourceIds2.doodle_top_bar);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds2.doodle_close).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.doodle_clear).setOnClickListener(this);
        undoButton = rootView.findViewById(ResourceIds2.doodle_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; onHistoryChanged enables them once history
        // exists.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = rootView.findViewById(ResourceIds2.doodle_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);
        // The brush starts at size 20 within a 2 to 30 dp range, with opacity 100 and the color of
        // palette pattern index 5.
        penConfig = new BrushConfig()
                .setSpacing(4.0f)
                .setHardness(0.3f)
                .setValue(((BgPattern) ColorPalette.getInstance(activity).getPatterns().get(5)).getColor(), false)
                .setOpacity(100)
                .setMinSize(DensityUtil.dpToPx(activity, 2.0f))
                .setMaxSize(DensityUtil.dpToPx(activity, 30.0f))
                .setSize(20);
        drawView.setPenConfig(penConfig);
        // The first preset is the starting brush; the manager listener registered next drives the
        // undo and redo buttons.
        drawView.setBrush((BrushSetting) presets.get(0));
        DoodleManager.getInstance().addListener(this);


        previewView = activity.findViewById(ResourceIds2.pen_preview);
        modeText = panelView.findViewById(ResourceIds2.pen_mode);
        modeText.setOnClickListener(this);
        valueText = panelView.findViewById(ResourceIds2.pen_value);
        sizeSeekBar = panelView.findViewById(ResourceIds2.pen_seek_bar);
        // Progress is set before the listener is attached, so the initial value is not written
        // back into penConfig.
        sizeSeekBar.setProgress(penConfig.getSizeValue());
        sizeSeekBar.setSeekBarListener(this);
        previewToggle = panelView.findViewById(ResourceIds2.doodle_eraser);
        previewToggle.setOnClickListener(this);
        previewToggle.setSelected(false);
        RecyclerView colorList = panelView.findViewById(ResourceIds2.pen_color_list);
        int spacing = DensityUtil.dpToPx(activity, 4.0f);
        colorList.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorWithNoneAdapter(activity, new ColorWithNoneAdapter.ColorWithNoneListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 opens the color picker and returns, leaving the current brush and
                // color as they are.
                if (position == 0) {
                    activity.showColorPicker();
                    return;
                }
                activity.dismissPanels();

                // Picking a color ends eraser mode: the saved brush is restored and the shape list
                // redraws its checked item.
                if (previewToggle.isSelected()) {
                    previewToggle.setSelected(false);
                    drawView.setBrush(savedPen);
                    shapeAdapter.refresh();
                }
                // The color goes into the shared config, then the color list redraws its checked
                // mark from getSelectedColor and isSpecialSelected.
                penConfig.setValue(color, false);
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                return penConfig.getSelectedIndex();
            }

            @Override
            public boolean isSpecialSelected() {
                return penConfig.isColorSelected();
            }
        });
        colorList.setAdapter(colorAdapter);
        int pad = DensityUtil.dpToPx(activity, 4.0f);
        RecyclerView styleList = panelView.findViewById(ResourceIds2.pen_image_list);
        styleList.addItemDecoration(new SpaceItemDecoration2(pad, true, false, pad, pad));
        styleList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new DownloadAdapter(activity, images, new DownloadAdapter.ItemSelectListener() {
            @Override
            public BrushImage getSelectedItem() {
                // Only an image brush has a selected image; any other brush reports null, so no
                // image is marked.
                if (drawView.getBrush() instanceof ImageBrush) {
                    return ((ImageBrush) drawView.getBrush()).getImage();
                }
                return null;
            }

            @Override
            public void onItemSelected(BrushImage object) {
                if (previewToggle.isSelected()) {
                    previewToggle.setSelected(false);
                    drawView.setBrush(savedPen);
                    shapeAdapter.refresh();
                }
                // The image is applied only if the current brush, after any eraser restore, is an
                // image brush; otherwise the pick has no effect.
                if (drawView.getBrush() instanceof ImageBrush) ((ImageBrush) drawView.getBrush()).setImage(object);
            }
        });
        styleList.setAdapter(styleAdapter);
        pad = DensityUtil.dpToPx(activity, 8.0f);
        RecyclerView shapeList = panelView.findViewById(ResourceIds2.pen_shape_list);
        shapeList.addItemDecoration(new SpaceItemDecoration2(pad, true, false, pad, pad));
        shapeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        shapeAdapter = new ImageAdapter(activity, presets, new ImageAdapter.ImageSelector() {
            @Override
            public void setSelectedItem(BrushSetting brush) {
                activity.dismissPanels();
                // image brushes use larger sizes and show the image list instead of colors
                if (brush instanceof ImageBrush) {
                    // Image brushes switch the size range to 30 to 60 dp and swap the color list
                    // for the image list. Other brushes go back to 2 to 30 dp with colors shown.
                    penConfig.setMinSize(DensityUtil.dpToPx(activity, 30.0f)).setMaxSize(DensityUtil.dpToPx(activity, 60.0f));
                    colorList.setVisibility(View.GONE);
                    styleList.setVisibility(View.VISIBLE);
                    ImageBrush imageBrush = (ImageBrush) brush;
                    // An image brush without an image gets the first repository image, so it has
                    // an image to draw with once it is set.
                    if (imageBrush.getImage() == null) imageBrush.setImage((BrushImage) images.get(0));
                } else {
                    penConfig.setMinSize(DensityUtil.dpToPx(activity, 2.0f)).setMaxSize(DensityUtil.dpToPx(activity, 30.0f));
                    colorList.setVisibility(View.VISIBLE);
                    styleList.setVisibility(View.GONE);
                }
                drawView.setBrush(brush);
                // A shape pick replaces the eraser directly, so the toggle is only cleared and
                // savedPen is not restored.
                if (previewToggle.isSelected()) previewToggle.setSelected(false);
            }

            @Override
            public BrushSetting getSelectedItem() {
                return drawView.getBrush();
            }
        });
        shapeList.setAdapter(shapeAdapter);

    }

    /**
     * Like a color pick, this leaves eraser mode first, then stores the size in the config with
     * the flag true and redraws the color list's checked mark.
     */
    public void setPenSize(int size) {
        if (previewToggle.isSelected()) {
            previewToggle.setSelected(false);
            drawView.setBrush(savedPen);
            shapeAdapter.refresh();
        }
        penConfig.setValue(size, true);
        colorAdapter.refreshChecked();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The number label follows the slider; the value goes to size or opacity depending on the
        // mode label.
        valueText.setText(String.valueOf(progress));
        if (modeText.getText().equals(activity.getString(ResourceIds3.pen_size))) {
            penConfig.setSize(progress);
            // Each size change also resizes the preview to the config's preview size.
            previewView.updatePreview(penConfig.getPreviewSize());
        } else {
            penConfig.setOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.dismissPanels();
        // The preview is shown only while dragging in size mode, and onStopTrackingTouch hides it
        // again.
        if (modeText.getText().equals(activity.getString(ResourceIds3.pen_size))) {
            previewView.updatePreview(penConfig.getPreviewSize());
            previewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (modeText.getText().equals(activity.getString(ResourceIds3.pen_size))) {
            previewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHistoryChanged(final int undo, final int redo) {
        // Posted with runOnUiThread so the button updates run on the main thread whichever thread
        // reports the change. For example, undo 2 and redo 0 give a full-opacity undo and a
        // dimmed, disabled redo.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setAlpha(undo > 0 ? 1 : 0.4f);
                undoButton.setEnabled(undo > 0);
                redoButton.setAlpha(redo > 0 ? 1 : 0.4f);
                redoButton.setEnabled(redo > 0);
            }
        });

    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dpToPx(activity, 160.0f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.doodle_pen_panel;
    }

    @Override
    public void onClick(View v) {
        // Each click, including the mode and eraser buttons, first dismisses open panels.
        activity.dismissPanels();
        int id = v.getId();
        if (id == ResourceIds2.doodle_close) {
            activity.onBackPressed();
        } else if (id == ResourceIds2.doodle_undo) {
            // The manager's undo or redo result is handed to the draw view to apply.
            drawView.applyDoodle(DoodleManager.getInstance().undo());
        } else if (id == ResourceIds2.doodle_redo) {
            drawView.applyDoodle(DoodleManager.getInstance().redo());
        } else if (id == ResourceIds2.doodle_clear) {
            // Clearing drops the history, wipes the drawing and resets the activity's tool state.
            DoodleManager.getInstance().clearHistory();
            drawView.clear();
            activity.clearToolState();
        } else if (id == ResourceIds2.pen_mode) {
            // The popup is built once. Its toggle callback swaps the mode label and loads the
            // slider with the other value.
            if (tipDialog == null) {
                tipDialog = new BrushSizePopup(activity, new BrushSizePopup.PopupListener() {
                    @Override
                    public void onModeToggled() {
                        if (modeText.getText().equals(activity.getString(ResourceIds3.pen_size))) {
                            modeText.setText(activity.getString(ResourceIds3.pen_opacity));
                            // The label is switched before setProgress, so if the slider reports
                            // this change, it is routed to the new mode.
                            sizeSeekBar.setProgress(penConfig.getOpacityValue());
                        } else {
                            modeText.setText(activity.getString(ResourceIds3.pen_size));
                            sizeSeekBar.setProgress(penConfig.getSizeValue());
                        }
                    }
                });
            }
            // The popup item text is set to the current mode's name each time, before it is shown
            // at the tapped view.
            if (modeText.getText().equals(activity.getString(ResourceIds3.pen_size))) {
                tipDialog.setItemText(activity.getString(ResourceIds3.pen_size));
            } else {
                tipDialog.setItemText(activity.getString(ResourceIds3.pen_opacity));
            }
            tipDialog.showAt(v);
        } else if (id == ResourceIds2.doodle_eraser) {
            // Turning eraser mode on saves the current brush, and turning it off restores it. The
            // shape list is refreshed both ways so its checked item follows the draw view's brush.
            if (!previewToggle.isSelected()) {
                savedPen = drawView.getBrush();
                previewToggle.setSelected(true);
                drawView.setBrush(defaultPen);
                shapeAdapter.refresh();
            } else {
                previewToggle.setSelected(false);
                drawView.setBrush(savedPen);
                shapeAdapter.refresh();
            }
        }
    }


    @Override
    public void onDeselected() {
        // Leaving the page hides the top bar and stops the draw view from taking strokes.
        rootView.setVisibility(View.GONE);
        drawView.setDrawingEnabled(false);
    }

    @Override
    public boolean keepsOpen() {
        // unsaved strokes: ask before leaving
        if(undoButton.isEnabled()||redoButton.isEnabled()){
            // Enabled undo or redo buttons stand for existing history. Returning true keeps the
            // page open while the dialog asks the user.
            showClearDialog();
            return true;
        }else{
            // With no history, the manager is reset and the draw view is given null before the
            // page is allowed to close.
            DoodleManager.getInstance().clearHistory();
            drawView.applyDoodle(null);
            return false;
        }
    }

    @Override
    public void onSelected() {
        rootView.setVisibility(View.VISIBLE);
        drawView.setDrawingEnabled(true);
    }
    private void showClearDialog() {
        // ClickGuard can refuse the click; then no dialog appears, although keepsOpen has still
        // returned true.
        if (ClickGuard.allowClick()) {
            ClearDoodleDialog dialog = new ClearDoodleDialog(activity);
            dialog.setCallback(new ExitCallback() {
                @Override
                public void onExit() {
                    // Confirming exit does the same reset as the no-history path in keepsOpen, and
                    // also clears the activity's tool state.
                    DoodleManager.getInstance().clearHistory();
                    drawView.applyDoodle(null);
                    activity.clearToolState();
                }
            });
            dialog.show();
        }
    }
}
