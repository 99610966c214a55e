/*
 * Holds one app entry: package name, title, description, icon and download URLs, local file path
 * and version code, each set through a setter. Equality and hashing use only the package name, so
 * two entries for the same package match in sets and maps whatever their other fields hold.
 */
package model;

public class AppInfo {

    private String packageName;
    private String iconUrl;
    private String downloadUrl;
    private String title;

    private String filePath;

    /**
     * Has a setter but no getter here.
     */
    private int versionCode;

    private String description;

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // AppInfo.
        if (o == null || getClass() != o.getClass()) return false;

        AppInfo appInfo = (AppInfo) o;

        // packageName must be set before comparing; a null value makes this call throw
        // NullPointerException.
        return packageName.equals(appInfo.packageName);
    }

    public String getDescription() {
        return description;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    @Override
    public int hashCode() {
        // Matches equals by hashing only packageName, which must also be non-null here.
        return packageName.hashCode();
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
