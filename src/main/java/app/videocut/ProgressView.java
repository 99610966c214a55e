/*
 * Receives integer progress updates and a close request from a long operation.
 */
package app.videocut;

public interface ProgressView {
    void close();

    void setProgress(int progress);
}
