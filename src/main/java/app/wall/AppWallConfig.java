/*
 * Holds the app wall's settings as mutable fields. Setters return this so calls can be chained,
 * and copyFrom overwrites every field from another instance.
 */
package app.wall;

public class AppWallConfig {
    /**
     * Defaults to true, so a config that is never set keeps the wall on. AppWallManager.reset is
     * what switches it off.
     */
    private boolean enabled = true;
    private boolean autoOpen;
    private boolean showBadge = false;
    private int interval = 1;
    private int priority;
    private boolean clickable = false;
    private boolean loaded;

    /**
     * Copies all seven fields, including those with no getter or setter here, so the target ends
     * up as a full copy of the source. A null argument throws.
     */
    public void copyFrom(AppWallConfig config) {
        this.enabled = config.enabled;
        this.autoOpen = config.autoOpen;
        this.showBadge = config.showBadge;
        this.interval = config.interval;
        this.priority = config.priority;
        this.clickable = config.clickable;
        this.loaded = config.loaded;
    }

    public boolean isAutoOpen() {
        return this.autoOpen;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isShowBadge() {
        return this.showBadge;
    }

    public int getPriority() {
        return this.priority;
    }

    public AppWallConfig setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
        return this;
    }

    public AppWallConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AppWallConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
