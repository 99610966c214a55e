/*
 * Builds home-screen shortcuts that open an album, writing the album's GroupEntity as JSON into
 * the launch intent and reading it back with fromJson. prepareShortcut checks the shortcut
 * permission, then loads the cover through Glide into a ShortcutTarget that calls
 * createPinnedShortcut. updateExistingShortcuts reads the pinned shortcuts back and matches each
 * against the current album list. On a change it reloads the cover into a ShortcutTarget that
 * calls addDynamicShortcut under the same id. isShortcutIntent recognises launches by the shared
 * action string.
 */
package gallery.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.dialog.AlbumOperationUtil;
import app.permission2.PermissionAdapter;
import app.permission2.PermissionState;
import resources.DrawableIds;
import resources.StringIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import app.widget.ViewSwitch;

import app.drawable.DrawableLoader;

import java.util.ArrayList;
import java.util.List;

import util.DebugConfig;
import util.ScreenUtil;
import util.ToastUtils;

import org.json.JSONObject;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * 添加快捷方式
 */
public abstract class ShortcutUtil {

    /**
     * Asks the launcher to pin a shortcut for the album with bm as its icon. A null bm is replaced
     * by the default album icon at a fifth of the screen width, so a 1080 px wide screen gives a
     * 216 px square. If that also fails, or entity is null, only a failure toast is shown.
     */
    public static void createPinnedShortcut(Context context, GroupEntity entity, Bitmap bm) {
        if (bm == null) {
            int size = ScreenUtil.getScreenWidth(context) / 5;
            bm = createIconBitmap(context, DrawableIds.ALBUM_ICON, size);
        }
        if (entity == null || bm == null) {
            ToastUtils.showToast(context, StringIds.SHORTCUT_FAILED);
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(bm);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("hideEnterAd", true);
        // The whole entity travels in the intent, so fromJson can rebuild the album on launch and
        // updateExistingShortcuts can reread it. The action set below is the one isShortcutIntent
        // and updateExistingShortcuts compare against.
        intent.putExtra("extra_data", toJson(entity));
        try {
            intent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, getShortcutId(entity))
                    .setIcon(icon)
                    .setShortLabel(entity.getBucketName())
                    .setIntent(intent)
                    .build();
            // A false result, as when the launcher cannot pin, shows the same failure toast;
            // exceptions are only logged.
            if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null)) {
                ToastUtils.showToast(context, StringIds.SHORTCUT_FAILED);
            }
        } catch (Exception e) {
            DebugConfig.logError("ShortcutUtil", e);
        }
    }

    public static void createShortcutForAlbum(BaseActivity activity, GroupEntity entity) {
        createShortcutForAlbumType(activity, entity, AppConfig.DATA_TYPE_DEFAULT);
    }

    public static void createShortcutForAlbumType(BaseActivity activity, GroupEntity entity, int type) {
        prepareShortcut(activity, entity, type, null);
    }

    /**
     * Entry point for a new pinned shortcut. type is stored on the entity first, so it becomes
     * part of the shortcut id and the JSON; vsBlockSwitch is only handed on to the permission
     * dialog.
     */
    public static void prepareShortcut(BaseActivity activity, GroupEntity entity, int type, ViewSwitch vsBlockSwitch) {
        entity.setDataType(type);
        PermissionAdapter permissionAdapter = PermissionAdapter.forDevice();
        PermissionState permissionState = permissionAdapter.getStatus(activity, 16);
        // Status 1 always shows the permission dialog. Status 2 shows it only while the stored
        // MIUI shortcut flag is set. Any other status creates the shortcut at once.
        if (permissionState.getStatus() != 1 && (permissionState.getStatus() != 2 || !AppSettings.getInstance().isMiuiShortcutPermission())) {
            int size = ScreenUtil.getScreenWidth(activity) / 5;
            ShortcutTarget shortcutTarget = new ShortcutTarget(entity, 1);
            // The application context ties the load to the application lifecycle, so leaving the
            // activity does not clear it. The cover is center-cropped to a size-by-size square,
            // and type 1 above makes the target pin it.
            RequestBuilder request = Glide.with(activity.getApplicationContext())
                    .asBitmap()
                    .load(entity.getPath())
                    .override(size)
                    .centerCrop();
            request.into(shortcutTarget);
        } else {
            showShortcutAd(activity, permissionAdapter, permissionState, vsBlockSwitch);
        }
    }

    /**
     * Writes the fields fromJson reads back, under the same keys. A null entity yields an empty
     * string, and a failing put keeps the keys written so far.
     */
    private static String toJson(GroupEntity entity) {
        if (entity != null) {
            JSONObject jsonGroup = new JSONObject();
            try {
                jsonGroup.put("id", entity.getAlbumId());
                jsonGroup.put("bucketId", entity.getBucketId());
                jsonGroup.put("bucketName", entity.getBucketName());
                jsonGroup.put("count", entity.getCount());
                jsonGroup.put("imageCount", entity.getImageCount());
                jsonGroup.put("videoCount", entity.getVideoCount());
                jsonGroup.put("path", entity.getPath());
                jsonGroup.put("coverPath", entity.getCoverPath());
                jsonGroup.put("orientation", entity.getOrientation());
                jsonGroup.put("dateTaken", entity.getDateTaken());
                jsonGroup.put("lastModify", entity.getLastModify());
                jsonGroup.put("isSelected", entity.isSelected());
                jsonGroup.put("size", entity.getSize());
                jsonGroup.put("albumPath", entity.getAlbumPath());
                jsonGroup.put("endTime", entity.getEndTime());
                jsonGroup.put("startTime", entity.getStartTime());
                jsonGroup.put("sort", entity.getSort());
                jsonGroup.put("defaultSort", entity.getDefaultSort());
                jsonGroup.put("albumType", entity.getAlbumType());
                jsonGroup.put("dataType", entity.getDataType());
                jsonGroup.put("isHide", entity.isHide());
                jsonGroup.put("pin_time", entity.getPinTime());
                jsonGroup.put("image_sort_type", entity.getImageSortType());
                jsonGroup.put("image_sort_desc", entity.isImageSortDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonGroup.toString();
        }
        return "";
    }

    /**
     * Draws the drawable over a solid background into a square RGB_565 bitmap. Any exception or
     * out-of-memory error is logged and whatever bm holds is returned, so the result is null if
     * allocation failed.
     */
    private static Bitmap createIconBitmap(Context context, int resId, int size) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Drawable drawable = DrawableLoader.loadDrawable(context, resId);
            drawable.setBounds(0, 0, size, size);
            Canvas canvas = new Canvas(bm);
            canvas.drawColor(-14342875);
            drawable.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            DebugConfig.logError("ShortcutUtil", e);
        }
        return bm;
    }

    /**
     * True only for a non-null intent that carries the shortcut action and was not reopened from
     * the recent-apps list, so returning to a task from recents is not handled as a fresh shortcut
     * launch.
     */
    public static boolean isShortcutIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return false;
            }
            return "com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction());
        } else {
            return false;
        }
    }

    /**
     * Refreshes a decoded shortcut entity from the current album list and returns true when the
     * shortcut must be rebuilt. The first album with the same albumPath and albumId decides: its
     * name, cover path, pin time and sort settings are copied unless nothing changed.
     */
    private static boolean updateExistingEntity(List<GroupEntity> dataList, GroupEntity entity, int type) {
        // An entity with no album path or bucket name cannot be matched, such as the blank one
        // fromJson returns for empty data.
        if (!possibleMatch(entity)) {
            return false;
        }
        for (GroupEntity groupEntity : dataList) {
            if (!entity.getAlbumPath().equals(groupEntity.getAlbumPath()) || entity.getAlbumId() != groupEntity.getAlbumId()) {
                continue;
            }
            if (noUpdatesNeeded(entity, type, groupEntity)) {
                return false;
            }
            entity.setBucketName(groupEntity.getBucketName());
            entity.setPath(groupEntity.getPath());
            entity.setPinTime(groupEntity.getPinTime());
            entity.setImageSortType(groupEntity.getImageSortType());
            entity.setImageSortDesc(groupEntity.isImageSortDesc());
            return true;
        }
        // No matching album left: clear the path so the default icon is used
        if (type == AppConfig.DATA_TYPE_DEFAULT) {
            entity.setPath("");
            return true;
        }
        // For any other type, a missing album leaves the shortcut as it is.
        return false;
    }

    /**
     * Also true when the shortcut was made for another data type than this refresh, so each type's
     * refresh only rewrites its own shortcuts. An empty stored path always counts as a change, so
     * a shortcut reset to the default icon gets its cover back once the album is listed again.
     */
    private static boolean noUpdatesNeeded(GroupEntity entity, int type, GroupEntity groupEntity) {
        return entity.getDataType() != type || (entity.getBucketName().equals(groupEntity.getBucketName())
                && !TextUtils.isEmpty(entity.getPath()) && entity.getPath().equals(groupEntity.getPath())
                && entity.getImageSortType() == groupEntity.getImageSortType()
                && entity.isImageSortDesc() == groupEntity.isImageSortDesc()
                && entity.getPinTime() == groupEntity.getPinTime());
    }

    private static boolean possibleMatch(GroupEntity entity) {
        return !TextUtils.isEmpty(entity.getAlbumPath()) && !TextUtils.isEmpty(entity.getBucketName());
    }

    /**
     * Rebuilds a GroupEntity from toJson output. Null or empty input gives a blank entity, and so
     * does malformed JSON, which fails at parsing. Missing keys take the opt defaults of 0, empty
     * string or false.
     */
    public static GroupEntity fromJson(String jsonData) {
        GroupEntity groupEntity = new GroupEntity();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                groupEntity.setAlbumId(jsonObject.optInt("id"));
                groupEntity.setBucketId(jsonObject.optInt("bucketId"));
                groupEntity.setBucketName(jsonObject.optString("bucketName"));
                groupEntity.setCount(jsonObject.optInt("count"));
                groupEntity.setImageCount(jsonObject.optInt("imageCount"));
                groupEntity.setVideoCount(jsonObject.optInt("videoCount"));
                groupEntity.setPath(jsonObject.optString("path"));
                groupEntity.setCoverPath(jsonObject.optString("coverPath"));
                groupEntity.setOrientation(jsonObject.optInt("orientation"));
                groupEntity.setDateTaken(jsonObject.optInt("dateTaken"));
                groupEntity.setLastModify(jsonObject.optInt("lastModify"));
                groupEntity.setSelected(jsonObject.optBoolean("isSelected"));
                groupEntity.setSize(jsonObject.optInt("size"));
                groupEntity.setAlbumPath(jsonObject.optString("albumPath"));
                groupEntity.setEndTime(jsonObject.optLong("endTime"));
                groupEntity.setStartTime(jsonObject.optLong("startTime"));
                groupEntity.setSort(jsonObject.optInt("sort"));
                groupEntity.setDefaultSort(jsonObject.optInt("defaultSort"));
                groupEntity.setAlbumType(jsonObject.optInt("albumType"));
                groupEntity.setDataType(jsonObject.optInt("dataType"));
                groupEntity.setHide(jsonObject.optBoolean("isHide"));
                groupEntity.setPinTime(jsonObject.optLong("pin_time"));
                groupEntity.setImageSortType(jsonObject.optInt("image_sort_type"));
                groupEntity.setImageSortDesc(jsonObject.optBoolean("image_sort_desc"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return groupEntity;
    }

    /**
     * Makes the id unique per album and data type, so the refresh can rebuild a shortcut under its
     * old id. Album id 12 at "/sdcard/DCIM" gives "12/sdcard/DCIM" for the default type; another
     * type t gives that string followed by t.
     */
    private static String getShortcutId(GroupEntity entity) {
        if (entity.getDataType() == AppConfig.DATA_TYPE_DEFAULT) {
            return entity.getAlbumId() + entity.getAlbumPath();
        }
        return entity.getAlbumId() + entity.getAlbumPath() + entity.getDataType();
    }

    /**
     * Shows the permission dialog. Its button calls isAllowed and clears the MIUI shortcut flag,
     * so a later status-2 check in prepareShortcut goes straight to creating the shortcut.
     */
    private static void showShortcutAd(BaseActivity activity, PermissionAdapter permissionAdapter, PermissionState permissionState, ViewSwitch vsBlockSwitch) {
        AlbumOperationUtil.showPermissionDialog(activity, permissionState,
                v -> {
                    permissionAdapter.isAllowed(activity, permissionState);
                    AppSettings.getInstance().setMiuiShortcutPermission(false);
                }, vsBlockSwitch);
    }

    /**
     * Adds or updates a dynamic shortcut with the same id, intent and fallback icon as
     * createPinnedShortcut. Unlike that method, a null entity or failed icon returns without a
     * toast, and any exception is logged.
     */
    public static void addDynamicShortcut(Context context, GroupEntity entity, Bitmap bm) {
        if (bm == null) {
            int size = ScreenUtil.getScreenWidth(context) / 5;
            bm = createIconBitmap(context, DrawableIds.ALBUM_ICON, size);
        }
        if (entity == null || bm == null) {
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(bm);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_data", toJson(entity));
        try {
            intent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ShortcutInfoCompat dynamicShortcutInfo = new ShortcutInfoCompat.Builder(context, getShortcutId(entity))
                    .setIcon(icon).setShortLabel(entity.getBucketName()).setIntent(intent).build();
            List<ShortcutInfoCompat> infos = new ArrayList<>();
            infos.add(dynamicShortcutInfo);
            ShortcutManagerCompat.addDynamicShortcuts(context, infos);
        } catch (Exception e) {
            DebugConfig.logError("ShortcutUtil", e);
        }
    }

    /**
     * Rebuilds pinned album shortcuts whose album changed in dataList. It runs only on API 25 and
     * up, where launcher shortcuts exist. Flag 4 is ShortcutManagerCompat's pinned-match flag, and
     * only shortcuts with the shortcut action are considered.
     */
    public static void updateExistingShortcuts(BaseActivity activity, List<GroupEntity> dataList, int type) {
        if (Build.VERSION.SDK_INT >= 25) {
            List<ShortcutInfoCompat> pinnedShortcuts = ShortcutManagerCompat.getShortcuts(activity, 4);
            for (ShortcutInfoCompat info : pinnedShortcuts) {
                Intent intent = info.getIntent();
                if ("com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction())) {
                    GroupEntity updateEntity = fromJson(intent.getStringExtra("extra_data"));
                    // When an update is due, the cover is reloaded, and type 2 makes
                    // ShortcutTarget call addDynamicShortcut under the shortcut's old id. If the
                    // load fails or is cleared, a null bitmap gives the default icon.
                    if (updateExistingEntity(dataList, updateEntity, type)) {
                        int size = ScreenUtil.getScreenWidth(activity) / 5;
                        ShortcutTarget shortcutTarget = new ShortcutTarget(updateEntity, 2);
                        RequestBuilder request = Glide.with(activity.getApplicationContext())
                                .asBitmap()
                                .load(updateEntity.getPath())
                                .override(size)
                                .centerCrop();
                        request.into(shortcutTarget);
                    }
                }
            }
        }
    }
}
