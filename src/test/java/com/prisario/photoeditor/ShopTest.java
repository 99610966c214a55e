/*
 * Tests the material shop as reached from the collage editor. Each test opens a collage tool's
 * panel and goes to the shop or to a group's details screen. From the local material server it
 * downloads a template, decoration, sticker group, frame, background or font, then checks that the
 * collage uses it. setUp starts the server, deletes what earlier runs downloaded and the cached
 * material lists, and opens a collage on two gallery photos. Results are handed back by hand with
 * receiveResult, from details to shop and from shop to collage, each using the intent that started
 * the child. Native-graphics tests save the collage and inspect its pixels.
 */
package com.prisario.photoeditor;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.next;
import static com.prisario.gallery.Gallery.photoAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;

import app.layer.TextSticker;
import app.settings.AppConfig;
import app.update.ServerConfig;
import gallery.EditorLauncher;
import util.DebugConfig;
import util.FileUtil;
import material.MaterialServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The material shop opened from an editor, with the material server's replacement on the free
 * local port that material.server.url names (the pom sets it for every test).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Started in setUp and stopped in tearDown, so it spans the whole test.
     */
    private MaterialServer server;
    /**
     * The collage editor every test works in, opened in setUp on two photos.
     */
    private CollageActivity collage;

    @Before
    public void setUp() throws Exception {
        MainActivity main = Gallery.start();
        // The port comes from ServerConfig.editBaseUrl, so the app's requests to that base URL
        // reach this server.
        server = MaterialServer.start(new File("stubs/material/data"), URI.create(ServerConfig.editBaseUrl).getPort());
        // What an earlier test downloaded is gone, so the shop downloads it again.
        FileUtil.delete(new File(ServerConfig.stickerDir + "Shapes"));
        // Frames and fonts are zips unpacked beside themselves, so both the zip and its folder are
        // removed.
        FileUtil.delete(new File(ServerConfig.frameDir + "square.zip"));
        FileUtil.delete(new File(ServerConfig.frameDir + "square"));
        FileUtil.delete(new File(ServerConfig.backgroundDir + "Plain"));
        FileUtil.delete(new File(ServerConfig.fontDir + "clock.zip"));
        FileUtil.delete(new File(ServerConfig.fontDir + "clock"));
        // The lists a run before saved on the device's storage are gone too, so the shop asks for them.
        FileUtil.delete(new File(EditorLauncher.getEditorConfig().getToolProvider().setCropEnabled(DebugConfig.isDebug).getLocalPath()).getParentFile());
        // The same route as EditorsTest's collage test: the select screen, its next button, then
        // the editor.
        CollageSelectActivity.openCollage(main, Gallery.photos(2).subList(0, 2));
        Activity select = next(main);
        select.findViewById(R.id.collage_next).performClick();
        collage = (CollageActivity) next(select);
        // The collage opens its first panel after 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so the next setUp can start the server on
        // the same port.
        server.stop();
    }

    /** Opens the collage's tool (its navigation id) and, from its panel, the shop. */
    private ShopActivity openShop(int tool, int shopButton) throws Exception {
        // Navigation items are matched by their tag, which holds the tool number the caller
        // passes.
        find(collage.findViewById(R.id.navigationLayoutId), v -> Integer.valueOf(tool).equals(v.getTag())).performClick();
        // One simulated second lets the panel open before its shop button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        collage.findViewById(shopButton).performClick();
        // The shop is started for a result, and the collage keeps that pending request until a
        // test answers it with receiveResult.
        return (ShopActivity) next(collage);
    }

    /** The details screen downloads its group, then Use returns it. */
    private static void downloadAndUse(ShopDetailsActivity details) {
        ButtonProgressView button = details.findViewById(R.id.btn_download_more);
        // The first click starts the download.
        button.performClick();
        await(() -> button.getState() == 2);
        // Once the state reads 2, the same button's second click is the Use that returns the
        // group.
        button.performClick();
    }

    /** In the shop's shown page, the first group's details download it and "Use" returns it to the editor. */
    static void useFirstGroup(Activity editor, ShopActivity shop) throws Exception {
        // Each tab holds its own RecyclerView, so the groups list is matched by its GroupAdapter
        // and by being shown.
        RecyclerView groups = (RecyclerView) find(shop.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof app.adapter.GroupAdapter);
        // The list is filled from the server asynchronously; the first cell is clicked only once
        // it has items.
        await(() -> groups.getAdapter().getItemCount() > 0);
        groups.getChildAt(0).performClick();
        ShopDetailsActivity details = (ShopDetailsActivity) next(shop);
        downloadAndUse(details);
        // The shop must finish once it has the details screen's result; its own result is then
        // handed to the editor in the same way.
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent,
                shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(shop.isFinishing());
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
    }

    /**
     * Saves the collage and reads its picture back; the file goes again, and the gallery forgets
     * it, so the next test finds the photos it started with.
     */
    private Bitmap save() {
        // Looper time and settle run before EditorsTest.save, which clicks confirmButtonId and
        // reads the picture from the app's save path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Gallery.settle();
        return EditorsTest.save(collage, R.id.confirmButtonId, new File(AppConfig.getInstance().getSavePath()));
    }

    /** Collage → Sticker → the shop's Template tab: the template used lays the saved collage out. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templateUsedInTheShopLaysOutTheSavedCollage() throws Exception {
        ShopActivity shop = openShop(5, R.id.shop_button);
        ((TabLayout) shop.findViewById(R.id.tab_layout)).getTabAt(0).select();
        RecyclerView[] templates = new RecyclerView[1];
        // The list is looked up inside the poll because it exists only once the tab shows;
        // position 4 must be bound to a view before it can be clicked.
        await(() -> (templates[0] = shop.findViewById(R.id.template_recycler_view)) != null
                && templates[0].findViewHolderForAdapterPosition(4) != null);
        // Under the headers of one and of two photos, the second template of two: one over the other.
        templates[0].findViewHolderForAdapterPosition(4).itemView.performClick();
        // Picking a template finishes the shop at once, with no details screen in between.
        assertTrue(shop.isFinishing());
        shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivityForResult().intent,
                shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        Bitmap picture = save();
        // The photos meet on a line across the middle, no longer on one down it.
        assertTrue(photoAt(picture, 0.5, 0.25) && !photoAt(picture, 0.25, 0.5));
    }

    /** Collage → Sticker → the shop's Decoration tab: the group used shows in the sticker panel, and its decoration is saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decorationGroupUsedInTheShopIsPlacedOnTheSavedCollage() throws Exception {
        // This test's group lives under Marks in stickerDir, which setUp leaves alone, so it is
        // removed here.
        FileUtil.delete(new File(ServerConfig.stickerDir + "Marks"));
        ShopActivity shop = openShop(5, R.id.shop_button);
        ((TabLayout) shop.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        useFirstGroup(collage, shop);
        // The group's page, its two decorations downloaded; the first (a pink diamond) is placed.
        View[] page = new View[1];
        // Only the shown group_recycler inside group_pager with exactly two cells counts.
        await(() -> (page[0] = find(collage.findViewById(R.id.group_pager), v -> v.getId() == R.id.group_recycler && v.isShown()
                && ((RecyclerView) v).getChildCount() == 2)) != null);
        ((RecyclerView) page[0]).getChildAt(0).performClick();
        StickerView stickers = collage.findViewById(R.id.stickerViewId);
        await(() -> stickers.getStickerCount() > 0);
        Bitmap picture = save();
        // Every pixel is scanned because the decoration's position is not fixed: one pixel with
        // red above 200, green below 120 and blue above 120 is enough.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.red(pixel) > 200 && Color.green(pixel) < 120 && Color.blue(pixel) > 120));
    }

    /** Collage → Background → a server group's details: downloaded and used, its picture is the saved collage's background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundGroupUsedFromItsDetailsIsTheSavedBackground() throws Exception {
        // The same tag lookup as openShop, but this route leads to a group's details screen rather
        // than the shop.
        find(collage.findViewById(R.id.navigationLayoutId), v -> Integer.valueOf(4).equals(v.getTag())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View[] group = new View[1];
        // Polled until a bg_group_more view is shown inside topPanelFrame.
        await(() -> (group[0] = find(collage.findViewById(R.id.topPanelFrame), v -> v.getId() == R.id.bg_group_more && v.isShown())) != null);
        group[0].performClick();
        ShopDetailsActivity details = (ShopDetailsActivity) next(collage);
        downloadAndUse(details);
        // The details result goes straight to the collage, with no shop in between.
        shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivityForResult().intent,
                shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // The group's pictures open over the panel: the first, yellow, is picked and kept.
        RecyclerView pictures = collage.findViewById(R.id.recycler_item);
        await(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(0).performClick();
        // Waits until getBgContent is a Bitmap, meaning the picked picture is applied, before
        // iv_ok keeps it.
        await(() -> ((CollageParentView) collage.findViewById(R.id.parentViewId)).getBgContent() instanceof Bitmap);
        collage.findViewById(R.id.iv_ok).performClick();
        // It shows between the photos.
        Bitmap picture = save();
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The centre pixel must be yellow: red above 200, green above 150, blue below 100.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) > 150 && Color.blue(middle) < 100);
    }

    /** Collage → Sticker → shop: the group's details download it, "Use" shows it in the panel. */
    @Test
    public void stickerGroupDownloadedInTheShopIsUsedOnTheCollage() throws Exception {
        useFirstGroup(collage, openShop(5, R.id.shop_button));
        // The sticker panel shows the group's page with the downloaded stickers; one is tapped.
        StickerView stickers = collage.findViewById(R.id.stickerViewId);
        // Counted first, since the collage may already hold stickers; the tap must add exactly
        // one.
        int before = stickers.getStickerCount();
        View[] page = new View[1];
        await(() -> (page[0] = find(collage.findViewById(R.id.group_pager), v -> v.getId() == R.id.group_recycler && v.isShown()
                && ((RecyclerView) v).getChildCount() == 3)) != null);
        ((RecyclerView) page[0]).getChildAt(0).performClick();
        await(() -> stickers.getStickerCount() > before);
        assertEquals(before + 1, stickers.getStickerCount());
    }

    /** Collage → Frame → shop: the server's frame type lists its zip frame, downloaded and used. */
    @Test
    public void frameZipDownloadedInTheShopIsUsedOnTheCollage() throws Exception {
        // The frame tool's shop is opened through stretch_upgrade rather than shop_button.
        ShopActivity shop = openShop(8, R.id.stretch_upgrade);
        View[] tab = new View[1];
        await(() -> (tab[0] = find(shop.getWindow().getDecorView(), v -> v instanceof TextView && "Online".contentEquals(((TextView) v).getText()))) != null);
        ((View) tab[0].getParent().getParent()).performClick();
        View[] frame = new View[1];
        await(() -> (frame[0] = find(shop.getWindow().getDecorView(), v -> v.getId() == R.id.recycler_view && v.isShown()
                && ((RecyclerView) v).getChildCount() == 1)) != null);
        // The shown list must hold exactly one item, the server's only frame.
        View item = ((RecyclerView) frame[0]).getChildAt(0);
        item.performClick();
        // The frame's zip is saved and unpacked into the frames folder; a second tap uses it.
        await(() -> new File(ServerConfig.frameDir + "square/frame").isFile());
        item.performClick();
        assertTrue(shop.isFinishing());
        shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivityForResult().intent,
                shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        // The collage's current frame records the relative path of the zip that was used.
        assertEquals("frame/online/square.zip", collage.getCurrentFrame().getFrame());
    }

    /** Collage → Background → its groups' "More" → shop: a picture of the used group is the collage's background. */
    @Test
    public void backgroundGroupDownloadedInTheShopIsTheCollageBackground() throws Exception {
        find(collage.findViewById(R.id.navigationLayoutId), v -> Integer.valueOf(4).equals(v.getTag())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) find(collage.findViewById(R.id.topPanelFrame), v -> v.getId() == R.id.tab_title && "Background".contentEquals(((TextView) v).getText())).getParent().getParent()).performClick();
        View[] more = new View[1];
        await(() -> (more[0] = find(collage.findViewById(R.id.topPanelFrame), v -> v.getId() == R.id.bg_group_title
                && v.isShown() && "More".contentEquals(((TextView) v).getText()))) != null);
        ((View) more[0].getParent().getParent()).performClick();
        useFirstGroup(collage, (ShopActivity) next(collage));
        // The used group's pictures open over the panel; the first one is picked and kept.
        RecyclerView pictures = collage.findViewById(R.id.recycler_item);
        // The used group's pictures must number two before the first is tapped.
        await(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(0).performClick();
        CollageParentView parent = collage.findViewById(R.id.parentViewId);
        await(() -> parent.getBgContent() instanceof Bitmap);
        collage.findViewById(R.id.iv_ok).performClick();
        // The group in use must be a path under backgroundDir's Plain folder, which setUp deleted,
        // so it was freshly downloaded.
        assertTrue(parent.getCurrentGroup().startsWith(ServerConfig.backgroundDir + "Plain/"));
    }

    /** Collage → Text → its font list's shop: the font's zip is downloaded, and "Use" draws the text in it. */
    @Test
    public void fontDownloadedInTheShopDrawsTheCollageText() throws Exception {
        // The device: the window has focus, and the keyboard covers half the screen while it shows.
        View screen = collage.getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(screen.getParent())).callWindowFocusChanged(true);
        // The full height is taken before the handler is installed, so hiding the keyboard
        // restores it exactly rather than doubling a halved value.
        int height = screen.getHeight();
        // When the keyboard shows, the handler halves the default display's height and requests
        // layout; when it hides, it restores the height.
        shadowOf((InputMethodManager) collage.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(shown -> {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? height / 2 : height);
            screen.requestLayout();
        });
        // The collage's text panel opens through the tool tagged 7.
        find(collage.findViewById(R.id.navigationLayoutId), v -> Integer.valueOf(7).equals(v.getTag())).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TextView) collage.findViewById(R.id.textInputId)).setText("Font");
        // After the text is typed, this click must leave a TextSticker as the current sticker,
        // which is what receives the font.
        collage.findViewById(R.id.clearTextIconId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StickerView stickers = collage.findViewById(R.id.stickerViewId);
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);
        collage.findViewById(R.id.shop_entry).performClick();
        ShopActivity shop = (ShopActivity) next(collage);
        View[] button = new View[1];
        // The font row's download button is a ButtonProgressView with id progressView; its parent
        // is the clickable row.
        await(() -> (button[0] = find(shop.getWindow().getDecorView(), v -> v.getId() == R.id.progressView && v.isShown())) != null);
        View font = (View) button[0].getParent();
        font.performClick();
        // The first tap starts the download; once the button's state reads 2, the second tap uses
        // the font and finishes the shop.
        await(() -> ((ButtonProgressView) button[0]).getState() == 2);
        font.performClick();
        shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivityForResult().intent,
                shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        // The current text sticker's font records the relative path of the downloaded zip.
        assertEquals("font/clock.zip", ((TextSticker) stickers.getCurrentSticker()).getFont().getFontPath());
    }
}
