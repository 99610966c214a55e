package app.permission2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import util.DebugConfig;
import util.IoUtil;

public abstract class PermissionUtils {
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
     * 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when the context is not an Activity.
     * Any failure to start returns false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            intent.addFlags(268435456);
            context.startActivity(intent);
            return true;
        } catch (Exception e2) {
            DebugConfig.logError("BaseOpenPermissionActivityAdapter", e2);
            return false;
        }
    }
}
