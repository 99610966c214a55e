/*
 * Parcelable search key that pairs an integer type with a keyword. Since equals and hashCode both
 * use the pair, it works as a map or set key. The Parcel constructor reads the type and then the
 * keyword, the same order writeToParcel writes them.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class SearchKeyEntity implements Parcelable {
    /**
     * Set only by the constructors. The keyword can change through setKeyword, which changes
     * hashCode, so a key should not be changed while it sits in a hash-based collection.
     */
    private int type;
    private String keyword;

    public SearchKeyEntity(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    protected SearchKeyEntity(Parcel in) {
        type = in.readInt();
        keyword = in.readString();
    }

    public static final Creator<SearchKeyEntity> CREATOR = new Creator<SearchKeyEntity>() {
        @Override
        public SearchKeyEntity createFromParcel(Parcel in) {
            return new SearchKeyEntity(in);
        }

        @Override
        public SearchKeyEntity[] newArray(int size) {
            return new SearchKeyEntity[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(keyword);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchKeyEntity entity = (SearchKeyEntity) o;
        // The type is compared first, so keys of different types are unequal even when their
        // keywords match.
        return type == entity.type && keyword.equals(entity.keyword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.keyword);
    }
}
