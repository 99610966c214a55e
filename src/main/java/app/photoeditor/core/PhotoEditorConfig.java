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
}
