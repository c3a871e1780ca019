/*
 * One shared client sends each request on OkHttp's own threads. Network errors, non-2xx answers
 * and missing bodies all go through fail. Success posts the body text, which has already been
 * read, to the main looper, so callers can touch views directly in either callback.
 */
package com.prirara.video.music.beat.store.gif;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form POSTs with OkHttp. The answer reaches the callback on the main thread: the body text on a
 * successful response, the request and the cause on a failure.
 */
public class OkHttpUtils {

    /**
     * One client serves every call, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ResponseCallback {
        void onFailure(Request request, Exception e);

        void onResponse(String result);
    }

    /**
     * Posts params as form fields; a field whose value is null goes out empty.
     */
    public static void postAsync(String url, Map<String, String> params, final ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // params must not be null. Fields are added in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed when the block ends, including on the error path. A null body
                // is simply not closed.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // For example, a 404 reaches onFailure as an IOException with the message
                        // "HTTP 404 for " plus the URL.
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    // The whole body is read here, on the background thread, while it is still
                    // open. Only the finished string crosses to the main thread.
                    final String result = body.string();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    fail(request, e, callback);
                }
            }
        });
    }

    /**
     * This hops to the main thread the same way a success does, so the callback always runs there.
     */
    private static void fail(final Request request, final Exception e, final ResponseCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }
}
