/*
 * Public static fields read and written directly from anywhere in the process, with no locking and
 * no persistence of their own. A value changed here alone is lost when the process ends unless it
 * was also saved through AppSettings. The defaults of the mirrored fields match AppSettings'
 * defaults, so reads before the start-up sync agree with a fresh install.
 */
package app.gallery.core;

/**
 * The gallery's settings held in memory for quick reads. GalleryInitializer.syncSettings copies
 * the persistent ones from AppSettings at start-up (and the screens that change a setting write
 * both); the rest are fixed choices of this gallery and runtime values.
 */
public class AppConfig {

    /** Data types of an album entry; shortcuts are made per type. */
    public static final int DATA_TYPE_DEFAULT = 0;
    /**
     * The two non-default album entry kinds; each gets its own shortcut.
     */
    public static final int DATA_TYPE_FIRST = 1;
    public static final int DATA_TYPE_SECOND = 2;

    /** Media type filters; images and videos match MediaStore's media_type codes 1 and 3. */
    public static final int MEDIA_TYPE_ALL = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 3;
    /**
     * GIFs get their own filter value, apart from the image and video codes.
     */
    public static final int MEDIA_TYPE_GIF = 4;

    /** How the private album shows its files. */
    public static final int PRIVACY_VIEW_GRID = 0;
    /**
     * The list layout of the private album, the alternative to the default grid.
     */
    public static final int PRIVACY_VIEW_LIST = 1;

    /** The date view type in which photos are grouped by month. */
    public static final int monthMode = 1;

    // Copied from AppSettings by GalleryInitializer.syncSettings.

    /** How photos are grouped by date: by day (0) or by month (1). */
    public static int dateViewType;
    /** Days a deleted file stays in the trash; -1 keeps it until emptied. */
    public static int trashTime = 30;
    /** Seconds each photo of a slide show stays on screen. */
    public static int slideTime = 3;
    /** Seconds before the next photo of an automatic slide show. */
    public static int autoSlideTime = 3;
    /**
     * This flag and the next three match the hide_pic, hide_video, hide_trash and hide_privacy_tab
     * settings and start false, as those do.
     */
    public static boolean hidePic;
    public static boolean hideVideo;
    public static boolean hideTrash;
    public static boolean hidePrivacyTab;
    /**
     * Starts true, like the show_sd_logo setting it mirrors.
     */
    public static boolean showSdLogo = true;
    /** True to list photos oldest first, so lists open scrolled to their end. */
    public static boolean picReverse;
    /** Plays animated images (GIF, WebP) in the lists. */
    public static boolean autoPlayGif = true;
    /** Shows the tip to set a security question in the private album, until it is closed. */
    public static boolean showSecurityTip;
    /** False while the media database cannot be opened; the editor then has no photo source. */
    public static boolean databaseAvailable = true;

    // Fixed choices of this gallery.

    /** Which media the album lists include. */
    public static int mediaType = MEDIA_TYPE_ALL;
    /**
     * Kept equal to MEDIA_TYPE_ALL, while mediaType above is a separate field that can be changed.
     */
    public static int mediaTypeAll = MEDIA_TYPE_ALL;
    /** The editor picks pictures only. */
    public static int mediaTypeSelectable = MEDIA_TYPE_IMAGE;
    /**
     * These int options are never assigned in this class, so they stay at 0 unless set elsewhere.
     */
    public static int groupOption;
    public static int childAlbumOption;
    public static int groupListMode;
    public static int groupListType;
    public static int albumOpenMode;
    public static int searchRule;
    /** Minutes preset in the sleep timer of the video player. */
    public static int timerMinutes = 30;
    public static boolean previewWithGroup;
    /** Marks albums whose folder is hidden (a dot folder or one with .nomedia). */
    public static boolean checkHiddenPath = true;
    /** Marks albums whose folder is on removable storage. */
    public static boolean enabled = true;
    /**
     * Feature switches that start on.
     */
    public static boolean privacyAlbumEnabled = true;
    public static boolean showVideoIcon = true;
    /** Marks albums kept in the app's private folder. */
    public static boolean showPrivateIcon = true;
    public static boolean showPrivateMark = true;
    /**
     * Starts false.
     */
    public static boolean reversePrivateList;
    /** True while the layout runs right to left. */
    public static boolean rtl;

    // Arguments the pages pass on when they reload; the album pages read theirs as whether their
    // content is visible (AlbumPage, AlbumImageList, AlbumImageFragment), so those two are TRUE.
    public static Object reloadFlag = Boolean.TRUE;
    /**
     * Typed as Object but holding Boolean.TRUE, so readers cast them to Boolean.
     */
    public static Object reloadMode = Boolean.TRUE;
    public static Object refreshFlag = Boolean.TRUE;
}
