package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.menuItem;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.HideDBManager;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo of an album moved into the privacy space, behind its lock. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyVaultTest {

    private static int files() {
        return new File("target/test-media/DCIM/Camera").list().length + new File("target/test-media/Pictures/Trips").list().length;
    }

    private static View text(View root, String text) {
        return find(root, view -> view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText()));
    }

    private static void enter(View lock, String code) {
        for (char digit : code.toCharArray()) {
            text(lock, String.valueOf(digit)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void photoMovesIntoThePrivacySpace() throws Exception {
        MainActivity main = Gallery.start();
        await(() -> main.getPrivacyAlbumCount() > 0);
        main.findViewById(R.id.main_tab_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock asks for a new password, or for the one set before; the privacy space stays open
        // while the app runs, as it is after another test.
        View lock = main.findViewById(R.id.lock_view);
        if (lock != null && lock.isShown()) {
            boolean setup = text(lock, main.getString(R.string.lock_new_password)) != null;
            enter(lock, "1234");
            if (setup) {
                enter(lock, "1234");
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btn_add).performClick();
        Activity add = next(main);
        ViewGroup list = (ViewGroup) find(add.findViewById(R.id.page_container), view -> view instanceof RecyclerView);
        await(() -> text(list, "Camera") != null);
        View camera = find(list, view -> view.getParent() == list && text(view, "Camera") != null);
        camera.findViewById(R.id.cover).performClick();
        await(() -> find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list) != null);
        int before = files();
        find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.add_to_privacy_count, 1),
                ((TextView) add.findViewById(R.id.add_privacy_confirm)).getText().toString());
        add.findViewById(R.id.add_privacy_confirm).performClick();
        await(() -> HideDBManager.getInstance().queryAll().size() == 1);
        assertEquals(before - 1, files());

        // Opened from the privacy page, the private photo's preview moves it out again (its menu's
        // cancel privacy).
        ViewGroup privacy = (ViewGroup) find(main.findViewById(R.id.main_privacy_container), view -> view instanceof RecyclerView);
        await(() -> find(privacy, view -> !(view instanceof ViewGroup) && view.getParent() == privacy) != null);
        find(privacy, view -> !(view instanceof ViewGroup) && view.getParent() == privacy).performClick();
        Activity preview = next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        menuItem(preview.findViewById(R.id.preview_menu), preview.getString(R.string.preview_privacy_cancel));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> HideDBManager.getInstance().queryAll().isEmpty() && files() == before);
        assertEquals(before, files());
    }
}
