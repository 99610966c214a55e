package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import app.database.MediaDatabase;
import app.gallery.adapter.GroupImageAdapter;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The similar photos scan, started on its screen, lists the alike photos of the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SimilarPhotosTest {

    @Test
    public void scanListsTheAlikePhotosInAGroup() throws Exception {
        Gallery.start();
        // The three photos of the media folder are one picture.
        await(() -> MediaDatabase.getInstance().getImagesOnly().size() == 3);
        Activity scan = Robolectric.buildActivity(SimilarPhotoScanActivity.class).setup().get();
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Activity similar = next(scan);
        RecyclerView list = similar.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        GroupImageAdapter groups = (GroupImageAdapter) list.getAdapter();
        assertEquals(4, groups.getItemCount());
        assertEquals(3, groups.getImageCount());
    }
}
