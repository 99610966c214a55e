/*
 * Chains its files through the shared task: each startTask runs one file on the executor, and
 * updateProgress either ends the group or calls startTask with the next address, so files download
 * one at a time. done is both the count finished and the index of the next file.
 */
package download;

import java.io.File;
import java.util.List;

import downloader.DownloadTaskInfo;

/**
 * The download of a group of files (a material group), known by the group's name (the tag). The
 * files are fetched one after another, skipping those already saved; progress counts the files
 * done out of all of them. The first file that fails ends the group with its result.
 */
public class GroupDownloadState extends DownloadTagState {

    private final List urls;
    private final UrlResolver resolver;
    private int done;

    public GroupDownloadState(DownloadTaskInfo task, String name, List urls, UrlResolver resolver) {
        super(task, name);
        this.urls = urls;
        this.resolver = resolver;
    }

    @Override
    public List getTaskList() {
        return urls;
    }

    @Override
    public boolean isValidFile(String url) {
        File file = new File(resolver.resolve(url));
        return file.isFile() && file.length() > 0;
    }

    /** Starts the group's files at the given one. */
    @Override
    public void startTask(final String url) {
        // Every file passes through startTask, so this guard lets onStart fire only for the first
        // one.
        if (state != 2) {
            state = 2;
            if (downloadListener != null) {
                downloadListener.onStart(tag);
            }
        }
        taskHost.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                // A file already saved with data counts as done without a download.
                if (!isValidFile(url)) {
                    DownloadRequest request = new DownloadRequest(url, resolver.resolve(url));
                    result = taskHost.getDownloader().download(request, taskHost.getCancelToken(), GroupDownloadState.this);
                }
                updateProgress(url, result);
            }
        });
    }

    /** One file ended with the downloader's result: go on with the next one, or end the group. */
    @Override
    public void updateProgress(String url, int result) {
        if (result != 0) {
            finish(result);
            return;
        }
        // E.g. three files: after each success the listener hears 1/3, 2/3, then 3/3, and only
        // then onComplete with 0.
        done++;
        startOffset = done;
        totalSize = urls.size();
        if (downloadListener != null) {
            downloadListener.onProgress(tag, startOffset, totalSize);
        }
        if (done < urls.size()) {
            // Called on the worker thread; the next file is queued on the executor again rather
            // than run here.
            startTask((String) urls.get(done));
        } else {
            finish(0);
        }
    }

    private void finish(int result) {
        this.result = result;
        state = 3;
        if (downloadListener != null) {
            downloadListener.onComplete(tag, result);
        }
    }

    @Override
    public void onProgress(String url, long current, long total) {
        // The group counts whole files, not bytes.
    }
}
