/*
 * Supplies one shared Retrofit instance whose OkHttp client has a 10 MiB disk cache, and rewrites
 * cache headers according to connectivity. getInstance keeps the application context of the first
 * caller, and getRetrofit builds the client on first use and then reuses it. CacheInterceptor
 * checks that context through isNetworkAvailable and chooses between normal requests and
 * cache-only ones.
 */
package com.prirara.video.music.beat.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {
    private Context context;

    private static NetworkClient instance;

    private Retrofit retrofit;

    /**
     * Only the first getInstance call reaches this point, so later contexts are ignored. A null
     * context leaves the field null; buildHttpClient then fails on getCacheDir, and getRetrofit
     * catches that and returns null.
     */
    private NetworkClient(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        File cacheDirectory = new File(context.getCacheDir(), "vlogmaker");
        // 10 * 1024 * 1024 = 10485760 bytes, kept in the vlogmaker folder inside the app cache
        // directory.
        Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
        builder.cache(cache);
        // The same interceptor runs at both levels. As an application interceptor it can force the
        // cache before OkHttp looks there; as a network interceptor it rewrites response headers
        // before responses are stored.
        builder.interceptors().add(new CacheInterceptor());
        builder.networkInterceptors().add(new CacheInterceptor());
        return builder.build();
    }

    public static NetworkClient getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient(context);
                }
            }
        }
        return instance;
    }


    public Retrofit getRetrofit() {
        try {
            // Built once; if building throws, the field stays null and the next call tries again.
            if (null == retrofit) {
                retrofit = new Retrofit.Builder()
                        .client(buildHttpClient())
                        .baseUrl(ServerAddress.of("http://s4.materials.example/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrofit;
    }

    public class CacheInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            boolean available = isNetworkAvailable(context);
            if (!available) {
                // Offline requests are forced onto the cache; when nothing is stored, OkHttp
                // answers 504 instead of using the network.
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            Response originalResponse = chain.proceed(request);

            String cacheControl = available ? "public, max-age=" + 60 * 60 * 24 * 7 : "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheControl)
                    .build();
        }
    }

    /**
     * Returns false when the connectivity service or an active network is missing.
     */
    public static boolean isNetworkAvailable(Context context) {
        final Context appContext = context.getApplicationContext();

        ConnectivityManager mgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();

        return activeNetworkInfo != null
                && activeNetworkInfo.isAvailable();
    }
}
