/*
 * Holds one file-system entry (name, absolute path, parent path and directory flag, plus size, a
 * checked flag and a position that callers set) and passes it between Android components as a
 * Parcelable. The File constructor fills only name, parent, path and directory, so size, checked
 * and position keep their defaults until set. Equality rests on the path alone, and copyFrom and
 * the parcel pair carry every field except checked.
 */
package com.prisario.gallery.module.video.subtitle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import util.ObjectUtil;

public class FolderFile implements Parcelable {
    private long size;
    private String name;
    private String path;
    private boolean directory;
    private String parentPath;
    private boolean checked;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FolderFile() {
    }

    /**
     * Wraps the string in a File without reading the disk; for a path that does not exist,
     * isDirectory reads false.
     */
    public FolderFile(String path) {
        this(new File(path));
    }

    /**
     * getParent returns null for a path with no parent part, such as a bare name, so parentPath
     * can be null.
     */
    public FolderFile(File file) {
        setName(file.getName());
        setParentPath(file.getParent());
        setPath(file.getAbsolutePath());
        setDirectory(file.isDirectory());
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Entries with the same path are equal even when name, size, checked or position differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderFile file = (FolderFile) o;
        return ObjectUtil.equals(path, file.path);
    }

    /**
     * Every instance hashes to 0, which stays consistent with the path-only equals whatever the
     * path.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Copies every field except checked, so this entry keeps its own selection state; the argument
     * must not be null.
     */
    public void copyFrom(FolderFile file) {
        setSize(file.getSize());
        setName(file.getName());
        setDirectory(file.isDirectory());
        setParentPath(file.getParentPath());
        setPath(file.getPath());
        setPosition(file.getPosition());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor; checked is not written, so a rebuilt entry
     * starts unchecked, and the directory flag travels as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.parentPath);
        dest.writeByte(this.directory ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    protected FolderFile(Parcel in) {
        this.size = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        this.parentPath = in.readString();
        this.directory = in.readByte() != 0;
        this.position = in.readInt();
    }

    public static final Creator<FolderFile> CREATOR = new Creator<FolderFile>() {
        @Override
        public FolderFile createFromParcel(Parcel source) {
            return new FolderFile(source);
        }

        @Override
        public FolderFile[] newArray(int size) {
            return new FolderFile[size];
        }
    };
}
