package com.prisario.photoeditor;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.database.MediaDatabase;
import app.gallery.core.ImageActions;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo editor's tools, opened on a photo of the gallery as the user edits it; the saved
 * pictures are read back, so the graphics are native.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorToolsTest {
    private PhotoEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        MainActivity main = Gallery.start();
        List<ImageEntity> images = new ArrayList<>();
        for (int i = 0; i < 100 && images.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            images = MediaDatabase.getInstance().getImagesOnly();
            Thread.sleep(100);
        }
        ImageActions.editImage(main, images.get(0));
        editor = (PhotoEditorActivity) next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the tool and waits for it to be on screen. */
    private void open(int tool) {
        editor.findViewById(tool).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean toolOpen() {
        return !editor.getSupportFragmentManager().getFragments().isEmpty();
    }

    /** Saves with the editor's save button and reads the new file beside the photo (then deletes it). */
    private Bitmap save() {
        File folder = new File(editor.getImagePath()).getParentFile();
        List<String> before = Arrays.asList(folder.list());
        editor.findViewById(R.id.editor_save).performClick();
        await(() -> folder.list().length > before.size());
        List<String> added = new ArrayList<>(Arrays.asList(folder.list()));
        added.removeAll(before);
        assertEquals(1, added.size());
        File saved = new File(folder, added.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(saved.delete());
        return bitmap;
    }

    @Test
    public void filterToolAppliesClosesAndSaves() {
        Bitmap photo = editor.getCurrentBitmap();
        open(R.id.tool_filter);
        editor.findViewById(R.id.confirmButton).performClick();
        await(() -> !toolOpen());
        // Without EGL the renderer's stand-in hands the photo through: a new step, the same picture.
        assertTrue(editor.getCurrentBitmap() != photo);
        Bitmap saved = save();
        assertEquals(photo.getWidth(), saved.getWidth());
        assertNotEquals(0, saved.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void frameToolAppliesAFrameThatIsSaved() {
        Bitmap photo = editor.getCurrentBitmap();
        open(R.id.tool_frame);
        // The first cell is "no frame"; the second is the first frame.
        RecyclerView frames = (RecyclerView) find(editor.getWindow().getDecorView(), view -> view instanceof RecyclerView
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 1);
        frames.getChildAt(1).performClick();
        editor.findViewById(R.id.btn_apply).performClick();
        await(() -> !toolOpen());
        Bitmap saved = save();
        assertEquals(photo.getWidth(), saved.getWidth());
        assertNotEquals(photo.getPixel(0, 0), saved.getPixel(0, 0));
    }
}
