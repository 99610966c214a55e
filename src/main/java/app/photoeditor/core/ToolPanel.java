/*
 * Immutable record of the six paths for one tool's config: the bundled asset and its version file,
 * plus the on-device and server copies with their version files. The one-argument constructor
 * leaves the other five null, so callers must check for null before using the local or network
 * paths.
 */
package app.photoeditor.core;

/**
 * Where the data of one editor tool lives: its config file as bundled in the assets, and for
 * tools whose config is updated from the server, also the downloaded copy on the device, the
 * address to download it from, and the three matching version files.
 */
public class ToolPanel {

    private final String assetPath;
    private final String localPath;
    private final String networkPath;
    private final String assetVersionPath;
    private final String localVersionPath;
    private final String networkVersionPath;

    /** A config that exists only as the bundled asset. */
    public ToolPanel(String assetPath) {
        this(assetPath, null, null, null, null, null);
    }

    public ToolPanel(String assetPath, String localPath, String networkPath,
                     String assetVersionPath, String localVersionPath, String networkVersionPath) {
        this.assetPath = assetPath;
        this.localPath = localPath;
        this.networkPath = networkPath;
        this.assetVersionPath = assetVersionPath;
        this.localVersionPath = localVersionPath;
        this.networkVersionPath = networkVersionPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * Alias of getAssetPath. It never prefers the downloaded copy, even when localPath is set.
     */
    public String getPath() {
        return getAssetPath();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNetworkPath() {
        return networkPath;
    }

    public String getAssetVersionPath() {
        return assetVersionPath;
    }

    public String getLocalVersionPath() {
        return localVersionPath;
    }

    public String getNetworkVersionPath() {
        return networkVersionPath;
    }
}
