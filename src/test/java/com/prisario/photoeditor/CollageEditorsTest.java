package com.prisario.photoeditor;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.next;
import static com.prisario.gallery.Gallery.photoAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.sticker.StickerView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.database.MediaDatabase;
import app.database.MediaSyncManager;
import app.layer.TextSticker;
import app.settings.AppConfig;
import gallery.EditorLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The collage, freestyle, multi-fit and grid collage editors, each opened as the gallery or
 * EditorLauncher opens it, edited and saved; the saved picture is read back (the media store's
 * photos are plain blue squares).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CollageEditorsTest {
    private MainActivity main;
    private File saves;
    private List<String> saved;

    @Before
    public void setUp() throws Exception {
        main = Gallery.start();
        saves = new File(AppConfig.getInstance().getSavePath());
        saved = Arrays.asList(saves.exists() ? saves.list() : new String[0]);
    }

    /** The pictures saved are media of the device: they go, and the gallery forgets them. */
    @After
    public void tearDown() {
        // A save still being written ends first.
        Gallery.settle();
        for (String name : saves.exists() ? saves.list() : new String[0]) {
            if (!saved.contains(name)) {
                new File(saves, name).delete();
            }
        }
        MediaSyncManager.getInstance().syncAll();
        await(() -> MediaDatabase.getInstance().getImagesOnly().stream().allMatch(image -> new File(image.getData()).exists()));
    }

    /** Two photos of the media store, once the gallery has read them. */
    private static List<ImageEntity> photos() {
        return new ArrayList<>(Gallery.photos(2).subList(0, 2));
    }

    /** Taps the view and lets the app run for a second (past the app's double-tap guard). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The entry of the collage's tool bar that shows this name. */
    private static View tool(Activity editor, String name) {
        ViewGroup tools = editor.findViewById(R.id.navigationLayoutId);
        for (int i = 0; i < tools.getChildCount(); i++) {
            View item = tools.getChildAt(i);
            if (find(item, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())) != null) {
                return item;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    /** Drags the seek bar from its start to the fraction of its width. */
    private static void drag(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the save button once the app's work is done, and returns the pictures it wrote, once
     * the share screen is asked for.
     */
    private List<Bitmap> save(Activity editor, int button) {
        // The photos are drawn once their loads are done.
        Gallery.settle();
        tap(editor.findViewById(button));
        await(() -> shadowOf(editor).peekNextStartedActivity() != null && !pictures().isEmpty()
                && !pictures().contains(null));
        return pictures();
    }

    /** The pictures saved since the test began. */
    private List<Bitmap> pictures() {
        List<Bitmap> pictures = new ArrayList<>();
        for (String name : saves.exists() ? saves.list() : new String[0]) {
            if (!saved.contains(name)) {
                pictures.add(BitmapFactory.decodeFile(new File(saves, name).getPath()));
            }
        }
        return pictures;
    }

    /** The collage opened from the gallery with two photos, its tools shown by their names. */
    private Activity collage() throws Exception {
        CollageSelectActivity.openCollage(main, photos());
        Activity select = next(main);
        select.findViewById(R.id.collage_next).performClick();
        Activity editor = next(select);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    @Test
    public void collageToolsOpenWhatTheyNameAndTemplateAndBorderSave() throws Exception {
        Activity editor = collage();
        CollageView collage = editor.findViewById(R.id.collageViewId);
        tap(tool(editor, "Spacing"));
        TabLayout tabs = (TabLayout) find(editor.findViewById(R.id.topPanelFrame), v -> v instanceof TabLayout && v.isShown());
        assertEquals("Spacing", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        drag(editor.findViewById(R.id.first_seek_bar), 0.9f);
        tap(tool(editor, "Template"));
        assertEquals("Templates", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        Object before = collage.getTemplate();
        RecyclerView templates = editor.findViewById(R.id.template_recycler);
        tap(templates.getChildAt(1));
        assertNotEquals(before, collage.getTemplate());

        Bitmap picture = save(editor, R.id.confirmButtonId).get(0);
        // The photos sit one over the other, with the wider border round them.
        assertTrue(photoAt(picture, 0.5, 0.25) && photoAt(picture, 0.5, 0.75));
        assertTrue(!photoAt(picture, 0.5, 0.5) && !photoAt(picture, 0.08, 0.25));
    }

    @Test
    public void collageCustomColourShowsRoundThePhotosAndNoneTakesItOff() throws Exception {
        Activity editor = collage();
        CollageView collage = editor.findViewById(R.id.collageViewId);
        tap(tool(editor, "Spacing"));
        TabLayout tabs = (TabLayout) find(editor.findViewById(R.id.topPanelFrame), v -> v instanceof TabLayout && v.isShown());
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is none, the colour picker, then the palette: its second colour is black.
        RecyclerView colors = (RecyclerView) find(editor.findViewById(R.id.topPanelFrame), v -> v.getId() == R.id.style_list);
        tap(colors.getChildAt(3));
        assertTrue(across(drawn(collage), Color.BLACK));
        tap(colors.getChildAt(0));
        assertTrue(!across(drawn(collage), Color.BLACK));
        tap(colors.getChildAt(3));

        Bitmap picture = save(editor, R.id.confirmButtonId).get(0);
        assertTrue(photoAt(picture, 0.25, 0.5) && photoAt(picture, 0.75, 0.5) && across(picture, Color.BLACK));
    }

    /** Whether the opaque colour is met across the picture's middle. */
    private static boolean across(Bitmap picture, int color) {
        for (int x = 0; x < picture.getWidth(); x++) {
            int pixel = picture.getPixel(x, picture.getHeight() / 2);
            if (Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                    + Math.abs(Color.blue(pixel) - Color.blue(color)) < 30) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void collagePhotoListAddCellAsksForMorePhotosWhenOnlySomeAreAllowed() throws Exception {
        Activity editor = collage();
        // The user allowed only the photos picked in the system's dialog.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        app.grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        try {
            tap(find(editor.findViewById(R.id.navigationLayoutId), v -> Integer.valueOf(9).equals(v.getTag())));
            // The photo list's first cell is the add cell.
            View add = ((RecyclerView) editor.findViewById(R.id.photo_recycler)).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            add.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, add.getWidth() / 2f, add.getHeight() / 2f, 0));
            add.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, add.getWidth() / 2f, add.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));
        } finally {
            app.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
    }

    @Test
    public void collageTextTakesABuiltInStyleAndBubble() throws Exception {
        Activity editor = collage();
        tap(tool(editor, "Text"));
        ((TextView) editor.findViewById(R.id.textInputId)).setText("Hi");
        // The keyboard covers half the focused window, then closes: the typed text is added.
        View screen = editor.getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(screen.getParent())).callWindowFocusChanged(true);
        for (int height : new int[] {screen.getHeight() / 2, screen.getHeight()}) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
            screen.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextSticker text = (TextSticker) ((StickerView) editor.findViewById(R.id.stickerViewId)).getCurrentSticker();
        // The font page lists the shipped style: red text.
        RecyclerView styles = editor.findViewById(R.id.text_config_list);
        await(() -> styles.getChildCount() == 1);
        tap(styles.getChildAt(0));
        assertEquals(0xFFF44336, text.getTextColor().getColor());
        // The bubble page lists the shipped bubble, drawn opaque behind the text.
        tap(editor.findViewById(R.id.tab_first));
        RecyclerView bubbles = editor.findViewById(R.id.bubble_list);
        await(() -> bubbles.getChildCount() == 1);
        tap(bubbles.getChildAt(0));
        assertEquals(R.drawable.bubble1, text.getStyleId());
        assertEquals(100, text.getBgAlpha());
        // A pinch grows the text fourfold; one finger lifts and the other drags on: the size stays.
        StickerView stickers = editor.findViewById(R.id.stickerViewId);
        float[] centre = {text.getWidth() / 2f, text.getHeight() / 2f};
        text.getMatrix().mapPoints(centre);
        float x = centre[0], y = centre[1], size = text.getMatrix().mapRadius(1);
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        touch(stickers, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 10, y);
        touch(stickers, MotionEvent.ACTION_MOVE, x - 15, y, x + 25, y);
        touch(stickers, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 15, y, x + 25, y);
        touch(stickers, MotionEvent.ACTION_MOVE, x - 5, y);
        touch(stickers, MotionEvent.ACTION_UP, x - 5, y);
        assertEquals(4 * size, text.getMatrix().mapRadius(1), 0.01f);
    }

    /** One touch event on the view with a finger at each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = xy[2 * i];
            places[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers.length, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void collageGlitchAppliesAndSaves() throws Exception {
        Activity editor = collage();
        tap(tool(editor, "Adjust"));
        tap(tool(editor, "Glitch"));
        RecyclerView glitches = (RecyclerView) find(editor.findViewById(R.id.topPanelFrame), v -> v.getId() == R.id.glitch_recycler);
        glitches.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(glitches.findViewHolderForAdapterPosition(1).itemView);
        CollageView collage = editor.findViewById(R.id.collageViewId);
        for (CollagePhoto photo : (List<CollagePhoto>) collage.getPhotos()) {
            assertNotNull(photo.getGlitchFilter());
        }

        Bitmap picture = save(editor, R.id.confirmButtonId).get(0);
        assertTrue(photoAt(picture, 0.25, 0.5) && photoAt(picture, 0.75, 0.5));
    }

    @Test
    public void stitchPhotoMenuShowsOnlyTheTabsOfTheEntryOpened() throws Exception {
        CollageSelectActivity.openStitch(main, new ArrayList<>(Gallery.photos(3).subList(0, 3)));
        Activity select = next(main);
        select.findViewById(R.id.collage_next).performClick();
        Activity editor = next(select);
        ViewGroup stitch = editor.findViewById(R.id.picture_sew_recycler_view);
        // Filter shows the three effect tabs; Glitch, opened after it is closed, its own alone.
        tap(stitch.getChildAt(0));
        EditorsTest.menuEntry(editor, "Filter");
        tap(find(editor.getWindow().getDecorView(), v -> v.getId() == R.id.btn_close && v.isShown()));
        tap(stitch.getChildAt(0));
        EditorsTest.menuEntry(editor, "Glitch");
        TabLayout tabs = (TabLayout) find(editor.getWindow().getDecorView(), v -> v instanceof TabLayout && v.isShown());
        assertEquals(1, tabs.getTabCount());
        assertNotNull(find(tabs, v -> v instanceof TextView && "Glitch".contentEquals(((TextView) v).getText())));
    }

    @Test
    public void freestyleSavesItsPhotosOnItsBackground() throws Exception {
        EditorLauncher.startFreestyle(main, 1, new FreestyleParams().setPhotos(photos()));
        Activity editor = next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Bitmap picture = save(editor, R.id.save).get(0);
        assertTrue(photoAt(picture, 0.25, 0.5) && photoAt(picture, 0.75, 0.5));
        assertEquals(Color.WHITE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 8));
    }

    @Test
    public void freestyleBlurredPhotoBackgroundComesBackWhenAPatternIsCancelled() throws Exception {
        EditorLauncher.startFreestyle(main, 1, new FreestyleParams().setPhotos(photos()));
        Activity editor = next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(editor.findViewById(R.id.menu_background));
        // The photo page lists the photos after its add tile: the first becomes the blurred background.
        RecyclerView photos = editor.findViewById(R.id.backgroundRecycler);
        photos.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(photos.findViewHolderForAdapterPosition(1).itemView);
        FreestyleParentView canvas = editor.findViewById(R.id.parent_view);
        await(() -> canvas.getBackgroundPath() != null);
        String photo = canvas.getBackgroundPath();
        // A pattern from the colour page is tried, then cancelled: the blurred photo comes back.
        ((TabLayout) editor.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        tap(find(editor.findViewById(R.id.pager_sticker), v -> v.getParent() instanceof RecyclerView && Gallery.text(v, "Pattern") != null));
        tap(((RecyclerView) editor.findViewById(R.id.pattern_list)).getChildAt(0));
        assertNull(canvas.getBackgroundPath());
        tap(editor.findViewById(R.id.btn_cancel));
        assertEquals(photo, canvas.getBackgroundPath());
    }

    @Test
    public void multiFitOpensWithItsPhotosAndSavesABorderChange() throws Exception {
        Activity editor = multiFit();
        ViewGroup menu = editor.findViewById(R.id.multi_fit_navigation_layout);
        // The third menu entry is the border.
        tap(menu.getChildAt(2));
        View panel = editor.findViewById(R.id.multi_fit_menu_container);
        drag(find(panel, v -> v.getId() == R.id.seek_bar && v.isShown()), 0.9f);
        RecyclerView colors = (RecyclerView) find(panel, v -> v.getId() == R.id.color_recycler && v.isShown());
        tap(colors.getChildAt(3));

        // One picture per photo, the photo framed by the border.
        List<Bitmap> pictures = save(editor, R.id.multi_fit_save);
        assertEquals(2, pictures.size());
        for (Bitmap picture : pictures) {
            assertTrue(photoAt(picture, 0.5, 0.5));
            int top = 0;
            while (picture.getPixel(picture.getWidth() / 2, top) == Color.WHITE) {
                top++;
            }
            assertTrue(!photoAt(picture, 0.5, (top + 2.0) / picture.getHeight()));
        }
    }

    @Test
    public void collageAdjustOpensTheAdjustTabWhoseChoiceReachesThePhotos() throws Exception {
        Activity editor = collage();
        // The menu lists no entry that opens nothing (ids 12 and 13 had no tool).
        assertNull(find(editor.findViewById(R.id.navigationLayoutId), v -> Integer.valueOf(12).equals(v.getTag()) || Integer.valueOf(13).equals(v.getTag())));
        tap(tool(editor, "Adjust"));
        TabLayout tabs = (TabLayout) find(editor.findViewById(R.id.topPanelFrame), v -> v instanceof TabLayout && v.isShown());
        // Its list is brightness, contrast, saturation ...: adjustments.
        assertEquals("Adjust", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        drag(((ViewGroup) editor.findViewById(R.id.adjust_seek_layout)).getChildAt(1), 0.9f);
        CollageView collage = editor.findViewById(R.id.collageViewId);
        for (CollagePhoto photo : (List<CollagePhoto>) collage.getPhotos()) {
            assertNotNull(photo.getAdjustFilter());
        }
        // The GL stand-in hands the photos through unchanged: the save shows them as they were.
        Bitmap picture = save(editor, R.id.confirmButtonId).get(0);
        assertTrue(photoAt(picture, 0.25, 0.5) && photoAt(picture, 0.75, 0.5));
    }

    /** The multi-fit editor, opened as EditorLauncher opens it, with two photos. */
    private Activity multiFit() throws Exception {
        EditorLauncher.startSolnoRo(main, 1, new SolnoRoParams().setPhotos(photos()));
        Activity editor = next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    /** The view as it draws itself. */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void multiFitRatioAndBorderShowTheirOwnPagesAndTheRatioSaves() throws Exception {
        Activity editor = multiFit();
        ViewGroup menu = editor.findViewById(R.id.multi_fit_navigation_layout);
        ViewGroup pages = editor.findViewById(R.id.multi_fit_menu_container);
        // Border (third entry), then Ratio (second): the page in front is all the menu shows.
        for (int entry : new int[] {2, 1}) {
            tap(menu.getChildAt(entry));
            assertTrue(drawn(pages).sameAs(drawn(pages.getChildAt(pages.getChildCount() - 1))));
        }
        drag(find(pages, v -> v.getId() == R.id.seekBarId), 0.1f);

        // The photos are drawn smaller, white round them.
        for (Bitmap picture : save(editor, R.id.multi_fit_save)) {
            assertTrue(photoAt(picture, 0.5, 0.5) && !photoAt(picture, 0.5, 0.2));
        }
    }

    @Test
    public void gridCollageSavesAndHearsThatAPhotoWentAway() throws Exception {
        ArrayList<ImageEntity> photos = new ArrayList<>(photos());
        File copy = File.createTempFile("grid", ".png");
        Files.copy(new File(photos.get(0).getData()).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ImageEntity third = new ImageEntity();
        third.setData(copy.getPath());
        photos.add(third);
        Intent intent = new Intent(main, GridCollageActivity.class).putParcelableArrayListExtra("key_selected_photo", photos);
        GridCollageActivity editor = Robolectric.buildActivity(GridCollageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(copy.delete());

        Bitmap picture = save(editor, R.id.shareButtonId).get(0);
        assertTrue(photoAt(picture, 0.2, 0.5) && photoAt(picture, 0.5, 0.5) && photoAt(picture, 0.8, 0.5));
        // The save is a media change: the grid hears it and lets the photo whose file is gone go.
        await(() -> editor.getSelectedPhotos().size() == 2);
        assertEquals(2, editor.getSelectedPhotos().size());
    }

    @Test
    public void gridCollageWithAPhotoWhoseFileIsGoneLeavesItsCellEmpty() throws Exception {
        ArrayList<ImageEntity> photos = new ArrayList<>(photos());
        File gone = File.createTempFile("grid", ".png");
        assertTrue(gone.delete());
        ImageEntity first = new ImageEntity();
        first.setData(gone.getPath());
        photos.add(0, first);
        Intent intent = new Intent(main, GridCollageActivity.class).putParcelableArrayListExtra("key_selected_photo", photos);
        GridCollageActivity editor = Robolectric.buildActivity(GridCollageActivity.class, intent).setup().get();
        ViewGroup grid = editor.findViewById(R.id.jigsawLayoutId);
        await(() -> grid.getChildCount() == 3);
        Gallery.settle();
        // The grid is built: loading has ended, and each photo that loaded shows in its own cell.
        assertEquals(0, editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertTrue(!photoAt(drawn(grid.getChildAt(0)), 0.5, 0.5));
        assertTrue(photoAt(drawn(grid.getChildAt(1)), 0.5, 0.5) && photoAt(drawn(grid.getChildAt(2)), 0.5, 0.5));
    }
}
