/*
 * Drives freehand doodling on a DrawView. It sets up a pen configuration and brush presets, and
 * wires three horizontal lists (palette colors, brush images and brush shapes), a size/opacity
 * slider, a mask toggle and undo/redo. It swaps a second panel into view while drawing is enabled.
 * DoodleManager reports history counts back through onHistoryChanged, which enables the undo and
 * redo buttons, and keepsOpen reads those button states to decide whether leaving needs a
 * confirmation dialog. The mask toggle and the list picks share savedBrush and the mask button's
 * selected state: entering mask mode stores the current brush, and color, image and shape picks
 * leave mask mode again.
 */
package app.freestyle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorWithNoneAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.ImageAdapter;
import app.dialog.ClearDoodleDialog;
import app.dialog.ExitCallback;
import res.R;
import app.settings.ImageRepository;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;
import app.popup.BrushSizePopup;
import panel.PanelPage;
import app.util.ClickGuard;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import app.doodle.PenPresets;
import brush.BrushImage;
import brush.BrushSetting;
import app.brush.EraserBrush;
import app.brush.ImageBrush;
import color.BgPattern;
import palette.ColorPalette;

import java.util.List;

public class FreestylePenPanel extends PanelPage implements View.OnClickListener, DoodleManager.DoodleListener, SeekBarListener {

    private View redoButton;
    /**
     * Second panel looked up from the activity rather than this page's layout; onSelected and
     * onDeselected swap it with panel_doodle_parent.
     */
    private View panelView2;
    private FreestyleActivity activity;
    private TextView modeLabel;
    private TextView valueLabel;
    private CustomSeekBar sizeSeekBar;
    private BrushConfig penConfig;
    private DoodlePenPreviewView penPreview;
    /**
     * Created on the first tap of the mode label and reused after that.
     */
    private BrushSizePopup textPopup;
    /**
     * Brush in use when mask mode was entered. It is read back only while the mask button is
     * selected, and the button is selected only after this field has been assigned.
     */
    private BrushSetting savedBrush;
    private View undoButton;
    private DrawView drawView;
    private ImageView maskButton;
    private ImageAdapter shapeAdapter;
    private ColorWithNoneAdapter brushAdapter;
    /**
     * Eraser brush that replaces the current brush while the mask button is selected.
     */
    private EraserBrush defaultBrush;
    private DownloadAdapter colorAdapter;

    public FreestylePenPanel(FreestyleActivity activity, DrawView drawView) {
        super(activity);
        this.activity = activity;
        this.drawView = drawView;
        initViews();
    }

    /**
     * 获取面板高度
     */
    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 160.0f);
    }

    /**
     * 获取布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.panel_doodle_brush;
    }

    public void initViews() {
        // The repository images feed the image list and give the shape picker its fallback image.
        // The preset list supplies the shape list and the initial brush at index 0.
        final List images = ImageRepository.getInstance().getBrushImages();
        final List brushSettings = PenPresets.createBrushes(activity);
        defaultBrush = new EraserBrush(activity);
        panelView2 = activity.findViewById(R.id.panel_doodle_brush2);
        // Consuming every touch keeps taps on the second panel from reaching views underneath it.
        panelView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelView2.findViewById(R.id.brush_draw_close).setOnClickListener(this);
        panelView2.findViewById(R.id.iv_back).setOnClickListener(this);
        undoButton = panelView2.findViewById(R.id.brush_draw_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 alpha and disabled until onHistoryChanged reports
        // history.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = panelView2.findViewById(R.id.brush_draw_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);
        // The default pen takes the palette pattern at index 5 as a plain (non-special) color,
        // full opacity 100, a 2–30 dp size range and size 20. The shape picker later switches the
        // range to 30–60 dp for image brushes.
        penConfig = new BrushConfig().setSmoothness(4.0f).setPressureFactor(0.3f).setColor(((BgPattern) ColorPalette.getInstance(activity).getPatterns().get(5)).getColor(), false).setOpacity(100).setMinSize(DensityUtil.dp2px(activity, 2.0f)).setMaxSize(DensityUtil.dp2px(activity, 30.0f)).setSize(20);
        drawView.setBrushConfig(penConfig);
        final BrushSetting currentBrush = (BrushSetting) brushSettings.get(0);
        drawView.setBrush(currentBrush);
        // Registers with the shared DoodleManager instance so history changes arrive in
        // onHistoryChanged.
        DoodleManager.getInstance().setListener(this);
        penPreview = (DoodlePenPreviewView) activity.findViewById(R.id.doodle_previewview);
        // The label text doubles as the slider mode: while it equals brush_size2 the slider edits
        // size, otherwise it edits opacity.
        modeLabel = (TextView) panelView.findViewById(R.id.tv_mode);
        modeLabel.setOnClickListener(this);
        valueLabel = (TextView) panelView.findViewById(R.id.tv_progress);
        sizeSeekBar = (CustomSeekBar) panelView.findViewById(R.id.pen_seekbar);
        sizeSeekBar.setProgress(penConfig.getSize());
        sizeSeekBar.setOnSeekBarChangeListener(this);
        maskButton = (ImageView) panelView.findViewById(R.id.iv_mask);
        maskButton.setOnClickListener(this);
        maskButton.setSelected(false);
        // rv_pen holds the palette-color adapter, shown for ordinary brushes and hidden for image
        // brushes.
        final RecyclerView brushList = (RecyclerView) panelView.findViewById(R.id.rv_pen);
        int a = DensityUtil.dp2px(activity, 4.0f);
        brushList.addItemDecoration(new SpaceItemDecoration2(0, true, false, a, a));
        brushList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        brushAdapter = new ColorWithNoneAdapter(activity, new ColorWithNoneAdapter.ColorWithNoneListener() {
            @Override
            public void onColorSelected(int type, int color) {
                // Type 0 is the entry that opens the color picker. It changes nothing else here,
                // so mask mode stays on.
                if (type == 0) {
                    activity.showColorPicker();
                    return;
                }
                activity.dismissPopups();
                // A color pick ends mask mode by restoring the saved brush, then asks the shape
                // list to redraw its selection.
                if (maskButton.isSelected()) {
                    maskButton.setSelected(false);
                    drawView.setBrush(savedBrush);
                    shapeAdapter.notifySelectionChanged();
                }
                // false marks a plain palette color, whereas setPenSize passes true.
                penConfig.setColor(color, false);
                brushAdapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                return penConfig.getColor();
            }

            @Override
            public boolean isSpecialSelected() {
                return penConfig.isSpecialColor();
            }
        });
        brushList.setAdapter(brushAdapter);
        // rv_pen_color holds the brush-image adapter, visible only while an image brush is active.
        final RecyclerView colorList = (RecyclerView) panelView.findViewById(R.id.rv_pen_color);
        int a2 = DensityUtil.dp2px(activity, 4.0f);
        colorList.addItemDecoration(new SpaceItemDecoration2(a2, true, false, a2, a2));
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorAdapter = new DownloadAdapter(activity, images, new DownloadAdapter.ItemSelectListener() {
            @Override
            public BrushImage getSelectedItem() {
                // Only an ImageBrush has an image to report; other brushes report none.
                if (drawView.getBrush() instanceof ImageBrush) {
                    return ((ImageBrush) drawView.getBrush()).getImage();
                }
                return null;
            }

            @Override
            public void onItemSelected(BrushImage brushImage) {
                if (maskButton.isSelected()) {
                    maskButton.setSelected(false);
                    drawView.setBrush(savedBrush);
                    shapeAdapter.notifySelectionChanged();
                }
                // After mask mode is left, the image applies only if the active brush is an
                // ImageBrush; otherwise the pick has no effect on drawing.
                if (drawView.getBrush() instanceof ImageBrush) {
                    ((ImageBrush) drawView.getBrush()).setImage(brushImage);
                }
            }
        });
        colorList.setAdapter(colorAdapter);
        int width = DensityUtil.dp2px(activity, 8.0f);
        final RecyclerView brushShapeList = (RecyclerView) panelView.findViewById(R.id.rv_pen_shape);
        brushShapeList.addItemDecoration(new SpaceItemDecoration2(width, true, false, width, width));
        brushShapeList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        shapeAdapter = new ImageAdapter(activity, brushSettings, new ImageAdapter.ImageSelector() {
            @Override
            public void setSelectedItem(BrushSetting settings) {
                activity.dismissPopups();
                // Image brushes get a 30–60 dp size range and the image list; other brushes return
                // to 2–30 dp and the color list. An ImageBrush with no image yet gets the first
                // repository image.
                if (settings instanceof ImageBrush) {
                    penConfig.setMinSize(DensityUtil.dp2px(activity, 30.0f)).setMaxSize(DensityUtil.dp2px(activity, 60.0f));
                    brushList.setVisibility(View.GONE);
                    colorList.setVisibility(View.VISIBLE);
                    ImageBrush imageBrush = (ImageBrush) settings;
                    if (imageBrush.getImage() == null) {
                        imageBrush.setImage((BrushImage) images.get(0));
                    }
                } else {
                    penConfig.setMinSize(DensityUtil.dp2px(activity, 2.0f)).setMaxSize(DensityUtil.dp2px(activity, 30.0f));
                    brushList.setVisibility(View.VISIBLE);
                    colorList.setVisibility(View.GONE);
                }
                // Here the picked brush replaces the saved one, so mask mode is only cleared and
                // savedBrush is not restored.
                drawView.setBrush(settings);
                if (maskButton.isSelected()) {
                    maskButton.setSelected(false);
                }
            }

            @Override
            public BrushSetting getSelectedItem() {
                // The selection comes straight from the DrawView, so notifySelectionChanged after
                // a brush swap re-reads it.
                return drawView.getBrush();
            }
        });
        brushShapeList.setAdapter(shapeAdapter);
    }

    /**
     * Leaves mask mode the way a palette pick does, then applies i as the pen color with the
     * special flag set, so isSpecialSelected reports true for it.
     */
    public void setPenSize(int i) {
        if (maskButton.isSelected()) {
            maskButton.setSelected(false);
            drawView.setBrush(savedBrush);
            shapeAdapter.notifySelectionChanged();
        }
        penConfig.setColor(i, true);
        brushAdapter.refreshSelection();
    }

    private void showClearDialog() {
        // Shows nothing when ClickGuard.canClick refuses the tap.
        if (ClickGuard.canClick()) {
            ClearDoodleDialog dialog = new ClearDoodleDialog(activity);
            dialog.setCallback(new ExitCallback() {

                @Override
                public void onExit() {
                    DoodleManager.getInstance().clearHistory();
                    drawView.restoreDoodle(null);
                    activity.closeSubPanel();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Example: in size mode, dragging to 35 shows 35, sets size 35 and resizes the preview to
        // the resulting stroke width. In opacity mode, the same value becomes opacity 35.
        valueLabel.setText(String.valueOf(i));
        if (modeLabel.getText().equals(activity.getString(R.string.brush_size2))) {
            penConfig.setSize(i);
            penPreview.setPenWidth(penConfig.getStrokeWidth());
            return;
        }
        penConfig.setOpacity(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.dismissPopups();
        // The stroke preview is shown only in size mode, sized to the current stroke width before
        // it appears.
        if (!modeLabel.getText().equals(activity.getString(R.string.brush_size2))) {
            return;
        }
        penPreview.setPenWidth(penConfig.getStrokeWidth());
        penPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (modeLabel.getText().equals(activity.getString(R.string.brush_size2))) {
            penPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap first closes any open popups.
        activity.dismissPopups();
        int id = view.getId();
        if (id == R.id.brush_draw_close) {
            activity.onBackPressed();
        } else if (id == R.id.brush_draw_undo) {
            // Undo and redo hand DoodleManager's snapshot to the DrawView, which repaints from it.
            drawView.restoreDoodle(DoodleManager.getInstance().undo());
        } else if (id == R.id.brush_draw_redo) {
            drawView.restoreDoodle(DoodleManager.getInstance().redo());
        } else if (id == R.id.iv_back) {
            // Back keeps the drawing by committing the strokes before closing, whereas the clear
            // dialog discards them.
            DoodleManager.getInstance().clearHistory();
            drawView.commitDrawing();
            activity.closeSubPanel();
        } else if (id == R.id.tv_mode) {
            if (textPopup == null) {
                textPopup = new BrushSizePopup(activity, new BrushSizePopup.PopupListener() {
                    @Override
                    public void onModeToggled() {
                        // Toggling swaps the label and loads the slider with the other value.
                        // Example: with the default config, size 20 becomes opacity 100.
                        if (modeLabel.getText().equals(activity.getString(R.string.brush_size2))) {
                            modeLabel.setText(activity.getString(R.string.opacity));
                            sizeSeekBar.setProgress(penConfig.getOpacity());
                            return;
                        }
                        modeLabel.setText(activity.getString(R.string.brush_size2));
                        sizeSeekBar.setProgress(penConfig.getSize());
                    }
                });
            }
            // The popup is told which mode is current before it is shown.
            if (modeLabel.getText().equals(activity.getString(R.string.brush_size2))) {
                textPopup.setSelectedText(activity.getString(R.string.brush_size2));
            } else {
                textPopup.setSelectedText(activity.getString(R.string.opacity));
            }
            textPopup.show(view);
        } else if (id == R.id.iv_mask) {
            // Entering mask mode stores the current brush and draws with the eraser; leaving it
            // puts the stored brush back. Both paths refresh the shape list.
            if (!maskButton.isSelected()) {
                savedBrush = drawView.getBrush();
                maskButton.setSelected(true);
                drawView.setBrush(defaultBrush);
                shapeAdapter.notifySelectionChanged();
            } else {
                maskButton.setSelected(false);
                drawView.setBrush(savedBrush);
                shapeAdapter.notifySelectionChanged();
            }
        }
    }

    @Override
    public void onHistoryChanged(final int undoCount, final int redoCount) {
        // runOnUiThread lets DoodleManager report from any thread while the button changes run on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A count above zero gives full alpha and enables the button; zero dims it to 0.4
                // and disables it.
                undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public void onDeselected() {
        // Leaving the panel restores the parent panel, hides the second panel and stops the
        // DrawView from accepting strokes.
        activity.findViewById(R.id.panel_doodle_parent).setVisibility(View.VISIBLE);
        panelView2.setVisibility(View.GONE);
        drawView.setDrawEnabled(false);
    }

    @Override
    public boolean keepsOpen() {
        // The buttons' enabled states stand in for history. With neither undo nor redo available,
        // the doodle is reset and false lets the panel close. Otherwise the clear dialog asks
        // first, and true keeps the panel open.
        if (!undoButton.isEnabled() && !redoButton.isEnabled()) {
            DoodleManager.getInstance().clearHistory();
            drawView.restoreDoodle(null);
            return false;
        }
        showClearDialog();
        return true;
    }

    @Override
    public void onSelected() {
        // Mirrors onDeselected: hides the parent panel, shows the second panel and enables
        // drawing.
        activity.findViewById(R.id.panel_doodle_parent).setVisibility(View.GONE);
        panelView2.setVisibility(View.VISIBLE);
        drawView.setDrawEnabled(true);
    }
}
