/*
 * Reads this app's own package info with the permissions flag and returns the requested permission
 * names as a list. A manifest that requests none, or a package the manager cannot find, gives an
 * empty list.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the installed app declares: the permissions its manifest requests.
 */
public class AppInfoLoader {

    public static List<String> load(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? Collections.emptyList() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }
}
