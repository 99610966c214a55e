/*
 * Parcelable so that it can travel in intents and bundles: writeToParcel writes code, then name,
 * and the Parcel constructor reads them back in that same order, which must stay in step when
 * fields change. A Language made with the empty constructor has a null code and name until the
 * setters run.
 */
package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A language by its code (as the subtitle servers name it, e.g. "eng") and its display name.
 */
public class Language implements Parcelable {

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    private String code;
    private String name;

    public Language() {
    }

    protected Language(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    /**
     * The fallback language: English.
     */
    public static Language getDefault() {
        // A new object on each call, so changing the one returned never alters later defaults.
        Language language = new Language();
        language.setCode("eng");
        language.setName("English");
        return language;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
