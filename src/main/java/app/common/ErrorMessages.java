/*
 * Holds message resource ids as constants; the private constructor keeps the class from being
 * instantiated.
 */
package app.common;

import com.prisario.gallery.R;

/**
 * The messages shown when an operation fails, as string resources.
 */
public final class ErrorMessages {
    /** Saving (or handing back) a file failed. */
    public static final int SAVE_FAILED = R.string.error_save_failed;

    private ErrorMessages() {
    }
}
