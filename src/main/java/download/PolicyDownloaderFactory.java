/*
 * Wraps each downloader the delegate makes in a ConditionalDownloadTask given the same type and
 * config address, so every create also makes a new inner downloader.
 */
package download;

/**
 * Makes downloaders that also consult the app's update config (NetworkPolicy): a download the
 * config blocks for this app version ends with result 2 instead of being tried or failing.
 */
public class PolicyDownloaderFactory implements DownloaderFactory {

    /**
     * The factory whose downloaders each wrapper is built around.
     */
    private final DownloaderFactory delegate;
    private final int type;
    private final String configUrl;

    /**
     * @param type      the kind of download the config limits
     * @param configUrl the address of the update config
     */
    public PolicyDownloaderFactory(DownloaderFactory delegate, int type, String configUrl) {
        this.delegate = delegate;
        this.type = type;
        this.configUrl = configUrl;
    }

    @Override
    public Downloader create() {
        return new ConditionalDownloadTask(delegate.create(), type, configUrl);
    }
}
