/*
 * Shows one Tenor GIF, with the preview URL loaded as a thumbnail until the full media URL
 * arrives. Both buttons go through saveGif, which downloads the media URL once into a new file
 * using the app's shared OkHttp client. It then runs the button's action on the main thread:
 * editing passes the saved path to the single-GIF screen, and sharing passes it to the share
 * screen. A progress dialog covers the download and follows the activity's pause, resume and
 * destroy.
 */
package com.obbemex.gifmaker.ui.tenor.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.share.ShareActivity;
import com.obbemex.gifmaker.ui.single_gif_preview.SingleGifActivity;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * One Tenor GIF: shows it, and once it is saved to the save folder takes it into the editor or shares it.
 */
public class TenorDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.imgTenorDetail)
    ImageView mImgGif;

    /**
     * Both URLs come from the intent. The media URL is shown and downloaded, while the preview URL
     * is only shown as the thumbnail.
     */
    private String mediaUrl;
    private String previewUrl;
    /** The saved file, once downloaded. */
    private String gifPath;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenor_detail);
        unbinder = ButterKnife.bind(this);
        mediaUrl = getIntent().getStringExtra("intent_tenor_media_url");
        previewUrl = getIntent().getStringExtra("intent_tenor_preview_url");
        setupView();
    }

    @Override
    protected void setupView() {
        setupToolbar(mToolbar);
        component.setBackListener(this, v -> finish());
        progressDialog = new ProgressDialog(this, getString(R.string.app_tenor_downloading), 100, 0);
        Glide.with(this).load(mediaUrl).thumbnail(Glide.with(this).load(previewUrl)).into(mImgGif);
    }

    @OnClick(R.id.btnTenorEdit)
    void onEditClick() {
        // The editor session's mode is reset before the download starts, so it is reset even if
        // the download then fails.
        EditorSession.getInstance().resetMode();
        saveGif(() -> startActivity(new Intent(this, SingleGifActivity.class)
                .putExtra("INTENT_KEY_GIF_PATH", gifPath)));
    }

    @OnClick(R.id.btnTenorShare)
    void onShareClick() {
        saveGif(() -> startActivity(new Intent(this, ShareActivity.class).putExtra("intent_key_gif_path", gifPath)));
    }

    /** Downloads the GIF into the save folder once, then runs the action on the main thread. */
    private void saveGif(Runnable then) {
        // Once a download has succeeded, gifPath is set, so later clicks reuse the file and run
        // the action at once, with no dialog and no new request.
        if (gifPath != null) {
            then.run();
            return;
        }
        progressDialog.show();
        // Each download attempt writes to a fresh path from component.createFilePath with the gif
        // extension.
        File file = new File(component.createFilePath("gif"));
        Request request = new Request.Builder().url(mediaUrl).build();
        // enqueue runs the request off the main thread. Both callbacks arrive on an OkHttp worker
        // thread, so all UI work is posted with runOnUiThread.
        MvpApp.getNetworkComponent().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response and the file sink whatever happens. A
                // non-2xx status becomes an IOException, so it takes the same route as a failed
                // write.
                try (Response r = response; BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    sink.writeAll(r.body().source());
                } catch (IOException e) {
                    // Failures are passed to onFailure, which deletes the partial file. Returning
                    // here leaves gifPath unset, so the next click downloads again.
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    // gifPath is set on the main thread and only after the whole body is written,
                    // so saveGif's early return never hands out a half-written file.
                    gifPath = file.getAbsolutePath();
                    then.run();
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The file is removed on the worker thread before the error toast is posted to the
                // main thread.
                file.delete();
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(TenorDetailActivity.this, R.string.app_giphy_load_failed_text, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressDialog.resume();
    }

    @Override
    protected void onPause() {
        progressDialog.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here closes the dialog if the activity is destroyed while a download is still
        // running.
        progressDialog.dismiss();
        unbinder.unbind();
        super.onDestroy();
    }
}
