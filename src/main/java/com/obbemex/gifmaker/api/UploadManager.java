/*
 * Builds two Retrofit services at construction, one per host, each sending multipart forms and
 * posting its callbacks to the main thread. Base URLs and credentials are read once in the
 * constructor from the preference store, with string resources as fallbacks. uploadImgur sends the
 * file with a Client-ID header; uploadGifyu sends key, format and file as form parts. Both the
 * file's media type and Imgur's field name follow from whether the path ends in .gif.
 */
package com.obbemex.gifmaker.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.api.gifyu.model.GifyuResponse;
import com.obbemex.gifmaker.api.imgur.model.ImgurResponse;
import com.obbemex.gifmaker.prefs.PreferenceStore;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads a finished GIF or MP4 to Imgur or Gifyu as a multipart form. Callbacks run on the main
 * thread. The services' base urls and credentials are settings: the preferences below, by default
 * the strings app_share_imgur_url, app_share_gifyu_url, app_share_imgur_client_id, app_share_gifyu_key.
 */
public class UploadManager {
    public static final String PREF_IMGUR_API_URL = "PREF_IMGUR_API_URL";
    public static final String PREF_IMGUR_CLIENT_ID = "PREF_IMGUR_CLIENT_ID";
    public static final String PREF_GIFYU_API_URL = "PREF_GIFYU_API_URL";
    public static final String PREF_GIFYU_API_KEY = "PREF_GIFYU_API_KEY";

    /**
     * The client id travels in the Authorization header, built in uploadImgur.
     */
    interface ImgurService {
        @Multipart
        @POST("3/upload")
        Call<ImgurResponse> upload(@Header("Authorization") String authorization, @Part MultipartBody.Part file);
    }

    /**
     * Gifyu takes its key as a form field, not a header, beside a format field and the file.
     */
    interface GifyuService {
        @Multipart
        @POST("api/1/upload")
        Call<GifyuResponse> upload(@Part("key") RequestBody key, @Part("format") RequestBody format,
                                   @Part MultipartBody.Part source);
    }

    private final ImgurService imgur;
    private final GifyuService gifyu;
    private final String imgurClientId;
    private final String gifyuKey;

    /**
     * Values are fixed here; a preference changed later needs a new UploadManager.
     */
    public UploadManager(Context context, PreferenceStore prefs) {
        imgur = create(prefs.getString(PREF_IMGUR_API_URL, context.getString(R.string.app_share_imgur_url)))
                .create(ImgurService.class);
        gifyu = create(prefs.getString(PREF_GIFYU_API_URL, context.getString(R.string.app_share_gifyu_url)))
                .create(GifyuService.class);
        imgurClientId = prefs.getString(PREF_IMGUR_CLIENT_ID, context.getString(R.string.app_share_imgur_client_id));
        gifyuKey = prefs.getString(PREF_GIFYU_API_KEY, context.getString(R.string.app_share_gifyu_key));
    }

    private static Retrofit create(String baseUrl) {
        // A Handler on the main looper per Retrofit; main::post queues each callback on the main
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }

    /**
     * Imgur takes a GIF in the "image" field and a video in the "video" field.
     */
    public void uploadImgur(String path, Callback<ImgurResponse> callback) {
        // Lowercased, so .GIF counts too; any other ending counts as video, e.g. clip.mp4 and also
        // a.png go in the video field.
        boolean gif = path.toLowerCase().endsWith(".gif");
        // The header value is "Client-ID " followed by the id.
        imgur.upload("Client-ID " + imgurClientId, filePart(gif ? "image" : "video", path)).enqueue(callback);
    }

    public void uploadGifyu(String path, Callback<GifyuResponse> callback) {
        MediaType text = MediaType.parse("text/plain");
        // Key and format go as plain text parts, format being the text json; the answer is parsed
        // into GifyuResponse by the Gson converter.
        gifyu.upload(RequestBody.create(text, gifyuKey), RequestBody.create(text, "json"),
                filePart("source", path)).enqueue(callback);
    }

    /**
     * The part takes the given field name, the file's own name as filename and the file as its
     * body; the type is image/gif for .gif paths and video/mp4 for all others, the same test
     * uploadImgur uses.
     */
    private static MultipartBody.Part filePart(String name, String path) {
        File file = new File(path);
        String type = path.toLowerCase().endsWith(".gif") ? "image/gif" : "video/mp4";
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse(type), file));
    }
}
