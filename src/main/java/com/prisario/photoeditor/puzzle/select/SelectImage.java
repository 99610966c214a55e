/*
 * Wraps a picture path so it can travel in an Intent as a Parcelable. writeToParcel writes the
 * path alone and CREATOR reads it back into a new object, so the two must stay in step.
 */
package com.prisario.photoeditor.puzzle.select;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picture chosen for a puzzle: its file path, handed from the select screen to the puzzle
 * editor in the intent's "images" list. An image without a path is an empty slot.
 */
public class SelectImage implements Parcelable {

    public static final Creator<SelectImage> CREATOR = new Creator<SelectImage>() {
        @Override
        public SelectImage createFromParcel(Parcel in) {
            return new SelectImage(in.readString());
        }

        @Override
        public SelectImage[] newArray(int size) {
            return new SelectImage[size];
        }
    };

    private String path;

    public SelectImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The key its decoded bitmap is cached under. */
    public String getKey() {
        // Equal paths give equal keys, so two images of the same file share one cache entry.
        return path;
    }

    public boolean isEmpty() {
        // This is true for a null path and for an empty one alike.
        return TextUtils.isEmpty(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
