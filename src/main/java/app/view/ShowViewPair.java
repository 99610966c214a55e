/*
 * Groups two views behind the ViewSwitch interface, with forced fixed at construction. Both flags
 * report false while AdFeatureConfig.enabled is off, and enabled otherwise stays true.
 */
package app.view;

import android.view.View;

import app.nativead.AdFeatureConfig;
import app.widget.ViewSwitch;

import java.util.ArrayList;
import java.util.List;

public class ShowViewPair implements ViewSwitch {
    private final List<View> views = new ArrayList<>();
    private boolean enabled = true;
    private boolean forced;

    /**
     * Removing before adding leaves a single entry when both arguments are the same view.
     */
    public ShowViewPair(View firstView, View secondView, boolean forced) {
        views.remove(firstView);
        views.add(firstView);
        views.remove(secondView);
        views.add(secondView);
        this.forced = forced;
    }

    @Override
    public void hide() {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show() {

    }

    @Override
    public boolean isForced() {
        if (!AdFeatureConfig.enabled) {
            return false;
        }

        return forced;
    }

    @Override
    public boolean isEnabled() {
        if (!AdFeatureConfig.enabled) {
            return false;
        }

        return enabled;
    }


}
