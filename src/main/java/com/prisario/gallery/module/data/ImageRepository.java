/*
 * An eagerly created, stateless singleton. It passes the album straight to MediaDataLoader and
 * returns that loader's untyped list as is, with no caching here.
 */
package com.prisario.gallery.module.data;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import app.database.MediaDataLoader;

/**
 * Album contents for the older gallery screens: the images of one album, read through the
 * gallery's media loader.
 */
public class ImageRepository {

    private static final ImageRepository INSTANCE = new ImageRepository();

    public static ImageRepository getInstance() {
        return INSTANCE;
    }

    public List getImages(GroupEntity group) {
        return MediaDataLoader.getInstance().loadImages(group);
    }
}
