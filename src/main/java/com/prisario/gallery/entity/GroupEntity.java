/*
 * Models one album or album group in the gallery: counts, paths, cover data, story text,
 * timestamps, sort slots, pin and hide flags, and a data type. Values arrive through setters or a
 * Parcel; the Parcel layout puts GroupParent's fields first, then this class's fields in a fixed
 * order that the reading constructor mirrors. Identity rules differ by kind: label albums match by
 * name, albums with a path match by bucketId and path, and anything else matches only itself. For
 * four built-in album ids the constructor derives bucketId from the lower-cased path, which is
 * also the path-based hash.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import config.GalleryConfig;

public class GroupEntity extends GroupParent {
    @Override
    public String toString() {
        // Lists most fields for logging; coverLastModify and the parent's level and coverAlbumList
        // are left out.
        return "GroupEntity{" +
                "albumId=" + albumId +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", count=" + count +
                ", imageCount=" + imageCount +
                ", videoCount=" + videoCount +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", storyAddress='" + storyAddress + '\'' +
                ", storyTime='" + storyTime + '\'' +
                ", orientation=" + orientation +
                ", dateTaken=" + dateTaken +
                ", lastModify=" + lastModify +
                ", isSelected=" + isSelected +
                ", size=" + size +
                ", albumPath='" + albumPath + '\'' +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", sort=" + sort +
                ", photoAlbumSort=" + photoAlbumSort +
                ", videoAlbumSort=" + videoAlbumSort +
                ", defaultSort=" + defaultSort +
                ", imageSortType=" + imageSortType +
                ", imageSortDesc=" + imageSortDesc +
                ", pinTime=" + pinTime +
                ", albumType=" + albumType +
                ", dataType=" + dataType +
                ", isHide=" + isHide +
                ", parentId=" + parentId +
                ", groupId=" + groupId +
                ", groupType=" + groupType +
                '}';
    }

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 2;
    /**
     * Fixed albumId values; within this class the constructor compares albumId with CAMERA_ID,
     * COLLAGE_ID, SCREENSHOT_ID and DOWNLOAD_ID, and equals and hashCode compare it with LABEL_ID.
     */
    public static final int CAMERA_ID = 1;
    // 收藏夹
    public static final int FAVORITE_ID = 2;
    public static final int VIDEO_ID = 3;
    // 拼图相册
    public static final int COLLAGE_ID = 4;
    // 下载相册
    public static final int DOWNLOAD_ID = 5;
    // 地理位置相册
    public static final int LOCATION_ID = 6;
    // 截屏
    public static final int SCREENSHOT_ID = 7;
    // 时间轴
    public static final int TIME_ID = 8;
    public static final int SEARCH_ID = 9;
    // 分割相册
    public static final int DIVIDE_ID = 10;
    // 其它相册
    public static final int OTHER_ID = 11;
    // 加密相册
    public static final int PRIVACY_ID = 12;
    // 垃圾桶
    public static final int TRASH_ID = 13;
    // 全部照片
    public static final int ALL_PHOTO_ID = 14;
    // 最近
    public static final int RECENT_ID = 15;
    //回忆相册
    public static final int STORY_ID = 16;
    //标签相册
    public static final int LABEL_ID = 17;
    //GIF相册
    public static final int GIF_ID = 18;

    // 自定义保险箱
    public static final int APP_LOCKER_DEFAULT = 100;
    // 自定義Google相冊
    public static final int GOOGLE_ID = -1;


    public static final int EXTRA_ID = 99;
    public static final int TOOLS_ID = 98;
    public static final int CLEAN_ID = 97;

    private int albumId; // 相册的唯一标识
    private int bucketId; // 相册的唯一标识
    private String bucketName; // 相册名称
    private int count; // 图片数目，相册内所有图片
    private int imageCount; // 图片数目
    private int videoCount; // 视频数目
    private String coverPath; // 封面地址
    private long coverLastModify; // 封面最后修改日期
    private long size;
    private String albumPath;

    private String path; // 相册里面图片的地址
    private String musicPath;

    // 相册中照片拍攝時的地址信息
    private String storyAddress;
    // 相册的命名時間
    private String storyTime;

    private int orientation;
    private long dateTaken;
    private long lastModify;

    // 其它属性
    private boolean isSelected;

    /**
     * All four sort slots start at 9999 on a new instance; the Parcel constructor overwrites them
     * with the sender's values.
     */
    private int sort = 9999;
    private int photoAlbumSort = 9999;
    private int videoAlbumSort = 9999;
    private int defaultSort = 9999;
    private int imageSortType;
    private boolean imageSortDesc;
    private long startTime;// 开始播放时间
    private long endTime;// 播放结束时间
    private long pinTime;// 置顶时间
    private int albumType; // 相册属于，比如是系统相册，还是自建相册
    /**
     * Taken from GalleryConfig.defaultDataType when the instance is created, so later changes to
     * that setting do not reach existing entities.
     */
    private int dataType = GalleryConfig.defaultDataType;

    private boolean isHide;

    /**
     * Defaults to an album rather than a group.
     */
    public GroupEntity() {
        this(GROUP_TYPE_ALBUM);
    }

    /**
     * groupType is kept by GroupParent, where isAlbum and isGroup compare it with GROUP_TYPE_ALBUM
     * and GROUP_TYPE_GROUP.
     */
    public GroupEntity(int groupType) {
        super(groupType);
    }

    /**
     * bucketId is not set by this constructor and stays 0.
     */
    public GroupEntity(int albumId, String bucketName) {
        super(GROUP_TYPE_ALBUM);
        setAlbumId(albumId);
        setBucketName(bucketName);
    }

    /**
     * albumPath must be non-null for the four ids below, since it is lower-cased before hashing.
     */
    public GroupEntity(int albumId, String bucketName, String albumPath) {
        super(GROUP_TYPE_ALBUM);
        setAlbumId(albumId);
        setBucketName(bucketName);
        setAlbumPath(albumPath);
        // CAMERA_ID, COLLAGE_ID, SCREENSHOT_ID, DOWNLOAD_ID do this
        if (albumId == CAMERA_ID || albumId == COLLAGE_ID || albumId == SCREENSHOT_ID || albumId == DOWNLOAD_ID)
            setBucketId(albumPath.toLowerCase().hashCode());
    }

    public int getAlbumId() {
        return albumId;
    }

    /**
     * Alias for getAlbumId.
     */
    public int getId() { return albumId; }

    public int getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Alias for getBucketName.
     */
    public String getName() { return bucketName; }

    public int getCount() {
        return count;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCoverLastModify() {
        return coverLastModify;
    }


    public String getStoryAddress() {
        return storyAddress;
    }

    public String getStoryTime() {
        return storyTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public long getSize() {
        return size;
    }

    public String getAlbumPath() {
        return albumPath;
    }


    public int getSort() {
        return sort;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public int getDataType() {
        return dataType;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCoverPath(String cover_path) {
        this.coverPath = cover_path;
    }

    public void setCoverLastModify(long cover_last_modify) {
        this.coverLastModify = cover_last_modify;
    }


    public void setStoryAddress(String address) {
        this.storyAddress = address;
    }

    public void setStoryTime(String time) {
        this.storyTime = time;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setDateTaken(long date_taken) {
        this.dateTaken = date_taken;
    }

    public void setLastModify(long last_modify) {
        this.lastModify = last_modify;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    /**
     * Any pinTime above 0 counts as pinned; 0, the default, or a negative value means not pinned.
     */
    public boolean isPin() {
        return pinTime > 0;
    }


    /**
     * super(in) must run first because writeToParcel writes the GroupParent fields before these.
     * Each read below matches the write at the same position, including endTime before startTime;
     * booleans travel as single bytes, and any non-zero byte reads as true.
     */
    protected GroupEntity(Parcel in) {
        super(in);
        albumId = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        count = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        path = in.readString();
        coverPath = in.readString();
        coverLastModify = in.readLong();
        musicPath = in.readString();
        storyAddress = in.readString();
        storyTime = in.readString();
        orientation = in.readInt();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        isSelected = in.readByte() != 0;
        size = in.readLong();
        albumPath = in.readString();
        endTime = in.readLong();
        startTime = in.readLong();
        sort = in.readInt();
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        defaultSort = in.readInt();
        imageSortType = in.readInt();
        imageSortDesc = in.readByte() != 0;
        pinTime = in.readLong();
        albumType = in.readInt();
        dataType = in.readInt();
        isHide = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent fields go first, so the layout stays readable by the Parcel constructor above.
        super.writeToParcel(parcel, i);
        parcel.writeInt(albumId);
        parcel.writeInt(bucketId);
        parcel.writeString(bucketName);
        parcel.writeInt(count);
        parcel.writeInt(imageCount);
        parcel.writeInt(videoCount);
        parcel.writeString(path);
        parcel.writeString(coverPath);
        parcel.writeLong(coverLastModify);
        parcel.writeString(musicPath);
        parcel.writeString(storyAddress);
        parcel.writeString(storyTime);
        parcel.writeInt(orientation);
        parcel.writeLong(dateTaken);
        parcel.writeLong(lastModify);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeLong(size);
        parcel.writeString(albumPath);
        parcel.writeLong(endTime);
        parcel.writeLong(startTime);
        parcel.writeInt(sort);
        parcel.writeInt(photoAlbumSort);
        parcel.writeInt(videoAlbumSort);
        parcel.writeInt(defaultSort);
        parcel.writeInt(imageSortType);
        parcel.writeByte((byte) (imageSortDesc ? 1 : 0));
        parcel.writeLong(pinTime);
        parcel.writeInt(albumType);
        parcel.writeInt(dataType);
        parcel.writeByte((byte) (isHide ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by GroupParent to rebuild the typed cover album list, and by GroupDirectory through
     * readParcelable.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // 针对于相冊——標簽蓋id都是一致的，
        if(getAlbumId() == LABEL_ID && ((GroupEntity) obj).getAlbumId() == LABEL_ID) {
            return bucketName.equals(((GroupEntity) obj).getBucketName());
        } else if (!TextUtils.isEmpty(albumPath) && !TextUtils.isEmpty(((GroupEntity) obj).albumPath)) {
            // bucketId must match as well, and the path check is case-sensitive: "/DCIM" and
            // "/dcim" are unequal here even though hashCode gives them the same value.
            return bucketId == ((GroupEntity) obj).bucketId && albumPath.equals(((GroupEntity) obj).albumPath);
        } else {
            // GroupParent does not override equals, so this is identity comparison, and since this
            // == obj was handled above it yields false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Label albums hash by name, matching equals. Otherwise the hash uses the lower-cased path
        // when one is present, otherwise groupId. It is case-insensitive while the path check in
        // equals is case-sensitive, so equal albums still get equal hashes.
        if (albumId == LABEL_ID) return bucketName != null ? bucketName.hashCode() : 0;
        // An empty but non-null albumPath still hashes as a path, while equals treats an empty
        // path like an absent one.
        return albumPath != null ? albumPath.toLowerCase().hashCode() : groupId;
    }

    public String getSignatureKey() {
        // Uses coverLastModify when it is non-zero, otherwise lastModify. For example, size 2048
        // with coverLastModify 0 and lastModify 1500 gives "size=2048-time=1500"; with
        // coverLastModify 7 it gives "size=2048-time=7".
        return "size=" + getSize() + "-time=" + (coverLastModify == 0 ? lastModify : coverLastModify);
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
