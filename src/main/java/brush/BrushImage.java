/*
 * A plain holder whose constructor decides its kind. The one-argument form leaves the download
 * fields null and downloadable false; the four-argument form sets them all and downloadable true.
 * Equality and hash use path alone, so a built-in picture and a downloadable one unpacked to the
 * same path count as the same, and two pictures with null paths are equal.
 */
package brush;

/**
 * A picture the image brush stamps along its strokes. Built-in pictures are folders in the assets
 * (path relative to them); downloadable ones are a zip at url, saved to savePath and unpacked into
 * the folder at path. Each folder holds the picture as "icon".
 */
public class BrushImage {

    private final String path;
    private final String url;
    private final String iconUrl;
    private final String savePath;
    private final boolean downloadable;

    /** A built-in picture in the assets folder path. */
    public BrushImage(String path) {
        this.path = path;
        this.url = null;
        this.iconUrl = null;
        this.savePath = null;
        this.downloadable = false;
    }

    /** A picture to download from url; iconUrl is relative to the editor's server. */
    public BrushImage(String url, String iconUrl, String savePath, String path) {
        this.path = path;
        this.url = url;
        this.iconUrl = iconUrl;
        this.savePath = savePath;
        this.downloadable = true;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BrushImage)) {
            return false;
        }
        BrushImage other = (BrushImage) o;
        // Comparing only path keeps equals consistent with hashCode, which also hashes path alone.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
