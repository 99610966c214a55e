package kd;

/**
 * Told which child of a single-choice group is now checked (its view id). The group calls
 * onChanged; a listener overrides it or onColorChanged, which onChanged runs.
 */
public interface ColorChangeListener {

    default void onChanged(CheckableGroup group, int checkedId) {
        onColorChanged(group, checkedId);
    }

    default void onColorChanged(CheckableGroup group, int checkedId) {
    }
}
