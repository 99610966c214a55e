/*
 * Extends ImageEntity with the results of a similarity scan: a distance, a rank, crop offsets and
 * size, a best flag, a matched flag and a group key. A Parcel carries the ImageEntity fields
 * first, then distance, rank and the three crop values. best, matched and groupKey keep their
 * defaults after a round trip. Equality is inherited and so rests on the path alone.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimilarImageEntity extends ImageEntity {
    private boolean best;

    private long distance;
    private int rank;
    private int cropX;
    private int cropY;
    private int cropSize;

    private boolean matched;
    private String groupKey;

    /**
     * super(in) must run first because the base fields come first in the stream; the five extra
     * values are then read in the order writeToParcel appends them.
     */
    public SimilarImageEntity(Parcel in) {
        super(in);
        distance = in.readLong();
        rank = in.readInt();
        cropX = in.readInt();
        cropY = in.readInt();
        cropSize = in.readInt();
    }

    public SimilarImageEntity() {
    }

    public static final Parcelable.Creator<SimilarImageEntity> CREATOR = new Parcelable.Creator<SimilarImageEntity>() {
        @Override
        public SimilarImageEntity createFromParcel(Parcel in) {
            return new SimilarImageEntity(in);
        }

        @Override
        public SimilarImageEntity[] newArray(int size) {
            return new SimilarImageEntity[size];
        }
    };

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getDistance() {
        return distance;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setCropX(int cropX) {
        this.cropX = cropX;
    }

    public int getCropX() {
        return cropX;
    }

    public void setCropY(int cropY) {
        this.cropY = cropY;
    }

    public int getCropY() {
        return cropY;
    }

    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    public int getCropSize() {
        return cropSize;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public boolean isBest() {
        return best;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields first keeps the layout that the Parcel constructor expects after
        // super(in).
        super.writeToParcel(dest, flags);

        dest.writeLong(distance);
        dest.writeInt(rank);
        dest.writeInt(cropX);
        dest.writeInt(cropY);
        dest.writeInt(cropSize);
    }
}
