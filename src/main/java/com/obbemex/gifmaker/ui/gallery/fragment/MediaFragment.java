/*
 * Shows device albums, then the items of a chosen album, in one RecyclerView, and acts on a tapped
 * item by media type: videos go to trimming, images are added to the gallery activity's selection,
 * and GIFs are either previewed or handed to the presenter for processing. The fragment is the
 * view for a MediaPresenter taken from AppComponent2. It asks the presenter for albums or an
 * album's items, and the presenter calls back showAlbums and showMedia, which swap adapter and
 * layout manager through setMode. Processing reports back through updateProgress, onProcessingDone
 * and onProcessingError while a progress dialog is shown, and cancelling that dialog cancels the
 * presenter's work. Albums load only once storage read permission is granted, either at view
 * creation or on a later resume.
 */
package com.obbemex.gifmaker.ui.gallery.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.adapter.viewholder.AlbumViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.MediaViewHolder;
import com.obbemex.gifmaker.customize.views.ProgressFrameLayout;
import com.obbemex.gifmaker.data.media.AlbumInfo;
import com.obbemex.gifmaker.data.media.MediaItem;
import com.obbemex.gifmaker.di.AppComponent2;
import com.obbemex.gifmaker.external.ads.rewarded.AdLoader;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.ui.base.BaseFragment;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.EditorSession.EditorMode;
import com.obbemex.gifmaker.ui.gallery.GalleryActivity;
import com.obbemex.gifmaker.ui.single_gif_preview.SingleGifActivity;
import com.obbemex.gifmaker.ui.trim.TrimActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives dialog cancels, item clicks from both adapters, and the presenter's MediaView
 * callbacks.
 */
public class MediaFragment extends BaseFragment implements DialogInterface.OnCancelListener, ItemClickListener, MediaView {

    /**
     * ALBUM shows the album list in a single column and MEDIA shows one album's items in a grid;
     * setMode applies the choice to the RecyclerView.
     */
    public enum ViewMode {
        ALBUM, MEDIA
    }

    /**
     * Built anew on each view creation; setMode attaches only one of the two at a time.
     */
    private RecyclerView.LayoutManager albumLayoutManager;
    private RecyclerView.LayoutManager mediaLayoutManager;

    private ViewMode mode;

    /**
     * Attached to this fragment in onCreateView, before any load is requested.
     */
    MediaPresenter<MediaView> presenter;

    @BindView(R.id.rvMedia)
    RecyclerView mRvMedia;
    @BindView(R.id.progressFrameLayout)
    ProgressFrameLayout mProgressFrameLayout;
    @BindView(R.id.adContainer)
    ViewGroup mAdContainer;

    private EffectAdapter albumAdapter;
    private EffectAdapter mediaAdapter;
    /**
     * Selects the branch in openMedia and the query in the presenter: 0 video, 1 image, 2 GIF.
     * With no arguments bundle it stays 0, so the screen behaves as a video picker.
     */
    private int mediaType;
    /**
     * Read from the arguments and only passed on to the single GIF preview screen.
     */
    private int action;
    private ProgressDialog progressDialog;
    private GalleryActivity galleryActivity;
    private AdLoader adLoader;
    /**
     * Set by whichever of initViews or onResume starts the album load first, so albums are
     * requested at most once per fragment instance.
     */
    private boolean albumsRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // Binding comes first because initViews and setMode use mRvMedia.
        ButterKnife.bind(this, view);

        // The presenter is attached before initViews, which may already call loadAlbums, whose
        // result returns through this view.
        presenter = AppComponent2.getInstance().getMediaPresenter();

        presenter.attachView(this);

        // Arguments are read before initViews because mediaType is passed to loadAlbums there.
        readArguments();

        // The layout managers must exist before initViews, whose setMode(ALBUM) attaches one of
        // them.
        initLayoutManagers();


        initViews();

        initAds();

        return view;
    }

    private void initLayoutManagers() {
        albumLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // Three columns, vertical scrolling.
        mediaLayoutManager = new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Both values are read only when the media type key is present; otherwise mediaType and action
     * keep their current values, 0 on a fresh instance.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("fragment_arg_media_type")) {
            mediaType = bundle.getInt("fragment_arg_media_type", 1);
            action = bundle.getInt("fragment_arg_action", 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViews() {
        // The host activity must be a GalleryActivity or this cast throws; setMode, selectImage
        // and onActivityResult all call into it.
        galleryActivity = (GalleryActivity) getActivity();

        albumAdapter = new EffectAdapter(activity, new ArrayList<>(), 13);
        albumAdapter.setItemClickListener(this);

        mediaAdapter = new EffectAdapter(activity, new ArrayList<>(), 14);
        mediaAdapter.setItemClickListener(this);

        // Turning off change animations makes a rebound item update in place without the
        // cross-fade of the default animator.
        RecyclerView.ItemAnimator anim = mRvMedia.getItemAnimator();
        if (anim instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) anim).setSupportsChangeAnimations(false);
        }

        // Starts in album mode before any data has arrived.
        setMode(ViewMode.ALBUM);

        // Without permission only a toast is shown here; onResume retries once permission is
        // granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            albumsRequested = true;
            presenter.loadAlbums(mediaType);
        } else {
            Toast.makeText(getActivity(), "GIFShop needs storage permission to view video/photo", Toast.LENGTH_LONG).show();
        }

        // One dialog per view creation; its cancel listener is this fragment, so cancelling it
        // reaches presenter.cancel via onCancel.
        progressDialog = new ProgressDialog(getActivity(), getString(R.string.app_common_label_processing), 100, 1);
        progressDialog.getDialog().setOnCancelListener(this);
    }

    private void initAds() {
        adLoader = new AdLoader(getActivity(), mAdContainer, "YOUR_FACEBOOK_PLACEMENT_ID", R.layout.item_album_ad, "YOUR_ADMOB_AD_UNIT_ID");
        adLoader.loadAd(2, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission prompt answers after initViews: albums not loaded then load now.
        if (!albumsRequested && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            albumsRequested = true;
            presenter.loadAlbums(mediaType);
        }
    }

    public ViewMode getMode() {
        return mode;
    }

    /**
     * Besides swapping adapter and layout manager, this decides whether the activity's select-all
     * control is visible; selectAll feeds every item through selectImage, so it only fits the
     * image grid.
     */
    public void setMode(ViewMode mode) {
        this.mode = mode;
        switch (this.mode) {
            case ALBUM:
                mRvMedia.setAdapter(albumAdapter);
                mRvMedia.setLayoutManager(albumLayoutManager);
                break;
            case MEDIA:
                mRvMedia.setAdapter(mediaAdapter);
                mRvMedia.setLayoutManager(mediaLayoutManager);
                break;
            default:
                break;
        }

        // media type 1: images
        if (this.mode == ViewMode.MEDIA && mediaType == 1) {
            galleryActivity.setSelectAllVisible(true);
        } else {
            galleryActivity.setSelectAllVisible(false);
        }
    }

    /**
     * The view holder's type tells which adapter's list the position indexes into; any other
     * holder type is ignored.
     */
    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof AlbumViewHolder) {
            openAlbum(albumAdapter.getItems().get(position));
        } else if (viewHolder instanceof MediaViewHolder) {
            openMedia(mediaAdapter.getItems().get(position));
        }
    }

    /**
     * A mediaType outside 0 to 2 makes a tap do nothing.
     */
    public void openMedia(Object item) {
        MediaItem media = (MediaItem) item;

        switch (mediaType) {
            case 0: // video
                trimVideo(media);
                break;
            case 1: // image
                selectImage(media);
                break;
            case 2: // GIF
                openMediaItem(media);
                break;
            default:
                break;
        }
    }

    /**
     * Only the image header is read, with no pixel buffer. A file is accepted only when both
     * dimensions are positive, and its size is stored on the item before the activity receives it.
     */
    private void selectImage(MediaItem media) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.getPath(), option);

        // A file that can't be decoded gives -1 (not 0)
        if (option.outWidth > 0 && option.outHeight > 0) {
            media.setSize(option.outWidth, option.outHeight);
            galleryActivity.addSelectedImage(media);
        } else {
            Toast.makeText(getActivity(), R.string.app_error_image_broken, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In CREATE_NEW mode the GIF opens in a preview activity, given its path and the action
     * argument; in other modes it is processed here, and onProcessingDone closes the activity.
     */
    private void openMediaItem(MediaItem media) {
        if (EditorSession.getInstance().getMode() == EditorMode.CREATE_NEW) {
            Intent intent = new Intent(getActivity(), SingleGifActivity.class);
            intent.putExtra("INTENT_KEY_GIF_PATH", media.getPath());
            intent.putExtra("fragment_arg_action", action);
            startActivity(intent);
        } else {
            startProcessing(media.getPath());
        }
    }

    /**
     * The dialog is shown before processing starts so the first progress callback has somewhere to
     * go.
     */
    private void startProcessing(String path) {
        progressDialog.show();
        presenter.processMedia(path);
    }

    /**
     * Files that fail isVideoFile stop here with a toast. In CREATE_NEW mode the trim screen is
     * simply started; in other modes its result is awaited and handled in onActivityResult.
     */
    private void trimVideo(MediaItem mediaItem) {
        String path = mediaItem.getPath();
        if (!isVideoFile(path)) {
            Toast.makeText(getActivity(), R.string.app_error_video_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, TrimActivity.class);
        intent.putExtra("intent_key_movie_path", path);
        if (EditorSession.getInstance().getMode() == EditorMode.CREATE_NEW) {
            startActivity(intent);
        } else {
            // request code 100: trim result
            startActivityForResult(intent, 100);
        }
    }

    /**
     * True only when the file is readable, MediaExtractor can open it, and it has at least one
     * video track; the extractor is released on both the failure and success paths.
     */
    boolean isVideoFile(String path) {
        File file = new File(path);
        if (!file.canRead()) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.toString());
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return false;
        }

        int trackIndex = findVideoTrack(extractor);
        extractor.release();

        return trackIndex != -1;
    }

    /**
     * Returns the index of the first track whose MIME type starts with "video/", e.g. audio at 0
     * and video at 1 gives 1; -1 when no track matches, including when there are no tracks.
     */
    private int findVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString("mime");
            if (mime.startsWith("video/")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Items that are not AlbumInfo are ignored; an album tap loads that album's items for the
     * current mediaType.
     */
    private void openAlbum(Object item) {
        if (item instanceof AlbumInfo) {
            AlbumInfo album = (AlbumInfo) item;
            presenter.loadAlbumMedia(album, mediaType);
        }
    }

    /**
     * Switches back to album mode first; an empty list shows the empty state instead of the list.
     */
    @Override
    public void showAlbums(List<Object> albums) {
        setMode(ViewMode.ALBUM);
        if (albums.isEmpty()) {
            mProgressFrameLayout.showEmpty(R.drawable.ic_empty, getString(R.string.app_giphy_empty_text), null);
        } else {
            albumAdapter.addItems(albums);
            mProgressFrameLayout.showContent();
        }
    }

    /**
     * The grid is cleared before switching so items from a previously opened album don't remain;
     * an empty album shows the empty state.
     */
    @Override
    public void showMedia(List<MediaItem> medias) {
        mediaAdapter.clear();
        setMode(ViewMode.MEDIA);
        if (medias.isEmpty()) {
            mProgressFrameLayout.showEmpty(R.drawable.ic_empty, getString(R.string.app_giphy_empty_text), null);
        } else {
            mediaAdapter.addItems(medias);
            mProgressFrameLayout.showContent();
        }
    }

    /**
     * Both modes close the activity, but only non-CREATE_NEW mode also returns RESULT_OK to its
     * caller. getActivity is checked because the callback may arrive after the fragment has left
     * its activity.
     */
    @Override
    public void onProcessingDone() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (EditorSession.getInstance().getMode() == EditorMode.CREATE_NEW) {
            //Next for CreateNew mode
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            //Back for EDIT mode
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onProcessingError() {
        progressDialog.dismiss();
        Toast.makeText(getActivity(), R.string.app_error_image_broken, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateProgress(int progress, int curFrame, int totalFrame) {
        // progress is the presenter's progress value. curFrame and totalFrame are shown as a
        // frame count.
        progressDialog.setProgress(progress);
        progressDialog.setFrameCount(curFrame, totalFrame);
    }

    /**
     * Cancelling the dialog, for example with back, stops the presenter's current processing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.cancel();
    }

    /**
     * Every grid item goes through selectImage, so each undecodable image shows its own toast and
     * is skipped while the rest are added.
     */
    public void selectAll() {
        for (MediaItem media : (List<MediaItem>) (List) mediaAdapter.getItems()) {
            selectImage(media);
        }
    }

    /**
     * Only an OK result from the trim screen, started with request code 100, is passed on; the
     * gallery then returns OK to its own caller and closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            galleryActivity.setResult(resultCode);
            galleryActivity.finish();
        }
    }
}
