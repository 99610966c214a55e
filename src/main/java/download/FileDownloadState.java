/*
 * Runs one file on the shared task: startTask marks the state running and tells the listener, then
 * downloads on the task's executor, and the downloader's return value goes to updateProgress,
 * which records it and ends the state; byte reports pass through onProgress as a running total.
 */
package download;

import java.io.File;
import java.util.Collections;
import java.util.List;

import downloader.DownloadTaskInfo;

/**
 * The download of one file, known by its address (the tag). It tells its listener when it
 * starts, the bytes received so far out of the file's size, and the result.
 */
public class FileDownloadState extends DownloadTagState {

    private final String savePath;
    private final boolean serverHint;
    private boolean sizeKnown;

    public FileDownloadState(DownloadTaskInfo task, String url, String savePath, boolean serverHint) {
        super(task, url);
        this.savePath = savePath;
        this.serverHint = serverHint;
    }

    @Override
    public List getTaskList() {
        return Collections.singletonList(tag);
    }

    @Override
    public boolean isValidFile(String url) {
        // The url argument is not used; only the save path is checked, and an empty file counts as
        // not saved.
        File file = new File(savePath);
        return file.isFile() && file.length() > 0;
    }

    @Override
    public void startTask(final String url) {
        state = 2;
        if (downloadListener != null) {
            downloadListener.onStart(tag);
        }
        taskHost.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DownloadRequest request = new DownloadRequest(url, savePath).setServerHintEnabled(serverHint);
                // download blocks on the executor's thread, so updateProgress and the listener's
                // onComplete run there, not on the caller's thread.
                updateProgress(url, taskHost.getDownloader().download(request, taskHost.getCancelToken(), FileDownloadState.this));
            }
        });
    }

    /** The file ended with the downloader's result. */
    @Override
    public void updateProgress(String url, int result) {
        this.result = result;
        state = 3;
        if (downloadListener != null) {
            downloadListener.onComplete(tag, result);
        }
    }

    @Override
    public void onProgress(String url, long current, long total) {
        // The first report is the offset the download resumes at; later ones are chunk sizes.
        if (sizeKnown) {
            // E.g. resuming with 400 of 1000 bytes on disk: the first report gives 400/1000, and a
            // 100-byte chunk then gives 500/1000.
            startOffset += current;
        } else {
            startOffset = current;
            totalSize = total;
            sizeKnown = true;
        }
        if (downloadListener != null) {
            downloadListener.onProgress(tag, startOffset, totalSize);
        }
    }
}
