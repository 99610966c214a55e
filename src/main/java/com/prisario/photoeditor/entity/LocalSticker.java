/*
 * Holds one row of the bundled sticker list, filled by Gson, which is either a sticker or a group
 * heading. Equality and hashing use the path alone.
 */
package com.prisario.photoeditor.entity;

/**
 * One entry of the bundled sticker list: a sticker (its picture's path) or, with only a title, the
 * heading of a group. Two entries are the same sticker when their paths are equal.
 */
public class LocalSticker {

    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalSticker)) {
            return false;
        }
        LocalSticker other = (LocalSticker) o;
        // Two headings without a path are equal, since both paths are null.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal entries always hash alike.
        return path == null ? 0 : path.hashCode();
    }
}
