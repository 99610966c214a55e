/*
 * Follows one photo from the Photos tab through its preview's delete into the recycle bin and back
 * out with restore. The test grants all-files access through the AppOps shadow, then checks each
 * step in two places: files() counts the real files in both test album folders, and
 * HideDBManager.queryTrash holds the bin's rows. The bin is reached from the Albums tab by its
 * "Recycle bin" row. Restoring goes through the toolbar's select-all, the restore button, and a
 * confirming dialog.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.text;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.database2.HideDBManager;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A photo opened from the Photos tab, deleted from its preview, and restored from the recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    /**
     * Counts the entries in both test album folders; a photo in the bin no longer sits in its
     * folder.
     */
    private static int files() {
        return new File("target/test-media/DCIM/Camera").list().length + new File("target/test-media/Pictures/Trips").list().length;
    }

    @Test
    public void deletedPhotoGoesToRecycleBinAndComesBack() throws Exception {
        MainActivity main = Gallery.start();
        // The user allows all-files access, which the recycle bin asks for.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        View list = main.findViewById(R.id.recyclerViewId);
        await(() -> find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list) != null);
        find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list).performClick();
        Activity preview = next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Counted after the preview is open, right before the delete, so the baseline holds every
        // album file.
        int before = files();
        preview.findViewById(R.id.preview_delete).performClick();
        // Deleting adds a trash row, and the file leaves its folder.
        await(() -> HideDBManager.getInstance().queryTrash().size() == 1);
        assertEquals(before - 1, files());

        main.findViewById(R.id.main_tab_albums).performClick();
        View albums = main.findViewById(R.id.idRecyclerView);
        await(() -> text(albums, "Recycle bin") != null);
        ((View) text(albums, "Recycle bin").getParent()).performClick();
        Activity trash = next(main);
        // The bin's list shows exactly the one deleted photo.
        await(() -> ((ViewGroup) trash.findViewById(R.id.trash_list)).getChildCount() == 1);
        ((Toolbar) trash.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_select_all, 0);
        trash.findViewById(R.id.trash_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String restore = trash.getString(R.string.restore);
        // The confirm dialog's restore button is the clickable TextView with the restore label,
        // which keeps the match away from a title with the same text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                view -> view.isClickable() && view instanceof TextView && restore.contentEquals(((TextView) view).getText())).performClick();
        // Waits until the file is back on disk and the trash is empty, since both finish later.
        await(() -> files() == before && HideDBManager.getInstance().queryTrash().isEmpty());
        assertEquals(before, files());
        assertEquals(0, HideDBManager.getInstance().queryTrash().size());
    }
}
