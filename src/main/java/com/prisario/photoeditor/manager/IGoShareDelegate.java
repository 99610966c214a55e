package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * A step the caller of an editor runs between saving and the share screen, for example to put the
 * saved photo into its own lists first. It travels in the editor's params, so it is Parcelable.
 */
public interface IGoShareDelegate extends Parcelable {

    /**
     * Called once the save has finished; goShare runs the step and then showShare, which opens the
     * share screen (or leaves it out when the step ends the editor itself).
     */
    void goShare(Activity activity, Runnable showShare);
}
