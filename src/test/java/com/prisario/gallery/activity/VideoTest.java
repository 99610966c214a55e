package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.menuItem;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video of the Photos tab, opened in its preview, then played or cut from there. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private Activity preview;

    /** Opens the Photos tab's cells one by one until the preview is a video's; its play button. */
    private View videoPreview() throws Exception {
        MainActivity main = Gallery.start();
        ViewGroup list = main.findViewById(R.id.recyclerViewId);
        await(() -> list.getChildCount() > 5);
        View play = null;
        for (int i = 0; i < list.getChildCount() && play == null; i++) {
            if (list.getChildAt(i) instanceof ViewGroup) {
                continue;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            list.getChildAt(i).performClick();
            preview = next(main);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            play = find(preview.getWindow().getDecorView(), view -> view.getId() == R.id.preview_play && view.isShown());
        }
        assertNotNull(play);
        return play;
    }

    @Test
    public void videoPlaysFromItsPreview() throws Exception {
        videoPreview().performClick();
        Activity player = next(preview);
        assertEquals(VideoPlayActivity.class, player.getClass());
        assertEquals("VID_1.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void videoOpensInTheCutter() throws Exception {
        videoPreview();
        menuItem(preview.findViewById(R.id.preview_menu), preview.getString(R.string.lb_video_trim));
        Activity cutter = next(preview);
        assertEquals(VideoCutActivity.class, cutter.getClass());
        assertFalse(cutter.isFinishing());
    }
}
