/*
 * Immutable pair of the ratio index and a CropView.CropInfo that travels through a Parcel, for
 * example in an Intent or in saved state. Writing and reading keep one order, the int first and
 * then the nested parcelable, and a change to one side must be matched on the other.
 */
package com.welmerix.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A crop as it can be opened again: the index of the ratio that was picked in the crop tool's
 * ratio list and the crop view's state (CropView.CropInfo).
 */
public class CropConfig implements Parcelable {

    private final int ratioIndex;
    private final CropView.CropInfo cropInfo;

    public CropConfig(int ratioIndex, CropView.CropInfo cropInfo) {
        this.ratioIndex = ratioIndex;
        this.cropInfo = cropInfo;
    }

    protected CropConfig(Parcel in) {
        ratioIndex = in.readInt();
        // Reads in the order writeToParcel wrote; CropInfo's class loader is needed to rebuild the
        // nested object, and a null written there comes back null.
        cropInfo = in.readParcelable(CropView.CropInfo.class.getClassLoader());
    }

    public int getRatioIndex() {
        return ratioIndex;
    }

    public CropView.CropInfo getCropInfo() {
        return cropInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ratioIndex);
        dest.writeParcelable(cropInfo, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel in) {
            return new CropConfig(in);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };
}
