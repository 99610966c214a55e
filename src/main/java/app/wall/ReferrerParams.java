/*
 * Plain mutable bean for one gift's fields plus the utm source and campaign. Its only logic is
 * building a store-link referrer suffix and checking that the required fields are present.
 */
package app.wall;

/**
 * Mutable holder for gift data and the referrer parameters of its store link.
 */
public class ReferrerParams {

    private String id;
    private String name;
    private String iconUrl;
    private String packageName;
    private String url;
    private String description;
    private boolean installed;
    private boolean isNewFlag;
    private boolean hot;
    private String utmSource;
    private String utmCampaign;
    /**
     * Written by setRecommend, but no getter reads it here.
     */
    private boolean recommend;

    // Getters
    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isNew() {
        return isNewFlag;
    }

    public boolean isHot() {
        return hot;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }

    public String getUtmSource() {
        return utmSource;
    }

    // Setters
    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setNew(boolean isNew) {
        this.isNewFlag = isNew;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    /**
     * Build the referrer URL suffix.
     * Returns '&amp;referrer=utm_source%3Dxxx%26utm_campaign%3Dxxx' or empty string.
     */
    public String buildReferrer() {
        // Both utm values are required. If either is null the suffix is empty, so callers can
        // append the result without checking.
        if (this.utmSource == null || this.utmCampaign == null) {
            return "";
        }
        // The values are inserted as given. The '=' and '&' inside the referrer are written as %3D
        // and %26, so they stay inside the single referrer parameter. Example: source a and
        // campaign b give &referrer=utm_source%3Da%26utm_campaign%3Db.
        return "&referrer=utm_source%3D" + this.utmSource + "%26utm_campaign%3D" + this.utmCampaign;
    }

    /**
     * Check if the gift data is valid (has required fields).
     */
    public boolean isValid() {
        // Requires id, name, packageName and url to be non-null. Empty strings still pass, and the
        // icon, description and flags are not checked.
        return id != null && name != null && packageName != null && url != null;
    }
}
