/*
 * Parcels the picker's two ints, the photo limit and the caller's tag, in a fixed order;
 * isSingleSelect derives the picking mode from the limit.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a caller hands to the photo picker, passed in the intent under TAG: how many photos may be
 * picked (1 picks with a single tap) and a tag naming what the caller picks for, handed back with
 * the result.
 */
public class PhotoSelectParams implements Parcelable {
    public static final String TAG = "PhotoSelectParams";

    /**
     * Defaults to 1, so a picker opened without setMaxPhotoCount picks a single photo.
     */
    private int maxPhotoCount = 1;
    /**
     * Defaults to 0 when no tag is set.
     */
    private int openTag;

    public PhotoSelectParams() {
    }

    /**
     * Same order as writeToParcel: the limit first, then the tag.
     */
    protected PhotoSelectParams(Parcel in) {
        maxPhotoCount = in.readInt();
        openTag = in.readInt();
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    /**
     * Returns this for chaining; no range is checked here.
     */
    public PhotoSelectParams setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
        return this;
    }

    public int getOpenTag() {
        return openTag;
    }

    public PhotoSelectParams setOpenTag(int openTag) {
        this.openTag = openTag;
        return this;
    }

    /** True when one tap picks the photo and ends the picker. */
    public boolean isSingleSelect() {
        // Only exactly 1 counts: a limit of 9 is multi-select, and so is 0 or a negative number.
        return maxPhotoCount == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxPhotoCount);
        dest.writeInt(openTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams(in);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
