/*
 * One Downloader per call; PolicyDownloaderFactory wraps another factory.
 */
package download;

/**
 * Makes the downloader that fetches one file of a download.
 */
public interface DownloaderFactory {

    Downloader create();
}
