/*
 * Plays back a recorded clip whose file path arrives in the starting intent, and lets the user
 * share it, open the editor or delete it. onCreate binds the views, reads the path, builds the
 * screen and loads an ad in that order, because setupVideoView needs gifPath already set. The clip
 * loops in a VideoView. Touching the video pauses it and shows a play overlay, and tapping the
 * overlay resumes it. Taps in the share grid map an item's title resource to an app package, and
 * shareTo sends the file to that app through a chooser, or shows a retry snackbar when there is no
 * network.
 */
package com.obbemex.gifmaker.ui.camera;

import android.content.Intent;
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
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.util.Logger;
import com.obbemex.gifmaker.external.ads.rewarded.AdLoader;
import com.obbemex.gifmaker.model.share.ShareItem;
import com.obbemex.gifmaker.model.share.ShareItems;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.share.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPreviewActivity extends BaseActivity implements ItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rvShare)
    RecyclerView mRvShare;
    @BindView(R.id.gif_control)
    ImageView gifControlButton;
    @BindView(R.id.viewVideo)
    VideoView mVideoView;
    @BindView(R.id.adContainer)
    ViewGroup mAdContainerView;

    /**
     * Holds ShareItem objects only, and onItemClick relies on this when it casts by position.
     */
    private List<Object> shareItems = new ArrayList<>();
    /**
     * Stays false until the VideoView reports it is prepared, and guards the pause and play
     * handlers so neither acts on an unprepared video.
     */
    private boolean videoPrepared;
    private String gifPath;
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        ButterKnife.bind(this);

        // Must run before setupView, since setupVideoView passes gifPath to the VideoView.
        readIntent();
        setupView();
        setupAd();
    }

    private void setupAd() {
        adLoader = new AdLoader(this,
                mAdContainerView, "YOUR_FB_PLACEMENT_ID",
                R.layout.item_album_ad, "YOUR_ADMOB_AD_UNIT_ID");
        adLoader.loadAd(2, null);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // If the extra is absent, gifPath stays null, and the video, share and delete paths all
        // get null.
        if (intent.hasExtra("intent_key_gif_path")) {
            gifPath = intent.getStringExtra("intent_key_gif_path");
        }
    }

    @Override
    protected void setupView() {
        // The flag is reset here because the video is set up again in setupVideoView below.
        videoPrepared = false;
        setSupportActionBar(mToolbar);
        component.setBackListener(this, v -> this.finish());
        setupVideoView();
        Glide.with(this).load(R.drawable.ic_gif_control)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(gifControlButton);
        shareItems.clear();
        shareItems.addAll(ShareItems.getShareItems());
        EffectAdapter adapter = new EffectAdapter(this, shareItems, 8);
        // Share targets are laid out in three columns.
        mRvShare.setLayoutManager(new GridLayoutManager(this, 3));
        mRvShare.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    /**
     * Checks run in order: with no network the user is offered a retry and nothing is sent, and
     * when the target app is not installed the method returns without any message. Otherwise the
     * file goes out as an ACTION_SEND stream addressed to that one package.
     */
    private void shareTo(final int appId, final String application) {
        if (!component.isNetworkAvailable()) {
            showRetrySnackbar(appId, application);
            return;
        }
        if (!component.isAppInstalled(application)) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "");
        // FileProvider turns the file into a content Uri under the authority "<package>.provider".
        // That authority must match a provider declared for the app, or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(MvpApp.getInstance(), MvpApp.getInstance().getPackageName() + ".provider", new File(gifPath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Without this flag the receiving app could not open the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Setting the package limits the chooser to the selected app.
        shareIntent.setPackage(application);

        // The result comes back with request code 100, but onActivityResult only passes it to
        // super.
        startActivityForResult(Intent.createChooser(shareIntent, ""), 100);
    }

    private void showRetrySnackbar(final int appId, final String application) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.app_share_no_network, Snackbar.LENGTH_LONG);
        // Retry calls shareTo again, so if the network is still down a new snackbar appears.
        snackbar.setAction(R.string.app_common_label_retry, view -> {
            shareTo(appId, application);
            snackbar.dismiss();
        });
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupVideoView() {
        mVideoView.setVideoPath(gifPath);
        // After preparing, the video seeks to the start without playing. Playback only starts from
        // onGifControlClick.
        mVideoView.setOnPreparedListener(mp -> {
            videoPrepared = true;
            mVideoView.seekTo(0);
        });
        // Restarting on completion makes the clip loop until it is paused.
        mVideoView.setOnCompletionListener(mp -> mVideoView.start());
    }

    @OnTouch(R.id.viewVideo)
    boolean onVideoViewClick() {
        // A hidden overlay means the clip is playing. Only then does a touch pause it and show the
        // overlay. The method returns true for every touch, so touches are consumed even when
        // nothing changes.
        if (videoPrepared && gifControlButton.getVisibility() == View.INVISIBLE) {
            mVideoView.pause();
            gifControlButton.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @OnClick(R.id.gif_control)
    void onGifControlClick() {
        if (videoPrepared) {
            mVideoView.start();
            gifControlButton.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.toolbar_edit)
    void onEdit() {
        // The editor is started with no extras, and this screen closes.
        Intent intent = new Intent(this, EditorActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.toolbar_delete)
    void onDiscard() {
        // Deletes only after confirmation. After deleting, it asks the media scanner to rescan the
        // path so the media index drops the file, then closes the screen.
        new MaterialDialog.Builder(this)
                .content(R.string.app_record_delete_msg)
                .positiveText(android.R.string.ok)
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.colorAccent)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    component.deleteFile(gifPath);
                    // The scan callback only logs the path and the resulting Uri.
                    MediaScannerConnection.scanFile(MvpApp.getInstance(),
                            new String[] { gifPath }, null,
                            (path, uri) -> Logger.logInfo("Scan: " + path + ", Uri: " + uri));
                    finish();
                })
                .show();
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder itemHolder) {
        // The item's title string resource identifies the target app. Items with an unlisted title
        // fall to the default case and do nothing.
        int appId = ((ShareItem) shareItems.get(position)).getTitleRes();
        switch (appId) {
            case R.string.app_share_share_more:
                // This branch uses ShareHelper and skips the network and installed-app checks that
                // shareTo makes.
                ShareHelper.shareFile(this, gifPath);
                break;
            case R.string.app_share_social_facebook:
                shareTo(3, "com.facebook.katana");
                break;
            case R.string.app_share_social_messenger:
                shareTo(5, "com.facebook.orca");
                break;
            case R.string.app_share_social_telegram:
                shareTo(4, "org.telegram.messenger");
                break;
            case R.string.app_share_social_twitter:
                shareTo(8, "com.twitter.android");
                break;
            case R.string.app_share_social_whatsapp:
                shareTo(6, "com.whatsapp");
                break;
            default:
                break;
        }
    }
}
