/*
 * Wraps a GroupEntity with an index and a count, and carries all three through a Parcel. The index
 * doubles as a validity flag: reset sets it to -1 and count to 0, and isValid reports index >= 0.
 * Equality looks only at the wrapped entities.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDirectory implements Parcelable {

    private GroupEntity entity;
    private int index;
    private int count;

    /**
     * Reads entity, index and count in the same order writeToParcel writes them; changing one side
     * without the other shifts every later value.
     */
    protected GroupDirectory(Parcel in) {
        entity = in.readParcelable(GroupEntity.class.getClassLoader());
        index = in.readInt();
        count = in.readInt();
    }

    public static final Creator<GroupDirectory> CREATOR = new Creator<GroupDirectory>() {
        @Override
        public GroupDirectory createFromParcel(Parcel in) {
            return new GroupDirectory(in);
        }

        @Override
        public GroupDirectory[] newArray(int size) {
            return new GroupDirectory[size];
        }
    };

    public GroupEntity getEntity() {
        return entity;
    }

    /**
     * index starts at 0 here, so a newly built directory is already valid until reset is called.
     */
    public GroupDirectory(GroupEntity entity) {
        this.entity = entity;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        GroupDirectory directory = (GroupDirectory) obj;
        // Two distinct directories that both hold a null entity never compare equal.
        return getEntity() != null && directory.getEntity() != null && getEntity().equals(directory.getEntity());
    }

    public boolean isValid() {
        return index >= 0;
    }

    public void reset() {
        index = -1;
        count = 0;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(entity, i);
        parcel.writeInt(index);
        parcel.writeInt(count);
    }

}
