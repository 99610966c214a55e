/*
 * Downloads a URL to a file through the shared OkHttp client, writing into a '.tmp' sibling and
 * renaming it onto the target only after the whole body has been read. Each pass of the retry loop
 * checks the cancel token and may return early when a non-empty target exists. It may resume from
 * the temp file's length with a Range header, and it streams 8192-byte chunks while reporting
 * progress. Results are 0 for success, 1 for failure and 3 for cancellation. Only socket timeouts
 * are retried, up to the request's retry count.
 */
package download;

import android.os.SystemClock;
import android.util.Log;

import com.lb.library.ApplicationHolder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import http.HttpClientHolder;
import http.HttpCodes;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import util.CancelToken;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtil;
import util.ToastUtils;

public class BasicDownloadTask implements Downloader {

    @Override
    public int download(DownloadRequest request, CancelToken cancelToken, DownloadProgressListener progressListener) {
        String downloadUrl = request.getUrl();
        if (DebugConfig.logEnabled) {
            Log.e("BasicDownloadTask", "download start:" + downloadUrl);
        }
        String targetPath = request.getSavePath();
        int downloadMode = request.getMode();
        long throttleDelay = request.getSleepTime();
        int retryCount = request.getRetryCount();
        File targetFile = new File(targetPath);
        // The temp path is the target path plus .tmp, so partial data stays out of the target
        // path.
        File tempFile = new File(targetPath + ".tmp");
        boolean isDownloadSuccess = false;
        // Set to true only by a socket timeout with retries left. Any other outcome ends the loop.
        boolean canRetry;
        do {
            // Checked at the top of every pass, so a cancel during a retry stops before another
            // request is made.
            if (cancelToken.isCancelled()) {
                return 3;
            }
            canRetry = false;
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            Response okHttpResponse = null;
            try {
                // Unless mode 2 forces a new download, an existing non-empty file counts as done
                if (downloadMode != 2 && targetFile.exists() && targetFile.length() > 0) {
                    long length = targetFile.length();
                    progressListener.onProgress(downloadUrl, length, length);
                    return 0;
                }
                // Runs on each pass, after the existing-file check.
                request.prepare();
                if (DebugConfig.logEnabled) {
                    Log.e("BasicDownloadTask", "download realUrl:" + downloadUrl);
                }
                boolean shouldReplace = request.isServerHintEnabled();
                if (shouldReplace && DebugConfig.testMode) {
                    if (downloadUrl.contains("cdn-one.example") || downloadUrl.contains("cdn-two.example")) {
                        ToastUtils.show(ApplicationHolder.getInstance().getApplication(), "当前使用的是cdn服务器");
                    } else {
                        ToastUtils.show(ApplicationHolder.getInstance().getApplication(), "当前使用的是OSS服务器, 请切换到cdn服务器");
                    }
                }
                // Spaces become %20; every other character is passed to OkHttp as given.
                Request.Builder httpBuilder = new Request.Builder().get().url(downloadUrl.replace(" ", "%20"));
                long originalSize;
                // Only mode 0 resumes. Example: a temp file of 1000 bytes sends 'bytes=1000-'. A
                // missing temp file has length 0 and so asks for the whole file.
                if (downloadMode != 0) {
                    originalSize = 0;
                } else {
                    // Resume after the bytes already in the temp file
                    originalSize = tempFile.length();
                    httpBuilder.header("range", "bytes=" + originalSize + "-");
                }
                okHttpResponse = HttpClientHolder.getInstance().getClient().newCall(httpBuilder.build()).execute();
                if (cancelToken.isCancelled()) {
                    return 3;
                }
                int responseCode = okHttpResponse.code();
                if (DebugConfig.logEnabled) {
                    Log.i("BasicDownloadTask", "download response:" + downloadUrl + " code:" + responseCode);
                }
                // An unsuccessful code returns 1 at once, with no retry; the finally block still
                // closes the response.
                if (!HttpCodes.isSuccessful(responseCode)) {
                    return 1;
                }
                // A server that ignores the range answers with a full body rather than 206, so
                // writing restarts at offset 0.
                if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    originalSize = 0;
                }
                ResponseBody body = okHttpResponse.body();
                if (body == null) {
                    return 1;
                }
                MediaType mediaType = body.contentType();
                // An HTML body for a URL that does not end in .html is rejected with 1.
                if (mediaType != null && ("html".equals(mediaType.subtype()) && !downloadUrl.endsWith(".html"))) {
                    return 1;
                }
                // With mode other than 0 the temp file is created fresh; mode 0 keeps what was
                // already written unless the server sent the whole file.
                FileUtil.createFile(tempFile.getAbsolutePath(), downloadMode != 0 || originalSize == 0);
                inputStream = body.byteStream();
                // OkHttp gives -1 when the length is unknown, which makes totalSize one less than
                // originalSize. Example: resuming at 1000 with a 500-byte body gives 1500.
                long totalSize = originalSize + body.contentLength();
                if (DebugConfig.logEnabled) {
                    Log.i("BasicDownloadTask", "download size:" + downloadUrl + " originalSize:" + originalSize + " totalSize:" + totalSize);
                }
                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                // Writing starts at originalSize, so resumed bytes follow those already in the
                // temp file.
                randomAccessFile.seek(originalSize);
                // This first call reports the bytes already held. Each later call in the loop
                // passes the size of one chunk, not a running total.
                progressListener.onProgress(downloadUrl, originalSize, totalSize);
                byte[] buffer = new byte[8192];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead != -1) {
                        randomAccessFile.write(buffer, 0, bytesRead);
                        // The chunk is written before the cancel check, and the check after the
                        // loop turns this break into result 3.
                        if (cancelToken.isCancelled()) {
                            break;
                        }
                        progressListener.onProgress(downloadUrl, bytesRead, totalSize);
                        // The sleep applies only in test mode and only with a positive delay.
                        if (DebugConfig.testMode && throttleDelay > 0) {
                            SystemClock.sleep(throttleDelay);
                        }
                    } else {
                        break;
                    }
                }
                if (cancelToken.isCancelled()) {
                    return 3;
                }
                isDownloadSuccess = true;
            } catch (SocketTimeoutException e) {
                // Retries only while the count was positive before the decrement. Example:
                // retryCount 2 allows two more passes, three in all.
                canRetry = retryCount > 0;
                retryCount--;
                DebugConfig.logError("DownloadTask", e);
            } catch (Exception e) {
                if (DebugConfig.logEnabled) {
                    Log.i("DownloadTask", "download :" + e.getMessage());
                }
                DebugConfig.logError("DownloadTask", e);
            } finally {
                IoUtil.close(inputStream);
                IoUtil.close(randomAccessFile);
                IoUtil.close(okHttpResponse);
            }
        } while (canRetry);
        if (DebugConfig.logEnabled) {
            Log.i("BasicDownloadTask", "download result:" + downloadUrl + " succeed:" + isDownloadSuccess);
        }
        if (!isDownloadSuccess) {
            return 1;
        }
        return renameTempFile(request, tempFile, targetFile);
    }

    /**
     * Creates the target file with the true flag before renaming. A failed rename returns 1 and
     * leaves the data in the temp file. It is protected, so a subclass can override this final
     * step.
     */
    protected int renameTempFile(DownloadRequest request, File tempFile, File targetFile) {
        FileUtil.createFile(targetFile.getAbsolutePath(), true);
        if (!tempFile.renameTo(targetFile)) {
            return 1;
        }
        return 0;
    }
}
