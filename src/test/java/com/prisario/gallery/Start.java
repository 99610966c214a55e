/*
 * Boots the app the way the launcher would and dumps what it shows. The static block makes sure a
 * media folder is set. start() may start the material and subtitle servers, then resolves the
 * launcher activity through the package manager and brings it up to resumed. show waits on
 * Gallery.settle, prints the visible view tree through print and draws the decor view into a PNG.
 * Every -Dclick id that resolves to a shown view repeats that after its click. Without a launcher
 * entry the run ends after the Application line, with no screenshot.
 */
package com.prisario.gallery;


import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import opensubtitles.SubtitleServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric, its host here: the Application that the manifest names,
 * then the launcher activity the way the launcher icon starts it, as a user who allows the storage
 * permission. Prints the visible view tree and writes target/start.png.
 * Run: mvn -q test -Dtest=Start [-Dmedia=DIR] [-Dmaterial=DIR] [-Dsubtitles=DIR] [-Dclick=id,id...]
 * -Dmedia: the folder the media store stand-in lists (default: none, an empty store).
 * -Dmaterial: the folder the material server's replacement serves (stubs/material/data).
 * -Dsubtitles: the folder of .srt files that the subtitle server's replacement searches (default:
 * none, the server is not started).
 * -Dclick: views to click one after the other (by id name); the tree and target/start-N.png
 * are written after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static {
        // The device (DeviceApplication) is set up before the app starts: without -Dmedia its
        // store lists an empty folder.
        if (System.getProperty("media", "").isEmpty()) {
            // A new empty temporary folder is made on each run, so files left over from an earlier
            // run never show up.
            try {
                System.setProperty("media", Files.createTempDirectory("media").toString());
            } catch (java.io.IOException e) {
                // If the folder can't be created, loading the class fails, so no test of this
                // class runs.
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The earlier handler is kept and called after the trace is printed. A crash on another
        // thread is then shown on the console and still handled as before.
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            error.printStackTrace();
            if (crash != null) crash.uncaughtException(thread, error);
        });
        // -Dmaterial: the material server's replacement serves this folder on the port that
        // material.server.url names (the pom gives it a free one).
        String materials = System.getProperty("material", "");
        if (!materials.isEmpty()) {
            // Only the port of material.server.url is used. That property must be set whenever
            // -Dmaterial is given, since URI.create throws on null.
            material.MaterialServer.start(new File(materials), java.net.URI.create(System.getProperty("material.server.url")).getPort());
        }
        String subtitles = System.getProperty("subtitles", "");
        if (!subtitles.isEmpty()) {
            // The started server's own URL is published as subtitle.server.url.
            System.setProperty("subtitle.server.url", SubtitleServer.start(new File(subtitles)).getUrl());
        }
        // Robolectric uses the plain Application class when the manifest names none, so any
        // subclass here was named by the manifest.
        boolean named = app.getClass() != Application.class;
        System.out.println("Application: " + (named ? app.getClass().getName() : "the manifest names none"));
        // This is the intent the launcher sends: MAIN with the LAUNCHER category, limited to this
        // package. NEW_TASK is added as for a start from outside any activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            System.out.println("Launcher: the manifest names none");
            return;
        }
        // The resolved class is set on the intent, so the activity gets an intent that names it,
        // as a launched one does.
        intent.setClassName(app, launcher.activityInfo.name);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and laid out before show draws it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Launcher: " + type.getName());
        show(activity, "target/start.png");
        String clicks = System.getProperty("click", "");
        int step = 0;
        // Ids are split on commas and trimmed. An unknown id resolves to 0, nothing is found, and
        // the click is only reported as not shown. The step number counts performed clicks only,
        // so -Dclick=main_tab_albums,nope writes start-1.png alone.
        for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            View view = activity.findViewById(app.getResources().getIdentifier(id.trim(), "id", app.getPackageName()));
            System.out.println("Click: " + id + (view == null ? " (not shown)" : ""));
            if (view != null) {
                view.performClick();
                show(activity, "target/start-" + (++step) + ".png");
            }
        }
    }

    /** Lets the main looper and the background work settle, then prints the tree and a PNG. */
    private static void show(Activity activity, String png) throws Exception {
        // Settling first makes the tree and the picture show the state after the posted and
        // background work has run, not partway through loading.
        Gallery.settle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // createBitmap throws when the decor view has zero width or height, so the window must
        // already be laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on it.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png + " " + root.getWidth() + "x" + root.getHeight());
    }

    private static void print(View view, String indent) {
        // Returning here skips the whole subtree of an invisible or gone view, so only what a user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids from resources have a nonzero top byte, while generated ids have a zero top byte and
        // are printed with no name. An id whose name can't be looked up is printed as its number.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        // Empty text is left out, so views without text print as their class name alone.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
