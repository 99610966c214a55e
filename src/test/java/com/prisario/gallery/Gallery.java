package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import com.prisario.gallery.activity.MainActivity;
import java.io.File;
import java.nio.file.Files;
import media.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tests' device: a media store with photos of three days in two folders and a video, the
 * storage permission allowed, and the program started from its launcher activity.
 */
public final class Gallery {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * One folder for all the tests: the app's singletons and worker threads outlive a test, and a
     * sync still running from the last one must find the same files.
     */
    private static final File ROOT = new File("target/test-media").getAbsoluteFile();

    private Gallery() {
    }

    public static MainActivity start() throws Exception {
        if (!ROOT.exists()) {
            long now = System.currentTimeMillis();
            media("DCIM/Camera/IMG_1.png", now - DAY);
            media("DCIM/Camera/IMG_2.png", now - 10 * DAY);
            media("DCIM/Camera/VID_1.mp4", now - 10 * DAY);
            media("Pictures/Trips/trip.png", now - 40 * DAY);
        }
        MediaStoreProvider.setRoot(ROOT);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // The host's package manager knows the app's uid and its storage has a volume, as a device's do.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        ShadowEnvironment.addExternalDir("storage");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void media(String path, long time) throws Exception {
        File file = new File(ROOT, path);
        file.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/ic_tab_photos.png").toPath(), file.toPath());
        file.setLastModified(time);
    }
}
