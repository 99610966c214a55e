/*
 * Static entry points that open the photo editor's screens; each passes an Activity, a request
 * code and a parameter object to the matching activity's launch method. The class also holds one
 * shared PhotoEditorConfig. init stores a config, sets up storage from its tag and, when the
 * result handler is the local data source, initialises GalleryManager; without init,
 * getEditorConfig lazily creates a default config.
 */
package gallery;

import android.app.Activity;
import android.content.Context;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PicsewActivity;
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

public abstract class EditorLauncher {
    public static boolean enabled = true;
    /**
     * Process-wide config, replaced by init or created on first access by getEditorConfig.
     */
    private static PhotoEditorConfig editorConfig;

    public static void startCollage(Activity activity, int requestCode, CollageParams params) {
        CollageActivity.launch(activity, requestCode, params);
    }

    public static void startEditor(Activity activity, int requestCode, EditorParams params) {
        PhotoEditorActivity.launch(activity, requestCode, params);
    }

    public static void startFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        FreestyleActivity.launch(activity, requestCode, params);
    }

    public static void startSolnoRo(Activity activity, int requestCode, SolnoRoParams params) {
        SolnoRoActivity.launch(activity, requestCode, params);
    }

    public static void startPhotoSelect(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        PhotoSelectActivity.launch(activity, requestCode, callback, params);
    }

    public static void startStitch(Activity activity, int requestCode, StitchParams params) {
        // Stitch requests open PicsewActivity.
        PicsewActivity.launch(activity, requestCode, params);
    }

    public static PhotoEditorConfig getEditorConfig() {
        // Creates a default config only if none exists yet; a later init call replaces it.
        if (editorConfig == null) {
            editorConfig = new PhotoEditorConfig();
        }
        return editorConfig;
    }

    /**
     * Alias for getEditorConfig with the same lazy creation.
     */
    public static PhotoEditorConfig getInstance() { return getEditorConfig(); }

    public static void init(Context context, PhotoEditorConfig config) {
        editorConfig = config;
        // config must be non-null here, since getTag is called on it.
        StoragePaths.setupStorage(context, config.getTag());
        // instanceof is false for a null handler or for any other source, so GalleryManager is
        // initialised only when the local database source is used.
        if (config.getResultHandler() instanceof DefaultGalleryDataSource) {
            GalleryManager.getInstance().init(context);
        }
    }
}
