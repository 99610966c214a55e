/*
 * Exercises the privacy space under Robolectric. unlocked starts the app, gets the privacy tab to
 * ask for a password through locked, and enters 1234. Tests then move Camera photos in through
 * addToPrivacy and out again through the preview or a private album, or walk the security
 * settings. Progress is read in two places: files, the entry count of the Camera and Trips test
 * folders, drops as photos are hidden, and HideDBManager's queryAll size grows by one per hidden
 * photo. Started screens are entered with Gallery.next, and the main looper is idled or advanced
 * by fixed times so posted work runs before each check.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.menuItem;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.database2.HideDBManager;
import app.event.DataChangeEvent;
import app.gallery.core.AppSettings;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import storage.AppDirs;

/**
 * The privacy space, behind its lock: photos of an album moved in and out again, the lock's
 * forgotten password, its security settings, and hidden files found on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyVaultTest {

    private static int files() {
        // Counts the entries of both test folders together. Both folders must exist, since
        // File.list gives null for a missing directory.
        return new File("target/test-media/DCIM/Camera").list().length + new File("target/test-media/Pictures/Trips").list().length;
    }

    private static View text(View root, String text) {
        // Matches a visible TextView whose text equals the given text exactly. Callers compare the
        // result with null to test whether such a text is shown.
        return find(root, view -> view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText()));
    }

    private static void enter(View lock, String code) {
        for (char digit : code.toCharArray()) {
            text(lock, String.valueOf(digit)).performClick();
            // 200 ms of looper time after each digit lets the lock handle one keypress before the
            // next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * The privacy tab's lock, asking for the password: set first to 1234 when there is none (the privacy space stays open while the app runs, as it is after another test;
     * leaving the tab locks it again).
     */
    private static View locked(MainActivity main) {
        // The tab is opened only once the activity reports at least one privacy album.
        await(() -> main.getPrivacyAlbumCount() > 0);
        main.findViewById(R.id.main_tab_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View lock = main.findViewById(R.id.lock_view);
        // A lock asking for a new password means none is set yet, so 1234 is entered twice to set
        // it, which leaves the space open.
        if (lock != null && lock.isShown() && text(lock, main.getString(R.string.lock_new_password)) != null) {
            enter(lock, "1234");
            enter(lock, "1234");
        }
        // An open space, whether just set up or left open by another test, is locked by switching
        // to the photos tab and back.
        if (lock == null || !lock.isShown()) {
            main.findViewById(R.id.main_tab_photos).performClick();
            main.findViewById(R.id.main_tab_privacy).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Looked up again after the tab switch, because the first lookup may have found nothing.
        return main.findViewById(R.id.lock_view);
    }

    /** Starts the app with the privacy space open on its page. */
    private static MainActivity unlocked() throws Exception {
        MainActivity main = Gallery.start();
        enter(locked(main), "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The first count photos of the Camera album added to the privacy space from its page. */
    private static void addToPrivacy(MainActivity main, int count) throws Exception {
        // The number already hidden is kept, so the await waits for exactly count new rows even
        // when earlier ones remain.
        int hidden = HideDBManager.getInstance().queryAll().size();
        main.findViewById(R.id.btn_add).performClick();
        Activity add = next(main);
        ViewGroup list = (ViewGroup) find(add.findViewById(R.id.page_container), view -> view instanceof RecyclerView);
        await(() -> text(list, "Camera") != null);
        // The Camera row is the list's direct child holding a Camera text; clicking its cover
        // shows that album's photos in the same list.
        View camera = find(list, view -> view.getParent() == list && text(view, "Camera") != null);
        camera.findViewById(R.id.cover).performClick();
        await(() -> find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list) != null);
        // i walks the children and picked counts clicked cells, skipping ViewGroup children, so at
        // least count plain cells must be bound.
        for (int i = 0, picked = 0; picked < count; i++) {
            if (!(list.getChildAt(i) instanceof ViewGroup)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                picked++;
            }
        }
        // The confirm button counts the picked photos, e.g. add_to_privacy_count with 2 after two
        // picks.
        assertEquals(add.getString(R.string.add_to_privacy_count, count),
                ((TextView) add.findViewById(R.id.add_privacy_confirm)).getText().toString());
        add.findViewById(R.id.add_privacy_confirm).performClick();
        await(() -> HideDBManager.getInstance().queryAll().size() == hidden + count);
    }

    /** The privacy page's first cell, once shown. */
    private static View firstPrivate(MainActivity main) {
        // Waits for the privacy page's list to bind a plain cell, then looks it up again to return
        // it.
        ViewGroup privacy = (ViewGroup) find(main.findViewById(R.id.main_privacy_container), view -> view instanceof RecyclerView);
        await(() -> find(privacy, view -> !(view instanceof ViewGroup) && view.getParent() == privacy) != null);
        return find(privacy, view -> !(view instanceof ViewGroup) && view.getParent() == privacy);
    }

    @Test
    public void photoMovesIntoThePrivacySpace() throws Exception {
        MainActivity main = unlocked();
        int before = files();
        addToPrivacy(main, 1);
        // Hiding one photo takes one entry out of the test folders.
        assertEquals(before - 1, files());

        // Opened from the privacy page, the private photo's preview moves it out again (its menu's
        // cancel privacy).
        firstPrivate(main).performClick();
        Activity preview = next(main);
        // Two seconds of looper time let the preview load its page before its menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        menuItem(preview.findViewById(R.id.preview_menu), preview.getString(R.string.preview_privacy_cancel));
        shadowOf(Looper.getMainLooper()).idle();
        // The photo is out only when no hide rows remain and the folders are back to their first
        // count.
        await(() -> HideDBManager.getInstance().queryAll().isEmpty() && files() == before);
        assertEquals(before, files());
    }

    @Test
    public void privacyButtonTakesThePhotosOutOneByOne() throws Exception {
        MainActivity main = unlocked();
        int before = files();
        addToPrivacy(main, 2);
        firstPrivate(main).performClick();
        Activity preview = next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first goes back to its album, and the preview moves on to the other one.
        ViewPager2 pages = preview.findViewById(R.id.preview_pager);
        preview.findViewById(R.id.preview_privacy).performClick();
        // The pager's item count dropping from 2 to 1 shows that the first photo has left the
        // privacy space.
        await(() -> pages.getAdapter().getItemCount() == 1);
        assertEquals(before - 1, files());
        assertEquals(1, HideDBManager.getInstance().queryAll().size());
        // One photo is left, so the preview stays open.
        assertFalse(preview.isFinishing());
        // The last one goes back too, and the preview closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        preview.findViewById(R.id.preview_privacy).performClick();
        await(preview::isFinishing);
        assertTrue(preview.isFinishing());
        // The pager lays out its page again while the screen closes.
        pages.getChildAt(0).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, files());
        assertTrue(HideDBManager.getInstance().queryAll().isEmpty());
    }

    @Test
    public void privateAlbumSelectModeIsLeftByBackAndByMovingThePhotoOut() throws Exception {
        MainActivity main = unlocked();
        int before = files();
        addToPrivacy(main, 1);
        // The photo is moved into a private album, as the privacy page's move does.
        HideDBManager.getInstance().insertAlbum("Secrets");
        HideDBManager.getInstance().moveImagesToAlbum(HideDBManager.getInstance().queryAll(), "Secrets");
        // Posting a DataChangeEvent on the default EventBus lets the privacy page pick up the
        // direct database changes; the test then waits for Secrets to show.
        EventBus.getDefault().post(DataChangeEvent.of(7));
        ViewGroup privacy = (ViewGroup) find(main.findViewById(R.id.main_privacy_container), view -> view instanceof RecyclerView);
        await(() -> text(privacy, "Secrets") != null);
        ((View) find(privacy, view -> view.getParent() == privacy && text(view, "Secrets") != null)).performClick();
        // The tapped album row opens an AlbumPrivacyActivity, which owns the bottom bar and grid
        // read below.
        AlbumPrivacyActivity album = (AlbumPrivacyActivity) next(main);
        View bar = album.findViewById(R.id.privacy_bottom_bar);
        ViewGroup grid = (ViewGroup) find(album.findViewById(R.id.page_container), view -> view instanceof RecyclerView);
        await(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performLongClick();
        // A long press enters select mode, shown by the bottom bar becoming visible.
        assertEquals(View.VISIBLE, bar.getVisibility());
        album.onBackPressed();
        // Back only leaves select mode, hiding the bar while the screen stays open.
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(album.isFinishing());
        // Selected again and moved out: the photo is back in its album and select mode is left.
        grid.getChildAt(0).performLongClick();
        album.findViewById(R.id.privacy_move_out).performClick();
        // Moving out is done when the photo is back in its folder and the bar is hidden again.
        await(() -> files() == before && bar.getVisibility() == View.GONE);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void newPrivateAlbumIsNamedUnderItsOwnTitle() throws Exception {
        MainActivity main = unlocked();
        // The toolbar's select button opens a dialog that offers privacy_new_album.
        main.findViewById(R.id.main_privacy_container).findViewById(R.id.toolbar_select).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.privacy_new_album)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View name = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The name dialog is titled with privacy_new_album.
        assertNotNull(text(name, main.getString(R.string.privacy_new_album)));
        text(name, main.getString(R.string.ok)).performClick();
        // OK with an empty name only shows the name_empty toast.
        assertEquals(main.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) find(name, view -> view instanceof EditText)).setText("Secrets");
        text(name, main.getString(R.string.ok)).performClick();
        // An empty private album is kept for moving photos into; the page lists albums with photos.
        Supplier<Boolean> kept = () -> HideDBManager.getInstance().queryAlbumList().stream().anyMatch(album -> "Secrets".equals(album.getBucketName()));
        await(kept::get);
        assertTrue(kept.get());
    }

    @Test
    public void forgotPasswordAsksTheSecurityQuestion() throws Exception {
        MainActivity main = unlocked();
        // The saved password is restored at the end, so later tests can still unlock with 1234.
        String password = AppSettings.getInstance().getPassword();
        menuItem(main.findViewById(R.id.moreButtonId), main.getString(R.string.security_setting));
        Activity settings = next(main);
        settings.findViewById(R.id.setting_security_question).performClick();
        Activity question = next(settings);
        ((EditText) question.findViewById(R.id.password_input)).setText("First pet?");
        ((EditText) question.findViewById(R.id.answer_input)).setText("Rex");
        // Here clear saves the question and answer; on the check screen below, the same id submits
        // the answer.
        question.findViewById(R.id.clear).performClick();

        main.findViewById(R.id.main_tab_photos).performClick();
        // Leaving the tab locks the space, so locked returns the lock asking for the password.
        View lock = locked(main);
        text(lock, main.getString(R.string.lock_forgot)).performClick();
        Activity check = next(main);
        // The check screen shows the saved question in its password_input field.
        assertEquals("First pet?", ((EditText) check.findViewById(R.id.password_input)).getText().toString());
        ((EditText) check.findViewById(R.id.answer_input)).setText("Max");
        check.findViewById(R.id.clear).performClick();
        assertEquals(check.getString(R.string.security_answer_wrong), ShadowToast.getTextOfLatestToast());
        // A wrong answer only shows a toast and starts no screen.
        assertNull(shadowOf(check).getNextStartedActivity());
        ((EditText) check.findViewById(R.id.answer_input)).setText("Rex");
        check.findViewById(R.id.clear).performClick();
        Activity reset = next(check);
        // The reset screen takes the new password twice and then closes.
        enter(reset.findViewById(R.id.lock_view), "5678");
        enter(reset.findViewById(R.id.lock_view), "5678");
        assertTrue(reset.isFinishing());
        // The new password opens the lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lock fetched before the reset now opens with the new password.
        enter(lock, "5678");
        assertFalse(lock.isShown());
        AppSettings.getInstance().setPassword(password);
    }

    @Test
    public void changePasswordScreenSaysWhatItDoes() throws Exception {
        MainActivity main = unlocked();
        menuItem(main.findViewById(R.id.moreButtonId), main.getString(R.string.security_setting));
        Activity settings = next(main);
        settings.findViewById(R.id.setting_change_password).performClick();
        Activity change = next(settings);
        assertNotNull(text(change.getWindow().getDecorView(), change.getString(R.string.reset_password_title)));
    }

    @Test
    public void hiddenFileLeftOnDiskShowsInThePrivacyPage() throws Exception {
        MainActivity main = Gallery.start();
        // A hidden photo that the hide database lacks, as after a reinstall.
        File hidden = new File(AppDirs.getPrimaryDir(main), "ijoy_hf_i_png_" + System.currentTimeMillis());
        hidden.getParentFile().mkdirs();
        // A PNG from the app's drawables serves as the hidden photo's content.
        Files.copy(new File("src/main/res/drawable/ic_tab_photos.png").toPath(), hidden.toPath());
        enter(locked(main), "1234");
        // Found once a hide row records this file's path as its data; unlocking the space is what
        // lets the row appear.
        Supplier<Boolean> found = () -> HideDBManager.getInstance().queryAll().stream().anyMatch(entity -> hidden.getPath().equals(entity.getData()));
        await(found::get);
        assertTrue(found.get());
        // Its name says no album, so it shows in the default one.
        View privacy = find(main.findViewById(R.id.main_privacy_container), view -> view instanceof RecyclerView);
        await(() -> text(privacy, "Default folder") != null);
        assertNotNull(text(privacy, "Default folder"));
        // The file and its row are removed so later tests find neither.
        assertTrue(hidden.delete());
        HideDBManager.getInstance().deleteByPath(hidden.getPath());
    }
}
