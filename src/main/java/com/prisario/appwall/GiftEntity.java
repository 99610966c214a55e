/*
 * Holds one gift's data and moves it between screens as a Parcelable. Server fields, show counters
 * and device flags are plain fields with getters and setters. Some fields have two pairs of
 * accessors under different names (clicked, and the r, d, s and i counters), and both pairs read
 * and write the same value. Derived getters turn the stored strings into what the screens need:
 * the description in the device's language, the icon or poster file, and the store page. Equality
 * and hash use only the package name, so a copy made through a Parcel matches the original.
 */
package com.prisario.appwall;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.library.ApplicationHolder;
import com.prisario.appwall.util.GiftTextFormatter;

import utils.FilePaths;

/**
 * One gift of the app wall: another app recommended to the user, as the gift server lists it and
 * the gift table stores it. Besides the server's fields it carries the per-placement show counters
 * (r rate, d pop dialog, l, s sidebar, i interstitial, b), the click count and what this device
 * knows about it (installed, icon and poster downloaded, read, excluded). Two gifts are equal
 * when they name the same package.
 */
public class GiftEntity implements Parcelable {

    /**
     * Rebuilds gifts from a Parcel through the protected constructor, so a gift can travel in an
     * Intent or Bundle.
     */
    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel in) {
            return new GiftEntity(in);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };

    private int index;
    private String packageName;
    private String title;
    private String details;
    private String icon;
    private String poster;
    private String url;
    private String version;
    private String type;
    private String target;
    /**
     * Read and written by both getClicked/setClicked and getClickCount/setClickCount.
     */
    private int clicked;
    private boolean submitted;
    /**
     * The show counters of the placements. rCount, dCount, sCount and iCount also have named
     * accessors such as getRateCount; lCount and bCount have only the short ones.
     */
    private int rCount;
    private int dCount;
    private int lCount;
    private int sCount;
    private int iCount;
    private int bCount;
    private boolean installed;
    private boolean iconCached;
    private boolean posterCached;
    private boolean read;
    private boolean excluded;

    public GiftEntity() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, because a Parcel
     * carries no field names; a field added to one method needs the same place in the other.
     * Booleans come back from ints, and any non-zero value reads as true.
     */
    protected GiftEntity(Parcel in) {
        index = in.readInt();
        packageName = in.readString();
        title = in.readString();
        details = in.readString();
        icon = in.readString();
        poster = in.readString();
        url = in.readString();
        version = in.readString();
        type = in.readString();
        target = in.readString();
        clicked = in.readInt();
        submitted = in.readInt() != 0;
        rCount = in.readInt();
        dCount = in.readInt();
        lCount = in.readInt();
        sCount = in.readInt();
        iCount = in.readInt();
        bCount = in.readInt();
        installed = in.readInt() != 0;
        iconCached = in.readInt() != 0;
        posterCached = in.readInt() != 0;
        read = in.readInt() != 0;
        excluded = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(details);
        dest.writeString(icon);
        dest.writeString(poster);
        dest.writeString(url);
        dest.writeString(version);
        dest.writeString(type);
        dest.writeString(target);
        dest.writeInt(clicked);
        // Booleans are written as 1 or 0 because the constructor reads them back with readInt.
        dest.writeInt(submitted ? 1 : 0);
        dest.writeInt(rCount);
        dest.writeInt(dCount);
        dest.writeInt(lCount);
        dest.writeInt(sCount);
        dest.writeInt(iCount);
        dest.writeInt(bCount);
        dest.writeInt(installed ? 1 : 0);
        dest.writeInt(iconCached ? 1 : 0);
        dest.writeInt(posterCached ? 1 : 0);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(excluded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The text as the server sent it (see GiftTextFormatter). */
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /** The details in the device's language. */
    public String getDescription() {
        // Takes the application context from ApplicationHolder, so it needs no context argument.
        // Null details give an empty string; for details of {"en":"Photo app"} on an English
        // device the result is "Photo app".
        return GiftTextFormatter.formatDetails(ApplicationHolder.getInstance().getContext(), details).toString();
    }

    /** The icon's address on the server. */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** The icon to show: its downloaded file, or its address while it is not downloaded. */
    public String getIconPath() {
        // Chooses only on iconCached; when it is set, the stored server address is passed to
        // FilePaths.getPath to get the local file.
        return iconCached ? FilePaths.getPath(icon) : icon;
    }

    /** The poster's address on the server, or null when the gift has none. */
    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /** The downloaded poster's file, or null when the gift has no poster. */
    public String getPosterPath() {
        // Does not look at posterCached: the path is returned even before the download, and only
        // isPosterEnabled tells whether the file is there.
        return poster == null ? null : FilePaths.getPath(poster);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The store page that installs the gift: its url, or the market page of its package. */
    public String getMarketUrl() {
        // A url from the server wins; without one the market page is built from the package name,
        // so packageName a.b gives the details page with id=a.b.
        return url != null ? url : "market://details?id=" + packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The apps the gift is meant for (package names, comma separated), or null for every app. */
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /** How often the user opened the gift. */
    public int getClicked() {
        return clicked;
    }

    public void setClicked(int clicked) {
        this.clicked = clicked;
    }

    /**
     * Alias of getClicked on the same field.
     */
    public int getClickCount() {
        return clicked;
    }

    public void setClickCount(int clickCount) {
        this.clicked = clickCount;
    }

    /** True once the gift, opened from here, was found installed (see GiftListProcessor). */
    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public int getRCount() {
        return rCount;
    }

    public void setRCount(int rCount) {
        this.rCount = rCount;
    }

    public int getDCount() {
        return dCount;
    }

    public void setDCount(int dCount) {
        this.dCount = dCount;
    }

    public int getLCount() {
        return lCount;
    }

    public void setLCount(int lCount) {
        this.lCount = lCount;
    }

    public int getSCount() {
        return sCount;
    }

    public void setSCount(int sCount) {
        this.sCount = sCount;
    }

    public int getICount() {
        return iCount;
    }

    public void setICount(int iCount) {
        this.iCount = iCount;
    }

    public int getBCount() {
        return bCount;
    }

    public void setBCount(int bCount) {
        this.bCount = bCount;
    }

    /** Shows on the rate dialog (column r_count). */
    public int getRateCount() {
        // Alias of getRCount; both name the same counter.
        return rCount;
    }

    public void setRateCount(int count) {
        this.rCount = count;
    }

    /** Shows as a pop-up dialog (column d_count). */
    public int getPopDialogCount() {
        return dCount;
    }

    public void setPopDialogCount(int count) {
        this.dCount = count;
    }

    /** Shows in the sidebar (column s_count). */
    public int getSidebarCount() {
        return sCount;
    }

    public void setSidebarCount(int count) {
        this.sCount = count;
    }

    /** Shows in place of an interstitial ad (column i_count). */
    public int getInterstitialCount() {
        return iCount;
    }

    public void setInterstitialCount(int count) {
        this.iCount = count;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isIconCached() {
        return iconCached;
    }

    public void setIconCached(boolean iconCached) {
        this.iconCached = iconCached;
    }

    public void setPosterCached(boolean posterCached) {
        this.posterCached = posterCached;
    }

    /** True when the poster is downloaded and can be shown. */
    public boolean isPosterEnabled() {
        // isPosterEnabled and isCarouselEnabled return the same flag, which is set only through
        // setPosterCached; there is no separate getter for posterCached.
        return posterCached;
    }

    /** The carousel shows posters, so a gift joins it once its poster is downloaded. */
    public boolean isCarouselEnabled() {
        return posterCached;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** True for a gift that is not for this app (see GiftListProcessor). */
    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is checked first, then package names are compared, with two null package names
        // counting as equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftEntity)) {
            return false;
        }
        String other = ((GiftEntity) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal gifts share a hash and sets and maps find
        // gifts by package.
        return packageName == null ? 0 : packageName.hashCode();
    }
}
