/*
 * Application initializer that wires the gallery at startup: bootstrap and theme, locale
 * providers, the photo editor with a data source over the media and hidden-media databases,
 * permission views, a copy of settings into AppConfig, the lock countdown and the image loader. It
 * then installs an app-state listener. On the 0-to-1 state change, that listener may post
 * AppResumeEvent and start a recent or full media sync, depending on how long ago the 1-to-0
 * change was. The three instance fields hold that listener's state between calls.
 */
package app.gallery.core2;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import app.bootstrap.Bootstrap;
import app.database.DatabaseStatus;
import app.database.MediaDatabase;
import app.database.MediaSyncManager;
import app.database2.HideDBManager;
import app.editor.EditorDialogHandler;
import app.event.AppResumeEvent;
import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;
import app.event.ImageChangeEvent;
import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.LockCountdown;
import app.imageload.ImageLoaderUtil;
import app.locale.LocaleUtils;
import app.nativead.AccreditView;
import app.nativead.AlbumUtils;
import app.nativead.DataProviderImpl;
import app.nativead.GalleryHelper;
import app.nativead.GalleryTabConfig;
import app.nativead.MenuItemProvider;
import app.nativead.ProgressDialogView;
import app.nativead.RefreshPolicy;
import app.nativead.ScopeAccreditView;
import app.permission.PermissionManager;
import app.photoeditor.core.PhotoEditorConfig;
import app.player.VideoPlayController;
import app.player.VideoPlayPreference;
import app.resources2.ResourceIds3;
import app.theme.SchemeProvider;
import app.theme2.ThemeManager;
import app.threading.ExecutorPools;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationManager;

import gallery.EditorLauncher;
import gallery.GalleryDataSource;

import java.util.List;

import com.lb.library.ApplicationHolder;
import util.DebugConfig;

public class GalleryInitializer implements ApplicationManager.Initializer {

    private int lastState;
    private long lastResumeTime;
    private boolean pendingResumeCheck;

    /**
     * Both this and isDarkModeEnabled return the AppSettings isUseEnglish flag; the two locale
     * sources use them as their enabled state.
     */
    public static boolean isDarkMode() {
        return AppSettings.getInstance().isUseEnglish();
    }

    public static boolean isDarkModeEnabled() {
        return AppSettings.getInstance().isUseEnglish();
    }

    /**
     * Copies settings into static AppConfig fields that other code reads directly. showSecurityTip
     * is only ever set true here, when no security question is stored and the tip was closed fewer
     * than three times.
     */
    private void syncSettings() {
        AppConfig.dateViewType = AppSettings.getInstance().getDateViewType();
        AppConfig.trashTime = AppSettings.getInstance().getTrashTime();
        AppConfig.slideTime = AppSettings.getInstance().getSlideTime();
        AppConfig.autoSlideTime = AppSettings.getInstance().getAutoSlideTime();
        AppConfig.hidePic = AppSettings.getInstance().isHidePic();
        AppConfig.hideVideo = AppSettings.getInstance().isHideVideo();
        AppConfig.hideTrash = AppSettings.getInstance().isHideTrash();
        AppConfig.hidePrivacyTab = AppSettings.getInstance().isHidePrivacyTab();
        AppConfig.showSdLogo = AppSettings.getInstance().isShowSdLogo();
        AppConfig.picReverse = AppSettings.getInstance().isPicReverse();
        AppConfig.autoPlayGif = AppSettings.getInstance().isAutoPlayGif();
        if (TextUtils.isEmpty(AppSettings.getInstance().getQuestion()) && AppSettings.getInstance().getCloseTip() < 3) {
            AppConfig.showSecurityTip = true;
        }
        AppConfig.databaseAvailable = DatabaseStatus.getInstance().isAvailable();
    }

    @Override
    public void initApp(Application application) {
        // Debug is forced off before it is passed to ApplicationManager.
        DebugConfig.debug = false;
        AndroidUtil.verify(application, -373149659);
        // Makes the first foreground return after launch run a full sync.
        pendingResumeCheck = true;
        ApplicationManager.getInstance().setDebug(DebugConfig.debug);
        ApplicationHolder.getInstance().init(application);

        Bootstrap.start();

        ThemeManager.getInstance().init(new SchemeProvider(), true);
        GalleryHelper.init(application);
        LocaleUtils.register(new SystemLocaleSource());
        // The editor's listener re-attaches GalleryHelper to whatever activity is on top when it
        // fires.
        EditorLauncher.init(application, new PhotoEditorConfig()
                .setListener(() -> GalleryHelper.attach(ApplicationManager.getInstance().getTopActivity()))
                .setToolProvider(new GalleryTabConfig())
                .setMenuProvider(new MenuItemProvider())
                .setListProvider(new DataProviderImpl(application))
                .setDialogHandler(new EditorDialogHandler())
                .setResultHandler(new GalleryDataSource() {
                    @Override
                    public List getImages() {
                        return MediaDatabase.getInstance().getImagesOnly();
                    }

                    @Override
                    public List getImagesInGroup(GroupEntity folder) {
                        return AlbumUtils.getImagesOfGroup(folder, AppConfig.groupOption);
                    }

                    @Override
                    public List getGroups() {
                        // The all-media group is filled by fillAlbumInfo for the current group
                        // option and inserted at index 0, ahead of the selectable albums.
                        List folders = AlbumUtils.getSelectableAlbums(application);
                        GroupEntity mediaFolder = new GroupEntity(14, application.getString(ResourceIds3.group_all));
                        MediaDatabase.getInstance().fillAlbumInfo(mediaFolder, AppConfig.groupOption);
                        folders.add(0, mediaFolder);
                        return folders;
                    }

                    @Override
                    public boolean isSupported() {
                        // Reads the value syncSettings copied, not a fresh DatabaseStatus check.
                        return AppConfig.databaseAvailable;
                    }

                    @Override
                    public void refreshData() {
                        MediaSyncManager.getInstance().syncAll();
                    }

                    @Override
                    public void updateEntity(ImageEntity item, boolean entirely) {
                        // Null items are ignored. Saving runs on the five-thread pool and goes to
                        // the hidden database for items with an encrypt time; the change events
                        // are posted only after the save.
                        if (item != null) {
                            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                                if (item.hasEncryptTime()) {
                                    HideDBManager.getInstance().saveImage(item);
                                } else {
                                    MediaDatabase.getInstance().saveImageOrInsert(item);
                                }
                                EventBus.getDefault().post(ImageChangeEvent.create(item, entirely));
                                EventBus.getDefault().post(DataChangeEvent.of(0));
                            });
                        }
                    }
                }));

        PermissionManager.getInstance().setAccreditView(new AccreditView()).setProgressView(new ProgressDialogView()).setScopeAccreditView(new ScopeAccreditView());

        LocaleUtils.register(new AppLocaleSource());

        syncSettings();
        LockCountdown.getInstance().start();
        ImageLoaderUtil.init(application);

        // Refreshes media data when the app comes back to the foreground
        ApplicationManager.getInstance().addStateListener(appState -> {
            if (lastState == 1 && appState == 0) {
                // Stamps the time of the 1-to-0 change on the elapsed-realtime clock, which keeps
                // counting during deep sleep.
                lastResumeTime = SystemClock.elapsedRealtime();
            } else if (lastState == 0 && appState == 1) {
                long currentTime = SystemClock.elapsedRealtime();
                // With muted auto-play, the video volume is turned off on every such return.
                if (AppSettings.getInstance().isAutoPlayVideo() && VideoPlayPreference.getInstance().isAutoPlayMuted()) {
                    VideoPlayController.getInstance().setVolumeOff(true);
                }

                long backgroundDuration = currentTime - lastResumeTime;
                // With immediate refresh any positive gap posts AppResumeEvent; otherwise the gap
                // must exceed 60 s, so 45000 ms posts nothing.
                int syncThreshold = (RefreshPolicy.getInstance().isImmediate()) ? 0 : 60000;
                if (backgroundDuration > syncThreshold) {
                    EventBus.getDefault().post(new AppResumeEvent());
                }

                long backgroundDuration2 = currentTime - lastResumeTime;
                // After the first return, a gap of up to 5 minutes syncs recent media only when it
                // is longer than 3 s: 2 s does nothing and 10 s syncs recent. A longer gap, or the
                // first return, clears the flag and syncs everything if an activity exists.
                if (!pendingResumeCheck && backgroundDuration2 <= 300000L) {
                    if (backgroundDuration2 > 3000L && ApplicationManager.getInstance().hasActivity()) {
                        MediaSyncManager.getInstance().syncRecent();
                    }
                } else {
                    pendingResumeCheck = false;
                    if (ApplicationManager.getInstance().hasActivity()) {
                        MediaSyncManager.getInstance().syncAll();
                    }
                }
            }
            // Recording the state after the checks lets the next call compare against this one.
            if (lastState != appState) {
                lastState = appState;
            }
        });
    }
}
