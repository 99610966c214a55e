/*
 * Carries the photo editor's start settings across an intent as a Parcelable. Setters return the
 * object for chaining. All four fields may be null, since each is written with a method that
 * accepts null.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

/**
 * What a caller hands to the photo editor when it opens it, passed in the intent under TAG: the
 * photo to edit, the folder the result is saved to (null for the editor's own folder), and the
 * caller's steps after saving (the share step and the saved-files listener).
 */
public class EditorParams implements Parcelable {
    public static final String TAG = "EditorParams";

    private ImageEntity imageEntity;
    private String outputDir;
    private IGoShareDelegate goShareDelegate;
    private IPhotoSaveListener photoSaveListener;

    public EditorParams() {
    }

    /**
     * Reads mirror writeToParcel field for field; changing the order in one method without the
     * other scrambles the fields.
     */
    protected EditorParams(Parcel in) {
        // The photo is found with ImageEntity's loader and the two delegates with this class's
        // loader, so implementations defined in the app can be rebuilt.
        imageEntity = in.readParcelable(ImageEntity.class.getClassLoader());
        outputDir = in.readString();
        goShareDelegate = in.readParcelable(EditorParams.class.getClassLoader());
        photoSaveListener = in.readParcelable(EditorParams.class.getClassLoader());
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    /**
     * Returns this so setters chain, e.g. new
     * EditorParams().setImageEntity(photo).setOutputDir(dir).
     */
    public EditorParams setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        return this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public EditorParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public EditorParams setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public EditorParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Parcelable goes with its class name, so the share step and the listener come back
        // as the caller's own implementations.
        dest.writeParcelable(imageEntity, flags);
        dest.writeString(outputDir);
        dest.writeParcelable(goShareDelegate, flags);
        dest.writeParcelable(photoSaveListener, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the params from a parcel through the protected constructor.
     */
    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
