/*
 * Drives the gallery's editors end to end under Robolectric. Each test starts the gallery and
 * takes photos from its media store. It then opens a collage, stitch, photo, template or puzzle
 * editor from the main activity and checks what the editor shows or writes. Each step takes the
 * screen the previous one opened through next, and await polls until a condition holds, so screens
 * are visited in a fixed order. The static save and menuEntry helpers are also used by ShopTest.
 * save leaves the save folder and the media database as they were before the test. The template
 * tests run a local material server only while the template downloads.
 */
package com.prisario.photoeditor;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.next;
import static com.prisario.gallery.Gallery.photoAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.database.MediaDatabase;
import app.database.MediaSyncManager;
import app.gallery.core.ImageActions;
import app.settings.AppConfig;
import app.update.ServerConfig;
import app.update.UpdateChecker;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.navigation.NavigationItem;
import com.prisario.photoeditor.view.collage.CollageView;
import file.ZipUtils;
import manager.FragmentHelper;
import material.MaterialServer;
import util.FileUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editors, opened the way the gallery opens them, with photos of its media store. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    /**
     * The gallery's main activity, started anew before every test; each editor is launched from
     * it, either directly or through a select screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before each test, so no test reuses an activity another test has already
        // driven.
        main = Gallery.start();
    }

    /** The photos of the media store, once the gallery has read them. */
    private List<ImageEntity> photos() {
        // Every caller takes at most the first two entries, and subList(0, 2) throws when the list
        // holds fewer than two photos.
        return Gallery.photos(2);
    }

    @Test
    public void collageOpensWithSelectedPhotos() throws Exception {
        // openCollage only reaches the select screen; the editor itself opens two steps later,
        // when that screen's next button is clicked.
        CollageSelectActivity.openCollage(main, photos().subList(0, 2));
        Activity select = next(main);
        select.findViewById(R.id.collage_next).performClick();
        Activity editor = next(select);
        CollageView collage = editor.findViewById(R.id.collageViewId);
        // Both the collage's photos and its template's amount must equal the two passed in, so the
        // template was picked to fit the selection.
        assertEquals(2, collage.getPhotos().size());
        assertEquals(2, collage.getTemplate().getAmount());
    }

    @Test
    public void stitchOpensWithSelectedPhotos() throws Exception {
        // The stitch editor goes through the same select screen as the collage, so the same
        // collage_next button leads on.
        CollageSelectActivity.openStitch(main, photos().subList(0, 2));
        Activity select = next(main);
        select.findViewById(R.id.collage_next).performClick();
        Activity editor = next(select);
        assertTrue(editor instanceof PicsewActivity);
        // The stitch editor must still be open after receiving the two photos, not finishing right
        // after launch.
        assertTrue(!editor.isFinishing());
        // Tapping a photo opens its menu, whose entries act on it.
        StitchView stitch = editor.findViewById(R.id.picture_sew_recycler_view);
        stitch.getChildAt(0).performClick();
        // Read after the click, so this is the photo the menu entries below act on; the reference
        // is kept to check it later.
        StitchPhoto photo = stitch.getCurrentPhoto();
        menuEntry(editor, "Rotate");
        // Rotate must change this same StitchPhoto object, since the test never looks the photo up
        // again.
        assertEquals(90, photo.getRotationDegrees());
        menuEntry(editor, "Edit");
        // Edit starts the photo editor as a new activity, so the check reads the shadow's next
        // started intent instead of calling next.
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), edit.getComponent().getClassName());
        // Delete comes last because it removes the photo the earlier entries acted on; one of the
        // two photos remains, and it is not this one.
        menuEntry(editor, "Delete");
        assertEquals(1, stitch.getPhotos().size());
        assertTrue(!stitch.getPhotos().contains(photo));
    }

    @Test
    public void photoEditorSavesTheEditedPhoto() throws Exception {
        ImageEntity photo = photos().get(0);
        // editImage opens the photo editor straight from the main activity, with no select screen.
        ImageActions.editImage(main, photo);
        Activity editor = next(main);
        assertTrue(editor instanceof PhotoEditorActivity);
        // Saved, the edited photo is a new file beside the original.
        File folder = new File(photo.getFilePath()).getParentFile();
        // The listing before saving; removing it from the later listing leaves exactly the files
        // the save added.
        List<String> before = Arrays.asList(folder.list());
        // Advances the main looper by two simulated seconds so work the editor posted while
        // opening has run before save is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        editor.findViewById(R.id.editor_save).performClick();
        // Saved once the result page is asked for.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        List<String> added = new ArrayList<>(Arrays.asList(folder.list()));
        added.removeAll(before);
        // Exactly one new file must appear. Deleting it restores the folder for later tests, and
        // the assertion fails if it cannot be removed.
        assertEquals(1, added.size());
        assertTrue(new File(folder, added.get(0)).delete());
    }

    /** A poster template downloaded from the material server, opened on two photos: the poster saves with a photo in its place. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templateEditorSavesThePoster() throws Exception {
        Activity editor = templateEditor();
        // The poster is saved into the app's save path, and photoAt is asked about the read-back
        // picture at half its width and half its height.
        assertTrue(photoAt(save(editor, R.id.template_save, new File(AppConfig.getInstance().getSavePath())), 0.5, 0.5));
    }

    /** The template editor's Edit entry, tapped while no photo is selected, opens nothing and does not crash. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templateEditTappedWithNoPhotoSelectedOpensNothing() throws Exception {
        Activity editor = templateEditor();
        TemplateViewGroup poster = editor.findViewById(R.id.template_view);
        // Nothing is selected just after opening, so the Edit entry has no photo to hand on.
        assertNull(poster.getCurrentPhoto());
        // The entry tagged 8 is the one that opens the selected photo in the photo editor.
        find(editor.getWindow().getDecorView(), view -> view instanceof NavigationItem && Integer.valueOf(8).equals(view.getTag())).performClick();
        // Idling runs whatever the click posted before the test checks that no activity started
        // and the editor stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(!editor.isFinishing());
    }

    /** Downloads the first poster template from the material server and opens it on two photos. */
    private Activity templateEditor() throws Exception {
        // The server listens on the port taken from ServerConfig.editBaseUrl, so the app's
        // requests to that base URL reach the files under stubs/material/data.
        MaterialServer server = MaterialServer.start(new File("stubs/material/data"), URI.create(ServerConfig.editBaseUrl).getPort());
        try {
            FragmentHelper.requestPosterTemplates();
            // The poster template list arrives asynchronously; the first template is read only
            // once FragmentHelper holds the list.
            await(() -> FragmentHelper.getPosterTemplates() != null);
            TemplateBean.Template template = FragmentHelper.getPosterTemplates().getTemplates().get(0);
            // Removes any download and unpacked copy left by an earlier test, so the download
            // below starts from nothing.
            FileUtil.delete(new File(template.getSavePath()));
            FileUtil.delete(new File(template.getUnzipPath()));
            UpdateChecker.checkUpdateWithVersion(template.getDownloadPath(), template.getSavePath(), true, null);
            // The download runs in the background; the test polls checkVersion until it returns 3
            // for this URL and path, and only then unzips.
            await(() -> UpdateChecker.checkVersion(template.getDownloadPath(), template.getSavePath()) == 3);
            ZipUtils.unzip(template.getSavePath(), template.getUnzipPath());
            // The two-photo sublist is copied into its own ArrayList before the editor is
            // launched.
            TemplateActivity.launch(main, 1, template, new ArrayList<>(photos().subList(0, 2)));
        } finally {
            // Stopped in finally, so the port is freed even if a step above throws; nothing after
            // this point requests from the server.
            server.stop();
        }
        Activity editor = next(main);
        // Gallery.settle runs on the new editor before it is returned, so both template tests
        // start from the same state.
        Gallery.settle();
        return editor;
    }

    /** The puzzle's select screen, two photos picked, opens the puzzle, which saves them in one picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void puzzleSavesThePickedPhotos() throws Exception {
        // The puzzle select screen is built directly with Robolectric rather than from main; its
        // grid fills asynchronously, hence the wait for two cells.
        PuzzleSelectActivity select = Robolectric.buildActivity(PuzzleSelectActivity.class).setup().get();
        RecyclerView grid = select.findViewById(R.id.puzzle_photo_recycler);
        await(() -> grid.getChildCount() >= 2);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        select.findViewById(R.id.puzzle_select_next).performClick();
        Activity puzzle = next(select);
        Gallery.settle();
        // The puzzle writes to a Puzzle folder in the public Pictures directory, not the app save
        // path that the template and collage editors use.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Puzzle");
        // Here photoAt is asked about the point at half the picture's width and a quarter of its
        // height.
        assertTrue(photoAt(save(puzzle, R.id.save, folder), 0.5, 0.25));
    }

    /** Taps the editor's save button and reads back the picture saved in folder, which then goes again. */
    static Bitmap save(Activity editor, int button, File folder) {
        // A missing folder counts as empty, both here and while polling, since the first save may
        // be what creates it.
        List<String> before = Arrays.asList(folder.exists() ? folder.list() : new String[0]);
        editor.findViewById(button).performClick();
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the decoded bitmap out.
        Bitmap[] picture = new Bitmap[1];
        await(() -> {
            for (String name : folder.exists() ? folder.list() : new String[0]) {
                // A new name counts only once it decodes; a file still being written decodes to
                // null and is tried again on the next poll.
                if (!before.contains(name) && (picture[0] = BitmapFactory.decodeFile(new File(folder, name).getPath())) != null) {
                    // The poll succeeds only when the file is also deleted, so save returns with
                    // the folder back to its earlier contents.
                    return new File(folder, name).delete();
                }
            }
            return false;
        });
        // The deleted file may still be listed in the media database; syncing, then waiting until
        // every image entry's file exists, leaves later tests with only real photos.
        MediaSyncManager.getInstance().syncAll();
        await(() -> MediaDatabase.getInstance().getImagesOnly().stream().allMatch(image -> new File(image.getData()).exists()));
        return picture[0];
    }

    /** Taps the entry of the photo menu with the title. */
    static void menuEntry(Activity activity, String title) {
        // Idling first puts on screen the menu opened by the previous click, before the entry is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // Matches the NavigationItem holding, somewhere beneath it, a TextView whose text equals
        // the title; if none matches, find returns null and performClick throws.
        find(activity.getWindow().getDecorView(), view -> view instanceof NavigationItem && find(view,
                label -> label instanceof TextView && title.contentEquals(((TextView) label).getText())) != null).performClick();
        // Idling after the click lets the entry's action run before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
