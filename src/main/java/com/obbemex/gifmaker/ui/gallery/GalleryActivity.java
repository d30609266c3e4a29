/*
 * Lets the user pick images in a hosted media grid and turns them into frames of the shared editor
 * session. The fragment reports each pick through addSelectedImage, which collects it and relabels
 * the next button; the activity itself only toggles select-all and handles back. Tapping next
 * shows a progress dialog. For a new project it first clears the session's frames and the bitmap
 * cache, and the background task starts from the cache manager's onClearedCache callback. In add
 * mode the task starts at once. Cancelling the dialog flags the task and cancels a clear still
 * pending.
 */
package com.obbemex.gifmaker.ui.gallery;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.bitmaploading.BackgroundTask;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.cache.CacheManager;
import com.obbemex.gifmaker.data.media.MediaItem;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.gallery.fragment.MediaFragment;
import com.obbemex.gifmaker.util.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Hosts MediaFragment for the media type of the Intent extras (handed on as its arguments). Picked
 * images become frames of the session: then the editor opens (new project) or RESULT_OK returns.
 */
public class GalleryActivity extends BaseActivity implements CacheManager.CacheListener, DialogInterface.OnCancelListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.gallery_select_all)
    Button mSelectAll;
    @BindView(R.id.gallery_done)
    Button mDone;

    private MediaFragment mediaFragment;
    /**
     * Filled in pick order and never cleared here, so picks accumulate while the activity lives;
     * the first entry fixes the size of every frame the task makes.
     */
    private final List<MediaItem> selectedImages = new ArrayList<>();
    private ProgressDialog progressDialog;
    private Unbinder unbinder;
    /**
     * Replaced on each done click; it must be assigned before onClearedCache runs, because that
     * callback executes it and onCancel sets its flag.
     */
    private ImageFramesTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Bound before the fragment's views exist: MediaFragment calls setSelectAllVisible.
        unbinder = ButterKnife.bind(this);
        setupView();
        // The fragment is created only on a fresh start; after recreation the fragment manager has
        // restored it already, and adding another would put a second grid in the container.
        if (savedInstanceState == null) {
            mediaFragment = new MediaFragment();
            mediaFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.gallery_container, mediaFragment).commit();
        } else {
            mediaFragment = (MediaFragment) getSupportFragmentManager().findFragmentById(R.id.gallery_container);
        }
    }

    @Override
    protected void setupView() {
        setupToolbar(mToolbar);
        component.setBackListener(this, v -> onBackPressed());
        // Progress runs from 0 with a maximum of 100; cancelling the dialog calls onCancel below.
        progressDialog = new ProgressDialog(this, getString(R.string.app_common_label_processing), 100, 0);
        progressDialog.getDialog().setOnCancelListener(this);
    }

    @Override
    protected Collection<String> getPermissions() {
        return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected String getRationale() {
        return getString(R.string.app_gallery_permission_rationale);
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
        // Unbinding clears the bound fields and button listeners before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }

    /** From the media grid back to the albums, from the albums out. */
    @Override
    public void onBackPressed() {
        if (mediaFragment.getMode() == MediaFragment.ViewMode.MEDIA) {
            mediaFragment.setMode(MediaFragment.ViewMode.ALBUM);
        } else {
            super.onBackPressed();
        }
    }

    /** Shown only while images of an album are listed. */
    public void setSelectAllVisible(boolean visible) {
        mSelectAll.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The image has its size set. */
    public void addSelectedImage(MediaItem media) {
        selectedImages.add(media);
        // The label takes the running count, so the third pick passes 3 into the string.
        mDone.setText(getString(R.string.app_gallery_next, selectedImages.size()));
        mDone.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.gallery_select_all)
    void onSelectAllClick() {
        mediaFragment.selectAll();
    }

    /** A new project starts from an empty timeline and cache; otherwise the frames are added. */
    @OnClick(R.id.gallery_done)
    void onDoneClick() {
        progressDialog.show();
        // Created before either branch, since both end in onClearedCache, which executes it.
        task = new ImageFramesTask();
        if (EditorSession.getInstance().getMode() == EditorSession.EditorMode.CREATE_NEW) {
            EditorSession.getInstance().getFrameList().clear();
            MvpApp.getInstance().getCacheManager().setListener(this);
            MvpApp.getInstance().getCacheManager().clearCache();
        } else {
            // Add mode keeps the cache and the existing frames, so the task starts without waiting
            // for a clear.
            onClearedCache();
        }
    }

    @Override
    public void onClearedCache() {
        task.execute(selectedImages.toArray(new MediaItem[0]));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The worker checks this flag only between images, so the image in progress still finishes
        // before the loop stops.
        task.cancelled = true;
        MvpApp.getInstance().getCacheManager().cancelClearCache();
    }

    /**
     * Each image, scaled to the first one's size, becomes a frame, up to the max-frames setting.
     * The result is the number of frames added.
     */
    private class ImageFramesTask extends BackgroundTask<MediaItem, Void, Integer> {
        /**
         * Volatile because onCancel sets it on the UI thread while the worker loop reads it.
         */
        private volatile boolean cancelled;

        @Override
        protected Integer doInBackground(MediaItem... images) {
            FrameTimeline timeline = EditorSession.getInstance().getFrameList();
            CacheManager cacheManager = MvpApp.getInstance().getCacheManager();
            // Existing frames count toward the limit in add mode: with a limit of 100 and 95
            // frames already present, at most 5 images are added.
            int maxFrames = MvpApp.getInstance().getPreferenceStore().getInt(AppConstants.PREF_MAX_FRAMES, AppConstants.DEFAULT_MAX_FRAMES);
            // Every frame is stretched to the first pick's size without keeping aspect: after a
            // 1080×1920 first image, a 1920×1080 image is scaled to 1080×1920.
            int width = images[0].getWidth();
            int height = images[0].getHeight();
            int added = 0;
            for (MediaItem image : images) {
                if (cancelled || timeline.getFrameCount() >= maxFrames) {
                    break;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
                // A file that fails to decode is skipped and not counted, so added can be smaller
                // than the number of picks.
                if (bitmap == null) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // Cached under the file path, the same path the new timeline frame refers to.
                cacheManager.putBitmap(image.getPath(), scaled);
                timeline.addFrame(new BitmapRef(image.getPath()));
                // Both bitmaps are recycled once the frame is cached and referenced, freeing their
                // pixels before the next decode.
                scaled.recycle();
                bitmap.recycle();
                added++;
            }
            // The output size is kept in the timeline, as the other frame loaders do
            timeline.setWidth(width);
            timeline.setHeight(height);
            return added;
        }

        @Override
        protected void onPostExecute(Integer added) {
            // A cancelled new project keeps none of its frames
            if (cancelled) {
                // In add mode the frames added before the cancel stay in the timeline; the dialog
                // needs no dismiss here because cancelling already closed it.
                if (EditorSession.getInstance().getMode() == EditorSession.EditorMode.CREATE_NEW) {
                    EditorSession.getInstance().getFrameList().clear();
                }
                return;
            }
            progressDialog.dismiss();
            // Zero, from decode failures or a timeline already at the limit, shows the
            // broken-image message and keeps the gallery open.
            if (added == 0) {
                Toast.makeText(GalleryActivity.this, R.string.app_error_image_broken, Toast.LENGTH_SHORT).show();
            } else if (EditorSession.getInstance().getMode() == EditorSession.EditorMode.CREATE_NEW) {
                // A new project goes on to the editor and drops the gallery from the back stack;
                // add mode instead returns RESULT_OK to the screen that opened it.
                startActivity(new Intent(GalleryActivity.this, EditorActivity.class));
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
