/*
 * A plain data holder with no checks: every field is stored and returned exactly as given.
 * Ordering targets by the counters, and updating them, is left to the code that fills it.
 */
package com.prisario.gallery.entity;

import android.graphics.drawable.Drawable;

/**
 * An app the share dialog offers: its label, icon and activity, with how often and how lately
 * the user shared to its package (kept in the media database's app table).
 */
public class ShareTarget {

    private String label;
    private String packageName;
    private String activityName;
    private Drawable icon;
    /**
     * Count of shares to the package, not to this one activity; zero until set.
     */
    private int useCount;
    /** When the package was last shared to, in seconds since the epoch; 0 when never. */
    private int lastUsed;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public int getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(int lastUsed) {
        this.lastUsed = lastUsed;
    }
}
