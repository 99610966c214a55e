/*
 * Runs a full-screen doodle editor over the activity's current bitmap. Touches go to a DrawView
 * that uses one shared BrushConfig, and three horizontal lists choose a palette color, a brush
 * preset, or the image used by image brushes. The eraser toggle swaps the DrawView's brush for an
 * EraserBrush and keeps the previous one in savedBrush, so each color or image pick first restores
 * that saved brush. DoodleManager reports history counts through onHistoryChanged, which enables
 * undo and redo, and confirm uses that undo state to choose between rendering a result bitmap in
 * the background and simply exiting. One seek bar edits either spacing or opacity, and the mode
 * label's text decides which.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorWithNoneAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.ImageAdapter;
import app.base.BaseFragment;
import brush.BrushImage;
import brush.BrushSetting;
import app.brush.EraserBrush;
import app.brush.ImageBrush;
import decoration.SpaceItemDecoration2;
import app.dialog.ExitCallback;
import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import app.doodle.PenPresets;
import executor.BackgroundExecutor;
import util.BitmapUtils;
import color.BgPattern;
import palette.ColorPalette;
import app.popup.BrushSizePopup;
import app.resources2.R;
import listener.SeekBarListener;
import app.settings.ImageRepository;
import util.DensityUtil;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import java.util.List;

public class DoodlePenFragment extends BaseFragment
        implements View.OnClickListener, DoodleManager.DoodleListener, SeekBarListener, ColorPickerView.ColorPickerListener {

    /**
     * Host activity set in onAttach; it supplies the starting bitmap in initView and receives the
     * rendered result on confirm.
     */
    private PhotoEditorActivity activity;
    private DrawView drawView;
    private ColorPickerView colorPicker;
    private DoodlePenPreviewView previewView;
    private TextView modeText;
    private TextView sizeText;
    private CustomSeekBar sizeSeekBar;
    /**
     * The selected state of this view is the only record of whether the eraser brush is active.
     */
    private ImageView eraserView;
    private View undoView;
    private View redoView;
    private ImageAdapter imageAdapter;
    private ColorWithNoneAdapter colorAdapter;
    private DownloadAdapter downloadAdapter;
    /**
     * Brush that was active before the eraser was switched on, restored whenever the eraser is
     * switched off; it stays null until the first eraser press.
     */
    private BrushSetting savedBrush;
    private EraserBrush eraserBrush;
    /**
     * Shared width, hardness, color, opacity and spacing settings read by the DrawView, the seek
     * bar handlers and the color adapter's selection callbacks.
     */
    private BrushConfig brushConfig;
    /**
     * Created lazily on the first tap of the mode label and reused after that.
     */
    private BrushSizePopup brushSizePopup;

    @Override
    protected int layoutId() {
        return R.layout.fragment_stretch;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host, so this fragment only works
        // inside PhotoEditorActivity.
        activity = (PhotoEditorActivity) context;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Consume all touches so they do not reach the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Later code reads pens.get(0) and brushes.get(0), so both lists need at least one entry.
        List<BrushImage> pens = ImageRepository.getInstance().getBrushImages();
        List<BrushSetting> brushes = PenPresets.getPresets(activity);
        eraserBrush = new EraserBrush(activity);

        view.findViewById(R.id.title_cancel).setOnClickListener(this);
        view.findViewById(R.id.title_confirm).setOnClickListener(this);

        undoView = view.findViewById(R.id.iv_undo);
        undoView.setOnClickListener(this);
        // Undo and redo start disabled; onHistoryChanged enables them once the DoodleManager reports
        // steps.
        undoView.setAlpha(0.4F);
        undoView.setEnabled(false);
        redoView = view.findViewById(R.id.iv_redo);
        redoView.setOnClickListener(this);
        redoView.setAlpha(0.4F);
        redoView.setEnabled(false);

        drawView = view.findViewById(R.id.draw_view);
        drawView.setDrawingEnabled(true);
        // The starting color is the palette pattern at index 5, so the palette needs at least six
        // patterns; the 2 to 30 dp width bounds match the non-image branch of setSelectedItem.
        brushConfig = new BrushConfig().setWidth(4.0F)
                .setHardness(0.3F)
                .setColor(((BgPattern) ColorPalette.getInstance(activity).getPatterns().get(5)).getColor(), false)
                .setOpacity(100)
                .setMinWidth(DensityUtil.dpToPx(activity, 2F))
                .setMaxWidth(DensityUtil.dpToPx(activity, 30F))
                .setSpacing(20);
        drawView.setBrushConfig(brushConfig);
        // The first preset is the initial brush, and it is the one the eraser saves if it is
        // pressed before any other choice.
        drawView.setBrushSetting(brushes.get(0));
        Bitmap lastBitmap = activity.getCurrentBitmap();
        drawView.setBitmap(lastBitmap);
        // Registered here and removed in onDestroyView, so history callbacks only arrive while the
        // views exist.
        DoodleManager.getInstance().addListener(this);

        previewView = view.findViewById(R.id.brush_preview);

        modeText = view.findViewById(R.id.tv_mode);
        modeText.setOnClickListener(this);
        sizeText = view.findViewById(R.id.tv_size);
        sizeSeekBar = view.findViewById(R.id.sb_size);
        sizeSeekBar.setProgress(brushConfig.getWidth());
        sizeSeekBar.setSeekBarListener(this);
        eraserView = view.findViewById(R.id.iv_eraser);
        eraserView.setOnClickListener(this);
        eraserView.setSelected(false);

        int space4 = DensityUtil.dpToPx(activity, 4F);
        RecyclerView colorRecyclerView = view.findViewById(R.id.recycler_color);
        colorRecyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, space4, space4));
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setAdapter(colorAdapter = new ColorWithNoneAdapter(activity, new ColorWithNoneAdapter.ColorWithNoneListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The first item opens the color picker instead of choosing a color.
                if (position == 0) {
                    showColorPicker();
                } else {
                    hidePicker();
                    // Restoring the saved brush first makes the new color apply to a drawing brush
                    // rather than the eraser. Palette picks pass false as setColor's second
                    // argument, while picker picks in onColorChanged pass true.
                    if (eraserView.isSelected()) {
                        eraserView.setSelected(false);
                        drawView.setBrushSetting(savedBrush);
                        imageAdapter.refresh();
                    }
                    brushConfig.setColor(color, false);
                    colorAdapter.refreshChecked();
                }
            }

            @Override
            public int getSelectedColor() {
                return brushConfig.getColor();
            }

            @Override
            public boolean isSpecialSelected() {
                return brushConfig.isSpecialSelected();
            }
        }));

        int space = DensityUtil.dpToPx(activity, 4F);
        RecyclerView downloadRecyclerView = view.findViewById(R.id.recycler_download);
        downloadRecyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        downloadRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        downloadRecyclerView.setAdapter(downloadAdapter = new DownloadAdapter(activity, pens,
                new DownloadAdapter.ItemSelectListener() {
                    @Override
                    public BrushImage getSelectedItem() {
                        // Returns null when the current brush is not an ImageBrush, for example
                        // while erasing or with a plain preset, so no image shows as selected.
                        if (drawView.getBrushSetting() instanceof ImageBrush) {
                            ImageBrush imageBrush = (ImageBrush) drawView.getBrushSetting();
                            return imageBrush.getImage();
                        }
                        return null;
                    }

                    @Override
                    public void onItemSelected(BrushImage image) {
                        // The saved brush is restored before the instanceof check below, so if it
                        // is an image brush it receives the tapped image.
                        if (eraserView.isSelected()) {
                            eraserView.setSelected(false);
                            drawView.setBrushSetting(savedBrush);
                            imageAdapter.refresh();
                        }
                        if (drawView.getBrushSetting() instanceof ImageBrush) {
                            ImageBrush imageBrush = (ImageBrush) drawView.getBrushSetting();
                            imageBrush.setImage(image);
                        }
                    }
                }
        ));

        int space8 = DensityUtil.dpToPx(activity, 8F);
        RecyclerView imageRecyclerView = view.findViewById(R.id.recycler_image);
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration2(space8, true, false, space8, space8));
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        imageRecyclerView.setAdapter(imageAdapter = new ImageAdapter(activity, brushes,
                new ImageAdapter.ImageSelector() {
                    @Override
                    public BrushSetting getSelectedItem() {
                        return drawView.getBrushSetting();
                    }

                    @Override
                    public void setSelectedItem(BrushSetting brushSetting) {
                        hidePicker();
                        // Image brushes use larger width bounds and show the image list instead of colors.
                        if (brushSetting instanceof ImageBrush) {
                            brushConfig.setMinWidth(DensityUtil.dpToPx(activity, 30F))
                                    .setMaxWidth(DensityUtil.dpToPx(activity, 60F));
                            colorRecyclerView.setVisibility(View.GONE);
                            downloadRecyclerView.setVisibility(View.VISIBLE);
                            ImageBrush imageBrush = (ImageBrush) brushSetting;
                            // An image brush without an image falls back to the first image in
                            // pens, so it always has something to stamp.
                            if (imageBrush.getImage() == null) {
                                imageBrush.setImage(pens.get(0));
                            }
                        } else {
                            brushConfig.setMinWidth(DensityUtil.dpToPx(activity, 2F))
                                    .setMaxWidth(DensityUtil.dpToPx(activity, 30F));
                            colorRecyclerView.setVisibility(View.VISIBLE);
                            downloadRecyclerView.setVisibility(View.GONE);
                        }
                        drawView.setBrushSetting(brushSetting);
                        // Picking a preset replaces the eraser brush directly, so savedBrush is
                        // not restored here and the eraser flag is simply cleared.
                        if (eraserView.isSelected()) {
                            eraserView.setSelected(false);
                        }
                    }
                }
        ));

        colorPicker = view.findViewById(R.id.color_picker);
        colorPicker.setColorPickerListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the color picker first, whichever control was tapped.
        hidePicker();
        int id = v.getId();
        if (id == R.id.title_cancel) {
            exitEditor();
        } else if (id == R.id.iv_undo) {
            // Undo and redo apply the stroke returned by DoodleManager, which then reports the new
            // counts through onHistoryChanged to update these buttons.
            drawView.applyStroke(DoodleManager.getInstance().getUndoStroke());
        } else if (id == R.id.iv_redo) {
            drawView.applyStroke(DoodleManager.getInstance().getRedoStroke());
        } else if (id == R.id.title_confirm) {
            // A disabled undo button means there are no strokes to keep, so confirm exits without
            // rendering.
            if (!undoView.isEnabled()) {
                exitEditor();
                return;
            }
            // Setting the flag before the background work makes interceptBackPressed let back
            // presses through while the result renders.
            exitConfirmed = true;
            activity.showLoading(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The result bitmap is produced on the background executor, then handed to the
                    // activity on the UI thread, where the loading state and views may be changed.
                    Bitmap bitmap = drawView.getResultBitmap();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoading(false);
                            activity.setCurrentBitmap(bitmap);
                            exitEditor();
                        }
                    });
                }
            });
        } else if (id == R.id.tv_mode) {
            if (brushSizePopup == null) {
                brushSizePopup = new BrushSizePopup(activity, new BrushSizePopup.PopupListener() {
                    @Override
                    public void onModeToggled() {
                        // The label text itself is the mode state: spacing switches to opacity and
                        // loads the opacity value, and any other text switches back to spacing and
                        // loads the width.
                        if (modeText.getText().equals(activity.getString(R.string.spacing))) {
                            modeText.setText(activity.getString(R.string.opacity));
                            sizeSeekBar.setProgress(brushConfig.getOpacity());
                        } else {
                            modeText.setText(activity.getString(R.string.spacing));
                            sizeSeekBar.setProgress(brushConfig.getWidth());
                        }
                    }
                });
            }
            // The popup title mirrors the mode currently shown on the label.
            if (modeText.getText().equals(activity.getString(R.string.spacing))) {
                brushSizePopup.setTitle(activity.getString(R.string.spacing));
            } else {
                brushSizePopup.setTitle(activity.getString(R.string.opacity));
            }
            brushSizePopup.showAtView(v);
        } else if (id == R.id.iv_eraser) {
            // Entering eraser mode stores the current brush and leaving restores it. The refresh
            // redraws the preset list, whose selection is read from the DrawView's current brush.
            if (!eraserView.isSelected()) {
                savedBrush = drawView.getBrushSetting();
                eraserView.setSelected(true);
                drawView.setBrushSetting(eraserBrush);
                imageAdapter.refresh();
            } else {
                eraserView.setSelected(false);
                drawView.setBrushSetting(savedBrush);
                imageAdapter.refresh();
            }
        }
    }

    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        // The picker samples colors from a snapshot of drawView taken when it opens, so strokes
        // made later are not in that bitmap.
        colorPicker.setPickBitmap(BitmapUtils.captureView(drawView));
        colorPicker.startPicking();
    }

    @Override
    public void hidePicker() {
        colorPicker.setVisibility(View.GONE);
        // Clearing the snapshot drops the picker's reference to the captured bitmap while it is
        // hidden.
        colorPicker.setPickBitmap(null);
    }

    @Override
    public void onHistoryChanged(int undoStep, int redoStep) {
        // Updates are posted to the UI thread so the counts can be reported from any thread. For
        // example, undoStep 0 and redoStep 2 dim and disable undo at 0.4 alpha, and show redo
        // fully opaque and enabled.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoView.setAlpha(undoStep > 0 ? 1.0F : 0.4F);
                undoView.setEnabled(undoStep > 0);
                redoView.setAlpha(redoStep > 0 ? 1.0F : 0.4F);
                redoView.setEnabled(redoStep > 0);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        hidePicker();
        // The stroke preview only appears while dragging in spacing mode and is hidden again in
        // onStopTrackingTouch.
        if (modeText.getText().equals(activity.getString(R.string.spacing))) {
            previewView.updatePreview(brushConfig.getPreview());
            previewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress in both modes, and only spacing changes refresh the
        // preview.
        sizeText.setText(String.valueOf(progress));
        if (modeText.getText().equals(activity.getString(R.string.spacing))) {
            brushConfig.setSpacing(progress);
            previewView.updatePreview(brushConfig.getPreview());
        } else {
            brushConfig.setOpacity(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (modeText.getText().equals(activity.getString(R.string.spacing))) {
            previewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onColorChanged(int color) {
        // A color of 0, which is fully transparent in ARGB, is ignored. Any other color turns the
        // eraser off and restores the saved brush first.
        if (color != 0) {
            if (eraserView.isSelected()) {
                eraserView.setSelected(false);
                drawView.setBrushSetting(savedBrush);
                imageAdapter.refresh();
            }
            brushConfig.setColor(color, true);
            colorAdapter.refreshChecked();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // With no undo or redo steps there is nothing to lose, so the back press is not
        // intercepted.
        if (!undoView.isEnabled() && !redoView.isEnabled()) {
            return false;
        }
        // The first back press with history opens the exit dialog and returns true to consume the
        // press. Once exit is confirmed this returns false, so back passes through.
        if (!exitConfirmed) {
            showExitConfirm(new ExitCallback() {
                @Override
                public void onExit() {
                    exitConfirmed = true;
                    exitEditor();
                }
            });
        }
        return !exitConfirmed;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops DoodleManager from calling onHistoryChanged on views that no longer
        // exist.
        DoodleManager.getInstance().removeListener();
    }
}
