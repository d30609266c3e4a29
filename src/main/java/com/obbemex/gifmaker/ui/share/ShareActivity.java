/*
 * Shows a finished GIF or video, given by a path in the launching intent, and lets the user save,
 * delete, share or upload it, or start a new project. onCreate reads the path, and setupView then
 * picks GIF or MP4 by extension, starts decoding or preparing the media, fills the share grid and
 * registers the file with the media store. The banner ad and the share interstitial load after
 * that. Playback state is carried by mediaReady and by the control button's visibility: hidden
 * means playing and visible means paused. Grid taps go to shareTo for app targets or to the two
 * upload methods. Those methods cache a finished upload, and on failure or no network they offer a
 * retry keyed by request code 2 or 7.
 */
package com.obbemex.gifmaker.ui.share;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.api.gifyu.model.GifyuResponse;
import com.obbemex.gifmaker.api.imgur.model.ImgurResponse;
import com.obbemex.gifmaker.external.ads.interstitial.InterstitialAdLoader;
import com.obbemex.gifmaker.external.ads.interstitial.InterstitialListener;
import com.obbemex.gifmaker.external.ads.rewarded.AdLoader;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.helper.FileHelper;
import com.obbemex.gifmaker.model.share.ShareItem;
import com.obbemex.gifmaker.model.share.ShareItems;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.camera.CameraActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.gallery.GalleryActivity;
import com.obbemex.gifmaker.ui.gallery.data.MediaQueries;
import com.obbemex.gifmaker.util.Logger;
import com.obbemex.gifmaker.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareActivity extends BaseActivity implements ItemClickListener,
        NewGifDialog.GifTypeListener {
    /**
     * Request code for the chooser started by shareTo; onActivityResult shows the interstitial
     * only for a result that comes back with this code.
     */
    private static final int ACTIVITY_RESULT_SHARE = 100;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.gif_control)
    ImageView gifControlButton;
    @BindView(R.id.gifView)
    GifImageView mGifView;
    @BindView(R.id.viewVideo)
    VideoView mVideoView;
    @BindView(R.id.rvShare)
    RecyclerView mRvShare;
    @BindView(R.id.adContainer)
    ViewGroup mAdContainerView;

    @BindView(R.id.rootView)
    View mRootView;

    @BindView(R.id.toolbar_delete)
    View mBtnDelete;

    /**
     * Decoded GIF, assigned on the loadGif worker thread. It stays null until decoding ends and is
     * never set for video.
     */
    GifDrawable gifPlayer;
    private String gifPath;
    private AdLoader adLoader;
    /**
     * Null when the intent carried no path; only setMediaType assigns it.
     */
    private MediaType mediaType;
    private ProgressDialog progressDialog;
    private NewGifDialog newGifDialog;
    /**
     * Written by the interstitial listener: the type of the loaded ad, and whether one is waiting
     * to be shown.
     */
    private int interstitialAdType;
    private boolean interstitialLoaded = false;

    private enum MediaType {
        MP4,
        GIF
    }

    /**
     * True once the GIF is attached or the video is prepared; the playback handlers do nothing
     * before that.
     */
    private boolean mediaReady;

    /**
     * Filled from ShareItems in setupView and handed to the adapter, so onItemClick can index it
     * by adapter position.
     */
    private List<Object> shareItems = new ArrayList<>();

    /**
     * Upload cache: once an upload succeeds, its flag and URL let a later tap show the link again
     * without uploading twice.
     */
    private boolean imgurUploaded = false;
    private boolean gifyuUploaded = false;
    private boolean saved = false;
    private String imgurUrl;
    private String gifyuUrl;

    private PreferenceStore preferenceStore = MvpApp.getInstance().getPreferenceStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        // readIntent must set gifPath before setupView chooses the media type and scans the file.
        readIntent();
        setupView();
        setupAd();
        loadShareInterstitial();
    }

    private void setupAd() {
        adLoader = new AdLoader(this,
                this.mAdContainerView,
                "YOUR_FACEBOOK_PLACEMENT_ID",
                R.layout.item_album_ad,
                "YOUR_ADMOB_AD_UNIT_ID");
        adLoader.loadAd(2, null);
    }

    /**
     * Without the extra, gifPath stays null, and setupView and scanMedia then load and scan
     * nothing.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("intent_key_gif_path")) {
            gifPath = intent.getStringExtra("intent_key_gif_path");
        }
    }

    @Override
    protected void setupView() {
        // Cleared before loading so that taps are ignored until the new media is ready.
        mediaReady = false;
        if (gifPath != null) {
            // Any path not ending in ".gif" (in any case) is treated as video, e.g. "a.mp4".
            if (gifPath.toLowerCase().endsWith(".gif")) {
                setMediaType(MediaType.GIF);
            } else {
                setMediaType(MediaType.MP4);
            }
        }

        setSupportActionBar(mToolbar);
        component.setBackListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The icon follows mediaType. With no path, mediaType is null and the video icon is used,
        // since only GIF selects the GIF icon.
        Glide.with(this)
                .load(this.mediaType == MediaType.GIF ? R.drawable.ic_gif_control : R.drawable.ic_video_control)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(gifControlButton);

        // Cleared first so that running setupView again does not duplicate the items.
        shareItems.clear();
        shareItems.addAll(ShareItems.getShareItems());

        EffectAdapter effectAdapter = new EffectAdapter(this, shareItems, 8);
        // Four columns, so positions 0 to 3 fill the first row and position 8 starts the third.
        mRvShare.setLayoutManager(new GridLayoutManager(this, 4));
        mRvShare.setAdapter(effectAdapter);
        effectAdapter.setItemClickListener(this);

        progressDialog = new ProgressDialog(this, getString(R.string.app_common_label_uploading), 100, 0);

        // Runs on every open, so the file reaches the media store even if the user never taps
        // save.
        scanMedia();

        // Built once and reused by onNewGifClicked; this activity receives the chosen type.
        newGifDialog = new NewGifDialog(this);
        newGifDialog.setListener(this);

        // Delete stays hidden until onSaveGIF marks the file as saved.
        mBtnDelete.setVisibility(View.GONE);
    }

    @OnClick
    void onSaveGIF() {
        Logger.logInfo("GIF output: " + this.gifPath);
        saved = true;
        mBtnDelete.setVisibility(View.VISIBLE);

        Snackbar snackbar = Snackbar.make(mRootView, "Saved! Path: " + this.gifPath, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.app_common_label_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileHelper.openFile(ShareActivity.this, gifPath);
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @OnClick
    void onGifViewClick() {
        // A visible control means playback is already paused, so only a tap during playback pauses
        // it and shows the control; tapping the control resumes through onGifControlClick.
        if (mediaReady && gifControlButton.getVisibility() == View.INVISIBLE) {
            pausePlayback();
            gifControlButton.setVisibility(View.VISIBLE);
        }
    }

    @OnTouch
    boolean onVideoViewClick() {
        if (mediaReady && gifControlButton.getVisibility() == View.INVISIBLE) {
            pausePlayback();
            gifControlButton.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @OnClick
    void onGifControlClick() {
        // Resumes playback and hides the control, which puts the view taps back in the state where
        // they can pause.
        if (mediaReady) {
            startPlayback();
            gifControlButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Network is checked first, so an offline tap offers a retry that calls shareTo again with the
     * same code and package; a missing target app returns silently. The file is passed as a
     * content URI from the app's FileProvider (authority: package name plus ".provider"), and the
     * read-grant flag lets the receiving app open it.
     */
    private void shareTo(int requestCode, String target) {
        if (!component.isNetworkAvailable()) {
            showNoNetwork(requestCode, target);
            return;
        }
        if (!component.isAppInstalled(target)) {
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        if (this.mediaType == MediaType.GIF) {
            sendIntent.setType("image/*");
        } else {
            sendIntent.setType("video/*");
        }

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TITLE, "");
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(gifPath)));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Limiting the intent to one package makes the chooser offer only that app.
        sendIntent.setPackage(target);

        // Started for a result so that returning from the share reaches onActivityResult.
        startActivityForResult(Intent.createChooser(sendIntent, ""), ACTIVITY_RESULT_SHARE);
    }

    @Override
    protected void onPause() {
        // The new-GIF dialog is closed whenever the activity leaves the foreground; the user
        // reopens it from the toolbar.
        if (newGifDialog != null && newGifDialog.isShowing()) {
            newGifDialog.dismiss();
        }
        progressDialog.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressDialog.resume();
    }


    private void showUploadSuccess(String url) {
        // The Open action sends ACTION_VIEW with the upload URL, so whichever app handles the link
        // shows it.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.app_share_upload_success, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.app_common_label_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    private void showUploadFailed(int requestCode) {
        // Retry maps the request code back to an upload: 2 runs uploadToImgur again, 7 runs
        // uploadToGifyu, and any other code only dismisses.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.app_share_upload_failed, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.app_common_label_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestCode == 2) {
                    uploadToImgur();
                } else if (requestCode == 7) {
                    uploadToGifyu();
                }
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    private void showNoNetwork(int requestCode, String target) {
        // Covers both kinds of offline tap. A null target marks an upload and is retried by code,
        // as in showUploadFailed; a package name reruns shareTo, so (4, package) calls shareTo(4,
        // package).
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.app_share_no_network, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.app_common_label_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    if (requestCode == 2) {
                        uploadToImgur();
                    } else if (requestCode == 7) {
                        uploadToGifyu();
                    }
                } else {
                    shareTo(requestCode, target);
                }
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    private void uploadToImgur() {
        // A finished upload is not repeated, and its cached URL is shown again instead.
        if (imgurUploaded) {
            showUploadSuccess(imgurUrl);
            return;
        }

        if (!component.isNetworkAvailable()) {
            showNoNetwork(2, null);
            return;
        }
        // The progress dialog stays up until a callback runs, and each path through the callbacks
        // dismisses it.
        progressDialog.show();
        MvpApp.getInstance().getUploadManager().uploadImgur(this.gifPath, new Callback<ImgurResponse>() {
            @Override
            public void onResponse(Call<ImgurResponse> call, Response<ImgurResponse> response) {
                // A non-2xx HTTP status counts as a failure, and the status code is logged.
                if (!response.isSuccessful()) {
                    Logger.logInfo("Upload failed. Code is " + response.code());
                    progressDialog.dismiss();
                    showUploadFailed(2);
                    return;
                }
                // A successful HTTP response can still report failure in its body, or have none.
                boolean success = response.body() != null && response.body().isSuccess();
                if (success) {
                    ShareActivity.this.imgurUploaded = true;
                    ShareActivity.this.imgurUrl = response.body().getData().getLink();
                    showUploadSuccess(imgurUrl);
                } else {
                    showUploadFailed(2);
                }
                progressDialog.dismiss();
            }

            // Network errors and failures to process the response land here instead of in
            // onResponse.
            @Override
            public void onFailure(Call<ImgurResponse> call, Throwable t) {
                Logger.logError("upload failed: " + t.getMessage());
                progressDialog.dismiss();
                showUploadFailed(2);
            }
        });
    }

    private void uploadToGifyu() {
        // Same flow as uploadToImgur with request code 7.
        if (gifyuUploaded) {
            showUploadSuccess(gifyuUrl);
            return;
        }

        if (!component.isNetworkAvailable()) {
            showNoNetwork(7, null);
            return;
        }

        progressDialog.show();
        MvpApp.getInstance().getUploadManager().uploadGifyu(this.gifPath, new Callback<GifyuResponse>() {
            @Override
            public void onResponse(Call<GifyuResponse> call, Response<GifyuResponse> response) {
                if (!response.isSuccessful()) {
                    Logger.logInfo("Upload failed. Code is " + response.code());
                    progressDialog.dismiss();
                    showUploadFailed(7);
                    return;
                }

                // Success needs a body whose own status code is 200, on top of a successful HTTP
                // response.
                boolean success = response.body() != null && response.body().getStatusCode() == 200;
                if (success) {
                    ShareActivity.this.gifyuUploaded = true;
                    ShareActivity.this.gifyuUrl = response.body().getImage().getUrl();
                    showUploadSuccess(gifyuUrl);
                } else {
                    showUploadFailed(7);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GifyuResponse> call, Throwable t) {
                Logger.logError("upload failed: " + t.getMessage());
                progressDialog.dismiss();
                showUploadFailed(7);
            }
        });
    }


    private void scanMedia() {
        // Registers the file three ways: an insert through MediaQueries, the media-scanner
        // broadcast, and a MediaScannerConnection scan whose callback only logs the resulting URI.
        if (gifPath == null) {
            return;
        }
        MediaQueries.insertFile(this, new File(gifPath));
        MvpApp.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(gifPath))));
        MediaScannerConnection.scanFile(MvpApp.getInstance(),
                new String[]{gifPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Logger.logInfo("Scan: " + path + ", Uri: " + uri);
                    }
                });
    }

    public void startPlayback() {
        // Does not check mediaReady itself; callers do, because gifPlayer is null until loadGif
        // finishes.
        if (mediaType == MediaType.GIF) {
            gifPlayer.start();
        } else {
            mVideoView.start();
        }
    }

    /**
     * Pauses playback, with the same mediaReady precondition as startPlayback.
     */
    public void pausePlayback() {
        if (mediaType == MediaType.GIF) {
            gifPlayer.pause();
        } else {
            mVideoView.pause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not consulted, so cancelling the share also shows the loaded
        // interstitial.
        if (requestCode == ACTIVITY_RESULT_SHARE && interstitialLoaded) {
            InterstitialAdLoader.showInterstitial(interstitialAdType);
        }
    }

    /**
     * Loads the interstitial shown when the user comes back from sharing; onActivityResult shows
     * it while one is loaded.
     */
    private void loadShareInterstitial() {
        InterstitialAdLoader.loadInterstitial(this, "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_ADMOB_AD_UNIT_ID",
                new Integer[]{2, 1}, new InterstitialListener() {
                    @Override
                    public void onAdLoaded(int adType) {
                        // Recorded so that onActivityResult shows the same ad type that loaded.
                        interstitialAdType = adType;
                        interstitialLoaded = true;
                    }

                    @Override
                    public void onAdClosed(int adType) {
                        // Cleared so that a closed ad is not shown again after the next share.
                        interstitialLoaded = false;
                    }

                    @Override
                    public void onAdClicked(int adType) {
                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    private void loadGif() {
        // Decoding runs on a worker thread because building the GifDrawable reads the file, and
        // view updates are posted back to the UI thread. Any exception during decoding shows a
        // broken-image toast and closes the screen.
        Thread loadGifThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gifPath != null) {
                        gifPlayer = new GifDrawable(gifPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onDestroy ran before the decode finished and found no drawable
                                // to release.
                                if (isDestroyed()) {
                                    gifPlayer.recycle();
                                    return;
                                }
                                mGifView.setImageDrawable(gifPlayer);
                                // A hidden control marks the GIF as playing, which is the state
                                // the tap handlers expect.
                                gifControlButton.setVisibility(View.INVISIBLE);
                                mediaReady = true;
                            }
                        });
                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShareActivity.this, R.string.app_error_image_broken, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }

            }
        });
        loadGifThread.start();
    }

    private void loadVideo() {
        // Video needs no worker thread, because VideoView prepares asynchronously and reports the
        // result through onPrepared.
        mVideoView.setVideoPath(gifPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaReady = true;
                // Seeking to the start after preparation leaves the first frame on screen until
                // the user starts playback.
                mVideoView.seekTo(0);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion loops the video.
                mVideoView.start();
            }
        });
    }

    private void setMediaType(MediaType mediaType) {
        // Set before the switch, because later playback calls branch on mediaType; only the view
        // for the chosen type is shown, and loading starts into it.
        this.mediaType = mediaType;
        switch (this.mediaType) {
            case GIF:
                mGifView.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);
                loadGif();
                break;
            case MP4:
                mGifView.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                loadVideo();
                break;
        }
    }

    @OnClick
    public void onNewGifClicked() {
        if (newGifDialog != null) {
            newGifDialog.show();
        }
    }

    @OnClick
    public void onDeleteClicked() {
        // Asks for confirmation first. OK deletes the file at gifPath and closes the screen, and
        // Cancel leaves everything as it is.
        new MaterialDialog.Builder(this)
                .content(R.string.app_editor_delete_msg)
                .positiveText(android.R.string.ok)
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.colorAccent)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        component.deleteFile(gifPath);
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop and recycle free the GIF's decoded frames. Any exception here is ignored, including
        // a null gifPlayer for video or an unfinished decode; a decode that finishes later is
        // recycled by the isDestroyed check in loadGif.
        try {
            gifPlayer.stop();
            gifPlayer.recycle();
        } catch (Exception e) {
        }

    }

    @Override
    public void onGifTypeSelected(NewGifDialog.GifType gifType) {
        // VIDEO_TO_GIF sends 0 and IMAGE_TO_GIF sends 1 as the gallery's media type, and BOOMERANG
        // opens the camera. Each starts a new project.
        EditorSession.getInstance().resetMode();
        switch (gifType) {
            case VIDEO_TO_GIF:
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("fragment_arg_media_type", 0);
                startActivity(intent);
                break;
            case IMAGE_TO_GIF:
                Intent intent2 = new Intent(this, GalleryActivity.class);
                intent2.putExtra("fragment_arg_media_type", 1);
                startActivity(intent2);
                break;
            case BOOMERANG:
                startActivity(new Intent(this, CameraActivity.class));
                break;
        }
        // Closing this screen after the launch means pressing back from the new flow does not
        // return here.
        finish();
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder) {
        ShareItem itemInfo = (ShareItem) shareItems.get(position);
        switch (itemInfo.getTitleRes()) {
            case R.string.app_share_share_more:
                ShareHelper.shareFile(ShareActivity.this, gifPath);
                break;
            case R.string.app_share_social_facebook:
                shareTo(3, "com.facebook.katana");
                break;
            case R.string.app_share_social_gifyu:
                uploadToGifyu();
                break;
            case R.string.app_share_social_imgur:
                uploadToImgur();
                break;
            case R.string.app_share_social_instagram:
                shareTo(4, "com.instagram.android");
                break;
            case R.string.app_share_social_kakao:
                shareTo(10, "com.kakao.talk");
                break;
            case R.string.app_share_social_messenger:
                shareTo(5, "com.facebook.orca");
                break;
            case R.string.app_share_social_telegram:
                shareTo(9, "org.telegram.messenger");
                break;
            case R.string.app_share_social_twitter:
                shareTo(8, "com.twitter.android");
                break;
            case R.string.app_share_social_whatsapp:
                shareTo(6, "com.whatsapp");
                break;
        }
    }
}
