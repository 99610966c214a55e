/*
 * Carried as a Parcelable by CollageParams and ShareParams; goHome gets the activity it runs from,
 * so it can start or finish screens there.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * What the share screen's home button does for the caller of an editor (for example going back to
 * the gallery's main screen). It travels in the share params, so it is Parcelable.
 */
public interface IGoHomeDelegate extends Parcelable {

    void goHome(Activity activity);
}
