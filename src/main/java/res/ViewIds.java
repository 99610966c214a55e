/*
 * Mirrors view ids from R under R's own names, mixing camel-case and underscore spellings just as
 * R has them. The album-prefixed ids, the image-prefixed ids and the panel entries (colour,
 * gradient, shader and group recyclers, slider, tab and pager) sit side by side in alphabetical
 * order. Every value is read from R once when the class is initialised.
 */
package res;

import com.prisario.gallery.R;

/**
 * View resource ids that AlbumAdapter, BackgroundDetailPanel, BackgroundPage and other classes
 * read, taken from the app's R.
 */
public abstract class ViewIds {
    /**
     * The album and image sets each have their own HiddenIcon, SelectBox, SelectIcon and
     * SelectTarget ids; they are distinct resources even where the names match after the prefix.
     */
    public static int albumCount = R.id.albumCount;
    public static int albumCover = R.id.albumCover;
    public static int albumHiddenIcon = R.id.albumHiddenIcon;
    public static int albumName = R.id.albumName;
    public static int albumPinBadge = R.id.albumPinBadge;
    public static int albumPinIcon = R.id.albumPinIcon;
    public static int albumSelectBox = R.id.albumSelectBox;
    public static int albumSelectIcon = R.id.albumSelectIcon;
    public static int albumSelectTarget = R.id.albumSelectTarget;
    public static int btn_cancel = R.id.btn_cancel;
    public static int btn_confirm = R.id.btn_confirm;
    public static int color_button_none = R.id.color_button_none;
    public static int color_button_picker = R.id.color_button_picker;
    public static int color_none = R.id.color_none;
    public static int color_picker = R.id.color_picker;
    public static int color_recycler = R.id.color_recycler;
    public static int gradient_recycler = R.id.gradient_recycler;
    public static int group_recycler = R.id.group_recycler;
    public static int imageDaysText = R.id.imageDaysText;
    public static int imageHiddenIcon = R.id.imageHiddenIcon;
    public static int imageInfoButton = R.id.imageInfoButton;
    public static int imageSelectBox = R.id.imageSelectBox;
    public static int imageSelectIcon = R.id.imageSelectIcon;
    public static int imageSelectTarget = R.id.imageSelectTarget;
    public static int imageThumbnail = R.id.imageThumbnail;
    public static int imageVideoIcon = R.id.imageVideoIcon;
    public static int image_recycler = R.id.image_recycler;
    public static int panel_background = R.id.panel_background;
    public static int panel_title = R.id.panel_title;
    /**
     * recyclerView and the underscore recyclers such as color_recycler, group_recycler and
     * image_recycler are different ids, so the spelling decides which view is found.
     */
    public static int recyclerView = R.id.recyclerView;
    public static int shader_recycler = R.id.shader_recycler;
    public static int slider_layout = R.id.slider_layout;
    public static int slider_seekbar = R.id.slider_seekbar;
    public static int tab_layout = R.id.tab_layout;
    public static int tab_title = R.id.tab_title;
    public static int view_pager = R.id.view_pager;
}
