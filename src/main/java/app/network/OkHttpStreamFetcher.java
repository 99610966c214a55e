/*
 * Lets Glide load a GlideUrl over OkHttp asynchronously. loadData copies the URL and its headers
 * into a request, stores Glide's callback and enqueues the call with this object as the OkHttp
 * Callback. onResponse hands Glide a stream or an HttpException, and onFailure passes the IO error
 * on. cancel aborts the call, and cleanup closes the stream and body and drops the callback.
 */
package app.network;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {

    private final GlideUrl request;
    private InputStream stream;
    private ResponseBody response;
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * Volatile because cancel may be called from a different thread than the one that set the call
     * in loadData.
     */
    private volatile Call call;
    private final Call.Factory callFactory;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl request) {
        this.callFactory = client;
        this.request = request;
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // A close error on the stream is ignored so that the body is still closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (response != null) {
            response.close();
        }
        // Dropping the callback after cleanup keeps this fetcher from holding on to Glide's
        // request.
        callback = null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }
        callback.onLoadFailed(e);
    }

    @Override
    public void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(request.toStringUrl());
        Map<String, String> headers = request.getHeaders();
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        this.callback = callback;
        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is kept even for an error response, so cleanup still closes it.
        this.response = response.body();
        if (response.isSuccessful()) {
            ResponseBody body = Preconditions.checkNotNull(this.response);
            long contentLength = body.contentLength();
            // ContentLengthInputStream checks the bytes read against the declared length;
            // contentLength is -1 when the length is unknown.
            stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A non-2xx response becomes an HttpException carrying the status message and code,
            // for example "Not Found" with 404.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
