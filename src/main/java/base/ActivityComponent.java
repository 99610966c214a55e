/*
 * Subclasses override only the hooks they need, since the defaults do nothing. onBackPressed
 * returns false by default, which leaves the host to handle back itself. The activity field is set
 * by the constructor and shared with subclasses.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A part of an editor screen that lives as long as its activity and is shown and hidden in it
 * (a tool page). The host tells it when it shows and hides, and offers it the back key first.
 */
public abstract class ActivityComponent {
    protected AppCompatActivity activity;

    public ActivityComponent(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** The component has been shown. */
    public void onShow() {
    }

    /** The component has been hidden. */
    public void onHide() {
    }

    /**
     * The back key was pressed while the component is shown.
     *
     * @return true when the component handled it
     */
    public boolean onBackPressed() {
        return false;
    }
}
