/*
 * Starts the picker activity the way another app would, with an ACTION_PICK or ACTION_GET_CONTENT
 * intent that carries a MIME type, after Gallery.start has readied the app. Each test finds the
 * RecyclerView under pick_content and waits for content. The photo test then taps a cell and
 * checks the result handed back to the caller. The video tests read what the list offers: the
 * adapter's entries, or the album rows and their counts.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.gallery.adapter.BaseImageAdapter;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import java.util.List;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Another app asks the gallery for a photo: the photo tapped goes back to it; asked for videos,
 * the gallery lists its videos only.
 */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Test
    public void anotherAppPicksAPhoto() throws Exception {
        // ACTION_PICK with an image type makes the activity return a choice to the caller rather
        // than just browse.
        Activity picker = picker(Intent.ACTION_PICK, "image/*");
        ViewGroup list = (ViewGroup) find(picker.findViewById(R.id.pick_content), view -> view instanceof RecyclerView);
        // A cell counts as any direct child of the list that is not itself a ViewGroup; waiting
        // until one exists covers the asynchronous media load.
        await(() -> find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list) != null);
        // Two seconds of looper time let delayed main-thread tasks run before the tap, so the
        // click reaches a settled list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list).performClick();
        // Runs the work the click posted, so finishing and the result are in place before the
        // assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // An authority of "media" means the caller receives a MediaStore content URI, not a file
        // path.
        assertEquals("media", shadowOf(picker).getResultIntent().getData().getAuthority());
    }

    @Test
    public void anotherAppPickingVideosIsShownVideosOnly() throws Exception {
        Activity picker = picker(Intent.ACTION_GET_CONTENT, "video/*");
        RecyclerView list = (RecyclerView) find(picker.findViewById(R.id.pick_content), view -> view instanceof RecyclerView);
        // Waits on the adapter count rather than on laid-out children, because the assertion reads
        // the adapter's own entry list.
        await(() -> list.getAdapter().getItemCount() > 0);
        List<ImageEntity> items = ((BaseImageAdapter) list.getAdapter()).getImageEntities();
        // Exactly one entry: the video type filter drops every photo, leaving the single video,
        // identified by its file name suffix.
        assertEquals(1, items.size());
        assertTrue(items.get(0).getData().endsWith("VID_1.mp4"));
    }

    @Test
    public void anotherAppPickingVideosIsShownTheAlbumsOfVideos() throws Exception {
        Activity picker = picker(Intent.ACTION_GET_CONTENT, "video/*");
        // Switches to the albums tab first, so the RecyclerView found next is the album list and
        // not the photo grid.
        picker.findViewById(R.id.pick_tab_albums).performClick();
        RecyclerView list = (RecyclerView) find(picker.findViewById(R.id.pick_content), view -> view instanceof RecyclerView);
        await(() -> text(list, "Camera") != null);
        // Camera holds one video (and two photos); Trips holds a photo only.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.album_count)).getText().toString());
        // Trips has no video, so it must be absent altogether, not listed with a zero count.
        assertNull(text(list, "Trips"));
    }

    /** The picker another app starts, asking with the action for the media type. */
    private static Activity picker(String action, String type) throws Exception {
        Gallery.start();
        // The activity receives this as its starting intent and reads the action and type from it.
        Intent pick = new Intent(action).setType(type).setPackage("com.prisario.gallery");
        // setup drives the activity through create, start and resume, so its views exist when the
        // tests look them up.
        return Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();
    }
}
