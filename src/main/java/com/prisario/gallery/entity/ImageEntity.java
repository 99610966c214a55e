/*
 * Holds one media item's metadata and passes it between components as a Parcelable. The metadata
 * covers its MediaStore id, file path, size, times, geocoded address parts, dimensions, subtitle
 * settings and several state timestamps. writeToParcel and the Parcel constructor handle the
 * fields in one fixed order, so the two must change together, and SimilarImageEntity appends its
 * own fields after them. Favorite, private and trash states are derived from timestamps being
 * non-zero rather than stored as booleans. Identity rests on the file path compared without regard
 * to case, while isChanged and updateFrom compare and merge the fields that signal a refreshed
 * media row.
 */
package com.prisario.gallery.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.nativead.DeleteTempUris;

import java.io.File;
import java.util.Locale;

import ui.dialog.NamedFileSource;

import app.permission2.PermissionUtils;

/**
 * The single-item counterpart of ImageGroupEntity in the BaseImageEntity hierarchy; isGroup
 * returns false here.
 */
public class ImageEntity extends BaseImageEntity implements NamedFileSource {

    /**
     * Starts at -1 so a fresh entity fails hasValidKind until setKind is called; only 1, 2 and 3
     * count as valid.
     */
    private int kind = -1;
    /**
     * -1 until set; it is parceled and copied along with kind.
     */
    private int rotation = -1;

    /**
     * Zero means no media row is known, and getUri then returns null for every index except 1 and
     * 3.
     */
    private long mediaId;
    /**
     * File path; equals, hashCode, isExifRotatable, getUri and every path alias read this one
     * field.
     */
    private String data;
    private long size;
    private long dateTaken;
    private long lastModify;

    private double longitude;
    private double latitude;
    /**
     * Raw address string; the value "unknow_address" is treated as no address by getAddress and
     * getFullAddress.
     */
    private String address;
    private String fullAddress;
    private String addrCountry;
    private String addrAdminArea;
    private String addrSubAdminArea;
    private String addrLocality;
    private String addrSubLocality;
    private String addrThoroughfare;

    /**
     * Only 1 counts as an image; every other value, the default 0 included, makes isVideo return
     * true.
     */
    private int mediaType;
    private int bucketId;
    private String bucketName;
    private int orientation;
    /**
     * Non-zero means favorite; encryptTime and trashTime below work the same way for private and
     * trashed items.
     */
    private long collectTime;
    private long encryptTime;
    private long trashTime;
    private long excludeTime;
    private long deleteTime;

    private int width;
    private int height;
    private long duration;
    private int startTime;

    private String originalData;
    /**
     * Returned by getName, so getName stays null until setNewPath is called.
     */
    private String newPath;
    private String tempPrivacyAlbum;

    private String subtitlePath;
    private int subtitleOffset;
    private int subtitlePosition;
    private int subtitlePositionOffset;

    private int storyType;
    private long storyHideTime;
    private String label;
    private boolean clean;
    /**
     * Owning group, used by getType. It is neither parceled nor copied, so an entity rebuilt from
     * a Parcel or produced by copy has no group and getType returns 0.
     */
    private ImageGroupEntity group;
    private boolean selected;
    /**
     * Independent of encryptTime: isPrivacy reads this flag, while isPrivate and isPrivacyFile
     * read encryptTime.
     */
    private boolean encrypted;
    private int groupType;
    /**
     * Stored through the inherited setPath/getPath2 pair rather than dedicated accessors.
     */
    private String mimeType;
    private boolean error;

    public ImageEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; one mismatch shifts every
     * later value. groupType, group, selected, encrypted, mimeType, clean and error are not in the
     * stream, so they keep their defaults. It is protected so SimilarImageEntity can chain to it
     * and then read its own fields.
     */
    protected ImageEntity(Parcel in) {
        mediaId = in.readLong();
        data = in.readString();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModify = in.readLong();

        longitude = in.readDouble();
        latitude = in.readDouble();
        address = in.readString();
        fullAddress = in.readString();
        addrCountry = in.readString();
        addrAdminArea = in.readString();
        addrSubAdminArea = in.readString();
        addrLocality = in.readString();
        addrSubLocality = in.readString();
        addrThoroughfare = in.readString();

        mediaType = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        orientation = in.readInt();
        collectTime = in.readLong();
        encryptTime = in.readLong();
        trashTime = in.readLong();
        excludeTime = in.readLong();
        deleteTime = in.readLong();

        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        startTime = in.readInt();

        originalData = in.readString();
        newPath = in.readString();
        tempPrivacyAlbum = in.readString();

        subtitlePath = in.readString();
        subtitleOffset = in.readInt();
        subtitlePosition = in.readInt();
        subtitlePositionOffset = in.readInt();

        storyType = in.readInt();
        storyHideTime = in.readLong();
        label = in.readString();
        kind = in.readInt();
        rotation = in.readInt();
    }

    public static final Parcelable.Creator<ImageEntity> CREATOR = new Parcelable.Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public int getType() {
        // With no group this returns 0; otherwise it returns the group's type, which
        // ImageGroupEntity computes as its member count.
        return group == null ? 0 : group.getType();
    }

    public static boolean isValidKind(int kind) {
        return kind == 1 || kind == 2 || kind == 3;
    }

    public int getKind() {
        return kind;
    }

    public boolean hasValidKind() {
        return isValidKind(kind);
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isExternal() {
        // True for kinds 1 and 3; false for 2 and for the initial -1.
        return kind == 1 || kind == 3;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClean() {
        return clean;
    }

    public void setGroup(ImageGroupEntity group) {
        this.group = group;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public boolean hasCollectTime() {
        return collectTime != 0;
    }

    public boolean isFavorite() { return hasCollectTime(); }

    public boolean isInTrash() {
        return trashTime != 0;
    }

    public boolean hasEncryptTime() {
        return encryptTime != 0;
    }

    /**
     * Reads encryptTime, not the encrypted flag that isPrivacy returns.
     */
    public boolean isPrivate() { return hasEncryptTime(); }

    public boolean isPrivacyFile() { return hasEncryptTime(); }

    public boolean hasEncryptOrTrashTime() {
        // True if either timestamp is non-zero, so an item that is both private and trashed still
        // counts once.
        return encryptTime != 0 || trashTime != 0;
    }

    /**
     * Hidden and trashed items both live in HideDBManager's table rather than the media database.
     */
    public boolean isInHideDatabase() { return hasEncryptOrTrashTime(); }

    @Override
    public boolean isGroup() {
        return false;
    }

    public String getData() {
        return data;
    }

    public String getFilePath() { return data; }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEncryptTime() {
        return encryptTime;
    }

    public long getExcludeTime() {
        return excludeTime;
    }

    public String getFullAddress() {
        // When fullAddress is null or the "unknow_address" sentinel, builds one from the parts,
        // running from thoroughfare up to country and joined by a bare comma. Empty parts are
        // skipped, so thoroughfare "Main St" plus country "FR" gives "Main St,FR". If fullAddress
        // holds any other value, it is returned as stored.
        if (fullAddress == null || "unknow_address".equals(fullAddress)) {
            StringBuilder buffer = new StringBuilder();
            if (!TextUtils.isEmpty(addrThoroughfare)) {
                buffer.append(addrThoroughfare);
            }
            if (!TextUtils.isEmpty(addrSubLocality)) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(",");
                }
                buffer.append(addrSubLocality);
            }
            if (!TextUtils.isEmpty(addrLocality)) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(",");
                }
                buffer.append(addrLocality);
            }
            if (!TextUtils.isEmpty(addrSubAdminArea)) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(",");
                }
                buffer.append(addrSubAdminArea);
            }
            if (!TextUtils.isEmpty(addrAdminArea)) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(",");
                }
                buffer.append(addrAdminArea);
            }
            // Country is checked only for null, unlike the parts above, so an empty country string
            // still adds a comma after any earlier part.
            if (addrCountry != null) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(",");
                }
                buffer.append(addrCountry);
            }
            return buffer.toString();
        }
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    /**
     * Uses the same part order as the fallback in getFullAddress but joins with ", ". It ignores
     * the stored fullAddress and address entirely.
     */
    public String getAddressSummary() {
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(addrThoroughfare)) {
            buffer.append(addrThoroughfare);
        }
        if (!TextUtils.isEmpty(addrSubLocality)) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrSubLocality);
        }
        if (!TextUtils.isEmpty(addrLocality)) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrLocality);
        }
        if (!TextUtils.isEmpty(addrSubAdminArea)) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrSubAdminArea);
        }
        if (!TextUtils.isEmpty(addrAdminArea)) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrAdminArea);
        }
        if (addrCountry != null) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrCountry);
        }
        return buffer.toString();
    }

    /**
     * Joins thoroughfare, sub-locality, locality and sub-admin area with ", ". For example,
     * locality "Lyon" with admin area "Rhone" yields just "Lyon". It returns "" when every part is
     * empty.
     */
    public String getShortAddress() {
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(addrThoroughfare)) {
            buffer.append(addrThoroughfare);
        }
        if (!TextUtils.isEmpty(addrSubLocality)) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrSubLocality);
        }
        if (!TextUtils.isEmpty(addrLocality)) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrLocality);
        }
        if (!TextUtils.isEmpty(addrSubAdminArea)) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(", ");
            }
            buffer.append(addrSubAdminArea);
        }
        // Admin area and country are only used when nothing more specific is known
        if (TextUtils.isEmpty(buffer)) {
            if (!TextUtils.isEmpty(addrAdminArea)) {
                buffer.append(addrAdminArea);
            }
            // Unlike the other two builders, this requires a non-empty country, not merely a
            // non-null one.
            if (!TextUtils.isEmpty(addrCountry)) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(", ");
                }
                buffer.append(addrCountry);
            }
        }
        return buffer.toString();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getMediaId() {
        return mediaId;
    }

    public long getId() { return mediaId; }

    public int getMediaType() {
        return mediaType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getOriginalData() {
        return originalData;
    }

    public String getOriginalPath() { return originalData; }

    public long getTrashTime() {
        return trashTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEncryptTime(long encryptTime) {
        this.encryptTime = encryptTime;
    }

    /**
     * Alias that writes encryptTime, the same field hasEncryptTime tests.
     */
    public void setPrivateTime(long privateTime) { setEncryptTime(privateTime); }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setExcludeTime(long excludeTime) {
        this.excludeTime = excludeTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public void setOriginalPath(String originalPath) { setOriginalData(originalPath); }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTrashTime(long trashTime) {
        this.trashTime = trashTime;
    }

    public String getLabel() {
        return label;
    }

    public long getLastModify() {
        return lastModify;
    }

    public long getModifiedTime() { return lastModify; }

    /**
     * Returns newPath, not a name derived from the file path in data.
     */
    @Override
    public String getName() {
        return newPath;
    }

    /**
     * Reads the encrypted flag set through setEncrypted, independent of encryptTime.
     */
    public boolean isPrivacy() {
        return encrypted;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public int getStoryType() {
        return storyType;
    }

    public void setTempPrivacyAlbum(String tempPrivacyAlbum) {
        this.tempPrivacyAlbum = tempPrivacyAlbum;
    }

    /**
     * Alias that writes tempPrivacyAlbum.
     */
    public void setAlbumName(String albumName) { setTempPrivacyAlbum(albumName); }

    public String getTempPrivacyAlbum() {
        return tempPrivacyAlbum;
    }

    public long getStoryHideTime() {
        return storyHideTime;
    }

    /**
     * Builds a key such as "size=2048-time=1700" from size and lastModify. Two entries with equal
     * size and modification time therefore share a key whatever their paths are.
     */
    public String getSizeTimeKey() {
        return "size=" + getSize() + "-time=" + getLastModify();
    }

    /**
     * Copies the fields that change when a media row is refreshed. Width and height are taken only
     * when both are non-zero, so a source with unknown dimensions leaves the current ones in
     * place. The path, address, dimensions and every state time except deleteTime are left
     * unchanged.
     */
    public void updateFrom(ImageEntity entity) {
        setMediaId(entity.getMediaId());
        setSize(entity.getSize());
        if (entity.getWidth() != 0 && entity.getHeight() != 0) {
            setWidth(entity.getWidth());
            setHeight(entity.getHeight());
        }
        setLastModify(entity.getLastModify());
        setMediaType(entity.getMediaType());
        setDeleteTime(entity.getDeleteTime());
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Maps the sentinel to "" but passes null through unchanged.
     */
    public String getAddress() {
        if ("unknow_address".equals(address)) {
            return "";
        }
        return address;
    }

    public void setAddrCountry(String addrCountry) {
        this.addrCountry = addrCountry;
    }

    public String getAddrCountry() {
        return addrCountry;
    }

    public void setAddrAdminArea(String addrAdminArea) {
        this.addrAdminArea = addrAdminArea;
    }

    public String getAddrAdminArea() {
        return addrAdminArea;
    }

    public void setAddrSubAdminArea(String addrSubAdminArea) {
        this.addrSubAdminArea = addrSubAdminArea;
    }

    public String getAddrSubAdminArea() {
        return addrSubAdminArea;
    }

    public void setAddrLocality(String addrLocality) {
        this.addrLocality = addrLocality;
    }

    public String getAddrLocality() {
        return addrLocality;
    }

    public void setAddrSubLocality(String addrSubLocality) {
        this.addrSubLocality = addrSubLocality;
    }

    public String getAddrSubLocality() {
        return addrSubLocality;
    }

    public void setAddrThoroughfare(String addrThoroughfare) {
        this.addrThoroughfare = addrThoroughfare;
    }

    public String getAddrThoroughfare() {
        return addrThoroughfare;
    }

    public boolean isImageType() {
        return mediaType == 1;
    }

    public boolean isImage() { return isImageType(); }

    @Override
    public boolean isVideo() {
        // Any mediaType other than 1 counts as video here, including the unset 0.
        return !isImageType();
    }

    /**
     * Only JPEG images carry an EXIF orientation tag that can be rewritten in place.
     */
    public boolean isExifRotatable() {
        // A null path becomes "" so the suffix checks simply fail. Locale.ROOT keeps the
        // lowercasing independent of the device's locale.
        String path = data == null ? "" : data.toLowerCase(Locale.ROOT);
        return isImageType() && (path.endsWith(".jpg") || path.endsWith(".jpeg"));
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public String getNewPath() { return newPath; }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStoryHideTime(long storyHideTime) {
        this.storyHideTime = storyHideTime;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setId(long id) { setMediaId(id); }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public String getSubtitle() { return subtitlePath; }

    public void setSubtitle(String subtitle) { setSubtitlePath(subtitle); }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public int getSubtitlePosition() {
        return subtitlePosition;
    }

    public int getSubtitlePositionOffset() {
        return subtitlePositionOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public void setSubtitlePosition(int subtitlePosition) {
        this.subtitlePosition = subtitlePosition;
    }

    public void setSubtitlePositionOffset(int subtitlePositionOffset) {
        this.subtitlePositionOffset = subtitlePositionOffset;
    }

    /**
     * The index picks the uri form. Any index other than 1 or 3 gives a MediaStore Files uri on
     * the volume PermissionUtils resolves for the path, or null when mediaId is 0. Indexes 1 and 3
     * give an Images or Video content uri chosen by isImageType.
     */
    @Override
    public Uri getUri(int index) {
        if (index != 1 && index != 3) {
            if (mediaId == 0) {
                return null;
            }
            return ContentUris.withAppendedId(MediaStore.Files.getContentUri(PermissionUtils.getUriFromPath(com.lb.library.ApplicationHolder.getInstance().getContext(), data)),
                    mediaId);
        }
        // On Android 14+ without read access to the file, a temporary uri is handed out instead
        if (index == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && !Environment.isExternalStorageManager() && !new File(data).canRead()) {
            // Only index 1 can reach this branch. All-files access, or read access to the path,
            // still leads to the real uri below.
            if (isImageType()) {
                return DeleteTempUris.getInstance().createTempImageUri();
            } else {
                return DeleteTempUris.getInstance().createTempVideoUri();
            }
        }
        // mediaId is not checked on this path, so an id of 0 still yields a uri ending in /0.
        return isImageType() ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
                : ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
    }

    @Override
    public String getPath() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field; subclasses call this
     * first and then append their own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(data);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);

        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(address);
        dest.writeString(fullAddress);
        dest.writeString(addrCountry);
        dest.writeString(addrAdminArea);
        dest.writeString(addrSubAdminArea);
        dest.writeString(addrLocality);
        dest.writeString(addrSubLocality);
        dest.writeString(addrThoroughfare);

        dest.writeInt(mediaType);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(orientation);
        dest.writeLong(collectTime);
        dest.writeLong(encryptTime);
        dest.writeLong(trashTime);
        dest.writeLong(excludeTime);
        dest.writeLong(deleteTime);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(startTime);

        dest.writeString(originalData);
        dest.writeString(newPath);
        dest.writeString(tempPrivacyAlbum);

        dest.writeString(subtitlePath);
        dest.writeInt(subtitleOffset);
        dest.writeInt(subtitlePosition);
        dest.writeInt(subtitlePositionOffset);

        dest.writeInt(storyType);
        dest.writeLong(storyHideTime);
        dest.writeString(label);
        dest.writeInt(kind);
        dest.writeInt(rotation);
    }

    @Override
    public boolean equals(Object o) {
        // Entities are equal when their paths match ignoring case. The getClass check keeps an
        // ImageEntity unequal to a SimilarImageEntity with the same path, and a null path matches
        // nothing but the same instance.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageEntity entity = (ImageEntity) o;
        return data != null && data.equalsIgnoreCase(entity.data);
    }

    @Override
    public int hashCode() {
        // Lowercases the path so that paths differing only in letter case hash alike, in step with
        // equals; a null path hashes to 0.
        return data == null ? 0 : data.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String getPath2() {
        // The inherited path2 slot holds the mime type for single items, while ImageGroupEntity
        // uses the same slot for its group name.
        return mimeType;
    }

    @Override
    public void setPath(String p) {
        mimeType = p;
    }

    /**
     * Returns true as soon as the id, size, deleteTime or media type differ, or when the
     * argument's lastModify is newer. An older argument time alone is not a change: this at 100
     * and the argument at 90, all else equal, gives false.
     */
    public boolean isChanged(ImageEntity entity) {
        if (getMediaId() != entity.getMediaId()) {
            return true;
        }
        if (getSize() != entity.getSize()) {
            return true;
        }
        if (getLastModify() < entity.getLastModify()) {
            return true;
        }
        if (getDeleteTime() != entity.getDeleteTime()) {
            return true;
        }
        if (getMediaType() != entity.getMediaType()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new entity field by field through the getters. Because getAddress and
     * getFullAddress are used, a sentinel address becomes "" and a null full address becomes the
     * string built from the parts.
     */
    public ImageEntity copy() {
        ImageEntity entity = new ImageEntity();
        entity.setMediaId(getMediaId());
        entity.setData(getData());
        entity.setSize(getSize());
        entity.setDateTaken(getDateTaken());
        entity.setLastModify(getLastModify());

        entity.setLongitude(getLongitude());
        entity.setLatitude(getLatitude());
        entity.setAddress(getAddress());
        entity.setFullAddress(getFullAddress());
        entity.setAddrCountry(getAddrCountry());
        entity.setAddrAdminArea(getAddrAdminArea());
        entity.setAddrSubAdminArea(getAddrSubAdminArea());
        entity.setAddrLocality(getAddrLocality());
        entity.setAddrSubLocality(getAddrSubLocality());
        entity.setAddrThoroughfare(getAddrThoroughfare());

        entity.setMediaType(getMediaType());
        entity.setBucketId(getBucketId());
        entity.setBucketName(getBucketName());
        entity.setOrientation(getOrientation());
        entity.setCollectTime(getCollectTime());
        entity.setEncryptTime(getEncryptTime());
        entity.setTrashTime(getTrashTime());

        entity.setWidth(getWidth());
        entity.setHeight(getHeight());
        entity.setDuration(getDuration());
        entity.setStartTime(getStartTime());

        entity.setOriginalData(getOriginalData());
        // newPath is read through getName, which returns that same field.
        entity.setNewPath(getName());
        entity.setTempPrivacyAlbum(getTempPrivacyAlbum());

        entity.setSubtitlePath(getSubtitlePath());
        entity.setSubtitleOffset(getSubtitleOffset());
        entity.setSubtitlePosition(getSubtitlePosition());
        entity.setSubtitlePositionOffset(getSubtitlePositionOffset());

        entity.setStoryType(getStoryType());
        entity.setStoryHideTime(getStoryHideTime());
        entity.setLabel(getLabel());
        entity.setKind(getKind());
        entity.setRotation(getRotation());
        return entity;
    }

    @Override
    public String toString() {
        // Prints the raw stored address fields, not the normalized values that getAddress and
        // getFullAddress return.
        return "ImageEntity{" + "mediaId=" + mediaId + ", data='" + data + '\'' + ", size=" + size + ", dateTaken="
                + dateTaken + ", lastModify=" + lastModify + ", longitude=" + longitude + ", latitude=" + latitude
                + ", address='" + address + '\'' + ", fullAddress='" + fullAddress + '\'' + ", addrCountry='"
                + addrCountry + '\'' + ", addrAdminArea='" + addrAdminArea + '\'' + ", addrSubAdminArea='"
                + addrSubAdminArea + '\'' + ", addrLocality='" + addrLocality + '\'' + ", addrSubLocality='"
                + addrSubLocality + '\'' + ", addrThoroughfare='" + addrThoroughfare + '\'' + ", mediaType="
                + mediaType + ", bucketId=" + bucketId + ", bucketName='" + bucketName + '\'' + ", orientation="
                + orientation + ", collectTime=" + collectTime + ", encryptTime=" + encryptTime + ", trashTime="
                + trashTime + ", excludeTime=" + excludeTime + ", deleteTime=" + deleteTime + ", width=" + width
                + ", height=" + height + ", duration=" + duration + ", startTime=" + startTime + ", originalData='"
                + originalData + '\'' + ", newPath='" + newPath + '\'' + ", tempPrivacyAlbum='" + tempPrivacyAlbum
                + '\'' + ", subtitlePath='" + subtitlePath + '\'' + ", subtitleOffset=" + subtitleOffset
                + ", subtitlePosition=" + subtitlePosition + ", subtitlePositionOffset=" + subtitlePositionOffset
                + ", storyType=" + storyType + ", storyHideTime=" + storyHideTime + ", label='" + label + '\''
                + ", isClean=" + clean + '}';
    }
}
