package app.permission2;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.lb.library.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import util.DebugConfig;
import util.IoUtil;

public abstract class PermissionUtils {

    /** Request code of the media store write request. */
    public static final int REQUEST_WRITE = 2006;

    /**
     * Runs getprop and returns the first line of output. It returns null on an IO failure, or when
     * there is no output.
     */
    public static String getSystemProperty(String str) {
        BufferedReader bufferedReader = null;
        try {
            Process exec = Runtime.getRuntime().exec("getprop " + str);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            return bufferedReader.readLine();
        } catch (IOException e2) {
            DebugConfig.logError("BaseFloatPermissionAdapter", e2);
            return null;
        } finally {
            IoUtil.closeQuietly(bufferedReader);
        }
    }

    public static boolean openAppSettings(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startActivitySafely(context, intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
     * Any failure to start returns false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e2) {
            DebugConfig.logError("BaseOpenPermissionActivityAdapter", e2);
            return false;
        }
    }

    /**
     * Whether every one of the given runtime permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the storage permissions this Android version asks for (media read access from 13,
     * external storage read access from 10, write access before) are granted.
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return hasPermissions(context, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO});
        } else if (Build.VERSION.SDK_INT >= 29) {
            return hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
        return hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static boolean isGranted(Context context) {
        return hasPermission(context);
    }

    public static boolean check(Context context) {
        return hasPermission(context);
    }

    public static boolean checkPermission(Context context) {
        return hasPermission(context);
    }

    public static boolean isAllowed(Context context) {
        return hasPermission(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /**
     * All-files access (Android 11+); always true before Android 11.
     */
    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
    }

    public static boolean hasManageStoragePermission() {
        return hasAllFilesAccess();
    }

    public static boolean hasManageStorage() {
        return hasAllFilesAccess();
    }

    public static boolean isPermissionGranted() {
        return hasAllFilesAccess();
    }

    /**
     * Opens the system screen that grants this app all-files access; the result comes back to the
     * activity with requestCode.
     */
    public static void requestManageStoragePermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
        }
    }

    public static void requestManageStorage(Activity activity, int requestCode) {
        requestManageStoragePermission(activity, requestCode);
    }

    /**
     * Same request; permanent is the delete mode of the operation that waits for the access,
     * which the activity keeps with the waiting batch, so it changes nothing here.
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode, boolean permanent) {
        requestManageStoragePermission(activity, requestCode);
    }

    /**
     * Without all-files access (Android 11+), asks the user through the media store for write
     * access to these files; the answer comes back with REQUEST_WRITE.
     */
    public static void requestWritePermission(Activity activity, List<String> paths) {
        if (Build.VERSION.SDK_INT < 30 || paths == null || paths.isEmpty()) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.DATA + " IN (");
        for (int i = 0; i < paths.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                    selection.toString(), paths.toArray(new String[0]), null);
            while (cursor != null && cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
            if (!uris.isEmpty()) {
                PendingIntent request = MediaStore.createWriteRequest(activity.getContentResolver(), uris);
                activity.startIntentSenderForResult(request.getIntentSender(), REQUEST_WRITE, null, 0, 0, 0);
            }
        } catch (Exception e) {
            DebugConfig.logError("PermissionUtils", e);
        } finally {
            IoUtil.close(cursor);
        }
    }

    /**
     * The media store volume that holds the file at path ("external_primary" for the device's
     * own storage), which names its files collection.
     */
    public static String getUriFromPath(Context context, String path) {
        if (Build.VERSION.SDK_INT >= 30 && path != null) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = storageManager.getStorageVolume(new File(path));
            if (volume != null) {
                return volume.getMediaStoreVolumeName();
            }
        }
        return MediaStore.VOLUME_EXTERNAL_PRIMARY;
    }
}
