/*
 * Opens the system screen where a fingerprint can be enrolled, picking a vendor-specific Settings
 * activity from the device brand. When no vendor activity applies, or launching fails, it falls
 * back to standard settings actions. Every launch uses startActivityForResult with the caller's
 * request code and FLAG_ACTIVITY_NEW_TASK.
 */
package app.gallery.core;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public abstract class FingerprintSettings {

    /**
     * Tests, ignoring case, whether the given string contains the device brand, not the reverse.
     * For example, a device brand of "abc" matches isBrandMatch("xABCy").
     */
    public static boolean isBrandMatch(String brand) {
        return brand.toUpperCase().contains(getBrand().toUpperCase());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * These standard settings actions serve as fallbacks; each throws if no activity resolves the
     * intent, and openVendorFingerprintSettings catches that.
     */
    public static void openFingerprintEnroll(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSecuritySettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSystemSettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses a fixed request code, so the result reaches the activity's onActivityResult under that
     * code.
     */
    public static void openFingerprintEntry(AppCompatActivity activity) {
        openVendorFingerprintSettings(activity,9527);
    }

    public static void openVendorFingerprintSettings(AppCompatActivity activity, int requestCode) {
        try {
            String str;
            // Brand checks run in order, and the first match fixes the activity class inside the
            // Settings package. When no vendor check matches, Android P and later use the
            // enrollment action and earlier versions use security settings; two brands instead go
            // to the lock-choice screen.
            if (isBrandMatch("sony")) {
                str = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
            } else if (isBrandMatch("oppo")) {
                str = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
            } else {
                if (!isBrandMatch("huawei") && !isBrandMatch("honor")) {
                    if (isBrandMatch("xiaomi") || isBrandMatch("redmi")) {
                        str = "com.android.settings.NewFingerprintActivity";
                    } else if (isBrandMatch("OnePlus")) {
                        str = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
                    } else if (isBrandMatch("Samsung")) {
                        str = "com.android.settings.Settings$BiometricsAndSecuritySettingsActivity";
                    } else if (isBrandMatch("MeiZu")) {
                        str = "com.android.settings.Settings$SecurityDashboardActivity";
                    } else {
                        str = "com.android.settings.ChooseLockGeneric";
                        if (isBrandMatch("ZTE") || isBrandMatch("KNT")) {
                            str = "com.android.settings.ChooseLockGeneric";
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            openFingerprintEnroll(activity, requestCode);
                            return;
                        } else {
                            openSecuritySettings(activity, requestCode);
                            return;
                        }
                    }
                } else {
                    str = "com.android.settings.fingerprint.FingerprintSettingsActivity";
                }
            }
            // The explicit component targets the Settings package directly. If that activity is
            // missing or not exported, the launch throws and the catch below takes over.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", str));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Fallback chain: the enrollment action or security settings, chosen by SDK level,
            // then the main Settings screen if that launch also fails.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    openFingerprintEnroll(activity, requestCode);
                } else {
                    openSecuritySettings(activity, requestCode);
                }
            } catch (Exception ignored) {
                openSystemSettings(activity, requestCode);
            }
        }
    }
}
