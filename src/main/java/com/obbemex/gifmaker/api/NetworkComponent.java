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
 * The app's network layer, handed out by {@code MvpApp.getAppComponent()}. The Tenor API's base URL is a
 * setting: the preference {@link #PREF_TENOR_API_URL}, by default {@code R.string.app_tenor_api_url}.
 */
public class NetworkComponent {
    public static final String PREF_TENOR_API_URL = "PREF_TENOR_API_URL";

    private final OkHttpClient httpClient = new OkHttpClient();
    /** Callbacks run on the main thread, where the screens take them. */
    private final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);
    private String baseUrl;
    private GifApi gifApi;

    public synchronized GifApi getGifApi() {
        MvpApp app = MvpApp.getInstance();
        String url = app.getPreferenceStore().getString(PREF_TENOR_API_URL, app.getString(R.string.app_tenor_api_url));
        if (gifApi == null || !url.equals(baseUrl)) {
            baseUrl = url;
            gifApi = new GifApi(new Retrofit.Builder()
                    .baseUrl(url)
                    .client(httpClient)
                    .callbackExecutor(mainThread)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build());
        }
        return gifApi;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
