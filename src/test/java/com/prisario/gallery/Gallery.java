/*
 * Test helpers shared by the UI tests. device prepares the Robolectric host before the app exists;
 * start resets static state left by an earlier test and launches MainActivity; settle and await
 * pump the main looper while background threads finish; next, menuItem, find, text and photoAt
 * drive and inspect the screens. All waiting polls in 100 ms steps with a 60 s cap and never fails
 * on timeout, so a stalled app shows up in the test's own assertion.
 */
package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.database.MediaDatabase;
import app.database.MediaSyncManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.activity.MainActivity;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Pattern;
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

    /**
     * One day in milliseconds, used to date the sample files 1, 10 and 40 days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * One folder for all the tests: the app's singletons and worker threads outlive a test, and a
     * sync still running from the last one must find the same files.
     */
    private static final File ROOT = new File("target/test-media").getAbsoluteFile();

    /** Threads that run only the JVM's, Robolectric's and the test runner's own code are not the app's. */
    private static final Pattern HOST = Pattern.compile("(java|javax|jdk|sun|com\\.sun|org\\.robolectric|org\\.junit|org\\.apache\\.maven)\\.");

    private Gallery() {
    }

    public static MainActivity start() throws Exception {
        // A test is a new start of the app, but the app's static click guards outlive it (the
        // clock starts over): they forget the last click.
        for (Class<?> guard : new Class<?>[] {ClickUtils.class, ViewHelper.class}) {
            // Private static fields are read by reflection; the null target in setLong below works
            // because the field is static.
            Field lastClick = guard.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Half of Long.MIN_VALUE keeps "now minus last click" large and positive without
            // overflow, since now + 2^62 still fits a long; Long.MIN_VALUE itself would wrap to a
            // negative difference.
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        }
        // Its media sync, too, watches the media store of the last test's app: the next sync
        // watches this one's.
        Field observer = MediaSyncManager.class.getDeclaredField("observer");
        observer.setAccessible(true);
        // Null is the state before any sync has started; getInstance also creates the singleton if
        // no test has yet.
        observer.set(MediaSyncManager.getInstance(), null);
        // setup drives create, start, post-create, resume and visible, so the returned activity is
        // on screen and its views can be measured.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The host as a device, before the app starts: the media store lists the media folder (the
     * system property media, else the tests' photos), the user allows the storage permission, the
     * package manager knows the app's uid, and the storage has a mounted volume (the media folder)
     * with 1 GB free.
     */
    static void device(Application app) {
        // The system property media, for example -Dmedia=some/folder, points at a real folder of
        // pictures; empty selects the generated sample set.
        String folder = System.getProperty("media", "");
        File media = folder.isEmpty() ? ROOT : new File(folder).getAbsoluteFile();
        // The samples are written only once: an existing ROOT is reused as it is, so deleting
        // target/test-media regenerates them with fresh dates.
        if (folder.isEmpty() && !ROOT.exists()) {
            long now = System.currentTimeMillis();
            // Dates relative to now: a photo one day old, a photo and the video ten days old, and
            // a photo in another folder forty days old, giving three days in two folders.
            media("DCIM/Camera/IMG_1.png", now - DAY);
            media("DCIM/Camera/IMG_2.png", now - 10 * DAY);
            // The video is a copy of the same PNG; only its name and extension make it a video.
            media("DCIM/Camera/VID_1.mp4", now - 10 * DAY);
            media("Pictures/Trips/trip.png", now - 40 * DAY);
        }
        // Sets the folder before the provider is registered under the media authority, the one the
        // platform's media store uses.
        MediaStoreProvider.setRoot(media);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Both the older storage permissions and the newer per-media ones are granted, so the
        // app's check passes on any emulated API level.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // Maps the test process's uid to the app's package, so lookups of the calling package by
        // uid find it.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        ShadowEnvironment.addExternalDir("storage");
        // The shared storage is the folder the media store lists, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(media.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(media.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2^18 = 262144 blocks of ShadowStatFs's 4096-byte blocks make 1 GiB total, free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
    }

    /**
     * Runs the main looper until the app has no work left: a second (ten checks in a row) with no
     * message due and no thread of the app's running, at most 60 s. A busy machine may hold a
     * woken thread back for a while before it runs, so one quiet check is not enough.
     */
    public static void settle() {
        // quiet counts idle checks in a row and resets on any busy one; the loop ends after 10 in
        // a row or 600 passes of 100 ms. For example idle, idle, busy and then ten idle checks
        // take 13 passes.
        for (int quiet = 0, i = 0; quiet < 10 && i < 600; i++) {
            // Idleness is read before idle() runs the due messages, so a pass that found work
            // counts as busy even if running it drained the queue.
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !working();
            // Due messages run on every pass, so posts from worker threads are handled while the
            // loop waits.
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            sleep(100);
        }
    }

    /** Whether a thread other than this one runs the app's code (or waits for a lock in it). */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            // The caller's thread is skipped because it is always running this check; WAITING and
            // TIMED_WAITING threads, such as parked pool workers, count as quiet.
            if (thread.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
                    && Arrays.stream(thread.getValue()).anyMatch(frame -> !HOST.matcher(frame.getClassName()).lookingAt())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activity that from asked for last, as the system would. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so each call moves on to the
        // following start; with none recorded it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is taken from the intent's component, so only explicit intents can be
        // followed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idles once more so that posts made while the new activity came up have run before the
        // test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper, for at most 60 s, while the app works in the background. */
    public static void await(BooleanSupplier done) {
        // The condition is checked before each pass, so one that already holds returns at once
        // without idling; after the cap the method simply returns.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(100);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing; the next sleep then throws at once,
            // so the remaining waits run without pausing.
            Thread.currentThread().interrupt();
        }
    }

    /** The photos of the media store, once the gallery has read at least count of them. */
    public static List<ImageEntity> photos(int count) {
        // The database fills in the background from the sync; waiting for count images avoids
        // reading a half-filled list. After the cap the list returned may hold fewer than count.
        await(() -> MediaDatabase.getInstance().getImagesOnly().size() >= count);
        return MediaDatabase.getInstance().getImagesOnly();
    }

    /** Opens the menu under the button and picks its item with the text. */
    public static void menuItem(View button, String text) {
        button.performClick();
        // The click posts the popup, so the looper is idled before the latest popup window is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) find(popup.getContentView(), view -> view instanceof ListView);
        // Each row is built with getView, so rows are searched whether or not the list has laid
        // them out; performItemClick then fires the list's item listener with position i also as
        // the id.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (find(row, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())) != null) {
                items.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row holds a text view with exactly this text.
        throw new AssertionError("no menu item " + text);
    }

    /** The first view under view (itself included) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        // Depth-first in child index order, the root before its children, so the first match in
        // layout order wins.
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

    /** The text view under root that reads the text. */
    public static View text(View root, String text) {
        // contentEquals compares characters with any CharSequence, so styled text matches its
        // plain string.
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** Whether the picture shows a photo (the media store's are blue) at this point, in fractions of its size. */
    public static boolean photoAt(Bitmap picture, double x, double y) {
        // The fractions pick a pixel; for example x = 0.5 on a bitmap 200 wide reads column 100.
        int color = picture.getPixel((int) (picture.getWidth() * x), (int) (picture.getHeight() * y));
        // A strong blue with a weak red counts as a photo; the thresholds leave room for scaling
        // and blending of the pixel.
        return Color.blue(color) > 200 && Color.red(color) < 150;
    }

    private static void media(String path, long time) {
        File file = new File(ROOT, path);
        file.getParentFile().mkdirs();
        try {
            // Copies the app's own tab icon for every sample, relative to the working directory;
            // Files.copy throws if the target exists, which the ROOT check in device prevents.
            Files.copy(new File("src/main/res/drawable/ic_tab_photos.png").toPath(), file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set after the copy, which otherwise carries the time of copying.
        file.setLastModified(time);
    }
}
