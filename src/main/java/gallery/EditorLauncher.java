package gallery;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import media.GalleryManager;
import app.photoeditor.core.PhotoEditorConfig;
import app.settings.StoragePaths;

/**
 * Static entry points into the editor screens; each passes the request code so the result returns
 * to the calling activity.
 */
public abstract class EditorLauncher {
    private static final String TAG = "EditorLauncher";
    private static final String ACTIVITY_PACKAGE = "com.prisario.photoeditor.activity.";

    public static boolean enabled = true;
    private static PhotoEditorConfig editorConfig;

    public static void startCollage(Activity activity, int requestCode, CollageParams params) {
        launchByName("CollageActivity", activity, requestCode, CollageParams.class, params);
    }

    public static void startEditor(Activity activity, int requestCode, EditorParams params) {
        PhotoEditorActivity.launch(activity, requestCode, params);
    }

    public static void startFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        launchByName("FreestyleActivity", activity, requestCode, FreestyleParams.class, params);
    }

    public static void startSolnoRo(Activity activity, int requestCode, SolnoRoParams params) {
        launchByName("SolnoRoActivity", activity, requestCode, SolnoRoParams.class, params);
    }

    public static void startPhotoSelect(Activity activity, int requestCode,
            IPhotoSelectCallback callback, PhotoSelectParams params) {
        PhotoSelectActivity.launch(activity, requestCode, callback, params);
    }

    public static void startStitch(Activity activity, int requestCode, StitchParams params) {
        launchByName("PicsewActivity", activity, requestCode, StitchParams.class, params);
    }

    /**
     * Builds a default config lazily if init was never called; a later init replaces it.
     */
    public static PhotoEditorConfig getEditorConfig() {
        if (editorConfig == null) {
            editorConfig = new PhotoEditorConfig();
        }
        return editorConfig;
    }

    public static PhotoEditorConfig getInstance() { return getEditorConfig(); }

    /**
     * Run before launching editors so storage is set up with the config tag. GalleryManager is
     * initialised only when the result handler is a DefaultGalleryDataSource.
     */
    public static void init(Context context, PhotoEditorConfig config) {
        editorConfig = config;
        StoragePaths.setupStorage(context, config.getTag());
        if (config.getResultHandler() instanceof DefaultGalleryDataSource) {
            GalleryManager.getInstance().init(context);
        }
    }

    /**
     * Calls the static launch(Activity, int, params) of another editor host, looked up by name so
     * this class (and the single-photo editor that reaches it) builds without those screens.
     * A missing host is logged and nothing opens.
     */
    private static <P> void launchByName(String simpleName, Activity activity, int requestCode,
            Class<P> paramsType, P params) {
        try {
            Class<?> host = Class.forName(ACTIVITY_PACKAGE + simpleName);
            Method launch = host.getMethod("launch", Activity.class, int.class, paramsType);
            launch.invoke(null, activity, requestCode, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            Log.e(TAG, "launch of " + simpleName + " failed", cause);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no launch(Activity, int, " + paramsType.getSimpleName() + ") in "
                    + simpleName, e);
        }
    }
}
