/*
 * Represents a named group of media items in the same BaseImageEntity hierarchy as ImageEntity.
 * The name sits in the inherited path slot and the members in an untyped list. Only the name is
 * written to a Parcel, so a group rebuilt from one starts with an empty list.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupEntity extends BaseImageEntity {
    protected String groupName;
    /**
     * An untyped list whose size getType reports; ImageEntity.getType of a member returns that
     * count through its group reference.
     */
    private List images = new ArrayList();

    public ImageGroupEntity() {
    }

    protected ImageGroupEntity(Parcel in) {
        groupName = in.readString();
    }

    public static final Parcelable.Creator<ImageGroupEntity> CREATOR = new Parcelable.Creator<ImageGroupEntity>() {
        @Override
        public ImageGroupEntity createFromParcel(Parcel in) {
            return new ImageGroupEntity(in);
        }

        @Override
        public ImageGroupEntity[] newArray(int size) {
            return new ImageGroupEntity[size];
        }
    };

    @Override
    public int getType() {
        // Returns the member count, or 0 if setImages was given null.
        return images == null ? 0 : images.size();
    }

    @Override
    public String getPath2() {
        return groupName;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    public String getTitle() { return groupName; }

    public void setTitle(String title) { groupName = title; }

    @Override
    public void setPath(String p) {
        groupName = p;
    }

    public List getImages() {
        return images;
    }

    public void setImages(List images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageGroupEntity entity = (ImageGroupEntity) o;
        // Groups are equal when their names match and their lists have the same size; members are
        // not compared. A group with a null name equals only itself.
        return groupName != null && groupName.equals(entity.groupName) && images.size() == entity.images.size();
    }
}
