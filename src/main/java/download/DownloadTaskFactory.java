/*
 * Returns a new BasicDownloadTask from each create call.
 */
package download;

public class DownloadTaskFactory implements DownloaderFactory {
    @Override
    public Downloader create() {
        return new BasicDownloadTask();
    }
}
