/*
 * Parcels one photo list for the multi-fit editor; the typed-list write and the
 * createTypedArrayList read keep the photos in order.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What a caller hands to the multi-fit editor when it opens it: the photos to edit, passed in the intent
 * under TAG.
 */
public class SolnoRoParams implements Parcelable {
    public static final String TAG = "SolnoRoParams";

    /**
     * Never null on a new object; getPhotos returns this list itself, not a copy.
     */
    private ArrayList<ImageEntity> photos = new ArrayList<>();

    public SolnoRoParams() {
    }

    protected SolnoRoParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /**
     * Takes a copy, so the caller's list can change afterwards without touching these params;
     * passing null throws.
     */
    public SolnoRoParams setPhotos(List<ImageEntity> photos) {
        this.photos = new ArrayList<>(photos);
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list stores no class names, so reading needs ImageEntity.CREATOR, which the
        // Parcel constructor gives it.
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SolnoRoParams> CREATOR = new Creator<SolnoRoParams>() {
        @Override
        public SolnoRoParams createFromParcel(Parcel in) {
            return new SolnoRoParams(in);
        }

        @Override
        public SolnoRoParams[] newArray(int size) {
            return new SolnoRoParams[size];
        }
    };
}
