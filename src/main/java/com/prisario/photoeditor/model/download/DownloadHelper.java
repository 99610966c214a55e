/*
 * Fetches a URL with OkHttp on its own threads, writes the body to a path and reports success or
 * failure to an optional listener through TaskHandler. load enqueues the call. Its callback
 * streams the body into a sibling ".tmp" file and renames it into place, so the target path only
 * ever appears complete. release cancels every call of the shared client, and OkHttp then ends
 * those calls through onFailure, which reports false.
 */
package com.prisario.photoeditor.model.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.lb.library.TaskHandler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads material files: load fetches an address into a file and tells the listener on the
 * main thread; release cancels what is still running when the screen that started it closes.
 */
public final class DownloadHelper {

    /** Gets the end of one download. */
    public interface DownloadListener {
        void onDownloadEnd(String url, boolean success);
    }

    /**
     * Created on the first load and reused by every later one; load and release are synchronized
     * on the class, so creating the client and cancelling calls don't overlap.
     */
    private static OkHttpClient client;

    private DownloadHelper() {
    }

    public static synchronized void load(String url, final String path, final DownloadListener listener) {
        if (client == null) {
            client = new OkHttpClient();
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(listener, url, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays false on an HTTP error, a missing body, an IO error or a failed rename;
                // each of these deletes the temporary file and reports false.
                boolean success = false;
                File file = new File(path);
                File temp = new File(path + ".tmp");
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // The result of mkdirs isn't checked; if the folder can't be made, opening
                        // the temporary file throws, and the catch turns that into a failure.
                        file.getParentFile().mkdirs();
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        }
                        // The finished download reaches the target path only through this rename;
                        // renameTo returns false instead of throwing.
                        success = temp.renameTo(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!success) {
                    temp.delete();
                }
                post(listener, url, success);
            }
        });
    }

    /**
     * A null listener is allowed and simply gets no report.
     */
    private static void post(final DownloadListener listener, final String url, final boolean success) {
        if (listener != null) {
            TaskHandler.getInstance().post(() -> listener.onDownloadEnd(url, success));
        }
    }

    /** Cancels the downloads still running. */
    public static synchronized void release() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }
}
