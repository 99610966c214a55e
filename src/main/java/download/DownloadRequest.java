/*
 * Holds a download's address and save path, fixed at construction, plus settings the downloader
 * reads through getters; setMode and setServerHintEnabled return the request so calls can be
 * chained.
 */
package download;

import java.io.File;

/**
 * One file to download: its address and the file it is saved to. The mode says how: 0 resumes
 * after the bytes an earlier attempt left in the temporary file, 1 starts again from zero, 2 also
 * downloads again a file that is already saved. A timeout is retried retryCount times. In test mode
 * sleepTime slows the download down (milliseconds after each chunk) and the server hint shows a
 * toast telling which server the address is on.
 */
public class DownloadRequest {

    private final String url;
    private final String savePath;
    private int mode;
    /**
     * Retries default to 2 and sleepTime to 0; neither has a setter here.
     */
    private int retryCount = 2;
    private long sleepTime;
    private boolean serverHintEnabled;

    public DownloadRequest(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getMode() {
        return mode;
    }

    public DownloadRequest setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public boolean isServerHintEnabled() {
        return serverHintEnabled;
    }

    public DownloadRequest setServerHintEnabled(boolean serverHintEnabled) {
        this.serverHintEnabled = serverHintEnabled;
        return this;
    }

    /**
     * Called before the request is sent: makes the folder the file is saved in.
     */
    public void prepare() {
        // A bare file name has no parent, so nothing is made; mkdirs returning false for a folder
        // that already exists is ignored.
        File parent = new File(savePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }
}
