/*
 * Returns only once a download has ended, with one of the four codes, reporting bytes on the way
 * through the progress listener.
 */
package download;

import util.CancelToken;

/**
 * Fetches one file. The result is 0 when the file is saved, 1 when the download failed, 2 when the
 * material server no longer serves this version of the app (the user is asked to update it) and 3
 * when the token cancelled it.
 */
public interface Downloader {

    int download(DownloadRequest request, CancelToken cancelToken, DownloadProgressListener progressListener);
}
