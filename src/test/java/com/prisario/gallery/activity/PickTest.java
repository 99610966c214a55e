package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another app asks the gallery for a photo: the photo tapped goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Test
    public void anotherAppPicksAPhoto() throws Exception {
        Gallery.start();
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*").setPackage("com.prisario.gallery");
        Activity picker = Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();
        ViewGroup list = (ViewGroup) find(picker.findViewById(R.id.pick_content), view -> view instanceof RecyclerView);
        await(() -> find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("media", shadowOf(picker).getResultIntent().getData().getAuthority());
    }
}
