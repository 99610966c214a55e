/*
 * Builds and orders the gallery's album lists, image sections and search suggestions from
 * MediaStore queries, MediaDatabase and the HideDBManager store. Most album lists start with the
 * preset albums from createDefaultAlbums plus bucket albums. applyAlbumSettings then copies saved
 * settings onto them, matched by album path. Next, sortGroups orders them by the user's sort
 * setting, and sortPinnedFirst moves pinned entries to the top. Group entries get up to four cover
 * albums from fillCoverAlbums. The static allGroups list is shared: searchGroups and
 * loadAlbumsWithCovers load it, and hasAlbumNamed reads it. Private images are grouped by their
 * privacy album name or by encrypt date, and search keys are derived from date, address and media
 * type.
 */
package app.nativead;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.database.MediaDatabase;
import app.database2.HideDBManager;
import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.DateFormatter;
import app.gallery.core.FileUtils;
import app.resources2.ResourceIds3;

import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.lb.library.ApplicationHolder;
import com.lb.library.CollectionUtils;

import gallery.rotate.PhotoRotator;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import util.CursorUtils;
import util.FileUtil;
import storage.PathUtils;
import app.locale.LocaleUtils;

/**
 * Holds static helpers plus a few instance methods reached through the lazy singleton from
 * getInstance. The instance has no fields of its own, so its methods behave like statics.
 */
public class AlbumUtils {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AlbumUtils instance = null;

    /**
     * 相机目录
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    /**
     * 截屏目录
     */
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    /**
     * 截屏目录
     */
    public static String screenshotsPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    /**
     * 拼图目录
     */
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    /**
     * Built once at class load from the external storage root, like the paths above. In
     * sortGroups' default mode, an album with this exact path is moved to the front as type 1 when
     * the replace-collage setting is on.
     */
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";

    /**
     * 下载目录
     */
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    public static List cachedList;
    /**
     * Shared list of group albums. searchGroups loads it when it is null or empty, and
     * loadAlbumsWithCovers replaces it after inserting new albums. hasAlbumNamed and
     * createUniqueAlbumName need it loaded first.
     */
    public static List allGroups;

    public static int sortType;

    /**
     * Private so that instances come only from getInstance.
     */
    private AlbumUtils() {
    }

    /**
     * True when the entry must be dropped from a parent's child list: it has another parent, or it
     * is the video or location preset, which are dropped even under a matching parent.
     * getChildAlbums filters with it.
     */
    public static boolean isNotChildGroup(GroupEntity parent, GroupEntity group) {
        return group.getParentId() != parent.getGroupId() || group.getAlbumId() == GroupEntity.VIDEO_ID || group.getAlbumId() == GroupEntity.LOCATION_ID;
    }

    /**
     * Exact, case-sensitive match on bucket name. An empty list gives false; createUniqueGroupName
     * uses it to skip names that are taken.
     */
    public static boolean containsBucketName(String buckName, List<? extends GroupEntity> groups) {
        for (GroupEntity groupEntity : groups) {
            if (groupEntity.getBucketName().equals(buckName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for label albums and for any album whose bucket id equals one of the fixed bucket ids
     * held by MediaDatabase.
     */
    public static boolean isSystemAlbum(GroupEntity groupEntity) {
        int bucketId = groupEntity.getBucketId();
        return groupEntity.getAlbumId() == GroupEntity.LABEL_ID ||
                bucketId == MediaDatabase.cameraBucketId ||
                bucketId == MediaDatabase.screenshotBucketId ||
                bucketId == MediaDatabase.wallpaperBucketId ||
                bucketId == MediaDatabase.downloadBucketId ||
                bucketId == MediaDatabase.whatsappBucketId;
    }

    /**
     * Resolves a file path for a uri. A file-scheme uri gives its path directly. Any other uri is
     * queried, and its DATA column is used when present; otherwise display name and size are
     * looked up again through getPathFromMediaStore. Exceptions are logged and swallowed, so a
     * failing query yields null, as does no match.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                // Only the first row is read. moveToFirst is false on an empty result, which
                // leaves path null.
                if (cursor != null && cursor.moveToFirst()) {
                    // 通过 content:// URI查询MediaStore数据库
                    int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the provider does not expose the column,
                    // which sends the lookup to the name-and-size fallback.
                    if (pathIndex != -1) {
                        path = cursor.getString(pathIndex);
                    } else {
                        // 如果_data 不存在，尝试其他方式
                        int displayNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                        if (displayNameIndex != -1 && sizeIndex != -1) {
                            String displayName = cursor.getString(displayNameIndex);
                            long size = cursor.getLong(sizeIndex);
                            // 通过 MediaStore 查询实际路径
                            path = getPathFromMediaStore(context, displayName, size);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every branch, including the file-scheme one where the cursor is still null.
            CursorUtils.closeQuietly(cursor);
        }
        return path;
    }

    /**
     * Finds a path by matching both display name and byte size, which narrows files that share a
     * name. If several rows still match, the first in provider order is returned; no match or an
     * exception gives null.
     */
    private static String getPathFromMediaStore(Context context, String displayName, long size) {
        String path = null;
        Cursor cursor = null;
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            String[] projection = {MediaStore.MediaColumns.DATA};
            // Both values go through selection arguments, so names with quotes need no escaping;
            // the size is passed as its decimal string.
            String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=? and " + MediaStore.MediaColumns.SIZE + " = ?";
            String[] selectionArgs = {displayName, String.valueOf(size)};
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return path;
    }

    /**
     * The video and location presets; getAlbumsForDisplay removes them from its list.
     */
    public static boolean isHiddenAlbum(GroupEntity group) {
        return group.getAlbumId() == GroupEntity.VIDEO_ID || group.getAlbumId() == GroupEntity.LOCATION_ID;
    }

    /**
     * Same test as isNotChildGroup: another parent, or the video or location preset.
     * getAlbumContents filters with this one.
     */
    public static boolean isNotChildAlbum(GroupEntity parent, GroupEntity group) {
        return group.getParentId() != parent.getGroupId() || group.getAlbumId() == GroupEntity.VIDEO_ID || group.getAlbumId() == GroupEntity.LOCATION_ID;
    }

    /**
     * Adds at most three address keys of type 2, largest address group first. Groups whose
     * getPath2 is empty or the placeholder "unknow_address" are skipped. The input list is sorted
     * in place, so buildSearchKeys passes a copy.
     */
    private static void addAddressSearchKeys(List<ImageEntity> imageEntities, List<SearchKeyEntity> outputKeys) {
        // Sorting first makes equal addresses adjacent, which the single grouping pass below
        // relies on to build one group per address.
        Collections.sort(imageEntities, (o1, o2) -> o1.getAddress().compareTo(o2.getAddress()));

        List<ImageGroupEntity> addressGroups = new ArrayList<>();
        ImageGroupEntity currentAddressGroup = null;
        String lastAddress = null;

        for (ImageEntity image : imageEntities) {
            String currentAddress = image.getAddress();
            // A new group starts on the first image and whenever the address changes. E.g.
            // addresses A, A, B give groups of 2 and 1 images.
            if (currentAddressGroup == null || !currentAddress.equals(lastAddress)) {
                currentAddressGroup = new ImageGroupEntity();
                addressGroups.add(currentAddressGroup);
                lastAddress = currentAddress;
            }

            currentAddressGroup.setPath(currentAddress);
            currentAddressGroup.getImages().add(image);
        }

        // Largest group first. Groups of equal size keep their address order because
        // Collections.sort is stable.
        Collections.sort(addressGroups, (o1, o2) -> Integer.compare(o2.getImages().size(), o1.getImages().size()));
        int addedCount = 0;
        for (ImageGroupEntity group : addressGroups) {
            if (group.getPath2().isEmpty() || group.getPath2().equals("unknow_address")) {
                continue;
            }

            // The cap is checked after the skip, so skipped placeholder groups don't use up one of
            // the three slots.
            if (addedCount >= 3) break;

            SearchKeyEntity key = new SearchKeyEntity(2, group.getPath2());
            key.setKeyword(group.getPath2());
            outputKeys.add(key);
            addedCount++;
        }
    }

    /**
     * Appends each child right after its parent, then that child's own children, depth first, so
     * the output reads as a flattened tree. Parent links must form a tree; a cycle would recurse
     * without end.
     */
    private void addSubGroups(List<GroupEntity> groups, GroupEntity group) {
        List<GroupEntity> subGroups = MediaDatabase.getInstance().getChildAlbums(group);
        for (GroupEntity subGroup : subGroups) {
            groups.add(subGroup);
            if (subGroup.isGroup()) {
                addSubGroups(groups, subGroup);
            }
        }
    }

    /**
     * Copies one MediaStore row into image. Size and modified time fall back to the file on disk,
     * and the bucket name falls back to the parent folder name. The cursor must sit on a row and
     * expose every column read here.
     */
    public static void fillImageFromCursor(Cursor cursor, ImageEntity image) {
        image.setMediaId(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
        image.setData(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        image.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        // A zero size falls back to the file's length on disk. File.length also returns 0 for a
        // missing file.
        if (image.getSize() == 0) {
            image.setSize(new File(image.getData()).length());
        }

        // DATE_MODIFIED is in seconds, so it is multiplied by 1000 to match the millisecond
        // fields.
        long lastModify = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000;
        // File.lastModified is already in milliseconds and returns 0 when the file is missing.
        if (lastModify <= 0) {
            lastModify = new File(image.getData()).lastModified();
        }

        // 时间戳已是毫秒时不再放大
        if (lastModify > 0) {
            // The quotient tops 1000 only for values above about 1e15, too large to be
            // milliseconds, so they are scaled down once. E.g. 1,700,000,000,000,000 / 1e12 = 1700
            // > 1000, which gives 1,700,000,000,000.
            if (lastModify / 1000000000000L > 1000) {
                lastModify = lastModify / 1000;
            }
        }

        image.setLastModify(lastModify);
        // DATE_TAKEN is already in milliseconds, so it is not multiplied. It only goes through the
        // same oversize check.
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));

        if (dateTaken > 0) {
            if (dateTaken / 1000000000000L > 1000) {
                dateTaken = dateTaken / 1000;
            }
        }

        // When no capture time is recorded (0 or less), the modified time stands in so date
        // sorting still has a value.
        image.setDateTaken(dateTaken > 0 ? dateTaken : lastModify);
        // Placeholder that addAddressSearchKeys skips; no address is read from MediaStore here.
        image.setAddress("unknow_address");

        image.setMediaType(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)));
        image.setBucketId(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)));

        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        // A null or empty bucket name falls back to the name of the file's parent folder.
        if (!TextUtils.isEmpty(bucketName)) {
            image.setBucketName(bucketName);
        } else {
            image.setBucketName(PathUtils.getParentName(image.getData()));
        }

        image.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
        image.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
        image.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)));

    }

    /**
     * True for a leaf album missing from the given set; entries whose isAlbum is false are never
     * flagged. The check uses GroupEntity equality and hashing, and fillCoverAlbums drops such
     * photo children.
     */
    public static boolean isAlbumOutside(Set<GroupEntity> allAlbums, GroupEntity album) {
        return album.isAlbum() && !allAlbums.contains(album);
    }

    /**
     * Scans for up to three kinds: photo, non-photo and GIF, tracked as bits 1, 2 and 4 in
     * typeBits. Keys are added only when more than one kind was seen, so a list of one kind yields
     * none. A GIF that also counts as an image type sets the photo bit while that bit is clear, so
     * it marks the GIF bit only after a photo was seen earlier.
     */
    private static void addTypeSearchKeys(List<ImageEntity> images, List<SearchKeyEntity> outputKeys) {
        int matchCount = 0, typeBits = 0;

        for (ImageEntity image : images) {
            if ((typeBits & 0x1) == 0 && image.isImageType()) {
                matchCount++;
                typeBits |= 0x1;
            } else if ((typeBits & 0x2) == 0 && !image.isImageType()) {
                matchCount++;
                typeBits |= 0x2;
            } else if ((typeBits & 0x4) == 0 && FileUtils.isGif(image.getData())) {
                matchCount++;
                typeBits |= 0x4;
            }

            // Stops once all three kinds are found, since further images cannot change the
            // outcome.
            if (matchCount >= 3) break;
        }

        // The labels come from app string resources; the photo, video and GIF keys use type codes
        // 4, 3 and 5.
        if (matchCount > 1 && (typeBits & 0x1) != 0) {
            outputKeys.add(new SearchKeyEntity(4, ApplicationHolder.getInstance().getApplication().getResources().getString(ResourceIds3.searchKeyPhoto)));
        }

        if (matchCount > 1 && (typeBits & 0x2) != 0) {
            outputKeys.add(new SearchKeyEntity(3, ApplicationHolder.getInstance().getApplication().getResources().getString(ResourceIds3.searchKeyVideo)));
        }

        if (matchCount > 1 && (typeBits & 0x4) != 0) {
            outputKeys.add(new SearchKeyEntity(5, ApplicationHolder.getInstance().getApplication().getResources().getString(ResourceIds3.searchKeyGif)));
        }
    }

    /**
     * Moves pinned groups to the front, most recent pin time first, and keeps the relative order
     * of the rest. The list must be mutable.
     */
    private static void sortPinnedFirst(List<GroupEntity> groups) {
        List<GroupEntity> pinned = new ArrayList<>();
        for (GroupEntity g : groups) {
            if (g.isPin()) pinned.add(g);
        }
        if (!pinned.isEmpty()) {
            groups.removeAll(pinned);
            Collections.sort(pinned, (p1, p2) -> Long.compare(p2.getPinTime(), p1.getPinTime()));
        }
        if (!pinned.isEmpty()) {
            groups.addAll(0, pinned);
        }
    }

    /**
     * Builds private albums from visible hidden images that carry a temp privacy album name.
     * Images are sorted by that name, ignoring case, and each run of equal names becomes one
     * group. Each group takes its first image as cover and path and its run length as count, then
     * applyAlbumOrder copies saved settings and orders the groups.
     */
    public static List buildAlbumsFromImages() {
        List<ImageEntity> albumImages = HideDBManager.getInstance().queryVisibleImages(false);
        List<ImageEntity> filtered = new ArrayList<>();
        List<GroupEntity> groupResult = new ArrayList<GroupEntity>();
        for (ImageEntity image : albumImages) {
            if (!TextUtils.isEmpty(image.getTempPrivacyAlbum())) filtered.add(image);
        }

        Collections.sort(filtered, (o1, o2) -> o1.getTempPrivacyAlbum().compareToIgnoreCase(o2.getTempPrivacyAlbum()));
        GroupEntity currentGroup = null;
        int count = 0;

        for (ImageEntity image : filtered) {
            // E.g. names Trip, Trip, Work give groups Trip with count 2 and Work with count 1.
            if (currentGroup == null || !image.getTempPrivacyAlbum().equals(currentGroup.getBucketName())) {
                currentGroup = new GroupEntity();
                // Starts at -1; applyAlbumOrder overwrites it when a saved album has the same
                // name.
                currentGroup.setSort(-1);
                currentGroup.setBucketName(image.getTempPrivacyAlbum());
                currentGroup.setPath(image.getData());

                // Any exception while reading the time leaves the group's times at their defaults
                // instead of dropping the album.
                try {
                    currentGroup.setLastModify(new File(image.getData()).lastModified());
                    currentGroup.setCoverLastModify(currentGroup.getLastModify());
                } catch (Exception ignoredX) {
                }

                currentGroup.setOrientation(image.getOrientation());
                currentGroup.setAlbumPath(currentGroup.getPath());
                groupResult.add(currentGroup);
                count = 1;
            } else {
                count++;
            }

            // Set on every image, so after the run ends the count equals the run's size.
            currentGroup.setCount(count);
        }

        applyAlbumOrder(groupResult);

        return groupResult;
    }

    /**
     * Turns a flat list of private images into a section list: each header ImageGroupEntity is
     * followed by its images. Each image gets its header, its section title as path and its index
     * in the section. Sort type 2 groups by formatted encrypt time in list order. Any other type
     * sorts by bucket name and groups by bucket id. The caller's list is reordered in place.
     */
    public static ArrayList groupImages(List<ImageEntity> displayedList) {
        int sortType = AppSettings.getInstance().getPrivateSortType();
        ArrayList<BaseImageEntity> resultList = new ArrayList<>();

        // Null or empty input returns an empty, mutable list.
        if (displayedList == null || displayedList.isEmpty()) return resultList;

        if (sortType == 2) {
            // Reverses the caller's own list, so the same list passed in twice ends up in its
            // first order again.
            if (AppConfig.reversePrivateList) Collections.reverse(displayedList);

            DateFormatter formatter = new DateFormatter(ApplicationHolder.getInstance().getApplication());
            ImageGroupEntity currentGroup = null;
            String lastKey = null;

            for (ImageEntity image : displayedList) {
                String key = formatter.formatDateTime(image.getEncryptTime());

                // Grouping only joins adjacent images with the same date string, so the list must
                // already be in time order for one section per date.
                if (currentGroup == null || !key.equals(lastKey)) {
                    currentGroup = new ImageGroupEntity();
                    currentGroup.setPath(key);
                    resultList.add(currentGroup);
                    lastKey = key;
                }

                image.setPath(key);
                image.setGroup(currentGroup);
                // Index within the section, taken before the add: 0 for the first image, 1 for the
                // second, and so on.
                image.setGroupType(currentGroup.getImages().size());
                currentGroup.getImages().add(image);
                resultList.add(image);
            }
        } else {
            // Sorting by bucket id first, then a stable sort by name, keeps buckets that share a
            // name in bucket id order, so each bucket stays contiguous for the grouping below.
            Collections.sort(displayedList, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));

            final Collator collator = Collator.getInstance(Locale.getDefault());
            Collections.sort(displayedList, (o1, o2) -> {
                if (TextUtils.isEmpty(o1.getBucketName()) || TextUtils.isEmpty(o2.getBucketName()))
                    return -1;
                return collator.compare(o1.getBucketName(), o2.getBucketName());
            });

            ImageGroupEntity currentGroup = null;
            int lastBucketId = 0;

            for (ImageEntity image : displayedList) {
                int bucketId = image.getBucketId();

                // A bucket id of 0 starts a new section for every such image, because lastBucketId
                // == 0 forces a new group. E.g. ids 5, 5, 0, 0 give sections [5, 5], [0] and [0].
                if (currentGroup == null || lastBucketId == 0 || bucketId != lastBucketId) {
                    currentGroup = new ImageGroupEntity();
                    currentGroup.setPath(image.getBucketName());
                    resultList.add(currentGroup);
                    lastBucketId = bucketId;
                }

                image.setPath(image.getBucketName());
                image.setGroup(currentGroup);
                image.setGroupType(currentGroup.getImages().size());
                currentGroup.getImages().add(image);
                resultList.add(image);
            }
        }
        return resultList;
    }

    /**
     * Returns the group albums whose bucket name contains every keyword, ignoring case; an empty
     * key list matches all groups. allGroups is loaded on first use. Cover albums are filled when
     * the first group has none yet.
     */
    public static List searchGroups(Context context, List keys) {
        List groups = new ArrayList();
        // Used only to build the set of real albums that fillCoverAlbums matches children against.
        List<GroupEntity> allAlbums = getAllAlbums(context, AppConfig.mediaTypeAll);
        if (allGroups == null || allGroups.isEmpty())
            allGroups = MediaDatabase.getInstance().getGroupAlbums();

        // Only the first group is checked, so covers are assumed to be filled for all groups at
        // once or not at all.
        if (!allGroups.isEmpty() && ((GroupEntity) allGroups.get(0)).getCoverAlbumList().isEmpty()) {
            AlbumUtils.getInstance().fillCoverAlbums(allGroups, new HashSet<>(allAlbums), AppConfig.mediaTypeAll);
        }

        List<String> q = new ArrayList<>();
        for (Object key : keys) {
            // Keywords are lowercased once here; each bucket name is lowercased for every
            // comparison below.
            q.add(((SearchKeyEntity) key).getKeyword().toLowerCase());
        }

        for (GroupEntity group : (List<GroupEntity>) allGroups) {
            boolean hit = true;
            for (String k : q) {
                if (!group.getBucketName().toLowerCase().contains(k)) {
                    hit = false;
                    break;
                }
            }
            if (hit) groups.add(group);
        }
        return groups;
    }

    /**
     * Builds the location album list. With exactly one country it returns the latest address
     * albums as a flat sorted list. Otherwise each country is followed by the address albums whose
     * albumPath equals that country's bucket name; with no countries the result is empty.
     */
    public static List getAlbumList() {
        List result = new ArrayList();
        int sort = AppSettings.getInstance().getAddressSortType();
        List<GroupEntity> countryAlbums = MediaDatabase.getInstance().getCountryAlbums();

        if (countryAlbums.size() == 1) {
            List<GroupEntity> androidAlbums = MediaDatabase.getInstance().getLatestAddressAlbums();
            sortAlbums(androidAlbums, sort);
            return androidAlbums;
        }

        List<GroupEntity> addressAlbums = MediaDatabase.getInstance().getAddressAlbumsWithCover();
        sortAlbums(countryAlbums, sort);
        sortAlbums(addressAlbums, sort);

        for (GroupEntity countryGroup : countryAlbums) {
            result.add(countryGroup);

            for (GroupEntity addressGroup : addressAlbums) {
                if (Objects.equals(addressGroup.getAlbumPath(), countryGroup.getBucketName())) {
                    // albumPath held the country name only for matching; the returned entry
                    // carries the album's own name there instead.
                    addressGroup.setAlbumPath(addressGroup.getBucketName());
                    result.add(addressGroup);
                }
            }
        }

        return result;
    }

    /**
     * Private albums as stored by HideDBManager, with saved settings copied and ordered by the
     * private folder sort setting.
     */
    public static List getCachedAlbums() {
        List albums = HideDBManager.getInstance().queryAlbums();
        applyAlbumOrder(albums);
        return albums;
    }

    /**
     * Creates the seven preset albums, fills each through fillAlbumInfo for the media type, and
     * returns only those with a count above zero. Camera, videos, favorites, screenshots and
     * downloads get album type 2 and a sort slot. Collages and locations get type 2 and a slot
     * only when the album sort type is 4, and type 1 otherwise.
     */
    private static List createDefaultAlbums(Context context, int albumType) {
        List defaultGroups = new ArrayList();
        GroupEntity camera = new GroupEntity(1, context.getString(ResourceIds3.albumCamera), cameraPath);
        GroupEntity videos = new GroupEntity(3, context.getString(ResourceIds3.albumVideos), "Videos");
        GroupEntity favorites = new GroupEntity(2, context.getString(ResourceIds3.albumFavorites), "Favorites");
        GroupEntity screenshots = new GroupEntity(7, context.getString(ResourceIds3.albumScreenshots), screenshotsPath);
        GroupEntity downloads = new GroupEntity(5, context.getString(ResourceIds3.albumDownloads), downloadsPath);
        GroupEntity collages = new GroupEntity(4, context.getString(ResourceIds3.albumCollages), collagesPath);
        GroupEntity locations = new GroupEntity(6, context.getString(ResourceIds3.albumLocations), "Locations");

        MediaDatabase.getInstance().fillAlbumInfo(camera, albumType);
        MediaDatabase.getInstance().fillAlbumInfo(videos, albumType);
        MediaDatabase.getInstance().fillAlbumInfo(favorites, albumType);
        MediaDatabase.getInstance().fillAlbumInfo(screenshots, albumType);
        MediaDatabase.getInstance().fillAlbumInfo(downloads, albumType);
        MediaDatabase.getInstance().fillAlbumInfo(collages, albumType);
        MediaDatabase.getInstance().fillAlbumInfo(locations, albumType);

        // Next free sort slot. Camera takes 0 and videos 1, and favorites onward pre-increment.
        // E.g. with neither camera nor video items, favorites gets 1 and screenshots 2.
        int sortIndex = 0;

        if (camera.getCount() > 0) {
            camera.setAlbumType(2);
            camera.setSort(0);
            defaultGroups.add(camera);
        }

        if (videos.getCount() > 0) {
            videos.setAlbumType(2);
            videos.setSort(1);
            defaultGroups.add(videos);
            sortIndex = 1;
        }

        if (favorites.getCount() > 0) {
            sortIndex++;
            favorites.setAlbumType(2);
            favorites.setSort(sortIndex);
            defaultGroups.add(favorites);
        }

        if (screenshots.getCount() > 0) {
            sortIndex++;
            screenshots.setAlbumType(2);
            screenshots.setSort(sortIndex);
            defaultGroups.add(screenshots);
        }

        if (downloads.getCount() > 0) {
            sortIndex++;
            downloads.setAlbumType(2);
            downloads.setSort(sortIndex);
            defaultGroups.add(downloads);
        }

        if (collages.getCount() > 0) {
            if (AppSettings.getInstance().getAlbumSortType() == 4) {
                sortIndex++;
                collages.setAlbumType(2);
                collages.setSort(sortIndex);
            } else {
                collages.setAlbumType(1);
            }

            defaultGroups.add(collages);
        }

        // Locations also depends on the show-location setting.
        if (AppSettings.getInstance().isShowLocation() && locations.getCount() > 0) {
            if (AppSettings.getInstance().getAlbumSortType() == 4) {
                locations.setAlbumType(2);
                // Takes the slot after the last one used without storing it back, as locations is
                // the last preset.
                locations.setSort(sortIndex + 1);
            } else {
                locations.setAlbumType(1);
            }

            defaultGroups.add(locations);
        }

        return defaultGroups;
    }

    /**
     * Groups images by the formatted year-month of their capture time. Keys of type 1 are then
     * added for the largest groups while searchKeys holds fewer than three entries. Only adjacent
     * images are joined, so the list needs date order for one group per month.
     */
    private static void addPlaceSearchKeys(List<ImageEntity> images, List<SearchKeyEntity> searchKeys) {

        List<ImageGroupEntity> places = new ArrayList<>();
        DateFormatter formatter = new DateFormatter(ApplicationHolder.getInstance().getApplication());
        ImageGroupEntity group = null;
        String lastKey = null;

        for (ImageEntity image : images) {
            String key = formatter.formatYearMonth(image.getDateTaken());
            if (group == null || !key.equals(lastKey)) {
                group = new ImageGroupEntity();
                places.add(group);
                lastKey = key;
            }

            group.setPath(key);
            group.getImages().add(image);
        }

        // Descending by image count; groups of equal size keep first-seen order because the sort
        // is stable.
        Collections.sort(places, (o1, o2) -> o1.getImages().size() > o2.getImages().size() ? -1 : o1.getImages().size() == o2.getImages().size() ? 0 : 1);

        for (ImageGroupEntity place : places) {
            if (searchKeys.size() >= 3) {
                return;
            }

            SearchKeyEntity searchKey = new SearchKeyEntity(1, place.getPath2());
            searchKey.setKeyword(place.getPath2());
            searchKeys.add(searchKey);
        }

    }

    /**
     * Images of the group in its own or the global sort, without refreshing sizes from pending
     * rotations.
     */
    public static List getImagesOfGroup(GroupEntity group, int type) {
        return getSortedImagesOfGroup(group, type, false);
    }

    public static List getImagesInGroup(GroupEntity group, int mode, boolean includeGivenId) { return getSortedImagesOfGroup(group, mode, includeGivenId); }

    /**
     * Moves all of origin's images into a new album at path and updates origin in memory to the
     * new bucket id and path. The bucket id is the hash of the lowercased path, so paths that
     * differ only in case get the same id. Returns what moveImagesToAlbum returns.
     */
    public static List createAlbumFromPath(GroupEntity origin, String path, String name) {
        int bucketId = path.toLowerCase().hashCode();
        GroupEntity targetGroup = new GroupEntity(0, name, path);
        targetGroup.setBucketId(bucketId);
        // Images are read before updateAlbumInfo changes origin's record, so the list reflects the
        // album before the change.
        List images = MediaDatabase.getInstance().getAlbumImages(origin, AppConfig.mediaTypeAll);
        MediaDatabase.getInstance().updateAlbumInfo(origin, targetGroup);
        origin.setBucketId(bucketId);
        origin.setAlbumPath(path);
        return MediaDatabase.getInstance().moveImagesToAlbum(images, targetGroup);
    }

    /**
     * A group's own sort type wins when above 0; otherwise the album-image settings apply. Type 6
     * shuffles and ignores the descending flag. Type 1 sorts by file name, 5 by full path, 2 by
     * size and 7 by modified time, all ascending before the optional reverse.
     */
    public static List getSortedImagesOfGroup(GroupEntity group, int mode, boolean includeGivenId) {
        List<ImageEntity> images = MediaDatabase.getInstance().queryAlbumImages(group, mode, true);
        int sortType;
        boolean descending;

        if (group.getImageSortType() > 0) {
            sortType = group.getImageSortType();
            descending = group.isImageSortDesc();
        } else {
            sortType = AppSettings.getInstance().getAlbumImageSortType();
            descending = AppSettings.getInstance().isAlbumImageSortReverse();
        }

        // For the size sort with includeGivenId, sizes from PhotoRotator's pending entries replace
        // the loaded ones before sorting. Matching uses ImageEntity equality through indexOf.
        if (includeGivenId && sortType == 2) {
            List<ImageEntity> rotated = PhotoRotator.getPendingEntities();
            if (!rotated.isEmpty()) {
                for (ImageEntity item : rotated) {
                    int index = images.indexOf(item);
                    if (index >= 0) images.get(index).setSize(item.getSize());
                }
            }
        }

        if (sortType == 6) {
            Collections.shuffle(images);
        } else {
            // Copied into an effectively final local because sortType is assigned in two branches
            // and the lambda needs a fixed value.
            final int finalSortType = sortType;

            Collections.sort(images, (o1, o2) -> {
                switch (finalSortType) {
                    case 1:
                        return PathUtils.getFileName(o1.getData()).compareToIgnoreCase(PathUtils.getFileName(o2.getData()));

                    case 5:
                        return o1.getData().compareToIgnoreCase(o2.getData());

                    case 2:
                        return Long.compare(o1.getSize(), o2.getSize());

                    case 7:
                        return Long.compare(o1.getLastModify(), o2.getLastModify());

                    default:
                        return -1;
                }
            });
        }

        if (descending && sortType != 6) {
            Collections.reverse(images);
        }

        return images;
    }

    /**
     * Preset albums first, then MediaStore bucket albums, each with saved settings applied; no
     * sorting. Callers build a HashSet from it for cover matching.
     */
    public static List getAllAlbums(Context context, int filterType) {
        List allAlbums = createDefaultAlbums(context, filterType);
        allAlbums.addAll(MediaDatabase.getInstance().getBucketAlbums(filterType));

        applyAlbumSettings(allAlbums);

        return allAlbums;
    }

    /**
     * Sort type 2: most items first, ties by name descending, ignoring case. Type 7: most recently
     * modified first, ties by name descending. Any other type: name ascending, ignoring case.
     */
    public static void sortAlbums(List<GroupEntity> output, int type) {
        Collections.sort(output, (o1, o2) -> {
            switch (type) {
                case 2:
                    return o2.getCount() == o1.getCount() ? o2.getBucketName().compareToIgnoreCase(o1.getBucketName()) : o2.getCount() - o1.getCount();

                case 7:
                    return o2.getLastModify() == o1.getLastModify()
                            ? o2.getBucketName().compareToIgnoreCase(o1.getBucketName())
                            : Long.compare(o2.getLastModify(), o1.getLastModify());

                default:
                    return o1.getBucketName().compareToIgnoreCase(o2.getBucketName());
            }
        });
    }

    /**
     * List for the root level. It holds albums without nested entries or the location preset, then
     * groups whose parent is a fresh GroupEntity, with their covers. Each part is sorted on its
     * own, then pinned entries move to the front.
     */
    public static List getVisibleAlbums(Context context, int albumType) {
        List allAlbums = getAllAlbums(context, albumType);
        Set<GroupEntity> allAlbumSet = new HashSet(allAlbums);
        List albumsWithCovers = AlbumUtils.getInstance().getAlbumsWithCovers(new GroupEntity(), allAlbumSet, albumType);

        CollectionUtils.removeIf(allAlbums, o -> AlbumUtils.isNestedOrLocation((GroupEntity) o));
        sortGroups(allAlbums, AppSettings.getInstance().getAlbumSortType(), AppSettings.getInstance().isMainAlbumSortReverse());
        sortGroups(albumsWithCovers, AppSettings.getInstance().getAlbumSortType(), AppSettings.getInstance().isMainAlbumSortReverse());

        allAlbums.addAll(albumsWithCovers);
        sortPinnedFirst(allAlbums);

        return allAlbums;
    }

    /**
     * Sorts groups in place by sortMode. 1 uses collator order in English or the app locale, 2
     * count, 7 modified time, 3 date taken, 4 saved manual slot, 5 album path ignoring case, and 6
     * shuffles. Any other value moves presets to the front and sets album types. The two-pass
     * sorts rely on stable sorting, so ties on the key stay in bucket id order.
     */
    private static void sortGroups(List<GroupEntity> groups, int sortMode, boolean descending) {
        if (sortMode == 1) {
            Collections.sort(groups, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            final Collator collator = Collator.getInstance(AppSettings.getInstance().isUseEnglish() ? Locale.ENGLISH : LocaleUtils.getLocale());
            Collections.sort(groups, (o1, o2) -> {
                if (TextUtils.isEmpty(o1.getBucketName()) || TextUtils.isEmpty(o2.getBucketName()))
                    return -1;
                return collator.compare(o1.getBucketName(), o2.getBucketName());
            });
        } else if (sortMode == 2) {
            Collections.sort(groups, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(groups, (o1, o2) -> o1.getCount() - o2.getCount());
        } else if (sortMode == 7) {
            Collections.sort(groups, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(groups, (o1, o2) -> Long.compare(o1.getLastModify(), o2.getLastModify()));
        } else if (sortMode == 3) {
            Collections.sort(groups, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(groups, (o1, o2) -> Long.compare(o1.getDateTaken(), o2.getDateTaken()));
        } else if (sortMode == 4) {
            Collections.sort(groups, (o1, o2) -> Long.compare(o1.getSort(), o2.getSort()));
        } else if (sortMode == 5) {
            Collections.sort(groups, (o1, o2) -> o1.getAlbumPath().compareToIgnoreCase(o2.getAlbumPath()));
        } else if (sortMode == 6) {
            Collections.shuffle(groups);
        } else {
            // Default mode: default albums (type 2) move to the front, then collage, location and
            // type-1 albums (type 1). With the replace-collage setting, the picturesPath album
            // also counts as type 1. All of these keep their current order; the rest get type 0.
            List<GroupEntity> defaults = new ArrayList<>();
            for (GroupEntity group : groups) {
                if (isDefaultAlbum(group)) {
                    group.setAlbumType(2);
                    defaults.add(group);
                } else if (group.getAlbumId() == GroupEntity.COLLAGE_ID || group.getAlbumId() == GroupEntity.LOCATION_ID || (group.getAlbumPath().equals(picturesPath) && AppSettings.getInstance().isReplaceCollagePathVersion()) || group.getAlbumType() == 1) {
                    group.setAlbumType(1);
                    defaults.add(group);
                } else {
                    group.setAlbumType(0);
                }
            }
            groups.removeAll(defaults);
            groups.addAll(0, defaults);
        }

        // Manual order (4) and mode 0 are never reversed; shuffled lists and other unknown modes
        // are reversed when descending is set.
        if (descending && sortMode != 4 && sortMode != 0) {
            Collections.reverse(groups);
        }
    }

    public static List getSelectableAlbums(Context context) {
        // Albums for picking, using AppConfig's selectable media type.
        return getAlbumsForDisplay(context, AppConfig.mediaTypeSelectable);
    }

    /** The albums with items of the media type (AppConfig.MEDIA_TYPE_*), hidden ones left out, sorted. */
    public static List getAlbumsForDisplay(Context context, int mediaType) {
        List allAlbums = getAllAlbums(context, mediaType);

        // Unlike getVisibleAlbums, nested albums are kept, only the video and location presets are
        // dropped, and no cover groups are appended.
        CollectionUtils.removeIf(allAlbums, o -> AlbumUtils.isHiddenAlbum((GroupEntity) o));
        sortGroups(allAlbums, AppSettings.getInstance().getAlbumSortType(), AppSettings.getInstance().isMainAlbumSortReverse());
        sortPinnedFirst(allAlbums);

        return allAlbums;
    }

    /**
     * Copies saved date, sort slot, cover and image sort settings from HideDBManager's album list
     * onto groups with the same bucket name. It then sorts by the private folder sort setting: 3
     * by date taken, 1 by collator name, 2 by count, 4 by saved slot, and other values keep the
     * order. Reversal applies to every setting except 4.
     */
    private static void applyAlbumOrder(List<GroupEntity> groups) {
        List<GroupEntity> savedList = HideDBManager.getInstance().queryAlbumList();

        for (GroupEntity group : groups) {
            // The inner loop does not stop at a match, so when two saved albums share a name the
            // later one's settings are the ones kept.
            for (GroupEntity saved : savedList) {
                if (saved.getBucketName().equals(group.getBucketName())) {
                    group.setDateTaken(saved.getDateTaken());
                    group.setSort(saved.getSort());
                    group.setCoverPath(saved.getCoverPath());
                    group.setImageSortType(saved.getImageSortType());
                    group.setImageSortDesc(saved.isImageSortDesc());
                }
            }
        }

        int sortType = AppSettings.getInstance().getPrivateFolderSortType();
        if (sortType == 3) {
            Collections.sort(groups, (o1, o2) -> Long.compare(o1.getDateTaken(), o2.getDateTaken()));
        } else if (sortType == 1) {
            final Collator collator = Collator.getInstance(AppSettings.getInstance().isUseEnglish() ? Locale.ENGLISH : LocaleUtils.getLocale());
            Collections.sort(groups, (o1, o2) -> {
                if (TextUtils.isEmpty(o1.getBucketName()) || TextUtils.isEmpty(o2.getBucketName()))
                    return -1;
                return collator.compare(o1.getBucketName(), o2.getBucketName());
            });
        } else if (sortType == 2) {
            Collections.sort(groups, (o1, o2) -> o1.getCount() - o2.getCount());
        } else if (sortType == 4) {
            Collections.sort(groups, (o1, o2) -> Long.compare(o1.getSort(), o2.getSort()));
        }
        if (AppSettings.getInstance().isPrivacyFolderSortReverse() && sortType != 4) {
            Collections.reverse(groups);
        }
    }

    /**
     * Sorts images in place; null or empty input is left alone. Type 6 shuffles without reversal.
     * Type 1 orders by bucket name. Types 3, 4 and 5 order by size, modified time and date taken.
     * Other values use a comparator that always returns -1.
     */
    public static void sortImages(List<ImageEntity> images, int type, boolean isDescending) {
        if (images == null || images.isEmpty()) return;

        if (type == 6) {
            Collections.shuffle(images);
        } else {
            if (type == 1) {
                final Collator collator = Collator.getInstance(Locale.getDefault());
                // With this comparator, empty or null bucket names land after Camera but before
                // named buckets, because Boolean.compare(false, true) is negative.
                Collections.sort(images, (o1, o2) -> {
                    // Items in a bucket named "Camera" come first; two Camera items compare as
                    // equal.
                    if ("Camera".equals(o1.getBucketName()) && "Camera".equals(o2.getBucketName())) return 0;
                    else if ("Camera".equals(o2.getBucketName())) return 1;
                    else if ("Camera".equals(o1.getBucketName())) return -1;
                    else if (TextUtils.isEmpty(o1.getBucketName()) || TextUtils.isEmpty(o2.getBucketName()))
                        return Boolean.compare(!TextUtils.isEmpty(o1.getBucketName()), !TextUtils.isEmpty(o2.getBucketName()));
                    else return collator.compare(o1.getBucketName(), o2.getBucketName());
                });
            } else {
                final int finalType = type;
                Collections.sort(images, (o1, o2) -> {
                    switch (finalType) {
                        case 3:
                            return Long.compare(o1.getSize(), o2.getSize());

                        case 4:
                            return Long.compare(o1.getLastModify(), o2.getLastModify());

                        case 5:
                            return Long.compare(o1.getDateTaken(), o2.getDateTaken());

                        default:
                            return -1;
                    }
                });
            }

            if (isDescending && type != 6) {
                Collections.reverse(images);
            }
        }
    }

    /**
     * Starts from MediaDatabase's albums with counts rather than presets plus buckets, then
     * applies saved settings, the main sort and pins; context is not read.
     */
    public static List getAllAlbumsSorted(final Context context) {
        List albums = MediaDatabase.getInstance().getAlbumsWithCounts(true);

        applyAlbumSettings(albums);
        sortGroups(albums, AppSettings.getInstance().getAlbumSortType(), AppSettings.getInstance().isMainAlbumSortReverse());
        sortPinnedFirst(albums);

        return albums;
    }

    /**
     * Flattens each top-level group together with all its descendants, depth first, with each
     * parent before its children.
     */
    public List expandAlbums(List groups) {
        List result = new ArrayList();
        for (GroupEntity group : (List<GroupEntity>) groups) {
            result.add(group);
            addSubGroups(result, group);
        }

        return result;
    }

    /**
     * Collects the images of the group entries; a null list yields an empty one.
     */
    public static List<ImageEntity> flattenImageGroups(List images) {
        List result = new ArrayList();
        if (images == null) {
            return result;
        }
        for (int i = 0; i < images.size(); i++) {
            // Header entries carry their images, so plain image entries are skipped; otherwise
            // images from a groupImages list would appear twice.
            if (((BaseImageEntity) images.get(i)).isGroup()) {
                result.addAll(((ImageGroupEntity) images.get(i)).getImages());
            }
        }
        return result;
    }

    /**
     * Children of parent: albums plus parent's groups with covers. Outside manual sort (4), each
     * part is sorted separately and groups come first; under 4, the combined list is sorted by
     * saved slot. Entries with another parent and the video and location presets are then removed,
     * and pins go first.
     */
    public static List getChildAlbums(Context context, GroupEntity parent, int albumType) {
        List result = new ArrayList();
        List albums = getAllAlbums(context, albumType);
        Set<GroupEntity> allAlbums = new HashSet(albums);
        List albumsWithCovers = AlbumUtils.getInstance().getAlbumsWithCovers(parent, allAlbums, albumType);
        int type = AppSettings.getInstance().getAlbumSortType();
        boolean reverse = AppSettings.getInstance().isMainAlbumSortReverse();
        if (type != 4) {
            sortGroups(albums, type, reverse);
            sortGroups(albumsWithCovers, type, reverse);

            result.addAll(albumsWithCovers);
            result.addAll(albums);
        } else {
            result.addAll(albumsWithCovers);
            result.addAll(albums);
            sortGroups(result, type, reverse);
        }

        CollectionUtils.removeIf(result, group -> AlbumUtils.isNotChildGroup(parent, (GroupEntity) group));
        sortPinnedFirst(result);
        return result;
    }

    /**
     * Works like getChildAlbums, except that outside manual sort the albums come before the
     * groups.
     */
    public static List getAlbumContents(Context context, GroupEntity parent, int albumType) {
        List allAlbums = getAllAlbums(context, albumType);
        Set<GroupEntity> allAlbumSet = new HashSet(allAlbums);
        List albumsWithCovers = AlbumUtils.getInstance().getAlbumsWithCovers(parent, allAlbumSet, albumType);
        int type = AppSettings.getInstance().getAlbumSortType();
        boolean reverse = AppSettings.getInstance().isMainAlbumSortReverse();

        if (type != 4) {
            sortGroups(allAlbums, type, reverse);
            sortGroups(albumsWithCovers, type, reverse);
            allAlbums.addAll(albumsWithCovers);
        } else {
            allAlbums.addAll(albumsWithCovers);
            sortGroups(allAlbums, type, reverse);
        }

        CollectionUtils.removeIf(allAlbums, group -> AlbumUtils.isNotChildAlbum(parent, (GroupEntity) group));
        sortPinnedFirst(allAlbums);
        return allAlbums;
    }


    /**
     * Tries the prefix with 1 through 999 and returns the first name no group in allGroups uses.
     * It returns an empty string when all 999 are taken.
     */
    public static String createUniqueAlbumName(Context context) {
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds3.newAlbumPrefix) + " " + i;
            if (!hasAlbumNamed(name)) {
                return name;
            }
        }
        return "";
    }


    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check stops two threads from both creating one.
     */
    public static AlbumUtils getInstance() {
        if (instance == null) {
            synchronized (AlbumUtils.class) {
                if (instance == null) {
                    instance = new AlbumUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Main album load. Presets and bucket albums get saved settings, and any not yet saved are
     * inserted into MediaDatabase. allGroups is refreshed, and the result holds top-level albums
     * plus root groups with covers, sorted and pinned.
     */
    public static List loadAlbumsWithCovers(Context context, int albumType) {
        List result = createDefaultAlbums(context, albumType);

        // mergeAll stays true only if no preset ended up with album type 1.
        boolean mergeAll = true;
        for (GroupEntity defaultAlbum : (List<GroupEntity>) result) {
            if (defaultAlbum.getAlbumType() == 1) {
                mergeAll = false;
                break;
            }
        }

        List albums = MediaDatabase.getInstance().getBucketAlbums(albumType);
        List normalAlbums = MediaDatabase.getInstance().getNormalAlbums();

        // 首次加载时前两个相册设为单独相册
        if (mergeAll && normalAlbums.isEmpty()) {
            for (int i = 0; i < albums.size() && i <= 1; i++) {
                GroupEntity group = (GroupEntity) albums.get(i);
                group.setAlbumType(1);
            }
        }

        result.addAll(albums);

        applyAlbumSettings(result);

        List uninsertedAlbums = new ArrayList(result);
        // removeAll relies on GroupEntity equality, so albums already saved are not inserted
        // again.
        uninsertedAlbums.removeAll(normalAlbums);

        MediaDatabase.getInstance().insertAlbums(uninsertedAlbums);
        // Reloaded after the insert, so allGroups includes the rows just saved.
        allGroups = MediaDatabase.getInstance().getGroupAlbums();
        Set<GroupEntity> allAlbums = new HashSet(result);
        List albumsWithCovers = AlbumUtils.getInstance().getAlbumsWithCovers(new GroupEntity(), allAlbums, albumType);

        // Drops nested entries and type-0 albums, leaving top-level albums of types 1 and 2; root
        // groups are appended after this.
        CollectionUtils.removeIf(result, group -> AlbumUtils.isRootGroup((GroupEntity) group));
        int type = AppSettings.getInstance().getAlbumSortType();
        boolean reverse = AppSettings.getInstance().isMainAlbumSortReverse();

        if (type != 4) {
            sortGroups(result, type, reverse);
            sortGroups(albumsWithCovers, type, reverse);
            result.addAll(albumsWithCovers);
        } else {
            result.addAll(albumsWithCovers);
            sortGroups(result, type, reverse);
        }

        sortPinnedFirst(result);
        return result;
    }

    public static int getSortType() {
        return sortType;
    }

    /**
     * Keeps only top-level albums of album type 0 and orders them with the other-album sort
     * settings, then pins first.
     */
    public static List getFilteredAlbums(Context context, int filter) {
        List result = getAllAlbums(context, filter);

        CollectionUtils.removeIf(result, group -> AlbumUtils.isNestedOrNotDefault((GroupEntity) group));

        sortGroups(result, AppSettings.getInstance()
                .getOtherAlbumSortType(), AppSettings.getInstance()
                .isOtherAlbumSortReverse());
        sortPinnedFirst(result);
        return result;
    }

    /**
     * Resolves the uri to a path, then reads that path's MediaStore row, limited to image and
     * video media types. Returns null when there is no path, no row or a query error.
     */
    public static ImageEntity getImageFromUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        if (path == null) return null;

        ImageEntity image = null;
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // The media type list is built from platform constants, so only the path goes in as a
            // selection argument.
            String selection = MediaStore.MediaColumns.DATA + "=? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ", " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
            String[] selectionArgs = {path};

            Cursor cursor = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    image = new ImageEntity();
                    fillImageFromCursor(cursor, image);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }


    public static String createUniqueGroupName(Context context, List<? extends GroupEntity> allGroups) {
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds3.newGroupPrefix) + " " + i;
            if (!containsBucketName(name, allGroups)) {
                return name;
            }
        }
        return "";
    }

    /**
     * Sorts MediaDatabase's video albums with the other-album sort setting. Type 1 and unknown
     * values keep database order. Saved settings are applied only for 4, where their sort slots
     * decide the order.
     */
    public static List getSortedAlbumsFromDatabase() {
        List<GroupEntity> albums = MediaDatabase.getInstance().getVideoAlbums();
        int type = AppSettings.getInstance().getOtherAlbumSortType();

        if (type == 2) {
            Collections.sort(albums, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(albums, (o1, o2) -> o1.getCount() - o2.getCount());
        } else if (type == 7) {
            Collections.sort(albums, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(albums, (o1, o2) -> Long.compare(o1.getLastModify(), o2.getLastModify()));
        } else if (type == 3) {
            Collections.sort(albums, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(albums, (o1, o2) -> Long.compare(o1.getDateTaken(), o2.getDateTaken()));
        } else if (type == 5) {
            Collections.sort(albums, (o1, o2) -> o1.getAlbumPath().compareToIgnoreCase(o2.getAlbumPath()));
        } else if (type == 6) {
            Collections.shuffle(albums);
        } else if (type == 4) {
            applyAlbumSettings(albums);
            Collections.sort(albums, (o1, o2) -> Long.compare(o1.getSort(), o2.getSort()));
        }

        if (AppSettings.getInstance().isOtherAlbumSortReverse() && type != 4) {
            Collections.reverse(albums);
        }

        return albums;
    }

    public static boolean isRootGroup(GroupEntity group) {
        // True for entries dropped from a top-level list: nested ones (non-zero parent) or album
        // type 0.
        return group.getParentId() != 0 || group.getAlbumType() == 0;
    }

    /**
     * For each group, finds saved MediaDatabase albums with exactly the same albumPath. From each
     * match it copies the cover, sort slots, pin time, album type, image sort, group id and parent
     * id. A saved cover is used only if its file still exists. Work grows with groups times saved
     * albums.
     */
    public static void applyAlbumSettings(List<GroupEntity> groups) {
        List savedAlbums = MediaDatabase.getInstance().getNormalAlbums();

        for (GroupEntity group : groups) {
            for (GroupEntity saved : (List<GroupEntity>) savedAlbums) {
                // albumPath must be non-null on saved entries, since equals is called on it.
                if (!saved.getAlbumPath().equals(group.getAlbumPath())) continue;

                if (!TextUtils.isEmpty(saved.getCoverPath()) && FileUtil.exists(saved.getCoverPath())) {
                    group.setPath(saved.getCoverPath());
                    group.setCoverPath(saved.getCoverPath());
                }

                // Also runs when no saved cover was applied, so the group's current cover still
                // gets its orientation and modified time.
                if (!TextUtils.isEmpty(group.getPath())) {
                    ImageEntity coverImage = MediaDatabase.getInstance().getImageOrientationByPath(group.getPath());
                    if (coverImage != null) {
                        group.setCoverLastModify(coverImage.getLastModify());
                        group.setOrientation(coverImage.getOrientation());
                    }
                }

                group.setSort(saved.getSort());
                group.setPhotoAlbumSort(saved.getPhotoAlbumSort());
                group.setVideoAlbumSort(saved.getVideoAlbumSort());
                group.setDefaultSort(saved.getDefaultSort());
                group.setPinTime(saved.getPinTime());
                group.setAlbumType(saved.getAlbumType());
                group.setImageSortType(saved.getImageSortType());
                group.setImageSortDesc(saved.isImageSortDesc());
                group.setGroupId(saved.getGroupId());
                group.setParentId(saved.getParentId());
            }
        }
    }

    /**
     * True if any image has a null or empty label; an empty list gives false.
     */
    public static boolean hasImageWithEmptyKey(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (TextUtils.isEmpty(image.getLabel())) {
                return true;
            }
        }
        return false;
    }


    /**
     * getVisibleAlbums removes entries that pass this test: nested ones or the location preset.
     */
    public static boolean isNestedOrLocation(GroupEntity group) {
        return group.getParentId() != 0 || group.getAlbumId() == GroupEntity.LOCATION_ID;
    }

    /**
     * Case-insensitive check against MediaDatabase's albums with counts, queried with a false
     * flag.
     */
    public static boolean containsAlbumPath(String albumPath) {
        List albums = MediaDatabase.getInstance().getAlbumsWithCounts(false);
        return containsAlbumPathIgnoreCase(albums, albumPath);
    }


    /**
     * An empty list counts as all pinned and returns true.
     */
    public static boolean allPinned(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (!group.isPin()) {
                return false;
            }
        }

        return true;
    }

    /**
     * True only for a non-empty list with no image-type entries; null or empty input gives false.
     */
    public static boolean noVideos(List<ImageEntity> imageList) {
        if (imageList == null || imageList.isEmpty()) {
            return false;
        }

        for (ImageEntity image : imageList) {
            if (image.isImageType()) {
                return false;
            }
        }

        return true;
    }

    public static boolean containsAlbumPathIgnoreCase(List<GroupEntity> albums, String targetPath) {
        for (GroupEntity album : albums) {
            if (album.getAlbumPath().equalsIgnoreCase(targetPath)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Null-tolerant: returns true if any entry is a group.
     */
    public static boolean hasGroup(List<GroupEntity> groups) {
        if (groups != null) {
            for (GroupEntity group : groups) {
                if (group.isGroup()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getFilteredAlbums removes entries that pass this test: nested ones or any album type other
     * than 0.
     */
    public static boolean isNestedOrNotDefault(GroupEntity group) {
        return group.getParentId() != 0 || group.getAlbumType() != 0;
    }


    /**
     * Compares group ids only, not identity; a null list or group gives false.
     */
    public static boolean containsGroupId(List<GroupEntity> targetGroups, GroupEntity targetGroup) {
        if (targetGroups == null || targetGroup == null) {
            return false;
        }
        for (GroupEntity group : targetGroups) {
            if (group.getGroupId() == targetGroup.getGroupId()) {
                return true;
            }
        }
        return false;
    }


    public static boolean hasLocationAlbum(List<GroupEntity> groups) {
        for (GroupEntity g : groups) {
            if (g.getAlbumId() == GroupEntity.LOCATION_ID) return true;
        }
        return false;
    }

    /**
     * True if any entry is not an image type, is a GIF, or is a format FileUtils marks as special.
     */
    public static boolean hasUnsupportedImage(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if ((!image.isImageType() || FileUtils.isGif(image.getData()) || FileUtils.isSpecialFormat(image.getData()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Five preset ids that sortGroups' default mode treats as type 2; the collage and location
     * presets are not among them.
     */
    public static boolean isDefaultAlbum(GroupEntity group) {
        return group.getAlbumId() == GroupEntity.CAMERA_ID || group.getAlbumId() == GroupEntity.VIDEO_ID || group.getAlbumId() == GroupEntity.FAVORITE_ID || group.getAlbumId() == GroupEntity.SCREENSHOT_ID || group.getAlbumId() == GroupEntity.DOWNLOAD_ID;
    }

    public static boolean isBuiltInAlbum(GroupEntity group) { return isPresetAlbum(group); }

    /**
     * Matches by preset album id, or by a path equal, ignoring case, to the camera, collage,
     * download or either screenshot folder. The DCIM Pictures path is not checked.
     */
    public static boolean isPresetAlbum(GroupEntity group) {
        return group.getAlbumId() == GroupEntity.LABEL_ID || group.getAlbumId() == GroupEntity.VIDEO_ID || group.getAlbumId() == GroupEntity.SCREENSHOT_ID || group.getAlbumId() == GroupEntity.LOCATION_ID
                || group.getAlbumId() == GroupEntity.FAVORITE_ID
                || group.getAlbumId() == GroupEntity.COLLAGE_ID || group.getAlbumId() == GroupEntity.CAMERA_ID || group.getAlbumId() == GroupEntity.DOWNLOAD_ID
                || group.getAlbumId() == GroupEntity.TIME_ID
                || group.getAlbumId() == GroupEntity.DIVIDE_ID
                || group.getAlbumId() == GroupEntity.GIF_ID ||
                group.getAlbumPath().equalsIgnoreCase(cameraPath)
                || group.getAlbumPath().equalsIgnoreCase(collagesPath)
                || group.getAlbumPath().equalsIgnoreCase(downloadsPath)
                || group.getAlbumPath().equalsIgnoreCase(screenshotsPath)
                || group.getAlbumPath().equalsIgnoreCase(screenshotsPicturesPath);
    }


    /**
     * Iterates over a copy, so a concurrent replacement of allGroups does not disturb the scan.
     * Copying a null list throws, so allGroups must be loaded first.
     */
    public static boolean hasAlbumNamed(String name) {
        List<GroupEntity> groups = new ArrayList<>(allGroups);
        for (GroupEntity group : groups) {
            if (group.getBucketName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null counts as having no albums, and so does a list that holds only groups.
     */
    public static boolean noAlbums(List<GroupEntity> groups) {
        if (groups == null) {
            return true;
        }

        for (GroupEntity group : groups) {
            if (group.isAlbum()) {
                return false;
            }
        }

        return true;
    }


    /**
     * Finds a real album for a cover slot. A group is searched depth first through its children,
     * and the first match is returned. An album is matched to the set entry with the same
     * albumPath. Returns null when nothing matches or the entry is neither.
     */
    public GroupEntity findMatchingAlbum(GroupEntity group, Set<GroupEntity> allAlbums) {
        if (group.isGroup()) {
            List<GroupEntity> children = MediaDatabase.getInstance().getChildAlbums(group);
            for (GroupEntity child : children) {
                GroupEntity found = findMatchingAlbum(child, allAlbums);
                if (found != null) {
                    return found;
                }
            }
        } else if (group.isAlbum()) {
            for (GroupEntity album : allAlbums) {
                if (group.getAlbumPath().equals(album.getAlbumPath())) {
                    return album;
                }
            }
        }

        return null;
    }


    /**
     * Date keys come first, up to three keys in total; address keys and type keys can each add up
     * to three more. The address step sorts its input, so it gets a copy.
     */
    public List buildSearchKeys(List images) {
        ArrayList keys = new ArrayList();
        addPlaceSearchKeys(images, keys);
        // The copy keeps the caller's list in its original order for the type scan and for the
        // caller.
        List temp = new ArrayList<>(images);
        addAddressSearchKeys(temp, keys);
        addTypeSearchKeys(images, keys);
        return keys;
    }

    /**
     * Stores the paths with a comma after each, e.g. "a,b,", replacing the previous search
     * history. loadAlbumPaths drops the empty piece after the trailing comma.
     */
    public void saveAlbumPaths(List<String> albumPaths) {
        StringBuilder sb = new StringBuilder();
        for (String path : albumPaths) {
            sb.append(path);
            sb.append(",");
        }
        AppSettings.getInstance().setSearchHistory(sb.toString());
    }

    /**
     * For each group, collects video and photo child albums and drops photo children outside
     * allAlbums. The children are sorted like other lists, and the group's count is set from the
     * images MediaDatabase finds for them. Up to four cover entries are then appended to the
     * group's existing cover list.
     */
    public void fillCoverAlbums(List<GroupEntity> result, Set<GroupEntity> allAlbums, int albumType) {
        int type = AppSettings.getInstance().getAlbumSortType();
        boolean reverse = AppSettings.getInstance().isMainAlbumSortReverse();

        for (GroupEntity group : result) {
            List children = new ArrayList();
            List videoChildren = MediaDatabase.getInstance().getVideoChildAlbums(group);
            List imageChildren = MediaDatabase.getInstance().getPhotoChildAlbums(group);

            // Only photo children are checked against allAlbums; video children are kept as
            // returned.
            CollectionUtils.removeIf(imageChildren, group2 -> AlbumUtils.isAlbumOutside(allAlbums, (GroupEntity) group2));

            if (type != 4) {
                sortGroups(imageChildren, type, reverse);
                sortGroups(videoChildren, type, reverse);
                children.addAll(imageChildren);
                children.addAll(videoChildren);
            } else {
                children.addAll(imageChildren);
                children.addAll(videoChildren);
                sortGroups(children, type, reverse);
            }

            sortPinnedFirst(children);

            // The count is the size of what searchImagesByRules returns for all the children
            // together.
            List imagesOfGroup = MediaDatabase.getInstance().searchImagesByRules(children, albumType);
            group.setCount(imagesOfGroup.size());
            List<GroupEntity> coverAlbumList = group.getCoverAlbumList();

            // 最多取 4 个封面相册
            for (GroupEntity child : (List<GroupEntity>) children) {
                // Counts entries already in the list, so a group filled earlier receives no new
                // covers.
                if (coverAlbumList.size() >= 4) {
                    break;
                }
                GroupEntity genuineAlbum = findMatchingAlbum(child, allAlbums);
                if (genuineAlbum == null) {
                    // An empty GroupEntity holds the slot when no real album matches, so the cover
                    // order still follows the children.
                    genuineAlbum = new GroupEntity();
                }
                coverAlbumList.add(genuineAlbum);
            }
        }
    }

    /**
     * The entries getVideoChildAlbums returns for parentGroup. Covers are filled only when a set
     * is given, so a null set returns them bare.
     */
    public List getAlbumsWithCovers(GroupEntity parentGroup, Set<GroupEntity> allAlbums, int albumType) {
        List result = MediaDatabase.getInstance().getVideoChildAlbums(parentGroup);
        if (allAlbums != null) {
            fillCoverAlbums(result, allAlbums, albumType);
        }
        return result;
    }

    /**
     * Reverses saveAlbumPaths: splits on commas and drops empty pieces; returns an empty list when
     * nothing is saved.
     */
    public List loadAlbumPaths() {
        List albumPaths = new ArrayList();
        String historyPaths = AppSettings.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(historyPaths)) {
            for (String path : historyPaths.split(",")) {
                if (!TextUtils.isEmpty(path)) {
                    albumPaths.add(path);
                }
            }
        }
        return albumPaths;
    }
}
