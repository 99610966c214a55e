/*
 * Bundles the downloader and executor passed in with a token made here, so each DownloadTaskInfo
 * has its own token.
 */
package downloader;

import java.util.concurrent.Executor;

import download.Downloader;
import util.CancelToken;

/**
 * What the files of one download run with: the downloader that fetches each file, the executor
 * the work runs on and the token that stops it.
 */
public class DownloadTaskInfo {

    private final Downloader downloader;
    private final Executor executor;
    /**
     * Made with the object and final, so every getCancelToken call returns the same token.
     */
    private final CancelToken cancelToken = new CancelToken();

    public DownloadTaskInfo(Downloader downloader, Executor executor) {
        this.downloader = downloader;
        this.executor = executor;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public Executor getExecutor() {
        return executor;
    }

    public CancelToken getCancelToken() {
        return cancelToken;
    }
}
