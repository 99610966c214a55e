/*
 * Describes one subtitle search for a video: the video entity, a list of Language objects, a
 * free-text query and a tag, set through setters that return this so they can be chained. The
 * request expands into one parameter map per language, keyed either on the file size and
 * SubtitleHasher's hash or on the query. Only the video, languages and query go into a Parcel, and
 * equality compares only the video and query.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.country.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubtitleRequest implements Parcelable {
    private ImageEntity video;
    private String tag;
    /**
     * Raw list; the build methods cast its elements to Language, so any other element type throws
     * a ClassCastException.
     */
    private List languageList;
    private String query;

    /**
     * Reads in the order writeToParcel writes: video, then the typed Language list, then the
     * query. The tag stays null.
     */
    protected SubtitleRequest(Parcel in) {
        video = in.readParcelable(ImageEntity.class.getClassLoader());
        languageList = in.createTypedArrayList(Language.CREATOR);
        query = in.readString();
    }

    /**
     * Needs the video and languages to be set. Returns null for files of 150 KiB or smaller and
     * for unreadable files, and an empty list when there are no languages.
     */
    public ArrayList buildHashParams() {
        File file = new File(video.getData());
        long size = file.length();
        // 150 * 1024 is 153600, so a file of exactly 153600 bytes returns null and a file of
        // 153601 bytes goes on to be hashed.
        if (size <= 150 * 1024)
            return null;
        ArrayList arrayList = new ArrayList();
        // Despite its name, this holds the file length as a decimal string: 734003200 bytes gives
        // "734003200".
        String filePath = String.valueOf(size);
        String hash = SubtitleHasher.computeHash(file);
        if (hash == null)
            return null;
        for (Language language : (List<Language>) languageList) {
            HashMap<String, String> param = new HashMap<>();
            param.put("sublanguageid", language.getCode());
            param.put("moviebytesize", filePath);
            param.put("moviehash", hash);
            arrayList.add(param);
        }
        return arrayList;
    }

    /**
     * One map per language carrying the same query; a null query is stored as a null value rather
     * than skipped.
     */
    public ArrayList buildQueryParams() {
        ArrayList arrayList = new ArrayList();
        for (Language language : (List<Language>) languageList) {
            HashMap<String, String> param = new HashMap<>();
            param.put("sublanguageid", language.getCode());
            param.put("query", query);
            arrayList.add(param);
        }
        return arrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Languages and tag are ignored, so two requests for the same video and query are equal even
     * if they ask for different languages.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubtitleRequest request = (SubtitleRequest) o;

        if (video != null ? !video.equals(request.video) : request.video != null) return false;
        return query != null ? query.equals(request.query) : request.query == null;
    }

    public ImageEntity getVideo() {
        return video;
    }

    public SubtitleRequest setLanguages(List languageList) {
        this.languageList = languageList;
        return this;
    }

    public SubtitleRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public SubtitleRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SubtitleRequest setVideo(ImageEntity video) {
        this.video = video;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor's reads.
        dest.writeParcelable(this.video, flags);
        dest.writeTypedList(this.languageList);
        dest.writeString(this.query);
    }

    public SubtitleRequest() {
    }

    public static final Parcelable.Creator<SubtitleRequest> CREATOR = new Parcelable.Creator<SubtitleRequest>() {
        @Override
        public SubtitleRequest createFromParcel(Parcel source) {
            return new SubtitleRequest(source);
        }

        @Override
        public SubtitleRequest[] newArray(int size) {
            return new SubtitleRequest[size];
        }
    };
}
