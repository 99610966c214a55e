/*
 * Robolectric tests that start the gallery, register the camera video as a 10 s media entry, and
 * open Photos tab cells until a preview shows a play button, then go from that preview to the
 * player or the cutter. videoPreview sets the main and preview fields that the tests read
 * afterwards, so each test calls it first. The main looper only moves when a test idles it, and
 * asynchronous work is waited for with await. Files the tests create, the cut copy and the
 * downloaded subtitle, are deleted in finally blocks so later tests see the original media.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.menuItem;
import static com.prisario.gallery.Gallery.next;
import static com.prisario.gallery.Gallery.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.gallery.dialog.AlbumOperationUtil;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import opensubtitles.SubtitleServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A video of the Photos tab, opened in its preview, then played or cut from there. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The same absolute path keys the media player and media extractor shadows, and its parent
     * folder is where the cut video and the saved subtitle are written.
     */
    private static final File VIDEO = new File("target/test-media/DCIM/Camera/VID_1.mp4").getAbsoluteFile();
    /**
     * Null until videoPreview runs.
     */
    private MainActivity main;
    /**
     * Overwritten for each cell opened, so after videoPreview it holds the video's preview.
     */
    private Activity preview;

    /** Opens the Photos tab's cells one by one until the preview is a video's; its play button. */
    private View videoPreview() throws Exception {
        main = Gallery.start();
        // The device plays the video, 10 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ViewGroup list = main.findViewById(R.id.recyclerViewId);
        // Scanning starts only after more than five children are laid out, so the loop sees loaded
        // cells.
        await(() -> list.getChildCount() > 5);
        View play = null;
        // Stops at the first cell whose preview has a play button, or when the children run out
        // and play is still null.
        for (int i = 0; i < list.getChildCount() && play == null; i++) {
            // Children that are themselves ViewGroups are skipped; only plain cells are clicked.
            if (list.getChildAt(i) instanceof ViewGroup) {
                continue;
            }
            // Two seconds of looper time pass before each click, so successive clicks are spaced
            // apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            list.getChildAt(i).performClick();
            preview = next(main);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // isShown is required, so a preview whose play button is only hidden does not end the
            // loop.
            play = find(preview.getWindow().getDecorView(), view -> view.getId() == R.id.preview_play && view.isShown());
        }
        // Fails the test when no scanned cell opened a video.
        assertNotNull(play);
        return play;
    }

    @Test
    public void videoPlaysFromItsPreview() throws Exception {
        videoPreview().performClick();
        Activity player = next(preview);
        assertEquals(VideoPlayActivity.class, player.getClass());
        // The title is the file name, extension included.
        assertEquals("VID_1.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void videoOpensInTheCutter() throws Exception {
        videoPreview();
        // The trim entry is picked by its localized label.
        menuItem(preview.findViewById(R.id.preview_menu), preview.getString(R.string.lb_video_trim));
        Activity cutter = next(preview);
        assertEquals(VideoCutActivity.class, cutter.getClass());
        // The cutter stays open, so it accepted the video.
        assertFalse(cutter.isFinishing());
    }

    @Test
    public void playerLockSaysLockedThenUnlocked() throws Exception {
        videoPreview().performClick();
        Activity player = next(preview);
        // The same button toggles the lock, so two clicks end unlocked.
        player.findViewById(R.id.overlay_lock).performClick();
        assertEquals("Controls locked", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.overlay_lock).performClick();
        assertEquals("Controls unlocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatingWindowAsksForTheOverlayPermissionInThePlayersTask() throws Exception {
        videoPreview().performClick();
        Activity player = next(preview);
        player.findViewById(R.id.overlay_floating).performClick();
        // The OK button of the dialog that asks for confirmation must be pressed before the
        // settings screen is requested.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.ok)).performClick();
        // The intent was started for a result from the player itself.
        ShadowActivity.IntentForResult settings = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(10119, settings.requestCode);
        // In a new task the player would get a cancelled result at once, not on the return.
        assertEquals(0, settings.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void sleepTimerIsDialogWideAndMarksOnlyTheChosenRow() throws Exception {
        videoPreview().performClick();
        Activity player = next(preview);
        player.findViewById(R.id.overlay_timer).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        timer.findViewById(R.id.timer_60_item).performClick();
        // Idling lets the dialog lay out and apply the chosen row before width and marks are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlbumOperationUtil.getDialogWidth(player), timer.getWindow().getDecorView().getWidth());
        // For timer_30_check, check == timer_60_check is false, so its mark must not be a
        // BitmapDrawable; only the 60 row's mark may be one.
        for (int check : new int[] {R.id.timer_zero_check, R.id.timer_30_check, R.id.timer_60_check, R.id.timer_unlimited_check, R.id.timer_custom_check}) {
            // getCurrent resolves a state or level drawable to the one currently drawn.
            Drawable mark = ((ImageView) timer.findViewById(check)).getDrawable().getCurrent();
            assertEquals(check == R.id.timer_60_check, mark instanceof BitmapDrawable);
        }
    }

    @Test
    public void cutVideoShowsInPhotosAndItsAlbum() throws Exception {
        // The video's one track, as the cutter's media extractor reads it.
        MediaFormat track = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // The maximum input size equals the 1024-byte sample registered for the track below.
        track.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(VIDEO.getPath()), track, new byte[1024]);
        // The cutter names its output after the source, in the same folder.
        File cut = new File(VIDEO.getParentFile(), "Cut_VID_1.mp4");
        // The finally block removes the cut, so the counts other tests expect stay as they were.
        try {
            videoPreview();
            menuItem(preview.findViewById(R.id.preview_menu), preview.getString(R.string.lb_video_trim));
            Activity cutter = next(preview);
            cutter.findViewById(R.id.video_save).performClick();
            // Idling lets the save dialog appear before its confirm button is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
            // The cutter finishing marks the end of the save.
            await(cutter::isFinishing);
            assertTrue(cut.exists());
            // Back from the preview, on the Photos tab, then on the Albums tab.
            preview.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView summary = main.findViewById(R.id.summaryTextId);
            // The expected summary counts the cut file as one of the videos.
            await(() -> summary.getText().toString().equals("3 photos, 2 videos"));
            assertEquals("3 photos, 2 videos", summary.getText().toString());
            main.findViewById(R.id.main_tab_albums).performClick();
            View albums = main.findViewById(R.id.idRecyclerView);
            // The Camera album's count likewise includes the cut.
            await(() -> "4".equals(albumCount(albums, "Camera")));
            assertEquals("4", albumCount(albums, "Camera"));
        } finally {
            cut.delete();
        }
    }

    /** The count the Albums tab shows beside the album's name, or null. */
    private static String albumCount(View albums, String name) {
        // The name view is the one whose text equals the album name.
        View text = find(albums, view -> view.getId() == R.id.nameText && name.contentEquals(((TextView) view).getText()));
        // The count view is a sibling under the same parent; a null return makes the await
        // condition false, so waiting goes on.
        return text == null ? null : ((TextView) ((View) text.getParent()).findViewById(R.id.countText)).getText().toString();
    }

    @Test
    public void subtitleFoundOnlineIsSavedBesideTheVideoAndShownAtItsTime() throws Exception {
        File folder = new File("target/test-subtitles");
        folder.mkdirs();
        // One cue from 1 s to 2 s, matched by its eng code when the English search runs.
        Files.writeString(new File(folder, "VID_1.eng.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello there\n");
        // A French one, named with the code the app sends for French, is not found in English.
        Files.writeString(new File(folder, "VID_1.fre.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nBonjour\n");
        // The server serves the files in this folder.
        SubtitleServer server = SubtitleServer.start(folder);
        // The app reads the address once, at its first search.
        System.setProperty("subtitle.server.url", server.getUrl());
        // The download lands beside the video under the server's file name.
        File saved = new File(VIDEO.getParentFile(), "VID_1.eng.srt");
        try {
            videoPreview().performClick();
            VideoPlayActivity player = (VideoPlayActivity) next(preview);
            // A query no file matches ends in the no-subtitle toast instead of a result list.
            search(player, "Another film");
            String none = player.getString(R.string.noSubtitleFound);
            await(() -> ShadowToast.showedToast(none));
            assertTrue(ShadowToast.showedToast(none));

            // A null query keeps the form's prefilled video name.
            search(player, null);
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ListView found = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals("VID_1.eng.srt (English)", found.getAdapter().getItem(0));
            // A single entry proves the French file was left out.
            assertEquals(1, found.getAdapter().getCount());
            // Clicking the first row starts its download.
            found.performItemClick(null, 0, 0);
            String downloaded = player.getString(R.string.subtitleDownloadSuccess, "VID_1.eng.srt");
            await(() -> ShadowToast.showedToast(downloaded));
            assertTrue(saved.exists());
            // Played from the start, the subtitle shows from 1 s to 2 s.
            TextView subtitle = player.findViewById(R.id.video_subtitle);
            player.findViewById(R.id.overlay_play).performClick();
            // At 1.5 s playback sits inside the 1 s to 2 s cue.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            await(subtitle::isShown);
            assertEquals("Hello there", subtitle.getText().toString());
            // After another second the position is 2.5 s, past the cue's end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // The player reports its position each second of the machine's time: a report read
            // before the clock moved on may come after it, and the next one hides the subtitle.
            await(() -> !subtitle.isShown());
            assertFalse(subtitle.isShown());
        } finally {
            // Runs even when an assertion fails, so the server stops and the file is removed.
            server.shutdown();
            saved.delete();
        }
    }

    /** From the player's subtitle panel, searches online for the query (null: the video's name). */
    private static void search(VideoPlayActivity player, String query) {
        player.findViewById(R.id.overlay_subtitle).performClick();
        // The subtitle panel must be open before its search button is clicked.
        player.findViewById(R.id.subtitle_search).performClick();
        // Idling lets the fragment create its dialog before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("SubtitleDownloadDialog")).getDialog();
        // Only a non-null query replaces the prefilled text.
        if (query != null) {
            ((TextView) form.findViewById(R.id.subtitle_name_edit)).setText(query);
        }
        form.findViewById(R.id.subtitle_download_ok).performClick();
    }
}
