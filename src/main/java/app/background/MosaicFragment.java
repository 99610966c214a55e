/*
 * Lets the user paint a mosaic, blurred or texture pattern over the editor's current bitmap, or
 * erase it, and then writes the result back to the activity. initView wires the buttons, the
 * DrawView with its BrushConfig and the style list, and the shared DoodleManager singleton, then
 * applies the first style. applyMosaic builds the shader bitmap for the chosen style and swaps the
 * brush. DoodleManager reports undo and redo counts through onHistoryChanged, and those button
 * states also decide whether back and done need confirmation or processing. onDestroyView releases
 * the singleton, so initView must run before any drawing.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MosaicAdapter;
import app.dialog.ExitCallback;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.MosaicManager;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import app.base.BaseFragment;
import blur.BlurUtil;
import util.DebugConfig;
import util.DensityUtil;
import util.ScreenUtil;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import app.brush.EraserBrush;
import app.brush.MosaicShader;
import executor.BackgroundExecutor;

/**
 * Hosted only by PhotoEditorActivity, because onAttach casts the context to it. It also serves as
 * the click, history and seek bar listener for its own views.
 */
public class MosaicFragment extends BaseFragment implements View.OnClickListener, DoodleManager.DoodleListener, SeekBarListener {
    private PhotoEditorActivity activity;
    private DrawView drawView;
    private DoodlePenPreviewView previewView;
    private Bitmap sourceBitmap;
    private View undoButton;
    private View redoButton;
    private RecyclerView mosaicList;
    private MosaicGroup.MosaicEntity selectedMosaic;
    private MosaicAdapter mosaicAdapter;
    private ImageView mosaicToggle;
    private TextView sizeText;
    private CustomSeekBar sizeSeekBar;
    private BrushConfig brushConfig;
    /**
     * Brush used while the eraser toggle is selected.
     */
    private EraserBrush plainPaint;
    /**
     * Brush that paints with the shader bitmap built in applyMosaic. The same instance is
     * reconfigured each time a style is chosen.
     */
    private MosaicShader mosaicPaint;

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The bitmap is read once here, and both the DrawView and the shader builders in
        // applyMosaic work from it.
        sourceBitmap = activity.getCurrentBitmap();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps on the fragment's background from reaching
                // views beneath it.
                return true;
            }
        });
        plainPaint = new EraserBrush(activity);
        mosaicPaint = new MosaicShader(activity);
        view.findViewById(ResourceIds2.btn_mosaic_close).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_mosaic_done).setOnClickListener(this);
        undoButton = view.findViewById(ResourceIds2.btn_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until onHistoryChanged reports a nonzero count.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = view.findViewById(ResourceIds2.btn_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);
        drawView = view.findViewById(ResourceIds2.draw_view);
        drawView.setEditMode(true);
        // Progress 50 on a 0 to 100 scale starts the brush partway between the 4 dp and 60 dp
        // limits. BrushConfig derives the pixel size from these values.
        brushConfig = new BrushConfig()
                .setScaleFactor(4.0f)
                .setAlphaFactor(0.3f)
                .setMaxProgress(100)
                .setMinSize(DensityUtil.dp2px(activity, 4.0f))
                .setMaxSize(DensityUtil.dp2px(activity, 60.0f))
                .setProgress(50)
                .setAntiAlias(true)
                .setDither(true);
        drawView.setBrushConfig(brushConfig);
        drawView.setBrush(mosaicPaint);
        drawView.setSourceBitmap(sourceBitmap);
        // Registering on the singleton routes every stroke's history change to onHistoryChanged.
        // onDestroyView releases it.
        DoodleManager.getInstance().setListener(this);
        previewView = view.findViewById(ResourceIds2.pen_preview_view);
        sizeText = view.findViewById(ResourceIds2.tv_pen_size);
        sizeSeekBar = view.findViewById(ResourceIds2.seekbar_pen_size);
        sizeSeekBar.setProgress(brushConfig.getProgress());
        sizeSeekBar.setOnSeekBarChangeListener(this);
        mosaicToggle = view.findViewById(ResourceIds2.btn_eraser);
        mosaicToggle.setOnClickListener(this);
        mosaicToggle.setSelected(false);
        int top = DensityUtil.dp2px(activity, 4.0f);
        mosaicList = view.findViewById(ResourceIds2.rv_mosaic);
        mosaicList.addItemDecoration(new SpaceItemDecoration2(top, true, false, top, top));
        mosaicList.setHasFixedSize(true);
        mosaicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mosaicAdapter = new MosaicAdapter(activity, new MosaicAdapter.OnMosaicSelectListener() {
            @Override
            public boolean isEraserSelected() {
                // The adapter asks this to decide whether to show a style as selected while the
                // eraser is active.
                return mosaicToggle.isSelected();
            }

            @Override
            public void onMosaicSelected(MosaicGroup.MosaicEntity item) {
                applyMosaic(item);
            }

            @Override
            public MosaicGroup.MosaicEntity getCurrentMosaic() {
                return getSelectedMosaic();
            }
        });
        mosaicList.setAdapter(mosaicAdapter);
        // Assumes the first group and its list are non-empty. Otherwise get(0) throws before the
        // fragment is usable.
        applyMosaic(MosaicManager.getInstance().getMosaicGroups().get(0).getMosaicList().get(0));
    }

    @Override
    public boolean onBackPressed() {
        // With no undo or redo available nothing was drawn, so the press is not consumed and the
        // fragment can go without a prompt.
        if (!undoButton.isEnabled() && !redoButton.isEnabled()) {
            return false;
        } else {
            if (!exitConfirmed) {
                showExitDialog(new ExitCallback() {
                    @Override
                    public void onExit() {
                        exitConfirmed = true;
                        close();
                    }
                });
            }

            // The press stays consumed while confirmation is pending. After the dialog's exit
            // callback or the done button sets exitConfirmed, it returns false.
            return !exitConfirmed;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sizeText.setText(String.valueOf(progress));
        brushConfig.setProgress(progress);
        // The preview shows the pixel size BrushConfig computes from the new progress.
        previewView.setPenSize(brushConfig.getSize());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        previewView.setPenSize(brushConfig.getSize());
        previewView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        previewView.setVisibility(View.GONE);
    }

    public MosaicGroup.MosaicEntity getSelectedMosaic() {
        return selectedMosaic;
    }

    /**
     * Choosing any style turns the eraser off, so the next stroke paints again. The first two
     * built-in paths get generated shaders and every other path is loaded as a texture asset.
     */
    public void applyMosaic(MosaicGroup.MosaicEntity mosaicEntity) {
        selectedMosaic = mosaicEntity;
        mosaicToggle.setSelected(false);
        drawView.setBrush(mosaicPaint);
        if (selectedMosaic.getShaderPath().equals("mosaic/0_shader.webp")) {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            int blockSize = DensityUtil.dp2px(activity, 12.0f);
            // Shrink the image so that one pixel stands for one mosaic block
            float scale = (float) width / (width > ScreenUtil.getScreenWidth(activity) ? ScreenUtil.getScreenWidth(activity) / blockSize : width / blockSize);
            Matrix matrix = new Matrix();
            float inverseScale = 1.0f / scale;
            matrix.setScale(inverseScale, inverseScale);
            // Filtering is off, so each output pixel takes one source pixel, not an average.
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, false);
            Bitmap bitmap2 = bitmap;
            // A 30 px wide result is enlarged by 200 / 30 ≈ 6.67 to 200 px. Filtering stays off,
            // so the pixels become hard-edged squares. The matrix is reused because setScale
            // replaces the earlier scale.
            if (bitmap.getWidth() < 200) {
                float upScale = 200.0f / (float) bitmap.getWidth();
                matrix.setScale(upScale, upScale);
                bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }

            mosaicPaint.setShaderType(0);
            mosaicPaint.setShaderBitmap(bitmap2);
        } else if (selectedMosaic.getShaderPath().equals("mosaic/1_shader.webp")) {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            // The smaller 8 dp block gives more blocks across before the blur smooths them.
            int blockSize = DensityUtil.dp2px(activity, 8.0f);
            float scale = (float) width / (width > ScreenUtil.getScreenWidth(activity) ? ScreenUtil.getScreenWidth(activity) / blockSize : width / blockSize);
            Matrix matrix = new Matrix();
            float inverseScale = 1.0f / scale;
            matrix.setScale(inverseScale, inverseScale);
            // The shrunk image is passed through BlurUtil.blur with 5 before enlarging, which
            // produces soft patches instead of sharp squares.
            Bitmap bitmap = BlurUtil.blur(Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, false), 5);
            Bitmap bitmap2 = bitmap;
            // This style is enlarged to at least 720 px wide, not 200.
            if (bitmap.getWidth() < 720) {
                float upScale = 720.0f / (float) bitmap.getWidth();
                matrix.setScale(upScale, upScale);
                bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }

            mosaicPaint.setShaderType(1);
            mosaicPaint.setShaderBitmap(bitmap2);
        } else {
            try {
                // Any other path is decoded from the app's assets as a repeating texture. If it
                // fails, the exception is swallowed and the brush keeps whatever shader bitmap it
                // had before.
                Bitmap bitmap = BitmapFactory.decodeStream(activity.getAssets().open(selectedMosaic.getShaderPath()));
                mosaicPaint.setShaderType(2);
                mosaicPaint.setShaderBitmap(bitmap);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onHistoryChanged(final int undoCount, final int redoCount) {
        // History callbacks may come from another thread, so the button updates are posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.btn_mosaic_close) {
            close();
            return;
        }
        if (id == ResourceIds2.btn_undo) {
            // The DrawView is redrawn from the history state that DoodleManager returns for the
            // step undone or redone.
            drawView.applyHistory(DoodleManager.getInstance().undo());
        } else if (id == ResourceIds2.btn_redo) {
            drawView.applyHistory(DoodleManager.getInstance().redo());
        } else {
            if (id == ResourceIds2.btn_mosaic_done) {
                // A disabled undo button means no strokes were made, so done simply closes without
                // rendering.
                if (!undoButton.isEnabled()) {
                    close();
                    return;
                }
                // Set before the background work, so a back press during rendering no longer
                // raises the exit dialog.
                exitConfirmed = true;
                activity.showLoading(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The composited bitmap is built off the UI thread. It is handed to the
                        // activity, and the fragment closes back on the UI thread.
                        final Bitmap resultBitmap = drawView.getResultBitmap();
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
                return;
            }

            if (id == ResourceIds2.btn_eraser) {
                if (!mosaicToggle.isSelected()) {
                    mosaicToggle.setSelected(true);
                    drawView.setBrush(plainPaint);
                } else {
                    mosaicToggle.setSelected(false);
                    drawView.setBrush(mosaicPaint);
                }

                // The list refreshes because its selected highlight depends on isEraserSelected.
                mosaicAdapter.refreshSelection();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the listener registration made in initView, so the singleton stops calling this
        // view.
        DoodleManager.getInstance().release();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsGroupOne.fragment_mosaic;
    }
}
