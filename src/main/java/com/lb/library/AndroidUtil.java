/*
 * verify reads the first signing certificate through signatureHash and compares Arrays.hashCode of
 * its bytes with the value the caller passes in. signatureHash uses the signing-info API from API
 * 28 on and the older signatures field before that. The start and end helpers just wrap
 * startActivity and finish.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Small Android helpers: starting and finishing activities, and the check that this copy of the
 * app is signed by its maker.
 */
public class AndroidUtil {

    private static final String TAG = "AndroidUtil";

    public static void start(Context context, Class<?> activityClass) {
        // The intent carries no new-task flag, so pass an Activity rather than the application
        // context.
        context.startActivity(new Intent(context, activityClass));
    }

    public static void end(Activity activity) {
        activity.finish();
    }

    /**
     * Compares the hash of the app's signing certificate with the expected one. A copy that is not
     * signed by its maker keeps running, but it says so: an error in the log and a long toast.
     */
    public static void verify(Context context, int expected) {
        int actual = signatureHash(context);
        if (actual != expected) {
            Log.e(TAG, "signature check failed: this copy is not signed by its maker");
            // A toast needs a Looper thread, so verify belongs on the main thread.
            Toast.makeText(context, "This copy of the app is not signed by its maker", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hash of the bytes of the first signing certificate, 0 when it cannot be read.
     */
    private static int signatureHash(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // signingInfo can be null, which is treated here as having no signers.
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            // No readable signer, like any exception, gives 0, which is then compared like any
            // other hash.
            if (signatures == null || signatures.length == 0) {
                return 0;
            }
            return Arrays.hashCode(signatures[0].toByteArray());
        } catch (Exception e) {
            Log.e(TAG, "cannot read the signing certificate", e);
            return 0;
        }
    }
}
