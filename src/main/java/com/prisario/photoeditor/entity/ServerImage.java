/*
 * Describes one entry of the background picture list, either a picture or a group separator, told
 * apart by a null path. A picture turns its relative server path into three places: the download
 * address, the saved zip in the images folder and the unpack folder beside it. Equality follows
 * the same split, so a list can find a picture by its path and a separator by its group.
 */
package com.prisario.photoeditor.entity;

import app.update.ServerConfig;

/**
 * One picture the cut-out tool offers as a background, from the server-image list: a zip on the
 * material server (holding "picture" and "thumb"), saved into the images folder and unpacked
 * beside it, its thumbnail on the server, and the index of its group. A line is the separator the
 * list shows between two groups, not a picture.
 */
public class ServerImage {

    private final int groupIndex;
    /**
     * Relative zip path; null marks a separator.
     */
    private final String path;
    private final String thumb;

    /** A picture: its zip and its thumbnail, relative to the material server's address. */
    public ServerImage(int groupIndex, String path, String thumb) {
        this.groupIndex = groupIndex;
        this.path = path;
        this.thumb = thumb;
    }

    /** The separator before the group. */
    public ServerImage(int groupIndex) {
        // A separator has no path and no thumbnail, so only isLine, getGroupIndex, equals and
        // hashCode serve it.
        this(groupIndex, null, null);
    }

    public boolean isLine() {
        return path == null;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    /** The address the picture's zip downloads from. */
    public String getDownloadPath() {
        return ServerConfig.editBaseUrl + path;
    }

    /** Where the downloaded zip is saved. */
    public String getSavePath() {
        // Keeps only the file name after the last slash, e.g. "bg/sea/s01.zip" gives imageDir +
        // "s01.zip"; with no slash, lastIndexOf gives -1 and the whole path is kept. Needs a
        // picture: on a separator path is null and this throws NullPointerException.
        return ServerConfig.imageDir + path.substring(path.lastIndexOf('/') + 1);
    }

    /** The folder the zip is unpacked into. */
    public String getUnzipPath() {
        String savePath = getSavePath();
        // Drops a ".zip" ending, so "s01.zip" unpacks into "s01"; any other name is used as it is,
        // making the folder the same path as the file.
        return savePath.endsWith(".zip") ? savePath.substring(0, savePath.length() - 4) : savePath;
    }

    public String getThumb() {
        return ServerConfig.editBaseUrl + thumb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerImage)) {
            return false;
        }
        ServerImage other = (ServerImage) o;
        // Pictures match by path alone, whatever their group; separators match only separators of
        // the same group; a picture never equals a separator.
        return path == null ? other.path == null && groupIndex == other.groupIndex : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? groupIndex : path.hashCode();
    }
}
