/*
 * Copies view ids from R under R's own mixed names: camel case for most, underscores for the
 * bubble_, font_, text_config_ and shop_ entries. countText and cover also exist in res.ResId and
 * res.Ids. Because they read the same R entries, the values match whichever class is imported.
 */
package resources;

import com.prisario.gallery.R;

/**
 * View resource ids that BubblePanel, CollageView, FontPanel and other classes read, taken from
 * the app's R.
 */
public abstract class ViewIds {
    public static int bubble_image = R.id.bubble_image;
    public static int bubble_list = R.id.bubble_list;
    public static int checkBox = R.id.checkBox;
    public static int checkBoxTint = R.id.checkBoxTint;
    public static int checkIcon = R.id.checkIcon;
    public static int countText = R.id.countText;
    public static int cover = R.id.cover;
    public static int coverImage = R.id.coverImage;
    public static int font_frame = R.id.font_frame;
    public static int font_list = R.id.font_list;
    public static int font_preview = R.id.font_preview;
    public static int guideOverlay = R.id.guideOverlay;
    public static int linkedView = R.id.linkedView;
    public static int nameText = R.id.nameText;
    public static int pinColor = R.id.pinColor;
    public static int pinView = R.id.pinView;
    public static int privateIcon = R.id.privateIcon;
    public static int proTipAction = R.id.proTipAction;
    public static int proTipText = R.id.proTipText;
    public static int shop_entry = R.id.shop_entry;
    public static int swapHint = R.id.swapHint;
    public static int text_config_icon = R.id.text_config_icon;
    public static int text_config_list = R.id.text_config_list;
}
