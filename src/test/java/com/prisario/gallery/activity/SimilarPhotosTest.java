/*
 * Runs the similar-photo flow end to end under Robolectric. It starts the gallery and waits until
 * the media database lists three images, then launches the scan screen and waits for it to start
 * the results screen. There it checks the group adapter's counts, selects one photo, deletes it
 * through the confirmation dialog and waits for the group to drop to two images. The finally block
 * moves every trashed file back to its original path, drops its trash record and resyncs, so later
 * tests see the same three photos.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.MediaDatabase;
import app.database.MediaSyncManager;
import app.database2.HideDBManager;
import app.gallery.adapter.GroupImageAdapter;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The similar photos scan, started on its screen, lists the alike photos of the gallery; a photo
 * deleted there leaves its group.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarPhotosTest {

    @Test
    public void scanListsTheAlikePhotosInAGroup() throws Exception {
        Gallery.start();
        // The three photos of the media folder are one picture.
        await(() -> MediaDatabase.getInstance().getImagesOnly().size() == 3);
        Activity scan = Robolectric.buildActivity(SimilarPhotoScanActivity.class).setup().get();
        // The scan screen hands its result over by starting another activity, so the test waits
        // for a started activity rather than reading the scan screen's own views.
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Activity similar = next(scan);
        RecyclerView list = similar.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Runs pending main-thread work so the list lays out its rows;
        // findViewHolderForAdapterPosition below only returns rows that have been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        GroupImageAdapter groups = (GroupImageAdapter) list.getAdapter();
        // Four items for three images: the adapter holds one item beyond the photos, so the first
        // photo sits at adapter position 1.
        assertEquals(4, groups.getItemCount());
        assertEquals(3, groups.getImageCount());

        // A photo deleted from its group (to the recycle bin, with all-files access allowed) leaves it.
        shadowOf(similar.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), similar.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The first photo is picked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second of main-looper time lets the selection take effect before the delete button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        similar.findViewById(R.id.bottom_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String delete = similar.getString(R.string.op_delete);
        // The dialog's confirm control is found by its clickable text matching op_delete, not by
        // an id.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view.isClickable()
                && view instanceof TextView && delete.contentEquals(((TextView) view).getText())).performClick();
        try {
            await(() -> groups.getImageCount() == 2);
            assertEquals(2, groups.getImageCount());
        } finally {
            // The media folder outlives the test: the photo goes back.
            await(() -> !HideDBManager.getInstance().queryTrash().isEmpty());
            for (ImageEntity trashed : HideDBManager.getInstance().queryTrash()) {
                // getData is the file's place in the bin and getOriginalPath where it lived; the
                // trash record is dropped after the move.
                new File(trashed.getData()).renameTo(new File(trashed.getOriginalPath()));
                HideDBManager.getInstance().deleteByPath(trashed.getData());
            }
            // syncAll makes the media database read the restored file again, and the await holds
            // the test until all three images are listed.
            MediaSyncManager.getInstance().syncAll();
            await(() -> MediaDatabase.getInstance().getImagesOnly().size() == 3);
        }
    }
}
