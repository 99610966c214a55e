/*
 * Entry points for checking and downloading editing resources through DownloadObserver. Each call
 * picks a UrlResolver: DefaultUrlResolver maps a path to a hashed local file under rootDir,
 * FixedUrlResolver uses one given URL, and PrefixedUrlResolver puts a base URL before the hash.
 * Each call that goes through DownloadObserver.execute first returns early when ToastHelper
 * reports it is disabled, and the single-item checks record their path in PendingMessageHolder
 * before queuing on the background executor. Several methods are plain aliases of others.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import download.DownloadListener;
import app.download.DownloadObserver;
import download.EditorController;
import download.UpdateListRequest;
import download.UpdateRequest;
import download.UrlResolver;

import java.util.List;

import app.settings.LayoutHelper;
import app.settings.ToastHelper;

import app.resources2.ResourceIds3;

import util.MarketUtils;

import dialog.DialogHelper;
import dialog.DialogState;

import executor.BackgroundExecutor;

import util.ToastUtils;

public abstract class UpdateChecker {
    /**
     * The app's update config on the server, which the downloads consult when a material may need
     * a newer app (999: the kind of download it limits).
     */
    private static final String UPDATE_CONFIG_URL = System.getProperty("update.config.url", "https://update-config.example/photoeditor/app_update.xml");
    /**
     * Created lazily by getResolver, then shared by resolveUrl, checkUpdate and checkUpdateSelf.
     */
    private static UrlResolver resolver;

    public static int checkVersion(String path, String url) {
        return DownloadObserver.checkVersion(path, new FixedUrlResolver(url));
    }

    public static int getState(String path, String url) { return checkVersion(path, url); }

    public static UrlResolver getResolver() {
        if (resolver == null) {
            resolver = new DefaultUrlResolver();
        }
        return resolver;
    }

    public static String resolveUrl(String path) {
        return getResolver().resolve(path);
    }

    /**
     * The picture downloaded by checkUpdate from this address, or null while it is not on the
     * device.
     */
    public static Bitmap loadBitmap(String path) {
        // resolveUrl yields a local file path, so this reads from disk and not from the network.
        return BitmapFactory.decodeFile(resolveUrl(path));
    }

    /**
     * Rewrites a main-server prefix to its mirror before hashing, so both forms of one file share
     * a hash. With X a file name, editBaseUrl+X becomes editUrlBase+X, and editUrlBase+X, which
     * contains neither base, is hashed unchanged, giving the same value. Only one rewrite is
     * applied, and the edit base is tried first.
     */
    public static int pathHash(String url) {
        String editBase = ServerConfig.editBaseUrl;
        if (url.contains(editBase)) {
            return url.replace(editBase, ServerConfig.editUrlBase).hashCode();
        }
        if (url.contains(ServerConfig.photoBaseUrl)) {
            return url.replace(ServerConfig.photoBaseUrl, ServerConfig.photoUrlBase).hashCode();
        }
        return url.hashCode();
    }

    public static int checkUpdateList(String path, String baseUrl, List list) {
        return DownloadObserver.checkUpdateList(path, list, new PrefixedUrlResolver(baseUrl));
    }

    public static int checkUpdateSelf(String path) {
        return DownloadObserver.checkVersion(path, getResolver());
    }

    public static void checkUpdate(String path, DownloadListener downloadListener) {
        if (ToastHelper.isDisabled()) {
            return;
        }
        // Overwrites any path stored by an earlier call, since the holder keeps only one.
        PendingMessageHolder.getInstance().put(path);
        // Uses the shared resolver, the same one that resolveUrl and loadBitmap go through.
        DownloadObserver.execute(new UpdateRequest().setPath(path).setResolver(getResolver()).setListener(downloadListener).setFallbackUrl(999, UPDATE_CONFIG_URL).setExecutor(BackgroundExecutor.getExecutor()));
    }

    public static void checkUpdateWithVersion(String path, String url, boolean silent, DownloadListener downloadListener) {
        if (ToastHelper.isDisabled()) {
            return;
        }
        PendingMessageHolder.getInstance().put(path);
        DownloadObserver.execute(new UpdateRequest().setPath(path).setSilent(silent).setResolver(new FixedUrlResolver(url)).setListener(downloadListener).setFallbackUrl(999, UPDATE_CONFIG_URL).setExecutor(BackgroundExecutor.getExecutor()));
    }

    public static void download(String path, String url, boolean silent, DownloadListener downloadListener) { checkUpdateWithVersion(path, url, silent, downloadListener); }

    /**
     * Checks a list of items under one base URL; unlike the single-item checks, it records nothing
     * in PendingMessageHolder.
     */
    public static void checkMultiUpdate(String path, List list, String baseUrl, DownloadListener downloadListener) {
        if (ToastHelper.isDisabled()) {
            return;
        }
        DownloadObserver.execute(new UpdateListRequest().setPath(path).setList(list).setResolver(new PrefixedUrlResolver(baseUrl)).setListener(downloadListener).setFallbackUrl(999, UPDATE_CONFIG_URL).setExecutor(BackgroundExecutor.getExecutor()));
    }

    public static void startDownload(String path, DownloadListener downloadListener) {
        DownloadObserver.startDownload(path, downloadListener);
    }

    public static void addListener(String path, DownloadListener downloadListener) { startDownload(path, downloadListener); }

    public static void startDownload(String path, String url, boolean silent, DownloadListener downloadListener) { checkUpdateWithVersion(path, url, silent, downloadListener); }

    public static void showDownloadFailed(Activity activity) {
        ToastUtils.show(activity, ResourceIds3.resource_download_failure, 500);
    }

    /**
     * Shows a two-button dialog tagged "UpdateVersion"; the positive button dismisses it through
     * DialogState and opens the market intent for this app's package.
     */
    public static void showUpdateDialog(Activity activity) {
        DialogHelper.Params params = LayoutHelper.createDialog(activity);
        params.tag = "UpdateVersion";
        params.title = activity.getString(EditorController.titleRes);
        params.message = activity.getString(EditorController.messageRes);
        params.positiveText = activity.getString(EditorController.positiveRes);
        params.negativeText = activity.getString(ResourceIds3.negativeButtonText);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                DialogState.dismiss();
                MarketUtils.startIntent(activity, MarketUtils.marketIntent(activity.getPackageName()));
            }
        };
        DialogHelper.show(activity, params);
    }
}
