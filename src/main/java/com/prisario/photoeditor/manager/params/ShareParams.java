/*
 * Parcels the share screen's two inputs, a path string and a home delegate, both nullable; setters
 * return the object so they chain.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;

/**
 * What an editor hands to the share screen, passed in the intent under TAG: the saved file's path
 * (null while the save task still runs; the screen then takes the task's result) and what its home
 * button does for the editor's caller (null: it closes the editor screens).
 */
public class ShareParams implements Parcelable {
    public static final String TAG = "ShareParams";

    private String path;
    private IGoHomeDelegate goHomeDelegate;

    public ShareParams() {
    }

    /**
     * Reads the path, then the delegate, the order in which writeToParcel writes them.
     */
    protected ShareParams(Parcel in) {
        path = in.readString();
        // This class's loader finds the delegate's own class, which writeParcelable stored by
        // name.
        goHomeDelegate = in.readParcelable(ShareParams.class.getClassLoader());
    }

    public String getPath() {
        return path;
    }

    public ShareParams setPath(String path) {
        this.path = path;
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public ShareParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and writeParcelable both accept null, so params without a path still parcel.
        dest.writeString(path);
        dest.writeParcelable(goHomeDelegate, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the params through this creator and the protected constructor.
     */
    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams(in);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
