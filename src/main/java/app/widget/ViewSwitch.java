/*
 * Implementers supply hide, show, isForced and isEnabled. The four default methods only forward to
 * them, so overriding one default changes that call path alone.
 */
package app.widget;

/**
 * Views (such as an ad banner) that a dialog hides while it is shown and shows again when it
 * closes. A forced switch keeps the dialog full screen (immersive); a disabled one is left alone.
 * The dialogs call onHide, onShow, isImmersive and isChecked, which lead to hide, show, isForced
 * and isEnabled.
 */
public interface ViewSwitch {

    void hide();

    void show();

    boolean isForced();

    boolean isEnabled();

    default void onHide() {
        hide();
    }

    default void onShow() {
        show();
    }

    default boolean isImmersive() {
        return isForced();
    }

    default boolean isChecked() {
        return isEnabled();
    }
}
