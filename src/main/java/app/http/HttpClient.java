/*
 * Fetches one URL with the shared client, blocking until the whole body has been read as text.
 */
package app.http;

import java.io.IOException;

import http.HttpClientHolder;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain GET requests for small text files (configs). Runs on the caller's thread, so callers use
 * it off the main thread.
 */
public class HttpClient {

    /**
     * The body of the answer as text, or null when the request fails or the server does not
     * answer with 2xx.
     */
    public static String getString(String url) {
        Request request = new Request.Builder().get().url(url).build();
        // try-with-resources closes the response on every path, including the early null return.
        try (Response response = HttpClientHolder.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // Reads the entire body into memory, which only suits small files.
            return body.string();
        } catch (IOException | IllegalArgumentException e) {
            // A network failure yields null, the same as a non-2xx answer.
            return null;
        }
    }
}
