/*
 * One call per report, carrying the file's address and the two byte counts.
 */
package download;

/**
 * Hears the bytes of one file arrive. The first report gives the bytes already on the device and
 * the file's total size; every later one gives the size of the chunk just written.
 */
public interface DownloadProgressListener {

    void onProgress(String url, long current, long total);
}
