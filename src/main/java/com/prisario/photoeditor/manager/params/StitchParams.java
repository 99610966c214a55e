/*
 * Parcels one ordered photo list for the stitch editor, written as a typed list and read back with
 * ImageEntity's creator.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What a caller hands to the stitch (long image) editor when it opens it: the photos to edit, passed in the intent
 * under TAG.
 */
public class StitchParams implements Parcelable {
    public static final String TAG = "StitchParams";

    /**
     * An empty list by default; the getter returns this same list, so changes made through it are
     * kept.
     */
    private ArrayList<ImageEntity> photos = new ArrayList<>();

    public StitchParams() {
    }

    /**
     * Must read exactly what writeToParcel wrote, the one typed list.
     */
    protected StitchParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /**
     * Copies the given list, so the params own their list; a null argument throws.
     */
    public StitchParams setPhotos(List<ImageEntity> photos) {
        this.photos = new ArrayList<>(photos);
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel in) {
            return new StitchParams(in);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
