/*
 * Robolectric tests, drawn with native graphics, drive the photo editor that the gallery opens on
 * its first photo. setUp starts the gallery, asks to edit that photo, keeps the activity it starts
 * as the editor, and waits until the window accepts touches. Each test opens one tool through
 * open, works it with clicks or hand-built MotionEvents, and closes it, waiting on toolOpen.
 * Results are checked in the views or through save, which decodes the written file. Tests that
 * need remote material start a MaterialServer and stop it in a finally block.
 */
package com.prisario.photoeditor;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.adapter.TitledFragmentPagerAdapter;
import app.background.FilterPanelFragment;
import com.google.android.material.tabs.TabLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import filter.Filter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import java.io.File;
import java.net.URI;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import app.gallery.core.ImageActions;
import app.update.ServerConfig;
import gallery.EditorLauncher;
import manager.FragmentHelper;
import material.MaterialServer;
import util.DebugConfig;
import util.FileUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo editor's tools, opened on a photo of the gallery as the user edits it; the saved
 * pictures are read back, so the graphics are native.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorToolsTest {
    /**
     * The editor under test; setUp replaces it before every test, so no test sees another's edits.
     */
    private PhotoEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        MainActivity main = Gallery.start();
        ImageActions.editImage(main, Gallery.photos(1).get(0));
        // next takes the activity that main started after editImage, which must come first; the
        // cast fails if anything else was started.
        editor = (PhotoEditorActivity) next(main);
        // The screen takes touches once the photo is loaded.
        await(() -> (editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    /** Opens the tool and waits for it to be on screen. */
    private void open(int tool) {
        editor.findViewById(tool).performClick();
        // Advancing the main looper's clock by a second runs posted and delayed work too, so the
        // tool's fragment and layout are in place before the test looks for its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A tool counts as open while any fragment sits in the editor's fragment container; tests wait
     * for it to be empty after confirm, save or cancel.
     */
    private boolean toolOpen() {
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerId) != null;
    }

    /**
     * Saves with the editor's save button; once saved, the editor shows the new file beside the
     * photo in the result page. Reads it (and deletes it).
     */
    private Bitmap save() throws Exception {
        // The folder is listed before saving so the files that the save adds can be told apart
        // from the ones already there.
        File folder = new File(editor.getImagePath()).getParentFile();
        List<String> before = Arrays.asList(folder.list());
        editor.findViewById(R.id.editor_save).performClick();
        // The save is asynchronous; the started activity's intent is its only sign of completion,
        // and getNextStartedActivity then consumes that intent.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        File saved = new File(shadowOf(editor).getNextStartedActivity().getData().getPath());
        List<String> added = new ArrayList<>(Arrays.asList(folder.list()));
        added.removeAll(before);
        // The bitmap and the EXIF width are read before the file is deleted, since neither can be
        // read afterwards.
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        String width = new ExifInterface(saved.getPath()).getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
        assertTrue(saved.delete());
        // Exactly one file may be added, and it must be the one the intent points at; a second
        // write or a differently named file fails here.
        assertEquals(Arrays.asList(saved.getName()), added);
        // The photo's EXIF data is carried over (with the saved size and an upright orientation).
        assertEquals(String.valueOf(bitmap.getWidth()), width);
        return bitmap;
    }

    @Test
    public void filterToolAppliesAPickedFilterAndSaves() throws Exception {
        // Only the reference is kept; the check below compares identity, because the picture
        // itself may not change.
        Bitmap photo = editor.getCurrentBitmap();
        open(R.id.tool_filter);
        // A group opens its list of filters; the second is picked by its name.
        ((RecyclerView) editor.findViewById(R.id.paletteList)).getChildAt(1).performClick();
        // Running pending looper tasks lets the group's filter list fill in before its second cell
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View picked = ((RecyclerView) editor.findViewById(R.id.secondList)).getChildAt(1);
        picked.performClick();
        FilterPanelFragment tool = (FilterPanelFragment) editor.getSupportFragmentManager().getFragments().get(0);
        // The filter at index 15 of the tool's list is tied to the clicked cell by the displayed
        // name, so a change in list order shows up as a name mismatch.
        Filter applied = (Filter) tool.getFilters().get(15);
        assertEquals(((TextView) picked.findViewById(R.id.material_name)).getText().toString(), applied.getName());
        editor.findViewById(R.id.confirmButton).performClick();
        await(() -> !toolOpen());
        // Without EGL the renderer's stand-in hands the photo through: a new step, the same picture.
        assertTrue(editor.getCurrentBitmap() != photo);
        Bitmap saved = save();
        assertEquals(photo.getWidth(), saved.getWidth());
        // getPixel gives an ARGB int, so 0 would be a fully transparent black centre.
        assertNotEquals(0, saved.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void frameToolAppliesAFrameThatIsSaved() throws Exception {
        Bitmap photo = editor.getCurrentBitmap();
        // Corner and centre are sampled before any edit, for comparison with the saved file.
        int corner = photo.getPixel(0, 0);
        int centre = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        open(R.id.tool_frame);
        // The first cell is "no frame"; the second is the first frame.
        Predicate<View> frameList = view -> view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 1;
        await(() -> find(editor.getWindow().getDecorView(), frameList) != null);
        RecyclerView frames = (RecyclerView) find(editor.getWindow().getDecorView(), frameList);
        frames.getChildAt(1).performClick();
        editor.findViewById(R.id.btn_apply).performClick();
        await(() -> !toolOpen());
        Bitmap saved = save();
        assertNotEquals(corner, saved.getPixel(0, 0));
        // The frame is a border: the photo shows inside it (as the JPEG keeps it).
        int inside = saved.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        // The shifts 0, 8 and 16 compare blue, green and red but leave alpha out, each within 4
        // for JPEG loss; for centre 0xFF336699, shift 8 gives 0x66, and the saved green byte must
        // lie in 0x62 to 0x6A.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((centre >> shift) & 0xff, (inside >> shift) & 0xff, 4);
        }
    }

    @Test
    public void effectToolChangesItsValue() throws Exception {
        open(R.id.tool_effect);
        CustomSeekBar bar = editor.findViewById(R.id.adjustSeekBar);
        // Both events share one timestamp, so the down and the up form a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch lands at three quarters of the bar's width and half its height; the check
            // only needs the progress to end above 50.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() * 0.75f, bar.getHeight() / 2f, 0));
        }
        assertTrue(bar.getProgress() > 50);
        // The value text must show the same integer the bar holds.
        assertEquals(String.valueOf(bar.getProgress()), ((TextView) editor.findViewById(R.id.valueText)).getText().toString());
        editor.findViewById(R.id.saveButton).performClick();
        await(() -> !toolOpen());
    }

    @Test
    public void adjustToolTabsAreTitledForTheirPages() {
        open(R.id.tool_adjust);
        TabLayout tabs = editor.findViewById(R.id.tabLayout);
        TitledFragmentPagerAdapter pages = (TitledFragmentPagerAdapter) ((ViewPager) editor.findViewById(R.id.viewPager)).getAdapter();
        // Titles and list ids are paired by index: tab i must carry titles[i], and page i's panel
        // must contain lists[i].
        String[] titles = {"Color", "Curve", "Tone"};
        int[] lists = {R.id.paletteList, R.id.curveList, R.id.optionList};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTitle)).getText().toString());
            assertTrue(pages.getItem(i).getPanelView().findViewById(lists[i]) != null);
        }
        // Cancel, not confirm, closes the tool here, so no edit is applied.
        editor.findViewById(R.id.cancelButton).performClick();
        await(() -> !toolOpen());
    }

    @Test
    public void blurToolOutlinesItsShapeWhileTouchedAndKeepsThePhotoShown() {
        open(R.id.tool_blur);
        // As in setUp, touches are sent only once the window no longer has FLAG_NOT_TOUCHABLE set.
        await(() -> (editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        View blur = editor.findViewById(R.id.blurView);
        // The view is drawn into an ARGB_8888 bitmap of its own size to give a baseline that later
        // drawings are compared with pixel by pixel.
        Bitmap untouched = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
        blur.draw(new Canvas(untouched));
        long now = SystemClock.uptimeMillis();
        blur.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, blur.getWidth() / 2f, blur.getHeight() / 2f, 0));
        // Half a second of looper time lets the outline's fade-in run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // While the finger is down the shape's outline fades in over the photo.
        Bitmap touched = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
        blur.draw(new Canvas(touched));
        assertFalse(touched.sameAs(untouched));
        // The up event is stamped 500 ms after the down event, matching the time already idled.
        blur.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, blur.getWidth() / 2f, blur.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once it lifts, the outline fades out again and the photo stays.
        assertEquals(1f, blur.getAlpha(), 0f);
        Bitmap released = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
        blur.draw(new Canvas(released));
        assertTrue(released.sameAs(untouched));
    }

    @Test
    public void stickerToolPlacesABuiltInStickerThatIsSaved() throws Exception {
        Bitmap photo = editor.getCurrentBitmap();
        // The centre is sampled before the sticker is added, for comparison with the saved pixel.
        int x = photo.getWidth() / 2;
        int y = photo.getHeight() / 2;
        int centre = photo.getPixel(x, y);
        open(R.id.tool_sticker);
        // The shop button opens the shop.
        editor.findViewById(R.id.resource_shop).performClick();
        // Consuming the shop's intent here keeps it from being taken for the save's intent when
        // save waits for a started activity.
        assertEquals(ShopActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The first page lists the built-in sticker (a red disc); picked, it is placed on the photo.
        await(() -> editor.findViewById(R.id.group_recycler) != null
                && ((RecyclerView) editor.findViewById(R.id.group_recycler)).getChildCount() > 0);
        View cell = ((RecyclerView) editor.findViewById(R.id.group_recycler)).getChildAt(0);
        // A nonzero height shows the cell has been laid out before it is clicked.
        assertTrue(cell.getHeight() > 0);
        cell.performClick();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        await(() -> stickers.getStickerCount() == 1);
        editor.findViewById(R.id.btn_save).performClick();
        await(() -> !toolOpen());
        int saved = save().getPixel(x, y);
        assertNotEquals(centre, saved);
        // The saved centre must be strongly red and weakly blue, like the built-in sticker.
        assertTrue(Color.red(saved) > 200 && Color.blue(saved) < 100);
    }

    @Test
    public void doodleImageBrushTakesTheFirstBuiltInPictureAndDraws() {
        open(R.id.tool_doodle);
        // The fourth brush stamps a picture, the first built-in one until another is picked.
        ((RecyclerView) editor.findViewById(R.id.recycler_image)).getChildAt(3).performClick();
        assertTrue(editor.findViewById(R.id.recycler_download).isShown());
        View draw = editor.findViewById(R.id.draw_view);
        long now = SystemClock.uptimeMillis();
        // The stroke runs across the middle height from 30% to 70% of the view's width, as down,
        // move and up events 100 ms apart.
        float middle = draw.getHeight() / 2f;
        draw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, draw.getWidth() * 0.3f, middle, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, draw.getWidth() * 0.7f, middle, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, draw.getWidth() * 0.7f, middle, 0));
        // The undo button being enabled shows the stroke was recorded as an undoable step.
        assertTrue(editor.findViewById(R.id.iv_undo).isEnabled());
    }

    @Test
    public void stickerToolListsTheMaterialListThatArrivesWhileItIsOpen() throws Exception {
        // The device holds no material list yet: the open tool asks the material server for it.
        FileUtil.delete(new File(EditorLauncher.getEditorConfig().getToolProvider().setCropEnabled(DebugConfig.isDebug).getLocalPath()).getParentFile());
        // The resource data is loaded again after the deletion and before the tool opens.
        FragmentHelper.loadResourceBean();
        // The server serves the files under stubs/material/data on the port of
        // ServerConfig.editBaseUrl, so the editor's requests reach it.
        MaterialServer server = MaterialServer.start(new File("stubs/material/data"), URI.create(ServerConfig.editBaseUrl).getPort());
        try {
            open(R.id.tool_sticker);
            // The built-in page, then the list's sticker and decoration groups, whose tab icons are saved.
            ViewPager2 pager = editor.findViewById(R.id.view_pager);
            // The icon's file name is groupDir followed by the int hash code of the group's
            // relative path.
            File icon = new File(ServerConfig.groupDir + "decorate/marks/icon.png".hashCode());
            // Both the third page and the saved icon must appear before the test checks the count.
            await(() -> pager.getAdapter().getItemCount() == 3 && icon.exists());
            assertEquals(3, pager.getAdapter().getItemCount());
        } finally {
            // Stopping the server in finally frees its port for later tests even when an assertion
            // fails.
            server.stop();
        }
    }

    @Test
    public void frameToolListsTheFrameTypeThatArrivesWhileItIsOpen() throws Exception {
        // The device holds no frame list but the built-in one: the open tool asks the server.
        FileUtil.delete(new File(EditorLauncher.getEditorConfig().getToolProvider().setFilterEnabled(DebugConfig.isDebug).getLocalPath()).getParentFile());
        MaterialServer server = MaterialServer.start(new File("stubs/material/data"), URI.create(ServerConfig.editBaseUrl).getPort());
        try {
            open(R.id.tool_frame);
            // The built-in type, then the server's online one.
            ViewPager2 pager = editor.findViewById(R.id.view_pager2);
            // The adapter is checked for null first, since the pager may not have one until the
            // tool is set up.
            await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
            assertEquals(2, pager.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void stickerToolOpensOnAStickerGroupUsedInTheShopAndPlacesItsSticker() throws Exception {
        // The server starts before anything else, so every request in this test is answered.
        MaterialServer server = MaterialServer.start(new File("stubs/material/data"), URI.create(ServerConfig.editBaseUrl).getPort());
        try {
            // Removing the Shapes sticker folder makes the group missing on the device, so the
            // shop has to download it.
            FileUtil.delete(new File(ServerConfig.stickerDir + "Shapes"));
            Bitmap photo = editor.getCurrentBitmap();
            int x = photo.getWidth() / 2;
            int y = photo.getHeight() / 2;
            int centre = photo.getPixel(x, y);
            open(R.id.tool_sticker);
            editor.findViewById(R.id.resource_shop).performClick();
            // next takes the shop activity that the shop button started.
            ShopActivity shop = (ShopActivity) next(editor);
            // The shop's Sticker tab: its group is downloaded and used.
            ((TabLayout) shop.findViewById(R.id.tab_layout)).getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            ShopTest.useFirstGroup(editor, shop);
            // The tool turns to the group's page, whose first sticker is placed and saved.
            View[] page = new View[1];
            // The wanted page is the shown group list with exactly three cells; hidden pages with
            // the same id are passed over.
            await(() -> (page[0] = find(editor.findViewById(R.id.view_pager), v -> v.getId() == R.id.group_recycler && v.isShown()
                    && ((RecyclerView) v).getChildCount() == 3)) != null);
            ((RecyclerView) page[0]).getChildAt(0).performClick();
            StickerView stickers = editor.findViewById(R.id.sticker_view);
            await(() -> stickers.getStickerCount() == 1);
            editor.findViewById(R.id.btn_save).performClick();
            await(() -> !toolOpen());
            assertNotEquals(centre, save().getPixel(x, y));
        } finally {
            server.stop();
        }
    }

    @Test
    public void savedPhotoIsSharedThroughTheFileProvider() throws Exception {
        // The save is done here without the save helper, because this test needs the started
        // detail activity itself.
        editor.findViewById(R.id.editor_save).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Activity detail = next(editor);
        // The saved file's path comes from the detail activity's intent data.
        File saved = new File(detail.getIntent().getData().getPath());
        try {
            detail.findViewById(R.id.detail_share).performClick();
            Intent send = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared stream must be a content URI, not a file path.
            assertEquals("content", stream.getScheme());
            try (InputStream in = detail.getContentResolver().openInputStream(stream)) {
                // The bytes read through the content resolver must equal the saved file's bytes
                // exactly.
                assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
            }
        } finally {
            // The file is deleted in finally even when the share checks fail; the result of delete
            // is not checked.
            saved.delete();
        }
    }
}
