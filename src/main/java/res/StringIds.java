/*
 * Three string ids; trashDayLeft and trashDaysLeft are separate entries, so the reader picks one
 * of them itself.
 */
package res;

import com.prisario.gallery.R;

/**
 * String resource ids that AppWallManager and ImageAdapter read, taken from the app's R.
 */
public abstract class StringIds {
    public static int open_market_failed = R.string.open_market_failed;
    public static int trashDayLeft = R.string.trashDayLeft;
    public static int trashDaysLeft = R.string.trashDaysLeft;
}
