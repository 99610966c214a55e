/*
 * Shows or hides a pair of views together through ViewSwitch, and does nothing while
 * AdFeatureConfig.enabled is off. Hidden views use INVISIBLE, so they keep their layout space.
 */
package app.view;

import android.view.View;

import app.nativead.AdFeatureConfig;
import app.widget.ViewSwitch;

import java.util.ArrayList;
import java.util.List;

public class ToggleViewPair implements ViewSwitch {

    private final List<View> views = new ArrayList<>();
    private boolean enabled = true;
    private boolean forced;

    /**
     * Removing before adding leaves a single entry when both arguments are the same view; null
     * views stay in the list but are skipped on every visibility change.
     */
    public ToggleViewPair(View firstView, View secondView, boolean forced) {
        views.remove(firstView);
        views.add(firstView);
        views.remove(secondView);
        views.add(secondView);
        this.forced = forced;
    }

    @Override
    public void hide() {
        if (!AdFeatureConfig.enabled) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void show() {
        if (!AdFeatureConfig.enabled) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isForced() {
        if (!AdFeatureConfig.enabled) {
            return false;
        }

        return forced;
    }

    /**
     * The global flag overrides this one: with the feature off, this reports false even after
     * setEnabled(true).
     */
    @Override
    public boolean isEnabled() {
        if (!AdFeatureConfig.enabled) {
            return false;
        }

        return enabled;
    }

    /**
     * Changes only what isEnabled reports; visibility stays as it is.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
