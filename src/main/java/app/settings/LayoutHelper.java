/*
 * Static helpers the editor panels call directly; none keeps state of its own. Many public methods
 * are aliases that forward unchanged to one method: the three navigation setups, the three image
 * checks, the five path builders and the three limit tips. A change to that method reaches every
 * alias. The path builder and its private hash must give the same file names the material
 * downloader writes, and clearCache walks the editor's cache folder depth first.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.welmerix.common.view.navigation.NavigationItem;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.photoeditor.core.CollageItem;
import app.update.ServerConfig;
import dialog.DialogHelper;

/**
 * View and resource helpers shared by the editor's panels: filling navigation bars, tabs, menu
 * and action buttons; checking a picked picture before it is used; the local paths of a
 * downloaded material group; limit tips; opening another app's store page; and clearing the
 * editor's temporary files.
 */
public class LayoutHelper {

    /** Material types of toLocalPaths and its aliases. */
    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_STICKER = 1;

    /**
     * Fills a navigation bar with one item per menu entry (icon and title), each tagged with the
     * entry's type, and selects the bar's selected index.
     */
    public static void setupNavigation(Context context, NavigationLayout layout, List items) {
        // Clearing first lets the bar be refilled without doubling its items.
        layout.removeAllViews();
        for (Object entry : items) {
            // Every entry must be a CollageItem, or the cast throws ClassCastException.
            CollageItem item = (CollageItem) entry;
            NavigationItem view = new NavigationItem(context);
            view.setContent(item.getIconRes(), item.getTitleRes());
            view.setTag(item.getType());
            // Zero width with weight 1 gives every item an equal share of the bar, e.g. four items
            // get a quarter each.
            layout.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Runs after all items are added, so it sees the full set.
        layout.setupItems();
    }

    public static void initNavigation(Context context, NavigationLayout layout, List items) {
        setupNavigation(context, layout, items);
    }

    public static void initNavigationItems(Context context, NavigationLayout layout, List items) {
        setupNavigation(context, layout, items);
    }

    /** Shows a bottom menu button as selected or not. */
    public static void setMenuSelected(Context context, View menu, boolean selected) {
        menu.setSelected(selected);
    }

    public static void setTabSelected(Context context, View tab, boolean selected) {
        tab.setSelected(selected);
    }

    /** Enables a tab, or greys it out. */
    public static void setTabEnabled(View tab, boolean enabled) {
        tab.setEnabled(enabled);
        // A disabled tab is drawn at 40% opacity; enabling it restores full opacity.
        tab.setAlpha(enabled ? 1f : 0.4f);
        // Only direct children are switched, so views nested deeper keep their own enabled state.
        if (tab instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tab;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /** Sets the icon and the text of a tab made of an image and a text child. */
    public static void setupTab(View tab, int iconRes, int textRes) {
        // The tab must be a ViewGroup, or the cast throws. Every ImageView child gets the icon and
        // every TextView child the text, so a tab with two text children shows the same string
        // twice.
        ViewGroup group = (ViewGroup) tab;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(iconRes);
            } else if (child instanceof TextView) {
                ((TextView) child).setText(textRes);
            }
        }
    }

    /** A button made of an icon and a text child, clicked as one. */
    public static void initButton(View button, int iconRes, int textRes, View.OnClickListener listener) {
        setupTab(button, iconRes, textRes);
        // The listener goes on the container, not on its children.
        button.setOnClickListener(listener);
    }

    public static void initActionItem(View item, int iconRes, int textRes, View.OnClickListener listener) {
        initButton(item, iconRes, textRes, listener);
    }

    /**
     * True when the picked picture's file is there and can be read as an image; otherwise a tip
     * is shown.
     */
    public static boolean checkImage(Context context, ImageEntity image) {
        String path = image.getData();
        boolean valid = false;
        // An empty path, or one that is not a regular file (missing, or a folder), fails without
        // decoding.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read: the size is filled in but no pixels are loaded, so a large
            // photo costs no bitmap memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A file that cannot be decoded as an image leaves the size unset, so both dimensions
            // must be positive to pass.
            valid = options.outWidth > 0 && options.outHeight > 0;
        }
        if (!valid) {
            // Every failed check shows this toast, so callers need not show their own.
            Toast.makeText(context, R.string.image_unavailable, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    public static boolean checkImageValid(Context context, ImageEntity image) {
        return checkImage(context, image);
    }

    public static boolean isImageValid(Context context, ImageEntity image) {
        return checkImage(context, image);
    }

    /**
     * Where the items of a material group are on the device once downloaded: the group's folder
     * under the backgrounds (type 0) or stickers (type 1) folder, one file per item named by the
     * hash of its address, as the group download saves them.
     */
    public static List toLocalPaths(List dataList, String groupName, int type) {
        // Any type other than TYPE_STICKER falls to the backgrounds folder. The group name is
        // appended directly, e.g. type 1 and group "cats" give stickerDir followed by "cats".
        String folder = (type == TYPE_STICKER ? ServerConfig.stickerDir : ServerConfig.backgroundDir) + groupName;
        List<String> paths = new ArrayList<>();
        for (Object entry : dataList) {
            // Each entry is a DataListBean whose address is relative; the edit server base is put
            // in front of it before hashing.
            String url = ServerConfig.editBaseUrl + ((ResourceBean.GroupBean.DataListBean) entry).getUrl();
            // The result keeps the order of dataList, one path per entry; an empty list gives an
            // empty result.
            paths.add(folder + "/" + downloadHash(url));
        }
        return paths;
    }

    /**
     * The file name the downloader gives an address (UpdateChecker.pathHash, which the download
     * PrefixedUrlResolver uses): the hash of the address with the server base replaced by its
     * mirror. Kept here so the paths are known without the downloader; both must stay equal.
     */
    private static int downloadHash(String url) {
        // Addresses from toLocalPaths always contain editBaseUrl, so they take this branch. Each
        // occurrence of the base is swapped for the mirror before hashing, so both server forms of
        // an address give the same file name.
        if (url.contains(ServerConfig.editBaseUrl)) {
            return url.replace(ServerConfig.editBaseUrl, ServerConfig.editUrlBase).hashCode();
        }
        if (url.contains(ServerConfig.photoBaseUrl)) {
            return url.replace(ServerConfig.photoBaseUrl, ServerConfig.photoUrlBase).hashCode();
        }
        // String.hashCode can be negative, so a file name may begin with a minus sign, e.g.
        // "-1234".
        return url.hashCode();
    }

    public static List buildImagePaths(List dataList, String groupName, int type) {
        return toLocalPaths(dataList, groupName, type);
    }

    public static List getImagePaths(List dataList, String groupName, int type) {
        return toLocalPaths(dataList, groupName, type);
    }

    public static List getItemPaths(List dataList, String groupName, int type) {
        return toLocalPaths(dataList, groupName, type);
    }

    public static List buildLayout(List dataList, String groupName, int type) {
        return toLocalPaths(dataList, groupName, type);
    }

    /** The layer count limit was reached. */
    public static void showLayerLimitTip(Context context) {
        Toast.makeText(context, R.string.layer_limit_tip, Toast.LENGTH_SHORT).show();
    }

    public static void showLimitTip(Context context) {
        showLayerLimitTip(context);
    }

    public static void showStickerLimitTip(Context context) {
        showLayerLimitTip(context);
    }

    /** Opens the store page of the app with this package name. */
    public static void openAppPage(Context context, String packageName) {
        // The store app's own URI is tried first. The new-task flag lets this start from a context
        // that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no store app to handle that URI, the store's web page is opened instead. If
            // nothing handles that either, this second call throws.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openRoute(Context context, String packageName) {
        openAppPage(context, packageName);
    }

    /** True when the language in use is written right to left. */
    public static boolean isRtl() {
        // Reads the default locale, so it follows the device's language rather than any context's
        // configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** The settings of a message dialog, to be filled in and shown with DialogHelper. */
    public static DialogHelper.Params createDialog(Context context) {
        // A new Params on each call, so settings never carry over between dialogs.
        return new DialogHelper.Params();
    }

    /** Deletes the editor's temporary files; runs off the main thread. */
    public static void clearCache() {
        // A missing cache folder or a failed listing gives null, and then nothing is deleted. Only
        // the folder's contents are removed; the folder itself stays.
        File dir = StoragePaths.getEditorCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteAll(file);
            }
        }
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // Deleted after its children, since File.delete fails on a folder that is not empty. A
        // false result is ignored, so a file that cannot be deleted stays without notice.
        file.delete();
    }
}
