/*
 * Eleven string ids held as static ints set at class initialization; readers resolve them with
 * getString, and any that carry format placeholders need matching arguments.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * String resource ids that NewFolderDialog, SaveImageTask, SleepTimerDialog and other classes
 * read, taken from the app's R.
 */
public abstract class StringIds {
    public static int folder_exists = R.string.folder_exists;
    public static int internal_storage_size = R.string.internal_storage_size;
    public static int invalid_chars = R.string.invalid_chars;
    public static int invalid_time = R.string.invalid_time;
    public static int name_empty = R.string.name_empty;
    public static int name_starts_with_dot = R.string.name_starts_with_dot;
    public static int name_too_long = R.string.name_too_long;
    /**
     * percent is a string id, not a number; it must be resolved before it is formatted.
     */
    public static int percent = R.string.percent;
    public static int saveFailed = R.string.saveFailed;
    public static int sd_card_size = R.string.sd_card_size;
    public static int subtitle_select = R.string.subtitle_select;
}
