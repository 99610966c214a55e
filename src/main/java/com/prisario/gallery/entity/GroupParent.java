/*
 * Holds the fields shared by album and group entries: an id, a type that marks album or group, a
 * parent id, a level and a list of cover albums, and moves them through a Parcel. GroupEntity
 * extends it and writes these fields before its own, so a subclass parcel begins with this class's
 * layout. The cover list holds full GroupEntity parcels, each carrying its own cover list in turn.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupParent implements Parcelable {
    public static final int GROUP_TYPE_ALBUM = 0;
    public static final int GROUP_TYPE_GROUP = 1;
    protected int groupId; // 相册的唯一标识
    protected int groupType; // 判断专辑 还是分类
    protected int parentId; // 相册的父标识
    protected int level; // 相册的层级

    /**
     * Starts empty; reading from a Parcel replaces the list instead of adding to it.
     */
    protected List<GroupEntity> coverAlbumList = new ArrayList<>();

    public GroupParent(int groupType) {
        this.groupType = groupType;
    }

    public int getParentId() {
        return parentId;
    }


    public int getGroupId() {
        return groupId;
    }

    /**
     * @link #com.prisario.gallery.entity.GroupEntity.GROUP_TYPE_ALBUM
     * @link #com.prisario.gallery.entity.GroupEntity.GROUP_TYPE_GROUP
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * A groupType other than 0 or 1 makes both isAlbum and isGroup return false.
     */
    public boolean isAlbum() {
        return groupType == GROUP_TYPE_ALBUM;
    }

    public boolean isGroup() {
        return groupType == GROUP_TYPE_GROUP;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Reads the same fields in the same order as the Parcel constructor, overwriting the current
     * values of an existing instance.
     */
    public void readFromParcel(Parcel parcel){
        groupId = parcel.readInt();
        groupType = parcel.readInt();
        parentId = parcel.readInt();
        level = parcel.readInt();
        coverAlbumList = parcel.createTypedArrayList(GroupEntity.CREATOR);
    }

    protected GroupParent(Parcel in) {
        groupId = in.readInt();
        groupType = in.readInt();
        parentId = in.readInt();
        level = in.readInt();
        coverAlbumList = in.createTypedArrayList(GroupEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(groupId);
        parcel.writeInt(groupType);
        parcel.writeInt(parentId);
        parcel.writeInt(level);
        // Each cover is written with GroupEntity.writeToParcel, which writes its own
        // coverAlbumList too, so nested covers are written recursively.
        parcel.writeTypedList(coverAlbumList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<GroupEntity> getCoverAlbumList() {
        // Returns the stored list itself, so changes made by the caller affect this entity.
        return coverAlbumList;
    }

    public void setCoverAlbumList(List<GroupEntity> coverAlbumList) {
        this.coverAlbumList = coverAlbumList;
    }

    /**
     * Builds a plain GroupParent and reads only the parent fields; a parcel written by GroupEntity
     * has to be read with GroupEntity.CREATOR.
     */
    public static final Creator<GroupParent> CREATOR = new Creator<GroupParent>() {
        @Override
        public GroupParent createFromParcel(Parcel in) {
            return new GroupParent(in);
        }

        @Override
        public GroupParent[] newArray(int size) {
            return new GroupParent[size];
        }
    };
}
