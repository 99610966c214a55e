/*
 * Derives a fallback request code from the installed package name.
 */
package util;

import android.content.Context;

/**
 * Values derived from the installed app.
 */
public class DeviceUtil {

    /**
     * The request code the photo editor reports its result under when none is set: derived from
     * the package name, kept within the 16 bits an activity request code may use.
     */
    public static int getDefaultValue(Context context) {
        // Masking with 0xffff keeps the result in 0 to 65535 even for a negative hash: a hash of
        // -1 gives 65535.
        return context.getPackageName().hashCode() & 0xffff;
    }
}
