/*
 * A lazily created singleton over one SharedPreferences file. Each getter returns the stored value
 * or a fixed default, and each setter writes one key with apply(). apply() updates the in-memory
 * copy at once, so a get right after a set sees the new value, while the disk write happens in the
 * background. The password and pattern setters change two keys in one commit, so at most one lock
 * kind is stored.
 */
package app.gallery.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;

/**
 * The gallery's persistent settings (SharedPreferences "gallery_settings"): sort types and
 * directions of the album and image lists, column counts, what to hide, slide show, trash, theme,
 * security question and lock, and a few flags remembered between runs. AppConfig mirrors some of
 * them in memory.
 */
public class AppSettings {

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static AppSettings instance;

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("gallery_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so threads that call it at once share one instance. ApplicationHolder must
     * already hold a context before the first call.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(ApplicationHolder.getInstance().getContext());
        }
        return instance;
    }

    private int getInt(String key, int def) {
        // Returns def when the key is absent; a key stored under another type throws
        // ClassCastException.
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        // Each call opens its own editor, so several setters in a row are separate commits;
        // apply() does not wait for the disk.
        prefs.edit().putInt(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private String getString(String key) {
        // An unset key reads as an empty string rather than null.
        return prefs.getString(key, "");
    }

    // Sorting of the album lists.

    public int getAlbumSortType() {
        // Defaults to type 0 until the user picks another.
        return getInt("album_sort_type", 0);
    }

    public void setAlbumSortType(int type) {
        putInt("album_sort_type", type);
    }

    public boolean isMainAlbumSortReverse() {
        // The sort direction flags in this class default to true, reversed, for the main, other,
        // album image and private lists.
        return getBoolean("main_album_sort_reverse", true);
    }

    public void setMainAlbumSortReverse(boolean reverse) {
        putBoolean("main_album_sort_reverse", reverse);
    }

    public int getOtherAlbumSortType() {
        return getInt("other_album_sort_type", 0);
    }

    public void setOtherAlbumSortType(int type) {
        putInt("other_album_sort_type", type);
    }

    public boolean isOtherAlbumSortReverse() {
        return getBoolean("other_album_sort_reverse", true);
    }

    public void setOtherAlbumSortReverse(boolean reverse) {
        putBoolean("other_album_sort_reverse", reverse);
    }

    public int getAddressSortType() {
        return getInt("address_sort_type", 0);
    }

    public void setAddressSortType(int type) {
        putInt("address_sort_type", type);
    }

    /** The number of pinned albums that the album list shows apart from the others. */
    public void setAlbumListDivide(int count) {
        // Stored as a plain count of pinned albums.
        putInt("album_list_divide", count);
    }

    // Sorting of the images of an album.

    public int getAlbumImageSortType() {
        return getInt("album_image_sort_type", 0);
    }

    public void setAlbumImageSortType(int type) {
        putInt("album_image_sort_type", type);
    }

    public boolean isAlbumImageSortReverse() {
        return getBoolean("album_image_sort_reverse", true);
    }

    public void setAlbumImageSortReverse(boolean reverse) {
        putBoolean("album_image_sort_reverse", reverse);
    }

    /** The sort type of an album that has none of its own. */
    public int getDefaultImageSortType() {
        // Delegates to the album image sort type, so the two always return the same value.
        return getAlbumImageSortType();
    }

    // Sorting of the private album.

    public int getPrivateFolderSortType() {
        return getInt("private_folder_sort_type", 0);
    }

    public void setPrivateFolderSortType(int type) {
        putInt("private_folder_sort_type", type);
    }

    public int getPrivateSortType() {
        // An alias of getPrivateFolderSortType.
        return getPrivateFolderSortType();
    }

    public boolean isPrivacyFolderSortReverse() {
        return getBoolean("privacy_folder_sort_reverse", true);
    }

    public void togglePrivacyFolderSortReverse() {
        // Reads and writes the flag in one call: from the default true it becomes false, and a
        // second call restores true. The second call sees the first one's value because apply()
        // updates memory at once.
        putBoolean("privacy_folder_sort_reverse", !isPrivacyFolderSortReverse());
    }

    public int getPrivacyGridSortType() {
        return getInt("privacy_grid_sort_type", 0);
    }

    public boolean isPrivacyGridSortReverse() {
        return getBoolean("privacy_grid_sort_reverse", true);
    }

    /** AppConfig.PRIVACY_VIEW_GRID or AppConfig.PRIVACY_VIEW_LIST. */
    public int getPrivacyViewAs() {
        // A fresh install shows the private album as a grid.
        return getInt("privacy_view_as", AppConfig.PRIVACY_VIEW_GRID);
    }

    public void setPrivacyViewAs(int viewAs) {
        putInt("privacy_view_as", viewAs);
    }

    // Lists and layout.

    /** Columns of the photo grid. */
    public int getViewSize() {
        // Defaults to 4 columns.
        return getInt("view_size", 4);
    }

    public void setViewSize(int columns) {
        putInt("view_size", columns);
    }

    /** Columns of the photo grid grouped by month. */
    public int getMonthImageColumn() {
        // Defaults to 5 columns, so the month view starts denser than the day view.
        return getInt("month_image_column", 5);
    }

    public void setMonthImageColumn(int columns) {
        putInt("month_image_column", columns);
    }

    /** How the album list is shown (grid or list). */
    public int getAlbumViewSize() {
        return getInt("album_view_size", 0);
    }

    public void setAlbumViewSize(int size) {
        putInt("album_view_size", size);
    }

    /** By day (0) or by month (1). */
    public int getDateViewType() {
        // Defaults to 0, by day, as AppConfig.dateViewType does before the sync.
        return getInt("date_view_type", 0);
    }

    /** Whether the toolbar hides while scrolling (1) or stays (0). */
    public int getHideToolbar() {
        return getInt("hide_toolbar", 0);
    }

    public void setHideToolbar(int mode) {
        putInt("hide_toolbar", mode);
    }

    public int getBottomBarStyle() {
        return getInt("bottom_bar_style", 0);
    }

    public boolean isPicReverse() {
        // Defaults to false, newest first.
        return getBoolean("pic_reverse", false);
    }

    public void setPicReverse(boolean reverse) {
        putBoolean("pic_reverse", reverse);
    }

    // What the gallery shows.

    public boolean isHidePic() {
        return getBoolean("hide_pic", false);
    }

    public boolean isHideVideo() {
        // The hide flags all default to false, so everything shows on a fresh install.
        return getBoolean("hide_video", false);
    }

    public boolean isHideTrash() {
        return getBoolean("hide_trash", false);
    }

    public void setHideTrash(boolean hide) {
        putBoolean("hide_trash", hide);
    }

    public boolean isHidePrivacyTab() {
        return getBoolean("hide_privacy_tab", false);
    }

    public void setHidePrivacyTab(boolean hide) {
        putBoolean("hide_privacy_tab", hide);
    }

    public boolean isShowSdLogo() {
        return getBoolean("show_sd_logo", true);
    }

    public boolean isShowLocation() {
        return getBoolean("show_location", true);
    }

    public boolean isAutoPlayGif() {
        return getBoolean("auto_play_gif", true);
    }

    public boolean isAutoPlayVideo() {
        // Unlike animated images, videos do not play by themselves unless this is turned on.
        return getBoolean("auto_play_video", false);
    }

    public void setAutoPlayVideo(boolean autoPlay) {
        putBoolean("auto_play_video", autoPlay);
    }

    public boolean isAllowParseAddressStory() {
        // Defaults to false.
        return getBoolean("allow_parse_address_story", false);
    }

    // Slide show and trash.

    /** Seconds per photo. */
    public int getSlideTime() {
        // Both slide times default to 3 seconds, the same as the AppConfig fields they feed.
        return getInt("slide_time", 3);
    }

    public void setSlideTime(int seconds) {
        putInt("slide_time", seconds);
    }

    public int getAutoSlideTime() {
        return getInt("auto_slide_time", 3);
    }

    public int getSlideAnimType() {
        return getInt("slide_anim_type", 0);
    }

    public void setSlideAnimType(int type) {
        putInt("slide_anim_type", type);
    }

    /** The order of the slide show, an index of SlideShowController.slideEffectIds (0 shuffled). */
    public int getSlideMode() {
        // Defaults to 0, the shuffled order.
        return getInt("slide_mode", 0);
    }

    public void setSlideMode(int mode) {
        putInt("slide_mode", mode);
    }

    public boolean isSlideExcludeGif() {
        return getBoolean("slide_exclude_gif", false);
    }

    public void setSlideExcludeGif(boolean exclude) {
        putBoolean("slide_exclude_gif", exclude);
    }

    public boolean isSlideExcludeVideo() {
        return getBoolean("slide_exclude_video", false);
    }

    public void setSlideExcludeVideo(boolean exclude) {
        putBoolean("slide_exclude_video", exclude);
    }

    /** Days a deleted file stays in the trash; -1 keeps it until emptied. */
    public int getTrashTime() {
        // Defaults to 30 days, matching AppConfig.trashTime.
        return getInt("trash_time", 30);
    }

    public void setTrashTime(int days) {
        putInt("trash_time", days);
    }

    // The full-screen preview.

    /** True starts the slide show by itself after the preview was left idle. */
    public boolean isAutoSlide() {
        // Defaults to false, so the slide show only starts when asked.
        return getBoolean("auto_slide", false);
    }

    public void setAutoSlide(boolean autoSlide) {
        putBoolean("auto_slide", autoSlide);
    }

    /** True shows the date and time of the picture over the preview. */
    public boolean isShowDate() {
        // The date shows by default; the information label does not.
        return getBoolean("show_date", true);
    }

    public void setShowDate(boolean show) {
        putBoolean("show_date", show);
    }

    /** True shows the picture's information label over the preview. */
    public boolean isShowInfo() {
        return getBoolean("show_info", false);
    }

    public void setShowInfo(boolean show) {
        putBoolean("show_info", show);
    }

    // Theme and language.

    /** 0 follows the system, other values pick a fixed light or dark theme. */
    public int getThemeMode() {
        // Defaults to 0, following the system theme.
        return getInt("theme_mode", 0);
    }

    public void setThemeMode(int mode) {
        putInt("theme_mode", mode);
    }

    public boolean isDayNight() {
        return getBoolean("day_night", false);
    }

    public void setDayNight(boolean dark) {
        putBoolean("day_night", dark);
    }

    /** The primary colour of the chosen skin; the default is the first of the list, white. */
    public int getAppSkin() {
        // The default is -1 until a skin is chosen.
        return getInt("app_skin", -1);
    }

    public void setAppSkin(int color) {
        putInt("app_skin", color);
    }

    public boolean isUseEnglish() {
        // Defaults to false.
        return getBoolean("use_english", false);
    }

    // Security and lock.

    public String getQuestion() {
        return getString("question");
    }

    public String getAnswer() {
        return getString("answer");
    }

    public String getPassword() {
        return getString("password");
    }

    public String getPattern() {
        return getString("pattern");
    }

    /** The privacy lock's number code (as stored by LockView); setting it clears the pattern. */
    public void setPassword(String password) {
        // The pattern key is removed in the same commit, so at most one lock kind stays stored.
        prefs.edit().putString("password", password).remove("pattern").apply();
    }

    /** The privacy lock's pattern (as stored by LockView); setting it clears the number code. */
    public void setPattern(String pattern) {
        // The number code is removed in the same commit, for the same reason.
        prefs.edit().putString("pattern", pattern).remove("password").apply();
    }

    public boolean isEnableFingerprint() {
        // Defaults to false.
        return getBoolean("enable_fingerprint", false);
    }

    public void setEnableFingerprint(boolean enable) {
        putBoolean("enable_fingerprint", enable);
    }

    /** The e-mail address the privacy password can be recovered with. */
    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        // Written with its own editor and apply(), like the other setters.
        prefs.edit().putString("email", email).apply();
    }

    /** How often the security question tip was closed. */
    public int getCloseTip() {
        // Counts closes, starting from 0.
        return getInt("close_tip", 0);
    }

    public void setCloseTip(int count) {
        putInt("close_tip", count);
    }

    // Remembered choices.

    /** The option preselected in the move/copy dialog, 1 to 3. */
    public int getMoveCopyDefaultSelect() {
        // Defaults to option 1.
        return getInt("move_copy_default_select", 1);
    }

    public void setMoveCopyDefaultSelect(int option) {
        putInt("move_copy_default_select", option);
    }

    public boolean isApplyToAllCheck() {
        return getBoolean("apply_to_all_check", false);
    }

    public void setApplyToAllCheck(boolean checked) {
        putBoolean("apply_to_all_check", checked);
    }

    /** Paths of recent searches, as one string. */
    public String getSearchHistory() {
        return getString("search_history");
    }

    public void setSearchHistory(String history) {
        // Stored and returned as given; this class neither splits nor trims the history.
        prefs.edit().putString("search_history", history).apply();
    }

    public boolean isMiuiShortcutPermission() {
        // Defaults to true, so the prompt shows until it is turned off.
        return getBoolean("miui_shortcut_permission", true);
    }

    public void setMiuiShortcutPermission(boolean ask) {
        putBoolean("miui_shortcut_permission", ask);
    }

    /** True once the collage album path was moved to the pictures folder. */
    public boolean isReplaceCollagePathVersion() {
        // Defaults to false, so the path move is still due until this is set to true.
        return getBoolean("replace_collage_path_version", false);
    }

    public void setReplaceCollagePathVersion(boolean replaced) {
        putBoolean("replace_collage_path_version", replaced);
    }
}
