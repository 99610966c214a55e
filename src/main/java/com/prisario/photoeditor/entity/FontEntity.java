/*
 * Represents one entry of the text tool's font list, filled by Gson from JSON or restored from a
 * Parcel. A font whose language is "Local" is bundled with the app and has no download address.
 * Any other font derives its download address, its zip file and its unpack folder from the font
 * path, using the ServerConfig locations. Equality and hashing use only the font path. As a
 * result, the same font in another group or with another sort value counts as equal.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.update.ServerConfig;

/**
 * One font of the text tool, as the font list (JSON, read with Gson) gives it: its language group,
 * the font itself, its thumbnail and its place in the list. A font of the "Local" group is bundled:
 * its font is an asset path ("NORMAL" for the system sans-serif) and its thumbnail an asset. Any
 * other font is a zip on the material server (holding "font" and "preview"), saved into the fonts
 * folder and unpacked beside it; its thumbnail is relative to the server's address.
 */
public class FontEntity implements Parcelable {

    private String language;
    private String font;
    private String thumb;
    private int sort;

    public FontEntity() {
    }

    public FontEntity(String language, String font, String thumb) {
        this.language = language;
        this.font = font;
        this.thumb = thumb;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other mixes up the fields.
     */
    protected FontEntity(Parcel in) {
        language = in.readString();
        font = in.readString();
        thumb = in.readString();
        sort = in.readInt();
    }

    public String getLanguage() {
        return language;
    }

    /** A bundled font's asset path, or the downloadable font's zip path on the server. */
    public String getFontPath() {
        return font;
    }

    public String getThumbPath() {
        return thumb;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** The address the font's zip downloads from; null for a bundled font. */
    public String getDownloadPath() {
        // For example, a font "fonts/a/Foo.zip" outside "Local" gives editBaseUrl +
        // "fonts/a/Foo.zip".
        return "Local".equals(language) ? null : ServerConfig.editBaseUrl + font;
    }

    /** Where the downloaded zip is saved. */
    public String getSavePath() {
        // Keeps only the part after the last '/'; for example, "fonts/a/Foo.zip" becomes fontDir +
        // "Foo.zip". A path without '/' gives lastIndexOf -1, so the whole string is used.
        return ServerConfig.fontDir + font.substring(font.lastIndexOf('/') + 1);
    }

    /** The folder the zip is unpacked into. */
    public String getUnzipPath() {
        String savePath = getSavePath();
        // Removes a trailing ".zip" (4 characters), so fontDir + "Foo.zip" becomes fontDir +
        // "Foo"; any other name is used as it is.
        return savePath.endsWith(".zip") ? savePath.substring(0, savePath.length() - 4) : savePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FontEntity)) {
            return false;
        }
        FontEntity other = (FontEntity) o;
        // Compares the font path only, and two entries that both have a null path are equal.
        return font == null ? other.font == null : font.equals(other.font);
    }

    @Override
    public int hashCode() {
        // Built from the same single field as equals, so equal fonts always give the same hash.
        return font == null ? 0 : font.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the one the Parcel constructor relies on.
        dest.writeString(language);
        dest.writeString(font);
        dest.writeString(thumb);
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };
}
