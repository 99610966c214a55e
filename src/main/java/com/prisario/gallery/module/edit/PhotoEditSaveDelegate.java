/*
 * Handed to the photo editor as a Parcelable, so it carries only the source path across and holds
 * no reference to gallery objects. When the editor saves, onPhotoSaved adds each saved path to
 * MediaIndexManager and then posts one DataChangeEvent so gallery screens reload. goShare adds
 * nothing of its own and runs the editor's share step directly.
 */
package com.prisario.gallery.module.edit;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.event.DataChangeEvent;
import app.task.MediaIndexManager;

/**
 * The gallery's side of the photo editor opened on one of its photos: the edited copies the
 * editor saves are scanned into the media store and the gallery reloads, then the editor's share
 * screen follows.
 */
public class PhotoEditSaveDelegate implements IGoShareDelegate, IPhotoSaveListener {
    /** The photo the editor was opened on. */
    private final String sourcePath;

    public PhotoEditSaveDelegate(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Reads exactly what writeToParcel writes, in the same order, so adding a field means changing
     * both together.
     */
    protected PhotoEditSaveDelegate(Parcel in) {
        this.sourcePath = in.readString();
    }

    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public void onPhotoSaved(List paths) {
        // The list must hold Strings. One event after the loop covers the whole batch, and an
        // empty list still posts it.
        for (Object path : paths) {
            MediaIndexManager.getInstance().addPath((String) path);
        }
        EventBus.getDefault().post(DataChangeEvent.of(0));
    }

    @Override
    public void goShare(Activity activity, Runnable showShare) {
        // No step comes before sharing: the editor's share step runs at once, on the calling
        // thread.
        showShare.run();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourcePath);
    }

    /**
     * Required for Parcelable: the receiving side rebuilds the delegate through this creator,
     * which uses the Parcel constructor.
     */
    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel in) {
            return new PhotoEditSaveDelegate(in);
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };
}
