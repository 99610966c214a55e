/*
 * Holds one subtitle search result: title, size, language code and name, format, encoding, id and
 * download URL. It is filled through setters and can be passed between Android components through
 * a Parcel.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    private String title;
    private long size;
    private String language;
    private String languageName;
    private String format;
    private String encoding;
    private String id;
    private String downloadUrl;

    /**
     * Empty instance for filling field by field through the setters.
     */
    public SubtitleInfo() {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguageName() {
        return languageName;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * id and language have setters but no getters; they can be read back only through toString or
     * a Parcel.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Lists all eight fields, including any null ones, which is useful for logging.
        return "SubtitleInfo{" +
                "mTitle='" + title + '\'' +
                ", mSize=" + size +
                ", mLanguage='" + language + '\'' +
                ", mLanguageName='" + languageName + '\'' +
                ", mFormat='" + format + '\'' +
                ", mEncoding='" + encoding + '\'' +
                ", mId='" + id + '\'' +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Moving a field
        // on only one side makes every later field read the wrong value, and a long read where a
        // string was written corrupts the rest of the parcel.
        dest.writeString(this.title);
        dest.writeLong(this.size);
        dest.writeString(this.language);
        dest.writeString(this.languageName);
        dest.writeString(this.format);
        dest.writeString(this.encoding);
        dest.writeString(this.id);
        dest.writeString(this.downloadUrl);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Null strings come back as
     * null.
     */
    protected SubtitleInfo(Parcel in) {
        this.title = in.readString();
        this.size = in.readLong();
        this.language = in.readString();
        this.languageName = in.readString();
        this.format = in.readString();
        this.encoding = in.readString();
        this.id = in.readString();
        this.downloadUrl = in.readString();
    }

    /**
     * Required by Parcelable so that Android can rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<SubtitleInfo> CREATOR = new Parcelable.Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel source) {
            return new SubtitleInfo(source);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
