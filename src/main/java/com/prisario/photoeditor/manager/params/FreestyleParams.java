/*
 * Parcels a single photo list for the freestyle editor: writeTypedList writes it and
 * createTypedArrayList rebuilds it with ImageEntity's creator, keeping the order.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What a caller hands to the freestyle editor when it opens it: the photos to edit, passed in the intent
 * under TAG.
 */
public class FreestyleParams implements Parcelable {
    public static final String TAG = "FreestyleParams";

    /**
     * Starts empty rather than null; getPhotos hands out this live list.
     */
    private ArrayList<ImageEntity> photos = new ArrayList<>();

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /**
     * Copies the list, so later edits to the caller's list don't reach the params; a null list
     * throws.
     */
    public FreestyleParams setPhotos(List<ImageEntity> photos) {
        this.photos = new ArrayList<>(photos);
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list, which stores each photo's fields without its class name, so the
        // reading side must name the creator.
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
