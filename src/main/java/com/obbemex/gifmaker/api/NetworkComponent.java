/*
 * Hands out a GifApi built from the current Tenor settings and builds a new one when the stored
 * URL or key changes. One OkHttpClient is shared by every GifApi it builds, and all callbacks are
 * posted to the main thread.
 */
package com.obbemex.gifmaker.api;

import android.os.Handler;
import android.os.Looper;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's network layer, handed out by {@code MvpApp.getNetworkComponent()}. The Tenor API's base URL and key are
 * settings: the preferences {@link #PREF_TENOR_API_URL} and {@link #PREF_TENOR_API_KEY}, by default
 * {@code R.string.app_tenor_api_url} and {@code R.string.app_tenor_api_key}.
 */
public class NetworkComponent {
    public static final String PREF_TENOR_API_URL = "PREF_TENOR_API_URL";
    public static final String PREF_TENOR_API_KEY = "PREF_TENOR_API_KEY";

    /**
     * Kept across rebuilds, so every GifApi built here shares its connections and threads.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    /** Callbacks run on the main thread, where the screens take them. */
    private final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);
    private String baseUrl;
    private String key;
    private GifApi gifApi;

    public synchronized GifApi getGifApi() {
        MvpApp app = MvpApp.getInstance();
        // Settings are reread on each call, so a changed URL or key takes effect at the next
        // getGifApi without a restart.
        String url = app.getPreferenceStore().getString(PREF_TENOR_API_URL, app.getString(R.string.app_tenor_api_url));
        String apiKey = app.getPreferenceStore().getString(PREF_TENOR_API_KEY, app.getString(R.string.app_tenor_api_key));
        // gifApi == null covers the first call, when baseUrl and key are still null; otherwise the
        // existing GifApi is reused unless a setting differs.
        if (gifApi == null || !url.equals(baseUrl) || !apiKey.equals(key)) {
            baseUrl = url;
            key = apiKey;
            // Retrofit's baseUrl throws IllegalArgumentException for a URL whose path does not end
            // in a slash.
            gifApi = new GifApi(new Retrofit.Builder()
                    .baseUrl(url)
                    .client(httpClient)
                    .callbackExecutor(mainThread)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build(), apiKey);
        }
        return gifApi;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
