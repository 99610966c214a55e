/*
 * Callbacks for a trim job: fractional progress, then the output path or null.
 */
package app.videocut;

public interface TrimListener {
    void onFinish(String outputPath);

    void onProgress(float progress);
}
