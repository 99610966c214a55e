/*
 * Callbacks that the filter screen's pages call on their host. The interface only declares them;
 * what each does with the Filter or the view is up to the implementer.
 */
package app.background;

import android.view.View;

import filter.Filter;

/**
 * The filter screen as its pages see it: the colour page applies the filter it picks, the tone
 * page the effect it picks, both refresh the preview while a slider moves, and both find their
 * slider rows in the host's container view.
 */
public interface PanelHost {

    void applyFilter(Filter filter);

    void applyEffect(Filter effect);

    void refreshPreview();

    View getContainerView();
}
