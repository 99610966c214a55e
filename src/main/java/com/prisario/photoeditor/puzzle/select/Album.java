/*
 * Describes one folder of images from the media store, or the album of all images, with a name, a
 * cover path and a picture count. loadAlbums reads every image once, newest first, and groups the
 * rows by bucket to build the folder albums and the totals of the all-pictures album. loadPhotos
 * lists the paths of one album. Both go through query, which narrows the read to one bucket unless
 * the album is the all-pictures one.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.photoeditor.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A folder of pictures on the device (a media store bucket), or all pictures at once; lists its
 * pictures, newest first.
 */
public class Album {

    /** The bucket id of the album of all pictures. */
    public static final int ALL = 0;

    private final int bucketId;
    private final String name;
    private String cover;
    private int count;

    public Album(int bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    public static Album getAllPhotos(Context context) {
        return new Album(ALL, context.getString(R.string.all_photos));
    }

    /** All pictures first, then one album per folder, each with its newest picture as cover. */
    public static List<Album> loadAlbums(Context context) {
        Album all = getAllPhotos(context);
        Map<Integer, Album> albums = new LinkedHashMap<>();
        // A null album means no bucket filter, so every image is read.
        Cursor cursor = query(context, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The column indices follow the projection order in query: path, bucket id,
                    // bucket name.
                    String path = cursor.getString(0);
                    int bucket = cursor.getInt(1);
                    Album album = albums.get(bucket);
                    if (album == null) {
                        // Rows arrive newest first, so the first row of a bucket gives both the
                        // album and its cover. LinkedHashMap keeps the albums in the order in
                        // which their newest pictures come.
                        album = new Album(bucket, cursor.getString(2));
                        album.cover = path;
                        albums.put(bucket, album);
                    }
                    album.count++;
                    if (all.cover == null) {
                        all.cover = path;
                    }
                    all.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // With no cursor, the list holds just the all-pictures album, with a count of 0 and no
        // cover.
        List<Album> list = new ArrayList<>();
        list.add(all);
        list.addAll(albums.values());
        return list;
    }

    private static Cursor query(Context context, Album album) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection = null;
        String[] args = null;
        // The bucket id goes in as a bound argument rather than into the selection text.
        if (album != null && album.bucketId != ALL) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            args = new String[]{String.valueOf(album.bucketId)};
        }
        // Sorting by DATE_MODIFIED descending is what makes the first path of each album its
        // newest.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    /** The paths of this album's pictures, newest first. */
    public List<String> loadPhotos(Context context) {
        List<String> photos = new ArrayList<>();
        Cursor cursor = query(context, this);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    photos.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return photos;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }
}
