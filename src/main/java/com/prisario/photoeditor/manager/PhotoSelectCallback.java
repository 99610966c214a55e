/*
 * Turns the picker's confirmed list into an activity result and closes the picker. The class holds
 * no state, so its parcel form is empty and any copy read back behaves alike.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's usual ending: the confirmed photos go back to the screen that opened it, as the
 * activity result (the first one under "key_selected_photo", all of them under
 * "key_selected_photos", the caller's tag under "key_open_tag"), and the picker closes.
 */
public class PhotoSelectCallback implements IPhotoSelectCallback {

    public static final String KEY_SELECTED_PHOTO = "key_selected_photo";
    public static final String KEY_SELECTED_PHOTOS = "key_selected_photos";
    public static final String KEY_OPEN_TAG = "key_open_tag";

    public PhotoSelectCallback() {
    }

    /**
     * Reads nothing, because writeToParcel writes nothing.
     */
    protected PhotoSelectCallback(Parcel in) {
    }

    @Override
    public void onPhotoSelected(Activity activity, List photos, int openTag) {
        Intent data = new Intent();
        // With an empty list the single-photo extra is left out, while the list extra is still
        // put, empty.
        if (!photos.isEmpty()) {
            data.putExtra(KEY_SELECTED_PHOTO, (ImageEntity) photos.get(0));
        }
        // The raw list is copied into the ArrayList this intent method takes; no element is
        // checked, so each must be an ImageEntity for the receiver to read it.
        data.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, new ArrayList<ImageEntity>(photos));
        data.putExtra(KEY_OPEN_TAG, openTag);
        // The result is set before finish so it is the one delivered to the opener.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoSelectCallback> CREATOR = new Creator<PhotoSelectCallback>() {
        @Override
        public PhotoSelectCallback createFromParcel(Parcel in) {
            return new PhotoSelectCallback(in);
        }

        @Override
        public PhotoSelectCallback[] newArray(int size) {
            return new PhotoSelectCallback[size];
        }
    };
}
