package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.database.MediaSyncManager;
import com.prisario.gallery.activity.MainActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import app.gallery.core.ViewHelper;
import l6.ClickUtils;
import media.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
        device(ROOT);
        // A test is a new start of the app, but the app's static click guards outlive it (the
        // clock starts over): they forget the last click.
        for (Class<?> guard : new Class<?>[] {ClickUtils.class, ViewHelper.class}) {
            Field lastClick = guard.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        }
        // Its media sync, too, watches the media store of the last test's app: the next sync
        // watches this one's.
        Field observer = MediaSyncManager.class.getDeclaredField("observer");
        observer.setAccessible(true);
        observer.set(MediaSyncManager.getInstance(), null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The host as a device: the media store lists the folder, the user allows the storage
     * permission, the package manager knows the app's uid, and the storage has a mounted volume
     * (the media folder) with 1 GB free.
     */
    public static void device(File media) {
        MediaStoreProvider.setRoot(media);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        ShadowEnvironment.addExternalDir("storage");
        // The shared storage is the folder the media store lists, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(media.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(media.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
    }

    /** Starts the activity that from asked for last, as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper, for at most 10 s, while the app works in the background. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Opens the menu under the button and picks its item with the text. */
    public static void menuItem(View button, String text) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) find(popup.getContentView(), view -> view instanceof ListView);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (find(row, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())) != null) {
                items.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The first view under view (itself included) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void media(String path, long time) throws Exception {
        File file = new File(ROOT, path);
        file.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/ic_tab_photos.png").toPath(), file.toPath());
        file.setLastModified(time);
    }
}
