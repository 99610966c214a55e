package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

import java.util.List;

/**
 * What the photo picker does with the photos the user confirmed. It travels to the picker in its
 * intent, so it is Parcelable.
 */
public interface IPhotoSelectCallback extends Parcelable {

    /**
     * Called on the picker screen with the confirmed photos (ImageEntity, in the order picked) and
     * the tag the caller opened the picker with.
     */
    void onPhotoSelected(Activity activity, List photos, int openTag);
}
