/*
 * Builds explicit intents for the editor screens from a mode, attaches the path and mode extras,
 * and starts them with startActivityForResult, so the result returns to the caller's
 * onActivityResult under the given request code. Many public methods are plain aliases of
 * openEditor, openCrop, startCutout or openSystemGallery. The camera and the pickers use fixed
 * request codes instead of the caller's, so their results must be matched against REQUEST_CAMERA
 * and REQUEST_PICK.
 */
package app.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * Starts the screens the editor's panels hand a photo to, each for a result under the caller's
 * request code: the photo editor (to edit, crop or cut out a photo; the crop state of an earlier
 * crop comes back as "key_crop_config"), and the camera, the system's photo picker and Google
 * Photos for a photo from outside the lists.
 */
public class ActivityLauncher {

    /** The photo editor screen and the extras it reads. */
    public static final String EDITOR_CLASS = "com.prisario.photoeditor.activity.PhotoEditorActivity";
    /** The editor opened on its crop tool alone, and on its cut-out tool alone. */
    public static final String CROP_CLASS = "com.prisario.photoeditor.activity.CropActivity";
    public static final String CUTOUT_CLASS = "com.prisario.photoeditor.activity.CropImageActivity";
    public static final String KEY_PATH = "key_path";
    /**
     * Sent with every editor intent, so the screen also receives the mode it was chosen for.
     */
    public static final String KEY_MODE = "key_mode";
    public static final String KEY_CROP_CONFIG = "key_crop_config";
    public static final String KEY_EDIT_STATE = "key_edit_state";

    /** Editor modes: the whole editor, its crop tool, its cut-out tool. */
    public static final int MODE_EDIT = 0;
    public static final int MODE_CROP = 1;
    public static final int MODE_CUTOUT = 2;

    /** Request codes of the photos taken or picked outside the lists. */
    public static final int REQUEST_CAMERA = 49;
    /**
     * The system picker and Google Photos both report under this one code, so the result handler
     * cannot tell which of them was used.
     */
    public static final int REQUEST_PICK = 52;

    private static final String GOOGLE_PHOTOS = "com.google.android.apps.photos";

    /**
     * Chooses the screen by mode: MODE_CROP gives the crop screen, MODE_CUTOUT the cut-out screen,
     * and any other value, MODE_EDIT included, the full editor. ComponentName(activity, class)
     * takes the package from activity, so the screen must live in this app's package.
     */
    private static Intent editorIntent(Activity activity, String path, int mode) {
        String screen = mode == MODE_CROP ? CROP_CLASS : mode == MODE_CUTOUT ? CUTOUT_CLASS : EDITOR_CLASS;
        return new Intent().setComponent(new ComponentName(activity, screen))
                .putExtra(KEY_PATH, path)
                .putExtra(KEY_MODE, mode);
    }

    /** Opens the editor on path. */
    public static void openEditor(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(editorIntent(activity, path, MODE_EDIT), requestCode);
    }

    public static void startEditor(Activity activity, String path, int requestCode) {
        openEditor(activity, path, requestCode);
    }

    public static void openForResult(Activity activity, String path, int requestCode) {
        openEditor(activity, path, requestCode);
    }

    /** Opens the editor on path again with the state of its last edit. */
    public static void openEditor(Activity activity, int requestCode, String path, Parcelable editState) {
        // The edit state travels in KEY_EDIT_STATE; path and mode are still sent as for a fresh
        // edit.
        activity.startActivityForResult(editorIntent(activity, path, MODE_EDIT).putExtra(KEY_EDIT_STATE, editState),
                requestCode);
    }

    /** Opens the editor's crop tool on path; cropConfig (null the first time) restores a crop. */
    public static void openCrop(Activity activity, int requestCode, String path, Parcelable cropConfig) {
        // cropConfig is put even when null, so on the first crop the extra key is present with a
        // null value.
        activity.startActivityForResult(editorIntent(activity, path, MODE_CROP).putExtra(KEY_CROP_CONFIG, cropConfig),
                requestCode);
    }

    public static void startCrop(Activity activity, int requestCode, String path, Parcelable cropConfig) {
        openCrop(activity, requestCode, path, cropConfig);
    }

    /**
     * Same as openCrop; it differs from the cut-out launch overload only in the order and types of
     * its parameters.
     */
    public static void launch(Activity activity, int requestCode, String path, Parcelable cropConfig) {
        openCrop(activity, requestCode, path, cropConfig);
    }

    /** The same crop started from a fragment, whose onActivityResult gets the result. */
    public static void startCrop(Fragment fragment, int requestCode, String path, Parcelable cropConfig) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this only while it is attached.
        fragment.startActivityForResult(editorIntent(fragment.requireActivity(), path, MODE_CROP)
                .putExtra(KEY_CROP_CONFIG, cropConfig), requestCode);
    }

    /** Opens the editor's cut-out tool on path; type picks what is cut out (1 a sticker). */
    public static void startCutout(Activity activity, String path, int type, int requestCode) {
        // The type goes under "key_type", a key that is not among the constants above.
        activity.startActivityForResult(editorIntent(activity, path, MODE_CUTOUT).putExtra("key_type", type),
                requestCode);
    }

    /**
     * This launch overload, with path before type, starts the cut-out; the other launch overload
     * starts the crop.
     */
    public static void launch(Activity activity, String path, int type, int requestCode) {
        startCutout(activity, path, type, requestCode);
    }

    public static void launchForResult(Activity activity, String path, int type, int requestCode) {
        startCutout(activity, path, type, requestCode);
    }

    /** Takes a photo with the camera app. */
    public static void openCamera(Activity activity) {
        // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the result's "data"
        // extra, not a full-size file.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Picks a photo with the system's picker. */
    public static void openSystemGallery(Activity activity) {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream; the
        // chosen uri comes back in the result's data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static void openGallery(Activity activity) {
        openSystemGallery(activity);
    }

    public static void openAlbumPicker(Activity activity) {
        openSystemGallery(activity);
    }

    /** Picks a photo in Google Photos. */
    public static void openGooglePhotos(Activity activity) {
        // Because of setPackage, this throws ActivityNotFoundException, not caught here, when
        // Google Photos is not installed or cannot handle ACTION_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*").setPackage(GOOGLE_PHOTOS);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
