/*
 * Drives the Albums tab of a freshly started MainActivity through the album menu, then checks the
 * list. Each test reaches the list through albums and opens an album's menu through albumMenu.
 * Results are awaited on texts read by names and text, because the list is refilled by background
 * work. The app's database outlives each test, so a test that renames, groups or places media
 * undoes that in finally. Where the app has no way back, it writes through the database's private
 * connection. database and geocoder reach private members by reflection and fail at run time if
 * those members are renamed.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.menuItem;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.MediaDatabase;
import app.database.MediaSyncManager;
import app.gallery.adapter.AlbumAdapter2;
import app.gallery.adapter.BaseImageAdapter;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Albums tab's album menu (rename, groups, cover) and its places.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * This must be the folder the media store lists, or the sync never sees the photo copied into
     * Trips.
     */
    private static final File MEDIA = new File("target/test-media/Pictures").getAbsoluteFile();

    @Test
    public void renamedAlbumIsListedUnderItsNewName() throws Exception {
        MainActivity main = Gallery.start();
        RecyclerView list = albums(main);
        try {
            rename(main, list, "Trips", "Seaside");
            // Trips holds one file, so the renamed album must show a count of 1.
            assertEquals("1", countOf(list, "Seaside"));
            assertEquals(main.getString(R.string.toastRenameSucceeded), ShadowToast.getTextOfLatestToast());
        } finally {
            // The app's database outlives the test: the album gets its name back.
            rename(main, list, "Seaside", "Trips");
            // Waits until every image the database lists exists on disk again, so the next test
            // doesn't start while stored paths still point at files that are gone.
            await(() -> MediaDatabase.getInstance().getImagesOnly().stream().allMatch(image -> new File(image.getData()).exists()));
        }
    }

    /**
     * Opens the rename dialog, types the name, taps OK and waits until the list shows the name. It
     * does not check that the old name is gone.
     */
    private static void rename(MainActivity main, RecyclerView list, String album, String name) {
        albumMenu(main, list, album, R.string.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), view -> view instanceof EditText)).setText(name);
        text(dialog.getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        // The list is refilled after the rename, so the new name is awaited instead of being read
        // at once.
        await(() -> names(list).contains(name));
    }

    @Test
    public void albumAddedToANewGroupIsListedInsideIt() throws Exception {
        MainActivity main = Gallery.start();
        RecyclerView list = albums(main);
        try {
            // The group chooser shows up asynchronously, so the test waits for its Create group
            // entry before tapping it.
            albumMenu(main, list, "Trips", R.string.addToGroup);
            String create = main.getString(R.string.createGroup);
            await(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), create) != null);
            text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), create).performClick();
            // Running the main looper lets the name dialog that the tap opens be shown before it
            // is taken as the latest dialog.
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) find(dialog.getWindow().getDecorView(), view -> view instanceof EditText)).setText("Holidays");
            text(dialog.getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
            // An album moved into a group is no longer listed at the top level, so both conditions
            // are awaited together.
            await(() -> names(list).contains("Holidays") && !names(list).contains("Trips"));
            assertTrue(names(list).contains("Holidays") && !names(list).contains("Trips"));
            item(list, "Holidays").performClick();
            // The group opens as another activity, and the album is searched for in that
            // activity's own tree.
            Activity group = next(main);
            await(() -> names(group.getWindow().getDecorView()).contains("Trips"));
            assertTrue(names(group.getWindow().getDecorView()).contains("Trips"));
        } finally {
            // The app's database outlives the test, and the app has no way to delete a group.
            String[] holidays = {"Holidays"};
            // The albums are released from the group first, with group_parent back to 0, and only
            // then is the group row deleted. In the other order the subquery would find no group,
            // and the albums would keep the removed id.
            database().execSQL("UPDATE album SET group_parent = 0 WHERE group_parent IN"
                    + " (SELECT _id FROM album WHERE group_type = 1 AND album_name = ?)", holidays);
            database().execSQL("DELETE FROM album WHERE group_type = 1 AND album_name = ?", holidays);
        }
    }

    @Test
    public void pickedCoverShowsOnTheAlbumAndResets() throws Exception {
        MainActivity main = Gallery.start();
        RecyclerView list = albums(main);
        albumMenu(main, list, "Camera", R.string.moreActions);
        menuItemOf(main, "Set cover");
        Activity cover = next(main);
        RecyclerView photos = (RecyclerView) find(cover.getWindow().getDecorView(), view -> view instanceof RecyclerView);
        await(() -> photos.getAdapter().getItemCount() > 0);
        // Three matches the count the Camera album shows in the list.
        assertEquals(3, photos.getAdapter().getItemCount());
        // The path is read from the adapter before the tap, because the tap closes the picker.
        String picked = ((ImageEntity) ((BaseImageAdapter) photos.getAdapter()).getEntities().get(1)).getData();
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking closes the picker at once. The new cover reaches the list later, which is why it
        // is awaited.
        assertTrue(cover.isFinishing());
        await(() -> picked.equals(album(list, "Camera").getPath()));
        assertEquals(picked, album(list, "Camera").getPath());
        albumMenu(main, list, "Camera", R.string.moreActions);
        // Reset cover is found by its text in the menu that More opened.
        menuItemOf(main, "Reset cover");
        await(() -> !picked.equals(album(list, "Camera").getPath()));
        // After the reset, the cover is one of the album's own files again, checked only by how
        // its name ends.
        assertTrue(album(list, "Camera").getPath().endsWith("IMG_1.png"));
    }

    @Test
    public void photoTakenSomewhereIsListedUnderItsPlace() throws Exception {
        MainActivity main = Gallery.start();
        RecyclerView list = albums(main);
        // The photo is taken once the start's scan of the photos' places is done.
        Gallery.settle();
        File photo = new File(MEDIA, "Trips/harbour.png");
        // Any PNG will do here. What matters is the GPS position written into it below.
        Files.copy(new File("src/main/res/drawable/ic_tab_photos.png").toPath(), photo.toPath());
        Geocoder geocoder = null;
        try {
            // Positions are written as EXIF rationals for degrees, minutes and seconds, with N and
            // E references. saveAttributes rewrites the file in place.
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "43/1,42/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "7/1,16/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exif.saveAttributes();
            // The geocoder is set to answer every lookup with this one address, so the place's
            // name and country don't depend on the coordinates.
            Address address = new Address(Locale.US);
            address.setLocality("Harbour Town");
            address.setCountryName("France");
            geocoder = geocoder();
            shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
            // Syncing by hand makes the app pick up the new file now and look up its place.
            MediaSyncManager.getInstance().syncAll();
            String locations = main.getString(R.string.albumLocations);
            await(() -> names(list).contains(locations));
            // The Locations entry is opened through its cover view, not through the row.
            item(list, locations).findViewById(R.id.cover).performClick();
            Activity places = next(main);
            await(() -> names(places.getWindow().getDecorView()).contains("Harbour Town"));
            assertTrue(names(places.getWindow().getDecorView()).contains("Harbour Town"));
            // Media without a position are not placed there.
            TextView count = item(places.findViewById(R.id.album_list), "Harbour Town").findViewById(R.id.move_album_count);
            assertEquals("1", count.getText().toString());
        } finally {
            // geocoder is still null if the test failed before fetching it, and then the reset is
            // skipped. Otherwise the empty list means later lookups return no address.
            if (geocoder != null) {
                shadowOf(geocoder).setFromLocation(Collections.emptyList());
            }
            // The photo is deleted and the media synced again, so the database drops it. The await
            // then holds until no listed image is missing on disk.
            photo.delete();
            MediaSyncManager.getInstance().syncAll();
            await(() -> MediaDatabase.getInstance().getImagesOnly().stream().allMatch(image -> new File(image.getData()).exists()));
            // The app's database outlives the test: the places found are forgotten.
            database().execSQL("UPDATE image SET address = NULL, address_country = NULL");
        }
    }

    /**
     * Uses reflection to get the app's own connection, so these SQL changes land in the database
     * the app reads next.
     */
    private static SQLiteDatabase database() throws Exception {
        Method method = MediaDatabase.class.getDeclaredMethod("getDatabase");
        method.setAccessible(true);
        return (SQLiteDatabase) method.invoke(MediaDatabase.getInstance());
    }

    /** The geocoder of the media sync's place lookup. */
    private static Geocoder geocoder() throws Exception {
        // tagger can still be null just after start, so it is polled until set before its geocoder
        // field is read.
        Field tagger = MediaSyncManager.class.getDeclaredField("tagger");
        tagger.setAccessible(true);
        await(() -> {
            try {
                return tagger.get(MediaSyncManager.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Object instance = tagger.get(MediaSyncManager.getInstance());
        Field geocoder = instance.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        return (Geocoder) geocoder.get(instance);
    }

    /**
     * Switches to the Albums tab and waits until Trips is listed, which marks the list as loaded.
     */
    private static RecyclerView albums(MainActivity main) throws Exception {
        main.findViewById(R.id.main_tab_albums).performClick();
        RecyclerView list = main.findViewById(R.id.idRecyclerView);
        await(() -> names(list).contains("Trips"));
        return list;
    }

    /** Selects the album (a long press) and picks the item of its menu. */
    private static void albumMenu(MainActivity main, RecyclerView list, String album, int itemText) {
        // The long press goes to the row's cover view when the row has one, and otherwise to the
        // row itself.
        View item = item(list, album);
        View cover = item.findViewById(R.id.cover);
        (cover != null ? cover : item).performLongClick();
        // A tap that follows the last one too closely is dropped, as a user's taps are apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menuItem(main.findViewById(R.id.idBottomMore), main.getString(itemText));
    }

    /** Picks the item of the menu that the album menu's "More" opened (no button opens it). */
    private static void menuItemOf(MainActivity main, String text) {
        menuItem(new View(main), text);
    }

    /**
     * Reads the adapter's data instead of the views, so it sees an album's cover path directly. An
     * unknown name fails the test.
     */
    private static GroupEntity album(RecyclerView list, String name) {
        for (Object group : ((AlbumAdapter2) list.getAdapter()).getGroupList()) {
            if (name.equals(((GroupEntity) group).getBucketName())) {
                return (GroupEntity) group;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /** The list's row that shows the name. */
    private static View item(RecyclerView list, String name) {
        // Walks up from the matching text view to the list's direct child, which is the row. The
        // name must be shown for the walk to start.
        View text = text(list, name);
        while (text.getParent() != list) {
            text = (View) text.getParent();
        }
        return text;
    }

    private static String countOf(RecyclerView list, String name) {
        return ((TextView) item(list, name).findViewById(R.id.countText)).getText().toString();
    }

    private static View text(View root, String text) {
        // Only shown views match, and the text must be equal in full, so a hidden or scrolled-away
        // row is not found.
        return find(root, view -> view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()));
    }

    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        collect(root, names);
        return names;
    }

    /**
     * Collects the texts depth-first in view order, empty ones included, from shown TextViews
     * only.
     */
    private static void collect(View view, List<String> names) {
        if (view instanceof TextView && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    private static void idle() {
        // Runs everything now due on the main looper without moving its clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
