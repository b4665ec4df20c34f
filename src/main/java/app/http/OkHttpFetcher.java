/*
 * Glide data fetcher that loads a GlideUrl over OkHttp and hands Glide the response body as a
 * stream. loadData builds the request with the URL's headers and enqueues it with this object as
 * the callback, and onResponse or onFailure then reports to Glide's callback. cancel stops the
 * call in flight. cleanup closes the stream and body and drops the callback, so it belongs after
 * the load has finished.
 */
package app.http;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    /**
     * Set in loadData and used from OkHttp's callback thread; cleanup sets it to null.
     */
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * Volatile because cancel may run on a different thread from loadData.
     */
    private volatile Call call;
    private final GlideUrl glideUrl;
    private InputStream responseStream;
    private ResponseBody response;
    private final Call.Factory callFactory;

    public OkHttpFetcher(Call.Factory client, GlideUrl url) {
        this.callFactory = client;
        this.glideUrl = url;
    }

    @Override
    @NonNull
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final void cleanup() {
        // Closes the wrapped stream first and the body second; an IOException from the stream is
        // ignored, so the body still gets closed.
        try {
            InputStream is = this.responseStream;
            if (is != null) {
                is.close();
            }
        } catch (IOException ignored) {
        }
        ResponseBody body = this.response;
        if (body != null) {
            body.close();
        }
        this.callback = null;
    }

    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.isLoggable("OkHttpFetcher", 3);
        this.callback.onLoadFailed(e);
    }

    @Override
    public final void cancel() {
        Call currentCall = this.call;
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    @Override
    @NonNull
    public final DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.glideUrl.toStringUrl());
        Map<String, String> headers = this.glideUrl.getHeaders();
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        this.callback = callback;
        // The factory must be an OkHttpClient, or this cast throws ClassCastException.
        this.call = ((OkHttpClient) this.callFactory).newCall(request);
        // The call runs asynchronously, and the result arrives later through onResponse or
        // onFailure on an OkHttp thread.
        this.call.enqueue(this);
    }

    public final void onResponse(@NonNull Call call, @NonNull Response response) {
        // The body is stored even for error responses, so cleanup can still close it.
        this.response = response.body();
        if (response.isSuccessful()) {
            ResponseBody body = this.response;
            Preconditions.checkNotNull(body);
            long contentLength = body.contentLength();
            // Wraps the body stream with the declared content length, which is passed through
            // exactly as the body reports it.
            this.responseStream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            this.callback.onDataReady(this.responseStream);
            return;
        }
        // Non-2xx responses fail with the status message and the response status code.
        this.callback.onLoadFailed(new HttpException(response.message(), response.code()));
    }
}
