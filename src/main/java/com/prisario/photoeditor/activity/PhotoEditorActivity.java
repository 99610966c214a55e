package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.photoeditor.PhotoDetailActivity;
import com.prisario.photoeditor.photoeditor.util.StorageUtil;
import com.prisario.photoeditor.view.ColorPickerView;
import com.welmerix.crop.CropConfig;
import app.photo.save.BaseSaveTask;
import app.photo.save.SaveImageTask;
import app.photo.save.TaskRunner;
import app.photoeditor.frame.FrameHelper;
import app.settings.ActivityLauncher;
import app.settings.StoragePaths;
import media.ImageFormats;
import util.BitmapFileWriter;
import app.settings.ImageLoader;
import util.DensityUtil;
import com.app.cache.MemoryCache;
import util.ToastUtils;

import java.io.File;

/**
 * Editor screen that loads one image, opens a tool fragment per button and keeps undo/redo steps
 * in the shared EditHistory.
 *
 * The gallery opens it with launch (EditorParams: the photo, the save folder, the steps after
 * saving); the other editors open it through ActivityLauncher on a photo path, either on the whole
 * editor or straight on its crop or cut-out tool, and get the edited, cropped or cut-out file back
 * as their activity result. The tools are fragments shown over the editing area; they read the
 * current bitmap and hand their result back with updateBitmap.
 */
public class PhotoEditorActivity extends BaseActivity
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
    private String outputDir;
    /**
     * Shown while an image is loading or saving, during which touches to the window are blocked.
     */
    private android.support.v4.widget.CircularProgressDrawable loadingAnimation;

    /**
     * Each tool goes on the back stack, so Back closes the open tool before reaching the exit
     * dialog.
     */
    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("");
        transaction.add(R.id.fragmentContainerId, fragment).commit();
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
        StorageUtil.setupToolButton(view, SizeViewResources.ic_rotate, R.string.mirrorLabel);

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

        // Opened by another editor, the edited photo goes back to it instead of into the gallery.
        if (mode == ActivityLauncher.MODE_EDIT) {
            returnFile("Mosaic", "MOSAIC_PATH", getResultBitmap(), Bitmap.CompressFormat.JPEG);
            return;
        }

        setLoading(true);
        SaveCallback callback = new SaveCallback(PhotoEditorActivity.this);
        SaveImageTask task = new SaveImageTask(callback, outputDir, ImageFormats.formats[0],
                params == null ? null : params.getImageEntity(), BaseSaveTask.MODE_COPY_NOT_REPLACE);
        task.init(this, params == null ? null : params.getGoShareDelegate(), callback);
        task.setSaveListener(params == null ? null : params.getPhotoSaveListener());
        TaskRunner.getInstance().execute(task);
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
                        new File(savedPath).getParent().toLowerCase()
                                .hashCode());
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            } else {
                imageUri = uri;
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
            showFragment(createTool(TOOL_STICKER, null));
        } else if (id == R.id.tool_text) {
            showFragment(createTool(TOOL_TEXT, null));
        } else if (id == R.id.tool_filter) {
            showFragment(createTool(TOOL_FILTER, filterType(103)));
        } else if (id == R.id.tool_blur) {
            // space left for the image once the tool panels are laid out
            int gpuImageHeight = contentContainer.getHeight()
                    - getResources().getDimensionPixelSize(R.dimen.gpu_panel_height)
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                    - getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT", gpuImageHeight);
            showFragment(createTool(TOOL_BLUR, bundle));
        } else if (id == R.id.tool_crop) {
            showFragment(createTool(TOOL_CROP, null));
        } else if (id == R.id.tool_mosaic) {
            showFragment(createTool(TOOL_MOSAIC, null));
        } else if (id == R.id.tool_adjust) {
            // Same as the blur height, but a fixed 72dp panel stands in for gpu_panel_height. For
            // example, 1800 - 216 - 168 - 144 = 1272 px.
            int gpuImageHeight = contentContainer.getHeight()
                    - DensityUtil.dpToPx(this, 72.0F)
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                    - getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
            // 100: all the pages the editor config lists, starting on the colour page
            Bundle bundle = filterType(100);
            bundle.putInt("GPU_IMAGE_HEIGHT", gpuImageHeight);
            showFragment(createTool(TOOL_FILTER, bundle));
        } else if (id == R.id.tool_effect) {
            int gpuImageHeight = contentContainer.getHeight()
                    - DensityUtil.dpToPx(this, 72.0F)
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                    - getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT", gpuImageHeight);
            showFragment(createTool(TOOL_EFFECT, bundle));
        } else if (id == R.id.tool_rotate) {
            showFragment(createTool(TOOL_ROTATE, null));
        } else if (id == R.id.tool_doodle) {
            showFragment(createTool(TOOL_DOODLE, null));
        } else if (id == R.id.tool_frame) {
            showFragment(createTool(TOOL_FRAME, null));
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Fields are only null here on a new instance; the URI and output folder always come from
        // the launching intent.
        if (imageUri == null) {
            Intent intent = getIntent();
            readLaunchExtras(intent);
            imageUri = intent.getData();
            outputDir = intent.getStringExtra("OUTPUT_DIR_KEY");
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
        // Only the isSaved flag is kept; the URI and output folder are read again from the intent
        // on re-creation.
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

    /*
     * The tools, by the class names of their fragments. They are created by name (as the fragment
     * manager re-creates them), so this screen does not depend on every tool being present.
     */
    private static final String TAG = "PhotoEditorActivity";
    private static final String TOOL_STICKER = "app.background.StickerFragment";
    private static final String TOOL_TEXT = "com.prisario.photoeditor.photoeditor.fragment.TextFragment";
    private static final String TOOL_FILTER = "app.background.FilterPanelFragment";
    private static final String TOOL_BLUR = "app.background.EffectPanelFragment";
    private static final String TOOL_CROP = "app.background.CropFragment";
    private static final String TOOL_MOSAIC = "app.background.MosaicFragment";
    private static final String TOOL_EFFECT = "app.background.AutoFixFragment";
    private static final String TOOL_ROTATE = "app.background.BackgroundFragment2";
    private static final String TOOL_DOODLE = "app.background.DoodlePenFragment";
    private static final String TOOL_FRAME = "app.background.FrameFragment2";
    private static final String TOOL_CUTOUT = "app.background.CutoutFragment";

    /** What the gallery handed over (null when another editor opened this screen). */
    private EditorParams params;
    /** ActivityLauncher's mode when another editor opened this screen, else -1. */
    private int mode = -1;
    private String imagePath;
    /** The crop state to restore when the crop tool opens first (ActivityLauncher.MODE_CROP). */
    private Parcelable startCropConfig;
    /** The frame laid over the photo; it is drawn into the saved picture. */
    private FrameBean.Frame frame;
    /** The file the last save wrote. */
    String savedPath;

    /**
     * Opens the editor from the gallery; the result comes back to activity under requestCode.
     */
    public static void launch(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(EditorParams.TAG, params);
        if (params.getImageEntity() != null) {
            intent.setData(Uri.fromFile(new File(params.getImageEntity().getData())));
        }
        intent.putExtra("OUTPUT_DIR_KEY", params.getOutputDir());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the gallery's params or ActivityLauncher's extras. A path from ActivityLauncher
     * becomes the intent's data, which the editor loads.
     */
    private void readLaunchExtras(Intent intent) {
        params = intent.getParcelableExtra(EditorParams.TAG);
        if (params != null && params.getImageEntity() != null) {
            imagePath = params.getImageEntity().getData();
        }
        mode = intent.getIntExtra(ActivityLauncher.KEY_MODE, -1);
        String path = intent.getStringExtra(ActivityLauncher.KEY_PATH);
        if (path != null) {
            imagePath = path;
            intent.setData(Uri.fromFile(new File(path)));
        }
        startCropConfig = intent.getParcelableExtra(ActivityLauncher.KEY_CROP_CONFIG);
        if (mode == ActivityLauncher.MODE_CROP || mode == ActivityLauncher.MODE_CUTOUT) {
            // Opened on one tool, the editor ends when that tool is closed.
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Called once the photo is on screen: opened on the crop or cut-out tool, that tool starts.
     */
    void onImageLoaded() {
        Fragment tool = null;
        if (mode == ActivityLauncher.MODE_CROP) {
            Bundle args = new Bundle();
            args.putParcelable("key_crop_config", startCropConfig);
            tool = createTool(TOOL_CROP, args);
        } else if (mode == ActivityLauncher.MODE_CUTOUT) {
            tool = createTool(TOOL_CUTOUT, null);
        } else {
            return;
        }
        if (tool == null) {
            // opened for a single tool that this build lacks: nothing to do here
            finish();
        } else {
            showFragment(tool);
        }
    }

    /**
     * The tool fragment by class name, or null (with a message) when the tool is not part of
     * this build; showFragment ignores null.
     */
    private Fragment createTool(String className, Bundle args) {
        Fragment fragment;
        try {
            fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), className);
        } catch (Fragment.InstantiationException e) {
            Log.e(TAG, "tool not available: " + className, e);
            ToastUtils.show(this, R.string.editor_tool_unavailable);
            return null;
        }
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    /** The filter tool's arguments: 103 opens its colour page alone, 100 all its pages. */
    private static Bundle filterType(int type) {
        Bundle args = new Bundle();
        args.putInt("key_filter_type", type);
        return args;
    }

    /**
     * Writes bitmap into the folder (under the editor's storage) on a worker thread and ends the
     * editor with its path under key.
     */
    private void returnFile(String folder, final String key, final Bitmap bitmap, final Bitmap.CompressFormat format) {
        final Intent data = new Intent();
        returnFile(folder, key, bitmap, format, data);
    }

    private void returnFile(String folder, final String key, final Bitmap bitmap, final Bitmap.CompressFormat format,
                            final Intent data) {
        File dir = new File(StoragePaths.resolvePath(folder));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String path = new File(dir, System.currentTimeMillis()
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg")).getAbsolutePath();
        setLoading(true);
        executor.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean written = BitmapFileWriter.write(bitmap, path, format, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        if (written) {
                            data.putExtra(key, path);
                            setResult(RESULT_OK, data);
                        } else {
                            ToastUtils.show(PhotoEditorActivity.this, R.string.storage_not_enough);
                        }
                        finish();
                    }
                });
            }
        });
    }

    /** The edited photo with the frame drawn over it, as it is saved. */
    Bitmap getResultBitmap() {
        Bitmap bitmap = getCurrentBitmap();
        Drawable frameDrawable = FrameHelper.createDrawable(this, frame);
        if (frameDrawable == null) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        frameDrawable.setBounds(0, 0, result.getWidth(), result.getHeight());
        frameDrawable.draw(new Canvas(result));
        return result;
    }

    /** The photo as it is now, after every edit so far. */
    public Bitmap getCurrentBitmap() {
        return EditHistory.getInstance().getCurrentBitmap();
    }

    public Bitmap getEditBitmap() {
        return getCurrentBitmap();
    }

    public Bitmap getSourceBitmap() {
        return getCurrentBitmap();
    }

    /** A tool's result: it becomes the photo, as a step that can be undone. */
    public void updateBitmap(Bitmap bitmap) {
        setPreviewBitmap(bitmap);
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void updateCurrentBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void setResultBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void onBitmapEdited(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    /**
     * The crop tool's result. asOriginal also makes it what compare shows; record makes it an undo
     * step (otherwise it only replaces the preview). Opened on the crop tool alone, the cropped
     * photo and its crop state go back to the caller instead.
     */
    public void updateBitmap(Bitmap bitmap, boolean asOriginal, boolean record, CropConfig cropConfig) {
        if (mode == ActivityLauncher.MODE_CROP) {
            Intent data = new Intent();
            data.putExtra("key_crop_config", cropConfig);
            returnFile("Crop", "key_crop_path", bitmap, Bitmap.CompressFormat.JPEG, data);
            return;
        }
        if (asOriginal) {
            originalImage.setImageBitmap(bitmap);
        }
        if (record) {
            setPreviewBitmap(bitmap);
        } else {
            previewImage.setImageBitmap(bitmap);
        }
    }

    /**
     * The cut-out tool's result: opened on that tool alone, it goes back to the caller as a
     * transparent PNG; otherwise it becomes the photo.
     */
    public void setCutoutResult(Bitmap bitmap) {
        if (mode == ActivityLauncher.MODE_CUTOUT) {
            returnFile("Cutout", "CUTOUT_PATH", bitmap, Bitmap.CompressFormat.PNG);
        } else {
            updateBitmap(bitmap);
        }
    }

    public void showLoading(boolean loading) {
        setLoading(loading);
    }

    public void setBusy(boolean busy) {
        setLoading(busy);
    }

    /** Closes the tool on top. */
    public void closeFragment() {
        getSupportFragmentManager().popBackStack();
    }

    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    /** The path of the photo being edited, or null when it came as a content URI. */
    public String getImagePath() {
        if (imagePath == null && imageUri != null && "file".equals(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return imagePath;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** Lays frame over the photo (null removes it); it is drawn into the saved picture. */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        ImageView frameView = findViewById(R.id.editor_frame);
        frameView.setImageDrawable(FrameHelper.createDrawable(this, frame));
    }

    /*
     * The sticker and text tools' controls. They live in the tool's own layout and are found in
     * the screen by id: the tool's sticker bar (sticker_panel), its text field (text_input) and
     * the screen's colour picker, whose picked colour goes to the tool on screen.
     */

    public void showStickerPanel() {
        View panel = findViewById(R.id.sticker_panel);
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hideStickerPanel() {
        View panel = findViewById(R.id.sticker_panel);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /** Puts the text field of the tool on screen in focus, with the keyboard up. */
    public void showTextInput() {
        View input = findViewById(R.id.text_input);
        if (input != null) {
            input.setVisibility(View.VISIBLE);
            input.requestFocus();
            ((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The edit handle of a text layer: its text is edited again. */
    public void openStickerEditor() {
        showTextInput();
    }

    /** Lets the user pick a colour from the photo; the tool on screen gets it. */
    public void showColorPicker() {
        ColorPickerView picker = findViewById(R.id.editor_color_picker);
        Fragment tool = getSupportFragmentManager().findFragmentById(R.id.fragmentContainerId);
        if (tool instanceof ColorPickerView.ColorPickerListener) {
            picker.setListener((ColorPickerView.ColorPickerListener) tool);
        }
        // The picker covers the editing area, so it picks from a snapshot of what is shown there.
        picker.setSourceBitmap(util.BitmapUtils.captureView(contentContainer));
        picker.setVisibility(View.VISIBLE);
        picker.startPick();
    }

    public void hideColorPicker() {
        ColorPickerView picker = findViewById(R.id.editor_color_picker);
        picker.setVisibility(View.GONE);
        picker.setSourceBitmap(null);
    }
}
