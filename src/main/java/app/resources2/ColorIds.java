/*
 * Thirty-six colour ids held as static ints set at class initialization; they are resource ids,
 * not ARGB values, so drawing code must resolve them through Resources or ContextCompat.getColor
 * first.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * Color resource ids that AutoFixFragment, BackgroundPanel, BlurPanel and other classes read,
 * taken from the app's R.
 */
public abstract class ColorIds {
    public static int accent = R.color.accent;
    public static int addItemBackground = R.color.addItemBackground;
    public static int addPhotoBackground = R.color.addPhotoBackground;
    public static int adjustOverlay = R.color.adjustOverlay;
    public static int bg_btn_color = R.color.bg_btn_color;
    /**
     * The four bubble_bg_ ids are four separate colour resources, named first to fourth.
     */
    public static int bubble_bg_first = R.color.bubble_bg_first;
    public static int bubble_bg_fourth = R.color.bubble_bg_fourth;
    public static int bubble_bg_second = R.color.bubble_bg_second;
    public static int bubble_bg_third = R.color.bubble_bg_third;
    public static int collageBorder = R.color.collageBorder;
    /**
     * The dark and light highlight colours are separate ids, here and in the text_highlight_ pair;
     * the reader chooses between them.
     */
    public static int colorHighlightDark = R.color.colorHighlightDark;
    public static int colorHighlightLight = R.color.colorHighlightLight;
    public static int colorNormal = R.color.colorNormal;
    public static int colorSelected = R.color.colorSelected;
    public static int font_preview_tint = R.color.font_preview_tint;
    public static int frameColor = R.color.frameColor;
    public static int guideLine = R.color.guideLine;
    public static int itemBackgroundColor = R.color.itemBackgroundColor;
    public static int itemIconBackground = R.color.itemIconBackground;
    public static int loading_color = R.color.loading_color;
    public static int placeholderBackground = R.color.placeholderBackground;
    public static int previewBackground = R.color.previewBackground;
    public static int selectedBorder = R.color.selectedBorder;
    /**
     * selectedColor and selected_color are two ids for two differently named resources; putting
     * one in place of the other changes which colour is drawn.
     */
    public static int selectedColor = R.color.selectedColor;
    public static int selectedTint = R.color.selectedTint;
    public static int selected_color = R.color.selected_color;
    public static int selected_stroke = R.color.selected_stroke;
    /**
     * selectionBorder, selectedBorder and selected_stroke are three more separate resources
     * despite their similar names.
     */
    public static int selectionBorder = R.color.selectionBorder;
    public static int spinnerColor = R.color.spinnerColor;
    public static int swatch_border = R.color.swatch_border;
    public static int tab_selected = R.color.tab_selected;
    public static int text = R.color.text;
    public static int text_highlight_dark = R.color.text_highlight_dark;
    public static int text_highlight_light = R.color.text_highlight_light;
    /**
     * text_normal and text_selected, like colorNormal and colorSelected, are separate pairs of
     * ids.
     */
    public static int text_normal = R.color.text_normal;
    public static int text_selected = R.color.text_selected;
    public static int thumbBackground = R.color.thumbBackground;
}
