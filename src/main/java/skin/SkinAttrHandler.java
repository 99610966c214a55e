package skin;

import android.view.View;

import app.theme2.ColorItem;

/**
 * Styles the views of a screen that carry a skin tag (android:tag) from the current skin's
 * colours.
 */
public interface SkinAttrHandler {
    /** Styles view by its tag; false when the tag is not one this handler knows. */
    boolean applySkinAttr(ColorItem skin, Object tag, View view);
}
