/*
 * Drives MainActivity under Robolectric and checks its photos, albums and privacy tabs. Each test
 * gets a fresh activity from Gallery.start, then clicks views, long-presses rows or picks menu
 * items, and reads what the TextViews show. Background work is let through by idling the main
 * looper, and conditions that settle later are passed to await before being asserted again.
 * Dialogs come from ShadowDialog's latest dialog, toasts from ShadowToast, and started screens
 * from peekNextStartedActivity and Gallery.next. The helpers texts, click and enter walk view
 * trees depth-first, so the order of texts follows the order of the children.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import app.gallery.dialog.ImageSortDialog;
import app.gallery.dialog.NewFolderDialog;
import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.menuItem;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The program's start: MainActivity, launched as the launcher does, with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced before every test by setUp, so no selection, sort or lock state carries from one
     * test to the next.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Gallery.start();
    }

    @Test
    public void photosTabListsMediaByDate() {
        // Three group titles are expected from the test media, one per date group, while the
        // summary counts photos and videos apart.
        View list = activity.findViewById(R.id.recyclerViewId);
        await(() -> texts(list, R.id.groupTitle).size() == 3);
        assertEquals(3, texts(list, R.id.groupTitle).size());
        assertEquals("3 photos, 1 video", ((TextView) activity.findViewById(R.id.summaryTextId)).getText().toString());
    }

    @Test
    public void photosLongPressSelectsAndCounts() {
        ViewGroup list = activity.findViewById(R.id.recyclerViewId);
        await(() -> texts(list, R.id.groupTitle).size() == 3);
        View first = null;
        // Children that are ViewGroups are skipped and the first plain View child is taken as a
        // media cell; if none is bound, first stays null and the long click throws.
        for (int i = 0; i < list.getChildCount() && first == null; i++) {
            if (!(list.getChildAt(i) instanceof ViewGroup)) {
                first = list.getChildAt(i);
            }
        }
        first.performLongClick();
        // Idling lets the selection reach the summary, which then shows selectedCountFormat filled
        // with 1 instead of the media totals.
        idle();
        assertEquals(activity.getString(R.string.selectedCountFormat, 1),
                ((TextView) activity.findViewById(R.id.summaryTextId)).getText().toString());
    }

    @Test
    public void photosSelectFromTheMenuIsLeftByBackWithNothingSelected() {
        await(() -> texts(activity.findViewById(R.id.recyclerViewId), R.id.groupTitle).size() == 3);
        menuItem(activity.findViewById(R.id.moreButtonId), activity.getString(R.string.menuSelect));
        // Child 1 is the selection bar.
        ViewFlipper bar = activity.findViewById(R.id.viewFlipperId);
        assertEquals(1, bar.getDisplayedChild());
        // Back is expected to leave select mode, flipping the bar back to child 0, rather than
        // close the activity.
        activity.onBackPressed();
        idle();
        assertEquals(0, bar.getDisplayedChild());
    }

    @Test
    public void photoRenameThatFailsIsTriedOnceMoreThenSaysSo() throws Exception {
        ViewGroup list = activity.findViewById(R.id.recyclerViewId);
        await(() -> texts(list, R.id.groupTitle).size() == 3);
        // Same rule as the loop in the long-press test: a direct child of the list that is not a
        // ViewGroup.
        find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list).performLongClick();
        idle();
        // actionFourId is the selection bar's button whose menu offers Rename once an item is
        // selected.
        menuItem(activity.findViewById(R.id.actionFourId), activity.getString(R.string.menuRename));
        // A name longer than the file system takes.
        ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view instanceof EditText)).setText("x".repeat(300));
        click(activity.getString(R.string.ok));
        // The second try shows its progress screen.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The failure toast appears only after the started screen has been moved to and run.
        Gallery.next(activity);
        String failed = activity.getString(R.string.toastRenameFailed);
        // Awaiting and then asserting the same condition makes a timeout fail the test here
        // instead of passing silently.
        await(() -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(failed));
    }

    @Test
    public void albumsMenuSortsAndOpensNewAlbum() {
        // The albums tab shows a different list, idRecyclerView, whose rows carry nameText and
        // countText views.
        activity.findViewById(R.id.main_tab_albums).performClick();
        View list = activity.findViewById(R.id.idRecyclerView);
        await(() -> texts(list, R.id.nameText).contains("Trips"));
        // Ascending by name puts Camera before Trips, and descending reverses them; each call
        // opens the sort dialog anew.
        assertTrue(sortByName(list, R.id.dialog_image_sort_ascending, "Camera", "Trips"));
        assertTrue(sortByName(list, R.id.dialog_image_sort_descending, "Trips", "Camera"));
        menuItem(activity.findViewById(R.id.idMoreButton), activity.getString(R.string.newAlbum));
        // Confirming the first new-album dialog leads to a NewFolderDialog, while option_cancel
        // leads to the createGroup dialog instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.option_confirm).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewFolderDialog);
    }

    @Test
    public void newAlbumGroupRefusesABlankName() {
        activity.findViewById(R.id.main_tab_albums).performClick();
        await(() -> texts(activity.findViewById(R.id.idRecyclerView), R.id.nameText).contains("Trips"));
        menuItem(activity.findViewById(R.id.idMoreButton), activity.getString(R.string.newAlbum));
        ShadowDialog.getLatestDialog().findViewById(R.id.option_cancel).performClick();
        String create = activity.getString(R.string.createGroup);
        // An id of 0 makes texts collect every visible TextView in the dialog, whatever its id.
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0).contains(create));
        click(create);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0).contains("Album group name"));
        // Its buttons take the theme's accent, which the default skin makes opaque.
        assertEquals(0xFF, ((TextView) Gallery.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ok))).getCurrentTextColor() >>> 24);
        click(activity.getString(R.string.ok));
        // With the name left blank, OK only shows the name_empty toast.
        assertEquals(activity.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAlbumAsksToCopyOrMoveThePickedPhotoIntoIt() throws Exception {
        activity.findViewById(R.id.main_tab_albums).performClick();
        await(() -> texts(activity.findViewById(R.id.idRecyclerView), R.id.nameText).contains("Trips"));
        menuItem(activity.findViewById(R.id.idMoreButton), activity.getString(R.string.newAlbum));
        ShadowDialog.getLatestDialog().findViewById(R.id.option_confirm).performClick();
        idle();
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.folder_name_edit);
        assertEquals("Album name", name.getHint().toString());
        name.setText("Fresh");
        // OK with a name starts the screen that picks photos for the new album.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity add = Gallery.next(activity);
        ViewGroup photos = (ViewGroup) find(add.findViewById(R.id.add_content), view -> view instanceof RecyclerView);
        await(() -> find(photos, view -> !(view instanceof ViewGroup) && view.getParent() == photos) != null);
        // Advancing the looper clock two seconds lets delayed posts of the picker run before its
        // first cell is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        find(photos, view -> !(view instanceof ViewGroup) && view.getParent() == photos).performClick();
        add.findViewById(R.id.add_done).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // One cell was picked, so the question counts one item and names the album typed above.
        assertEquals("Copy 1 item into Fresh?", ((TextView) ask.findViewById(R.id.dialog_import_video_text)).getText().toString());
        assertEquals("Move instead of copy", ((TextView) ask.findViewById(R.id.dialog_import_video_info)).getText().toString());
        // Ticking the checkbox switches the question from Copy to Move.
        ask.findViewById(R.id.dialog_import_checkbox).performClick();
        assertEquals("Move 1 item into Fresh?", ((TextView) ask.findViewById(R.id.dialog_import_video_text)).getText().toString());
    }

    /**
     * Clicks the first TextView in the latest dialog whose text equals the given text, then idles.
     * contentEquals compares the text's characters, so styled text matches too.
     */
    private static void click(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())).performClick();
        idle();
    }

    /** Sorts the albums by name in the direction; whether first then comes before second. */
    private boolean sortByName(View list, int direction, String first, String second) {
        // Each call opens the sort dialog from the albums menu, so the two calls in the albums
        // test do not depend on each other's dialog.
        menuItem(activity.findViewById(R.id.idMoreButton), activity.getString(R.string.sortBy));
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort instanceof ImageSortDialog);
        sort.findViewById(R.id.dialog_image_sort_option_name).performClick();
        sort.findViewById(direction).performClick();
        sort.findViewById(R.id.dialog_image_sort_confirm).performClick();
        // The list is redrawn after the dialog closes, so the order is awaited; the return repeats
        // the comparison for the caller's assert.
        await(() -> texts(list, R.id.nameText).indexOf(first) < texts(list, R.id.nameText).indexOf(second));
        return texts(list, R.id.nameText).indexOf(first) < texts(list, R.id.nameText).indexOf(second);
    }

    @Test
    public void albumsTabListsFoldersWithCounts() {
        activity.findViewById(R.id.main_tab_albums).performClick();
        View list = activity.findViewById(R.id.idRecyclerView);
        await(() -> texts(list, R.id.nameText).contains("Trips"));
        // names and counts are gathered in the same tree order, so each row's name and count share
        // an index: Camera holds 3 items, Trips 1.
        List<String> names = texts(list, R.id.nameText);
        List<String> counts = texts(list, R.id.countText);
        assertEquals("3", counts.get(names.indexOf("Camera")));
        assertEquals("1", counts.get(names.indexOf("Trips")));
    }

    @Test
    public void privacyTabSetsPasswordThenLocksAgain() {
        // With no password set, the lock asks for a new one, and the code is entered twice to
        // confirm it.
        activity.findViewById(R.id.main_tab_privacy).performClick();
        idle();
        View lock = activity.findViewById(R.id.lock_view);
        assertTrue(lock.isShown());
        assertTrue(texts(lock, 0).contains(activity.getString(R.string.lock_new_password)));
        enter(lock, "1234");
        enter(lock, "1234");
        assertTrue(!lock.isShown());
        // Leaving the tab locks the privacy space: the password is asked for and checked.
        activity.findViewById(R.id.main_tab_photos).performClick();
        activity.findViewById(R.id.main_tab_privacy).performClick();
        idle();
        assertTrue(lock.isShown());
        assertTrue(texts(lock, 0).contains(activity.getString(R.string.lock_enter_password)));
        enter(lock, "4321");
        // A wrong code shows lock_wrong formatted with 4, and the lock stays shown.
        assertTrue(texts(lock, 0).contains(activity.getString(R.string.lock_wrong, 4)));
        enter(lock, "1234");
        assertTrue(!lock.isShown());
    }

    /**
     * Clicks the key whose text equals each digit in turn, letting 200 ms of looper time pass
     * after each one so the lock takes every keypress before the next.
     */
    private static void enter(View lock, String code) {
        for (char digit : code.toCharArray()) {
            find(lock, view -> view instanceof TextView
                    && ((TextView) view).getText().toString().equals(String.valueOf(digit))).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The texts of the shown TextViews under view with the id (0: any). */
    private static List<String> texts(View view, int id) {
        // Depth-first: the view itself, then each child in order. Only the view's own visibility
        // is checked, so a visible TextView under a hidden parent is still collected.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && (id == 0 || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
