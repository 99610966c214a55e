package com.prisario.photoeditor.photoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.SizeViewResources;
import com.prisario.photoeditor.gpu.EnhanceFilter;
import com.prisario.photoeditor.gpu.GpuRenderer;
import com.prisario.photoeditor.model.SaveImageTask;
import com.prisario.photoeditor.photoeditor.fragment.AdjustFragment;
import com.prisario.photoeditor.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.photoeditor.fragment.DoodleFragment;
import com.prisario.photoeditor.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.photoeditor.fragment.FilterFragment;
import com.prisario.photoeditor.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.photoeditor.fragment.RotateFragment;
import com.prisario.photoeditor.photoeditor.fragment.StickerFragment;
import com.prisario.photoeditor.photoeditor.fragment.TextFragment;
import com.prisario.photoeditor.photoeditor.util.StorageUtil;
import app.settings.ImageLoader;
import util.DensityUtil;
import com.app.cache.MemoryCache;
import util.ToastUtils;

/**
 * Editor screen that loads one image, opens a tool fragment per button and keeps undo/redo steps
 * in the shared EditHistory.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener, OnProgressChangedListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private final int pickRequestCode = 1;

    View bottomBar;
    View undoButton, redoButton;
    ImageView previewImage, originalImage;
    boolean isSaved;
    private View applyButton;
    private View contentContainer;
    private Uri imageUri;
    private String outputPath, outputDir;
    /**
     * Shown while an image is loading or saving, during which touches to the window are blocked.
     */
    private android.support.v4.widget.CircularProgressDrawable loadingAnimation;

    /**
     * Each tool goes on the back stack, so Back closes the open tool before reaching the exit
     * dialog.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("");
        transaction.add(R.id.editor_tool_container, fragment).commit();
    }

    private void initViews(boolean isSaved) {
        loadingAnimation = StorageUtil.createLoadingDrawable(this);
        findViewById(R.id.loading_view).setBackground(loadingAnimation);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this);
        //done
        findViewById(R.id.editor_save).setOnClickListener(this);

        bottomBar = findViewById(R.id.editor_bottom_bar);
        //undo
        undoButton = findViewById(R.id.editor_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start disabled and dimmed; they only make sense once steps exist.
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.4f);

        //redo
        redoButton = findViewById(R.id.editor_redo);
        redoButton.setOnClickListener(this);
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.4f);

        // This activity becomes the history listener, so each new instance replaces the previous
        // one.
        EditHistory.getInstance().setListener(this);

        previewImage = (ImageView) findViewById(R.id.editor_image);
        originalImage = (ImageView) findViewById(R.id.editor_original_image);

        // With isSaved true the image is not loaded again.
        if (!isSaved) {
            loadImage();
        }

        applyButton = findViewById(R.id.editor_apply);
        applyButton.setOnClickListener(this);

        findViewById(R.id.editor_compare).setOnTouchListener(this);

        LinearLayout view = (LinearLayout) findViewById(R.id.tool_sticker);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_sticker, R.string.sticker);

        view = (LinearLayout) findViewById(R.id.tool_text);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_text, R.string.text);

        view = (LinearLayout) findViewById(R.id.tool_filter);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_filter, R.string.filter);

        view = (LinearLayout) findViewById(R.id.tool_blur);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_blur, R.string.blur);

        view = (LinearLayout) findViewById(R.id.tool_crop);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_crop, R.string.crop);

        view = (LinearLayout) findViewById(R.id.tool_effect);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_effect, R.string.effect);

        view = (LinearLayout) findViewById(R.id.tool_mosaic);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_mosaic, R.string.mosaic);

        view = (LinearLayout) findViewById(R.id.tool_adjust);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_adjust, R.string.adjust);

        view = (LinearLayout) findViewById(R.id.tool_rotate);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_rotate, R.string.rotate);

        view = (LinearLayout) findViewById(R.id.tool_doodle);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_doodle, R.string.doodle);

        view = (LinearLayout) findViewById(R.id.tool_frame);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_frame, R.string.frame);

        contentContainer = findViewById(R.id.editor_content);
    }

    /**
     * Loads either from the URI or, when none was given, from the bitmap left in MemoryCache under
     * "PHOTO_EDIT_BITMAP".
     */
    private void loadImage() {
        setLoading(true);
        if (imageUri != null) {
            Glide.with(this).asBitmap().load(imageUri).diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new BitmapLoadTarget(this));
        } else {
            Bitmap bitmap = (Bitmap) MemoryCache.get("PHOTO_EDIT_BITMAP");
            // With no cached bitmap this returns with loading still on, so the window stays
            // untouchable.
            if (bitmap == null)
                return;
            previewImage.setImageBitmap(bitmap);
            originalImage.setImageBitmap(bitmap);
            // The first history step is the unedited image; onBackPressed counts on this, since
            // more than one step means there are changes.
            EditHistory.getInstance().addStep(bitmap, false);
            setLoading(false);
        }
    }

    @Override
    public final void onProgressChanged(int progress, final int max) {
        // Progress may come from a worker thread, so the view update is posted to the UI thread.
        runOnUiThread(new ProgressUpdateTask(this, progress, max));
    }

    public final void setPreviewBitmap(Bitmap bitmap) {
        EditHistory.getInstance().addStep(bitmap, false);
        previewImage.setImageBitmap(bitmap);
    }

    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingAnimation.start();
            // Blocking touches stops tool buttons from being pressed while the bitmap is being
            // replaced.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            loadingAnimation.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public final void saveImage() {
        // Saving needs more than 50,000,000 bytes free; at exactly 50,000,000 it is refused.
        if (StorageUtil.getAvailableSize() <= 50000000L) {
            ToastUtils.show(this, R.string.storage_not_enough);
            return;
        }

        setLoading(true);
        new SaveImageTask((Application) getApplicationContext(),
                outputPath, outputDir, new SaveCallback(PhotoEditorActivity.this))
                .executeOnExecutor(SaveImageTask.EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, including a cancelled pick.
        if (requestCode == pickRequestCode && data != null) {
            Uri uri = data.getData();
            // A result other than OK still ends the editor with RESULT_OK and a "bucket_id" equal
            // to the hash of the lower-cased save folder name.
            if (resultCode != Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.setData(uri);
                intent.putExtra(
                        "bucket_id",
                        SaveImageTask.SAVE_DIR.toLowerCase()
                                .hashCode());
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            } else {
                imageUri = uri;
                // A new pick gets a new output path, so it does not overwrite the previous image.
                outputPath = SaveImageTask.newOutputPath();
                // Inflating the layout again replaces every view, so initViews must run after it
                // to rebind the buttons.
                setContentView(R.layout.activity_photo_editor);
                initViews(false);
                isSaved = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // The exit prompt shows only when no tool fragment is open and at least one edit was added
        // after the first image.
        if (count == 0 && EditHistory.getInstance().getStepCount() > 1) {
            new AlertDialog.Builder(PhotoEditorActivity.this)
                    .setTitle(R.string.exit_title)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.exit_positive, new ExitPositiveListener(this))
                    .setNegativeButton(R.string.exit_negative, new ExitNegativeListener(this))
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs the enhance filter once on the current bitmap and disables the button; undo and
        // redo re-enable it by comparing against the marked hash.
        if (id == R.id.editor_apply) {
            EnhanceFilter filter = new EnhanceFilter();
            GpuRenderer gpuImage = new GpuRenderer(this);
            gpuImage.setImage(EditHistory.getInstance().getCurrentBitmap());
            gpuImage.setFilter(filter);
            Bitmap bmp = gpuImage.getBitmapWithFilter();
            previewImage.setImageBitmap(bmp);
            EditHistory.getInstance().addStep(bmp, true);
            v.setEnabled(false);
            v.setAlpha(0.4f);
        } else if (id == -1) {
            onBackPressed();
        } else if (id == R.id.tool_sticker) {
            showFragment(new StickerFragment());
        } else if (id == R.id.tool_text) {
            showFragment(new TextFragment());
        } else if (id == R.id.tool_filter) {
            showFragment(new FilterFragment());
        } else if (id == R.id.tool_blur) {
            // space left for the image once the tool panels are laid out
            int gpuImageHeight = contentContainer.getHeight()
                    - getResources().getDimensionPixelSize(R.dimen.gpu_panel_height)
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                    - getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
            BlurFragment fragment = new BlurFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT", gpuImageHeight);
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else if (id == R.id.tool_crop) {
            showFragment(new CropFragment());
        } else if (id == R.id.tool_mosaic) {
            showFragment(new MosaicFragment());
        } else if (id == R.id.tool_adjust) {
            // Same as the blur height, but a fixed 72dp panel stands in for gpu_panel_height. For
            // example, 1800 - 216 - 168 - 144 = 1272 px.
            int gpuImageHeight = contentContainer.getHeight()
                    - DensityUtil.dpToPx(this, 72.0F)
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                    - getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT", gpuImageHeight);
            AdjustFragment adjustmentTool = new AdjustFragment();
            adjustmentTool.setArguments(bundle);
            showFragment(adjustmentTool);
        } else if (id == R.id.tool_effect) {
            int gpuImageHeight = contentContainer.getHeight()
                    - DensityUtil.dpToPx(this, 72.0F)
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                    - getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
            EffectFragment fragment = new EffectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT", gpuImageHeight);
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else if (id == R.id.tool_rotate) {
            showFragment(new RotateFragment());
        } else if (id == R.id.tool_doodle) {
            showFragment(new DoodleFragment());
        } else if (id == R.id.tool_frame) {
            showFragment(new FrameFragment());
        } else if (id == R.id.editor_undo) {
            // If undo goes back past the step marked by apply, apply becomes usable again.
            if (EditHistory.getInstance().peekUndo().hashCode() == EditHistory.getInstance().getMarkedHash()) {
                applyButton.setAlpha(1.0f);
                applyButton.setEnabled(true);
            }
            ImageLoader.load(previewImage, EditHistory.getInstance().undo());
        } else if (id == R.id.editor_redo) {
            byte[] bm = EditHistory.getInstance().redo();
            // Redoing onto the marked step means the enhance is in effect again, so apply is
            // disabled.
            if (bm.hashCode() == EditHistory.getInstance().getMarkedHash()) {
                applyButton.setAlpha(0.4f);
                applyButton.setEnabled(false);
            }
            ImageLoader.load(previewImage, bm);
        } else if (id == R.id.editor_save) {
            saveImage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // drop the saved fragment state so no fragments are restored
        if (savedInstanceState != null) {
            // Clearing this before super.onCreate stops the fragment manager from restoring tool
            // fragments over fresh views.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        // Fields are only null here on a new instance; the URI and output folder always come from
        // the launching intent.
        if (imageUri == null) {
            Intent intent = getIntent();
            imageUri = intent.getData();
            outputDir = intent.getStringExtra("OUTPUT_DIR_KEY");
        }
        if (outputPath == null) {
            outputPath = SaveImageTask.newOutputPath();
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("IS_SAVED", false)) {
            initViews(true);
        } else {
            initViews(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The history is a singleton and would keep every step bitmap in memory after the screen
        // closes.
        EditHistory.getInstance().clear();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the isSaved flag is kept; the URI and output path are read again from the intent
        // and newOutputPath on re-creation.
        outState.putBoolean("IS_SAVED", isSaved);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.editor_compare) {
            int action = event.getAction();
            // Holding compare shows the original; release, cancel or outside shows the edited
            // preview again.
            if (action == MotionEvent.ACTION_DOWN) {
                previewImage.setVisibility(View.INVISIBLE);
                originalImage.setVisibility(View.VISIBLE);
                v.setPressed(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                previewImage.setVisibility(View.VISIBLE);
                originalImage.setVisibility(View.INVISIBLE);
                v.setPressed(false);
            }
            // Returning true consumes the stream so the later UP or CANCEL events reach this
            // listener.
            return true;
        }
        return false;
    }
}
