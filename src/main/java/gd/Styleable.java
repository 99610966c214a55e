/*
 * Copies styleable arrays and attribute indexes from R into public, non-final static fields. Each
 * int[] is the attribute set passed to obtainStyledAttributes. Each Name_attr int is that
 * attribute's position in the TypedArray obtained with the Name array, so an index is valid only
 * with its own array.
 */
package gd;

import com.prisario.gallery.R;

/**
 * Styleable attribute arrays and indexes that NavigationItem, NavigationLayout, RadioCustomGroup
 * and other classes read, taken from the app's R.
 */
public abstract class Styleable {
    public static int[] NavigationItem = R.styleable.NavigationItem;
    public static int NavigationItem_icon = R.styleable.NavigationItem_icon;
    public static int NavigationItem_label = R.styleable.NavigationItem_label;
    public static int NavigationItem_layout = R.styleable.NavigationItem_layout;
    public static int NavigationItem_selectedColor = R.styleable.NavigationItem_selectedColor;
    public static int NavigationItem_unselectedColor = R.styleable.NavigationItem_unselectedColor;
    /**
     * These two indexes are positions inside NavigationLayout's TypedArray, not NavigationItem's.
     */
    public static int[] NavigationLayout = R.styleable.NavigationLayout;
    public static int NavigationLayout_itemBackground = R.styleable.NavigationLayout_itemBackground;
    public static int NavigationLayout_selectedIndex = R.styleable.NavigationLayout_selectedIndex;
    public static int[] RadioCustomGroup = R.styleable.RadioCustomGroup;
    public static int RadioCustomGroup_checkedId = R.styleable.RadioCustomGroup_checkedId;
    /**
     * Eight indexes follow: text, background and dot colours for both checked states, plus the
     * dot's offset and radius.
     */
    public static int[] RadioTextView = R.styleable.RadioTextView;
    public static int RadioTextView_checkedBackgroundColor = R.styleable.RadioTextView_checkedBackgroundColor;
    public static int RadioTextView_checkedDotColor = R.styleable.RadioTextView_checkedDotColor;
    public static int RadioTextView_checkedTextColor = R.styleable.RadioTextView_checkedTextColor;
    public static int RadioTextView_dotOffset = R.styleable.RadioTextView_dotOffset;
    public static int RadioTextView_dotRadius = R.styleable.RadioTextView_dotRadius;
    public static int RadioTextView_uncheckedBackgroundColor = R.styleable.RadioTextView_uncheckedBackgroundColor;
    public static int RadioTextView_uncheckedDotColor = R.styleable.RadioTextView_uncheckedDotColor;
    public static int RadioTextView_uncheckedTextColor = R.styleable.RadioTextView_uncheckedTextColor;
}
