/*
 * Abstract per-tag download state that is also a progress listener. It keeps state, result and
 * offsets so that a listener attached late can be brought up to date.
 */
package download;

import download.DownloadListener;
import downloader.DownloadTaskInfo;

import java.util.List;

public abstract class DownloadTagState implements DownloadProgressListener {

    protected final String tag;
    protected int state;
    /**
     * Starts at -1, and this stored value is what onComplete receives when the state is 3.
     */
    protected int result = -1;
    protected DownloadListener downloadListener;
    protected long startOffset;
    protected long totalSize;

    protected final DownloadTaskInfo taskHost;

    public DownloadTagState(DownloadTaskInfo task, String str) {
        this.tag = str;
        // State starts at 1, which setDownloadListener treats as nothing to replay.
        this.state = 1;
        this.taskHost = task;
    }

    public abstract List getTaskList();

    public int getState() {
        return this.state;
    }

    public String getTag() {
        return this.tag;
    }

    public abstract boolean isValidFile(String str);

    public abstract void updateProgress(String str, int i);

    public abstract void startTask(String str);

    /**
     * When a non-null listener is attached, the current state is replayed to it. State 3 sends
     * onComplete with the result. State 2 sends onStart, plus one onProgress when both totalSize
     * and startOffset are positive. State 1 and any other value send nothing. A null argument just
     * clears the listener.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        if (this.downloadListener != null) {
            int i = this.state;
            if (i != 1) {
                if (i == 3) {
                    this.downloadListener.onComplete(this.tag, this.result);
                    return;
                }
                if (i == 2) {
                    this.downloadListener.onStart(this.tag);
                    if (this.totalSize > 0 && this.startOffset > 0) {
                        this.downloadListener.onProgress(this.tag, this.startOffset, this.totalSize);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTagState{mTag='" + this.tag + "'mState='" + this.state + "'mResult='" + this.result + "'mDownloadListener='" + this.downloadListener + "'}";
    }
}
