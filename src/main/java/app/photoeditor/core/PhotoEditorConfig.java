package app.photoeditor.core;

import app.editor.config.EditorConfigProvider;
import app.editor.config.EditorItemProvider;
import app.editor.config.ToolMenuProvider;

import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.lb.library.ApplicationHolder;

import gallery.DefaultGalleryDataSource;
import gallery.DefaultLoadingView;
import gallery.GalleryDataSource;
import gallery.GalleryListener;
import gallery.LoadingView2;

import util.DeviceUtil;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor settings. Setters return this so calls can be chained. Providers left unset are created
 * on first get and then cached. A setter called later replaces the cached default, and setting
 * null makes the next get build a fresh default.
 */
public class PhotoEditorConfig {

    private PhotoListProvider listProvider;
    private GalleryListener listener;
    /**
     * -1 means unset. getRequestCode then asks DeviceUtil for a default based on the application.
     */
    private int requestCode = -1;
    private LoadingView2 dialogHandler;
    private String tag;
    private EditorMenuProvider menuProvider;
    private IPhotoSelectCallback selectCallback;
    private ToolStyleProvider toolProvider;
    /**
     * Unlike the other handlers this default is built eagerly. So setResultHandler(null) makes
     * getResultHandler return null instead of falling back.
     */
    private GalleryDataSource resultHandler = new DefaultGalleryDataSource();
    /**
     * Neither flag has a setter in this class, so they keep these values.
     */
    private boolean showSave = true;
    private boolean showTitle = false;
    private boolean shopEnabled = true;

    public GalleryListener getListener() {
        return listener;
    }

    public int getRequestCode() {
        return requestCode == -1 ? DeviceUtil.getDefaultValue(ApplicationHolder.getInstance().getApplication()) : requestCode;
    }

    public ToolStyleProvider getToolProvider() {
        if (toolProvider == null) {
            toolProvider = new EditorConfigProvider();
        }
        return toolProvider;
    }

    public IPhotoSelectCallback getSelectCallback() {
        if (selectCallback == null) {
            selectCallback = new PhotoSelectCallback();
        }
        return selectCallback;
    }

    public PhotoListProvider getPhotoListProvider() {
        if (listProvider == null) {
            listProvider = new EditorItemProvider(ApplicationHolder.getInstance().getApplication());
        }
        return listProvider;
    }

    public PhotoListProvider getFilterProvider() { return getPhotoListProvider(); }

    public PhotoListProvider getFilterManager() { return getPhotoListProvider(); }

    public LoadingView2 getDialogHandler() {
        if (dialogHandler == null) {
            dialogHandler = new DefaultLoadingView();
        }
        return dialogHandler;
    }

    public GalleryDataSource getResultHandler() {
        return resultHandler;
    }

    public GalleryDataSource getMediaLoader() { return resultHandler; }

    public GalleryDataSource getImageStore() { return resultHandler; }

    public GalleryDataSource getImageSource() { return resultHandler; }

    public GalleryDataSource getDataManager() { return resultHandler; }

    public EditorMenuProvider getMenuProvider() {
        if (menuProvider == null) {
            menuProvider = new ToolMenuProvider();
        }
        return menuProvider;
    }

    public String getTag() {
        // A null tag reads as "PhotoEditor"; the field itself stays null.
        return tag == null ? "PhotoEditor" : tag;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowSave() {
        return showSave;
    }

    public PhotoEditorConfig setListener(GalleryListener listener) {
        this.listener = listener;
        return this;
    }

    public PhotoEditorConfig setToolProvider(ToolStyleProvider toolProvider) {
        this.toolProvider = toolProvider;
        return this;
    }

    public PhotoEditorConfig setListProvider(PhotoListProvider listProvider) {
        this.listProvider = listProvider;
        return this;
    }

    public PhotoEditorConfig setDialogHandler(LoadingView2 handler) {
        this.dialogHandler = handler;
        return this;
    }

    public PhotoEditorConfig setResultHandler(GalleryDataSource handler) {
        this.resultHandler = handler;
        return this;
    }

    public PhotoEditorConfig setMenuProvider(EditorMenuProvider menuProvider) {
        this.menuProvider = menuProvider;
        return this;
    }

    /**
     * Whether the editor screens show their buttons into the material shop.
     */
    public boolean isShopEnabled() {
        return shopEnabled;
    }

    public PhotoEditorConfig setShopEnabled(boolean shopEnabled) {
        this.shopEnabled = shopEnabled;
        return this;
    }

    /*
     * The config as each editor screen reads it. The tab bars and navigation menus come from the
     * menu provider: a menu's entry types are the tools its screen handles, so each screen takes
     * the provider's list whose types match (for example the 0..3 list for the multi-fit menu,
     * the 0..4 list for the background tool).
     */

    /** The single-photo editor: its background tool's menu (types 0..4). */
    public MenuSection getConfig() {
        return new MenuSection(() -> getMenuProvider().getBeautyTools(), () -> getMenuProvider().getSkinTools(),
                getToolProvider().getCropPanel(), shopEnabled);
    }

    public MenuSection getEditorParams() {
        return getConfig();
    }

    public MenuSection getShopConfig() {
        return getConfig();
    }

    public MenuSection getFrameConfig() {
        return getConfig();
    }

    /** The collage: its sticker tabs, its photo menu (types 0..11) and its layout file. */
    public MenuSection getCollageConfig() {
        return new MenuSection(() -> getMenuProvider().getStickerTools(), () -> getMenuProvider().getRotateTools(),
                getToolProvider().getFilterPanel(), shopEnabled);
    }

    /** The collage's main navigation (types 0..13). */
    public MenuSection getNavigationConfig() {
        return new MenuSection(() -> getMenuProvider().getCollageTools(), () -> getMenuProvider().getCollageTools(),
                getToolProvider().getFilterPanel(), shopEnabled);
    }

    /** The collage's photo tabs (photo, background, background groups). */
    public MenuSection getCollage() {
        // Type 0 the collage's photos, 1 the colours, 2 the background groups.
        return new MenuSection(() -> tabs(R.string.bg_photo, R.string.color, R.string.background), () -> getMenuProvider().getRotateTools(),
                getToolProvider().getFilterPanel(), shopEnabled);
    }

    /** Pages titled in type order: the first title is type 0's. */
    private static List tabs(int... titles) {
        List tabs = new ArrayList();
        for (int type = 0; type < titles.length; type++) {
            tabs.add(new CollageItem(type, 0, titles[type]));
        }
        return tabs;
    }

    /** The effect tabs (filter, adjust, glitch). */
    public MenuSection getEffectConfig() {
        // Titled as the tool titles each page shown alone: type 0 the filters, 1 the adjustments, 2 the glitches.
        return new MenuSection(() -> tabs(R.string.effect, R.string.tab_adjust, R.string.glitch_text),
                () -> tabs(R.string.effect, R.string.tab_adjust, R.string.glitch_text),
                getToolProvider().getFilterPanel(), shopEnabled);
    }

    /** The filter tool's tabs (colour, curve, tone). */
    public MenuSection getFilterSettings() {
        return new MenuSection(() -> tabs(R.string.colorTabTitle, R.string.curveTabTitle, R.string.toneTabTitle),
                () -> tabs(R.string.colorTabTitle, R.string.curveTabTitle, R.string.toneTabTitle),
                getToolProvider().getFilterPanel(), shopEnabled);
    }

    /** The background tool: its two-page tabs (colour, texture) and three-page tabs (photo, colour, background). */
    public MenuSection getBackgroundConfig() {
        return new MenuSection(() -> getMenuProvider().getDoodleTools(), () -> getMenuProvider().getSkinTools(),
                getToolProvider().getCropPanel(), shopEnabled);
    }

    /** The mirror tool's tabs (2D, 3D). */
    public MenuSection getMirrorConfig() {
        return new MenuSection(PhotoEditorConfig::mirrorTabs, PhotoEditorConfig::mirrorTabs,
                getToolProvider().getBlurPanel(), shopEnabled);
    }

    /** The mirror tool's pages: type 0 the flat layouts, type 1 the perspective ones. */
    private static List mirrorTabs() {
        List tabs = new ArrayList();
        tabs.add(new CollageItem(0, 0, R.string.mirror_2d));
        tabs.add(new CollageItem(1, 0, R.string.mirror_3d));
        return tabs;
    }

    /** The sticker tool: its bundled sticker groups. */
    public MenuSection getStickerConfig() {
        return new MenuSection(() -> getMenuProvider().getStickerTools(), () -> getMenuProvider().getStickerTools(),
                getToolProvider().getStickerPanel(), shopEnabled);
    }

    /** The multi-fit editor: its menu (types 0..3), its background and filter tabs. */
    public MenuSection getSolnoRoConfig() {
        // Filter pages: type 0 the filters, 1 the masks, 2 the glitches.
        return new MenuSection(() -> tabs(R.string.tab_filter, R.string.tab_mask, R.string.tab_glitch), () -> getMenuProvider().getAdjustTools(),
                getToolProvider().getDoodlePanel(), shopEnabled) {
            /** Background pages: type 0 the blurred photos, 1 the colours, 2 the background groups. */
            @Override
            public List<CollageItem> getBackgroundTypes() {
                return tabs(R.string.bg_photo, R.string.color, R.string.background);
            }
        };
    }

    /** The stitch editor: its menu (types 0..6) and effect tabs. */
    public MenuSection getStitchConfig() {
        // Effect pages: type 0 the filters, 1 the adjustments, 2 the glitches.
        return new MenuSection(() -> tabs(R.string.tab_filter, R.string.tab_adjust, R.string.tab_glitch), () -> getMenuProvider().getEffectTools(),
                getToolProvider().getFilterPanel(), shopEnabled);
    }

    /** The template editor: its menu (types 0..9) and tabs. */
    public MenuSection getTemplateConfig() {
        // Type 0 the filters, 1 the adjustments, 2 the glitches.
        return new MenuSection(() -> tabs(R.string.tab_filter, R.string.tab_adjust, R.string.tab_glitch), () -> getMenuProvider().getWatermarkTools(),
                getToolProvider().getFilterPanel(), shopEnabled);
    }

    /** The freestyle editor: its menu (types 0..7) and tabs. */
    public MenuSection getFreestyleConfig() {
        // Background pages: type 0 the photos, 1 the colours, 2 the background groups.
        return new MenuSection(() -> tabs(R.string.bg_photo, R.string.color, R.string.background), () -> getMenuProvider().getSplashTools(),
                getToolProvider().getTextPanel(), shopEnabled);
    }
}
