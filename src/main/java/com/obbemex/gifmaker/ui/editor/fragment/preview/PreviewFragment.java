/*
 * Drives the editor's GIF preview: it binds the preview views, draws timeline frames through a
 * renderer, plays them on a Handler-driven clock, and switches the layout between preview, crop,
 * frame and sticker modes. Play, pause and seek go through PreviewHandler, which updates the
 * shared currentMs and playing fields. It then calls frameListener to pick and draw the frame, and
 * progressListener to move the seek bar, the time labels and the play icon. Crop, rotation and
 * flips change the renderer quad, the view size and the timeline's crop size, with
 * PreviewPresenterImpl doing the crop math. onCreateView must run first, because it binds the
 * views, attaches the presenter and builds the renderer, the timeline listener and the progress
 * dialog that the later calls use.
 */
package com.obbemex.gifmaker.ui.editor.fragment.preview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbemex.bitmaploading.BitmapUtils;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.StrokeEditText;
import com.obbemex.gifmaker.di.AppComponent2;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.util.Logger;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.rect.RectTask;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.fragment.crop.CropHelper;
import com.obbemex.gifmaker.ui.editor.fragment.crop.custom.CustomCrop;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.obbemex.gifmaker.ui.editor.fragment.meme.MemeFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerMatrixTracker;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.editor.render.PreviewRenderer;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmedia.DrawController;
import com.obbemex.gifmedia.FrameListener;
import com.obbemex.gifmedia.GifRenderer;
import com.obbemex.gifmedia.GifView;
import com.obbemex.gifmedia.ProgressListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.List;

/**
 * Preview fragment
 */

public class PreviewFragment extends EditorFragment
        implements SeekBar.OnSeekBarChangeListener, FrameTimeline.Listener, MemeFragment.Listener, PreviewView, PreviewMvpView {
    // View
    @BindView(R.id.gifView)
    GifView mGifView;

    @BindView(R.id.tvPlayedTime)
    TextView mPlayedTime;
    @BindView(R.id.tvRemainTime)
    TextView mRemainTime;
    @BindView(R.id.gifBtnPlay)
    ImageView mBtnPlay;

    @BindView(R.id.gifSeekbar)
    SeekBar mSeekbar;

    @BindView(R.id.frame_view)
    ImageView mFrameView;
    @BindView(R.id.memeContainer)
    FrameLayout memeContainer;
    @BindView(R.id.tvTopText)
    StrokeEditText mEdtTopText;
    @BindView(R.id.tvBottomText)
    StrokeEditText mEdtBottomText;
    @BindView(R.id.cropImageView)
    CropImageView mCropImageView;
    @BindView(R.id.viewMediaController)
    View mViewMediaController;
    @BindView(R.id.btnRepeat)
    ImageView mBtnRepeat;
    /**
     * Last confirmed crop rectangle as read back from the crop view; null means no crop. startCrop
     * puts it back into the crop view, and isCropped and the history entries use it.
     */
    Rect cropRect;

    /**
     * Moves the quad that the renderer draws into; the renderer only exists once initViews has
     * run.
     */
    public void setTransform(float[] origin, float[] extent) {
        renderer.updateVertices(origin, extent);
    }

    public void setViewSize(int width, int height) {
        mGifView.setContentSize(width, height);
    }

    /**
     * Renderer installed on the GifView in initViews; frames are drawn through it by index.
     */
    private GifRenderer renderer;
    /**
     * Shared timeline from EditorSession; this fragment stays registered as its listener until
     * release.
     */
    private FrameTimeline frameList;
    private PreviewPresenter presenter;
    /**
     * When true, reaching the end wraps to frame 0 and keeps playing; when false, playback pauses
     * at the wrap.
     */
    boolean repeat = false;
    private ProgressDialog progressDialog;
    /**
     * True while the tick loop runs; onPlay and onTick set it, and the pause listeners and release
     * clear it.
     */
    private boolean playing = false;
    /**
     * Handler on the looper of the thread that builds the fragment; it queues the tick runnable
     * and the label refresh after an fps change.
     */
    private Handler handler = new PreviewHandler();
    /**
     * While false, confirmCrop and resetCrop skip their history entry; applyCropRect clears it for
     * the length of its call.
     */
    private boolean cropCallbackEnabled = true;
    /**
     * The presenter is attached here, before initViews, and again on every onResume. initViews
     * also creates the progress dialog that onResume and onPause use, so this must run before
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_preview, container, false);
        ButterKnife.bind(this, root);
        presenter = AppComponent2.getInstance().getPreviewPresenter();
        presenter.attachView(this);
        initViews();
        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
        progressDialog.resume();

        presenter.attachView(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        progressDialog.pause();

        presenter.detachView();
    }
    /**
     * release runs first, so it removes queued ticks, which call drawFrame, before the GifView's
     * renderer is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        if (mGifView != null && mGifView.getRenderer() != null) {
            mGifView.getRenderer().release();
        }
    }
    /**
     * PREVIEW and FRAME give the same visibility; CROP shows only the crop view; STICKER shows the
     * GifView alone, without the controls or the frame overlay.
     */
    public void setMode(PreviewMode previewMode) {
        switch (previewMode) {
            case PREVIEW:
                mGifView.setVisibility(View.VISIBLE);
                mViewMediaController.setVisibility(View.VISIBLE);
                mCropImageView.setVisibility(View.GONE);
                mFrameView.setVisibility(View.VISIBLE);
                break;
            case CROP:
                mGifView.setVisibility(View.GONE);
                mViewMediaController.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.VISIBLE);
                mFrameView.setVisibility(View.GONE);
                break;
            case FRAME:
                mGifView.setVisibility(View.VISIBLE);
                mFrameView.setVisibility(View.VISIBLE);

                mViewMediaController.setVisibility(View.VISIBLE);
                mCropImageView.setVisibility(View.GONE);
                break;
            case STICKER:
                mGifView.setVisibility(View.VISIBLE);
                mFrameView.setVisibility(View.GONE);

                mViewMediaController.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.GONE);
                break;

            default:

                break;
        }
    }



    /**
     * The order matters: the renderer must be set on the GifView before seekTo(0) below, since
     * seeking draws through it.
     */
    @Override
    protected void initViews() {
        playing = false;

        // init frame list and renderer
        frameList = EditorSession.getInstance().getFrameList();
        frameList.addListener(this);
        renderer = new PreviewRenderer();

        mGifView.setRenderer(renderer);
        mGifView.setContentSize(frameList.getWidth(), frameList.getHeight());
        mGifView.getStickerView().setMatrixTracker(
                StickerMatrixTracker.getInstance());

        // init seekbar
        mSeekbar.setProgress(0);
        // Progress runs from 0 to 1000 as a share of the duration, so 500 is the midpoint;
        // onProgress, onSeek and onProgressChanged all scale by getMax.
        mSeekbar.setMax(1000);
        mSeekbar.setOnSeekBarChangeListener(this);

        // init time label
        updateTimeLabels();
        // Resets the clock and draws frame 0, so the preview shows the first frame before any
        // play.
        seekTo(0);

        // set default view
        setMode(PreviewMode.PREVIEW);

        //setup crop
        mCropImageView.setMultiTouchEnabled(false);

        progressDialog = new ProgressDialog(activity, getString(R.string.app_common_label_cropping), 100, 1);

    }

    /**
     * Posts to the UI thread, so timeline callbacks may call it from any thread. The right-hand
     * label gets the whole duration, not the time left.
     */
    private void updateTimeLabels() {
        editorActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayedTime.setText(AppActions.formatTime(currentMs));

                mRemainTime.setText(AppActions.formatTime(frameList.getDuration()));

            }
        });
    }

    public GifView getGifView() {
        return mGifView;
    }

    /**
     * Stamps lastTickMs before the first tick, so the first elapsed time is near zero rather than
     * the time since the last pause.
     */
    @OnClick(R.id.gifBtnPlay)
    public void onPlayClick() {
        if (!playing) {
            lastTickMs = System.currentTimeMillis();
            play();
        } else {
            pause();
        }
    }
    /**
     * An accent tint marks repeat as on and the media-controller colour marks it off; a toast
     * names the new state.
     */
    @OnClick(R.id.btnRepeat)
    public void toogleRepeat() {
        repeat = !repeat;
        if (repeat) {
            mBtnRepeat.setColorFilter(component.getAttrColor(R.attr.colorAccent));
            Toast.makeText(getActivity(), R.string.app_editor_repeat_on, Toast.LENGTH_SHORT).show();
        } else {
            mBtnRepeat.setColorFilter(component.getAttrColor(R.attr.media_controller_icon));
            Toast.makeText(getActivity(), R.string.app_editor_repeat_off, Toast.LENGTH_SHORT).show();
        }
    }
    // time line
    private int currentMs;
    /**
     * currentMs above is the position in milliseconds from frame 0; lastTickMs is the wall-clock
     * time of the previous tick, and each tick adds the gap since then to currentMs.
     */
    private long lastTickMs;

    /**
     * Calls handleMessage directly, so the pause runs at once on the calling thread. It removes
     * any pending tick and both listeners mark playback as stopped. It does nothing unless
     * playing.
     */
    @Override
    public void pause() {
        if (playing) {
            handler.handleMessage(handler.obtainMessage(PreviewHandler.MSG_PAUSE));
        }
    }

    /**
     * Also synchronous: the first tick runs inside this call, and later ticks come from the
     * handler queue every 10 ms.
     */
    public void play() {
        if (!playing) {
            handler.handleMessage(handler.obtainMessage(PreviewHandler.MSG_PLAY));
        }
    }

    /**
     * Sets currentMs to ms and draws the clamped frame. It does not stop a running loop, so
     * playback goes on from the new position.
     */
    @Override
    public void seekTo(int ms) {
        handler.handleMessage(handler.obtainMessage(PreviewHandler.MSG_GOTO, ms, 0));
    }

    /**
     * Last index over all frames: 0 when the list is null and -1 when it is empty.
     */
    @Override
    public int getMaxIndex() {
        List<BitmapRef> list = frameList.getAllFrames();
        return list != null ? list.size() - 1 : 0;
    }

    public void gotoFrame(int posInList) {
        // At 100 ms a frame, frame 3 is 300 ms.
        seekTo(posInList * frameList.getFrameDelayMs());
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * The long index is narrowed to int before the lookup.
     */
    @Override
    public Bitmap getFrameBitmap(long posInList) {
        return frameList.getAllFrame((int) posInList).loadBitmap();
    }

    /**
     * The range start is the timeline offset and the range end its last index; setRange hands both
     * back to the timeline.
     */
    @Override
    public int getRangeStart() {
        return frameList.getOffset();
    }

    @Override
    public int getRangeEnd() {
        return frameList.getLastIndex();
    }

    @Override
    public void setRange(int start, int end) {
        frameList.setRange(start, end);
    }

    // GIF playing handler
    class PreviewHandler extends Handler {
        /**
         * Message codes. play, pause and seekTo pass them straight to handleMessage, so only the
         * tick runnable goes through the message queue.
         */
        static final int MSG_PLAY = 100,
                MSG_PAUSE = 101,
                MSG_GOTO = 102;
        /**
         * Re-posts the play message to advance the time line.
         */
        private Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                handleMessage(obtainMessage(MSG_PLAY));
            }
        };

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // onPlay sets playing and moves the seek bar; onTick then draws the frame for
                // currentMs and may stop playback at the end.
                case MSG_PLAY:
                    progressListener.onPlay();
                    frameListener.onTick();
                    // update elapsedTime
                    int elapsedTime = (int) (System.currentTimeMillis() - lastTickMs);
                    lastTickMs = System.currentTimeMillis();

                    if (playing) {
                        // advance time and schedule the next tick
                        currentMs += elapsedTime;
                        // 10 ms is the tick period. Frames only redraw when the computed index
                        // changes, so most ticks just advance the clock.
                        handler.postDelayed(tickRunnable, 10);
                    }

                    break;
                case MSG_PAUSE:
                    // pause auto trigger
                    handler.removeCallbacks(tickRunnable);

                    // raise event
                    progressListener.onPause();
                    frameListener.onPause();
                    break;

                // arg1 carries the target position in ms.
                case MSG_GOTO:
                    currentMs = msg.arg1;
                    progressListener.onSeek(currentMs);
                    frameListener.onSeek(currentMs);
                    break;
            }
        }
    }

    /**
     * Maps currentMs to a frame index and draws it, keeping the timeline's current frame and the
     * sticker index in step.
     */
    private FrameListener frameListener = new FrameListener() {

        @Override
        public void onTick() {
            playing = true;
            Logger.logInfo("Current ms = "+currentMs);
            // The index is currentMs divided by the frame delay; at 100 ms a frame, 350 ms is
            // frame 3.
            int pos = currentMs / frameList.getFrameDelayMs();
            // With 5 frames of 100 ms, currentMs 520 gives index 5, which wraps the clock to 0.
            // Without repeat, the pause listener ends the loop; in either case onProgress moves
            // the seek bar back to the start.
            if (pos >= frameList.getFrameCount() || pos < 0) {                 currentMs = 0;
                pos = 0;
                if(!repeat) progressListener.onPause();
                progressListener.onProgress();
                Logger.logInfo("Preview - end, pause");
            }
            // Ticks that land inside the frame currently shown skip the redraw.
            if (pos != frameList.getCurrentFrame()) {
                renderer.drawFrame(pos);
                frameList.setCurrentFrame(pos);
                StickerManager.getInstance().setCurrentIndex(pos);
            }

        }

        @Override
        public void onPause() {
            playing = false;
        }

        // Unlike onTick, this clamps instead of wrapping and always redraws. With 5 frames of 100
        // ms, 1000 ms gives 10, which is drawn as frame 4; a negative value gives frame 0.
        @Override
        public void onSeek(int ms) {
            int pos = ms / frameList.getFrameDelayMs();
            if (pos >= frameList.getFrameCount())
                pos = frameList.getFrameCount() - 1;
            if (pos < 0)
                pos = 0;
            frameList.setCurrentFrame(pos);
            StickerManager.getInstance().setCurrentIndex(pos);
            Logger.logInfo("gotoFrame " + pos);
            renderer.drawFrame(pos);
        }
    };
    /**
     * Keeps the seek bar, the time labels, the play icon and the playing flag in step with
     * currentMs.
     */
    private ProgressListener progressListener = new ProgressListener() {

        @Override
        public void onProgress() {
            // For example, 1500 ms of 3000 ms with a max of 1000 puts the bar at 500. A zero or
            // negative duration returns early, since there is nothing to divide by.
            int duration = frameList.getDuration();
            int max = mSeekbar.getMax();

            if (duration <= 0)
                return;

            // move seek bar
            int position = currentMs * max / duration;
            mSeekbar.setProgress(position);

            // update time text
            mPlayedTime.setText(AppActions.formatTime(currentMs));
            mRemainTime.setText(AppActions.formatTime(duration));

        }

        // Only the flag and the icon change here. When onTick calls this at the end, the loop
        // stops because MSG_PLAY then finds playing false and queues no tick.
        @Override
        public void onPause() {
            playing = false;
            // set play button
            mBtnPlay.setImageResource(R.drawable.ic_play_white_24dp);
        }

        // Runs on every tick, so the seek bar and the played label follow playback.
        @Override
        public void onPlay() {
            playing = true;
            // set pause button
            mBtnPlay.setImageResource(R.drawable.ic_pause_white_24dp);

            // update progress
            onProgress();
        }

        // Float math: 750 ms of 3000 ms with a max of 1000 gives 250; a zero duration gives 0. The
        // time labels are not touched.
        @Override
        public void onSeek(int position) {
            int max = mSeekbar.getMax();
            int duration = frameList.getDuration();
            // update seek bar
            int seek = duration > 0 ? (int) ((float) position * max / frameList
                    .getDuration()) : 0;
            mSeekbar.setProgress(seek);

        }
    };

    /**
     * Only user drags move the clock; the listeners' own setProgress calls arrive here with
     * fromUser false. For example, 250 of 1000 over a 4000 ms duration gives 1000 ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if (fromUser) {
            currentMs = progress * frameList.getDuration() / seekBar.getMax();

            mPlayedTime.setText(AppActions.formatTime(currentMs));

            // preview it
            seekTo(currentMs);
        }

    }

    /**
     * Layouts that setMode switches between.
     */
    public enum PreviewMode {
        PREVIEW, CROP, FRAME, STICKER
    }

    /**
     * The compound division narrows the result back to int, so any fraction of a millisecond is
     * dropped.
     */
    @Override
    public void onFpsChanged(int oldFps, int newFps) {
        // Rescales the position so the same frame stays current when the speed (fps) changes.
        // For 15 fps going to 30 fps, 1000 ms becomes 500 ms.
        currentMs /= (float) newFps / (float) oldFps;
        // the timeline stores the new speed after its listeners return
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateTimeLabels();
            }
        });
    }

    /**
     * After any timeline change the clock restarts at 0 and the labels are refreshed, so the old
     * position is never used against a new duration.
     */
    @Override
    public void onTimelineChanged() {
        Logger.logInfo("onTimelineChanged gotoFrame ");
        updateTimeLabels();
        seekTo(0);
    }

    /**
     * Pausing on touch keeps ticks from moving the bar under the user's finger; playback does not
     * resume on release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Stops playback and the timeline updates of this preview.
     */
    public void release() {
        // A null token removes every pending tick and the queued label refresh. frameList is null
        // if this runs before initViews.
        handler.removeCallbacksAndMessages(null);
        playing = false;
        if (frameList != null) {
            frameList.removeListener(this);
        }
    }

    @Override
    public boolean canApplyOnExit() {
        return true;
    }

    @Override
    public boolean canCommitShow() {
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return false;
    }

    // Sticker
    public void addSticker(Overlay sticker) {
        // The overlay is added to the sticker view before attachTo is given that same view.
        mGifView.getStickerView().addOverlay(sticker);
        sticker.attachTo(mGifView.getStickerView());
    }

    public void updateSticker(Overlay sticker) {
        mGifView.getStickerView().updateOverlay(sticker, 100);
        sticker.attachTo(mGifView.getStickerView());
    }

    public void removeSticker(Overlay sticker) {
        mGifView.getStickerView().removeOverlay(sticker);
    }



    /********************** GIF MAKER**********************/

    @Override
    public int getEditorType() {
        return 0;
    }

	protected boolean handlesBack() {
		return false;
	}

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }





    /**************ROTATE*************/
    int rotation = 0;
    /**
     * rotation steps by 90 and keeps the sign of Java's remainder, so it stays between -270 and
     * 270; one counter-clockwise turn from 0 gives -90. After the renderer and the view turn, the
     * crop quad and the flips are turned, the timeline stores the angle, and the overlays are
     * resized.
     */
    @Override
    public void rotate(boolean clockwise) {
        if(clockwise)
            rotation += 90;
        else rotation -= 90;
        rotation %= 360;
        mGifView.getRenderer().setRotation(rotation);
        mGifView.setContentRotation(rotation);
        // The crop quad turns with the picture, and a flip turned by 90 degrees is the other flip.
        float[] o = renderer.getOrigin(), e = renderer.getExtent();
        // The full quad, origin -1,-1 with extent 2,2, maps to origin -1,-1 in both directions, so
        // an uncropped preview stays full.
        setTransform(clockwise ? new float[]{o[1], -o[0] - e[0]} : new float[]{-o[1] - e[1], o[0]}, new float[]{e[1], e[0]});
        EffectManager.getInstance().setFlip(EffectManager.getInstance().isFlipVertical(), EffectManager.getInstance().isFlipHorizontal());
        frameList.setRotation(rotation);
        syncFrameSize();
        syncMemeContainer();

    }

    @Override
    public void refreshPreview() {
        mGifView.getRenderer().requestRender();

    }

    /**
     * Copies the sticker view's layout width and height onto the frame overlay so that both cover
     * the same area. Callers run it after anything that changes that size, as rotate, the crop
     * methods and refreshLayout do.
     */
    public void syncFrameSize() {
        ViewGroup.LayoutParams params = mGifView.getStickerView().getLayoutParams();
        ViewGroup.LayoutParams frameViewParams = mFrameView.getLayoutParams();
        frameViewParams.width = params.width;
        frameViewParams.height = params.height;
        mFrameView.setLayoutParams(frameViewParams);
    }


    /******FRAME*********/
    @Override
    public void setFrameOverlay(int frameId) {
        // Sizes the overlay as syncFrameSize does, shows the drawable, returns to PREVIEW and
        // tells StickerManager to render this frame id together with the stickers.
        ViewGroup.LayoutParams params = mGifView.getStickerView().getLayoutParams();
        ViewGroup.LayoutParams frameViewParams = mFrameView.getLayoutParams();
        frameViewParams.width = params.width;
        frameViewParams.height = params.height;

        mFrameView.setVisibility(View.VISIBLE);
        mFrameView.setLayoutParams(frameViewParams);
        mFrameView.setImageResource(frameId);

        setMode(PreviewMode.PREVIEW);
        StickerManager.getInstance().setFrame(frameId);
        StickerManager.getInstance().setRenderStickers(true);
    }


    @Override
    public void removeFrameOverlay() {
        // setMode(PREVIEW) makes the frame view visible, so hiding it has to come after that call.
        setMode(PreviewMode.PREVIEW);
        mFrameView.setVisibility(View.GONE);
        mFrameView.setImageDrawable(null);
        StickerManager.getInstance().setRenderStickers(false);
    }


    public void showPreviewMode() {
        setMode(PreviewMode.PREVIEW);

    }

    /**
     * Crop mode shows frame 0 turned by the current rotation, so the rect is chosen in the turned
     * frame, and the last confirmed rect is put back. A null bitmap leaves the crop layout showing
     * without an image.
     */
    @Override
    public void startCrop(){

        setMode(PreviewMode.CROP);
        Bitmap bitmap= frameList.getFrame(0).loadBitmap();
        if (bitmap == null) return;

        Bitmap rotated = BitmapUtils.rotate(
                bitmap, rotation);

        mCropImageView.setImageBitmap(rotated);
        mCropImageView.setCropRect(cropRect);

    }

    /**
     * Applies a rect, or no crop when it is null, without pushing a history entry; the flag is set
     * back afterwards.
     */
    @Override
    public void applyCropRect(Rect selectedCropRect) {
        cropCallbackEnabled = false;
        if(selectedCropRect == null){
            resetCrop();

        }else {
            mCropImageView.setCropRect(selectedCropRect);
            confirmCrop();
        }

        cropCallbackEnabled = true;
    }

    /**
     * The old rect is kept before the presenter applies the crop, so the history entry holds both
     * the before and the after. Afterwards the overlays are resized to the cropped sticker view.
     */
    @Override
    public void confirmCrop() {
        Rect oldRect = cropRect;
        presenter.applyCrop();
        // Null arrays, since only the rect is wanted here; the presenter has already set the quad.
        cropRect = CropHelper.getCropRect(mCropImageView, null, null);
        if(cropCallbackEnabled)
            TaskHistory.getInstance().push(new RectTask(oldRect, cropRect));
        syncFrameSize();

            syncMemeContainer();

    }

    /**
     * Records the change from the current rect to none, then restores the full quad (origin -1,-1
     * with extent 2,2 spans -1 to 1 on both axes) and the full frame size as the view and crop
     * size. Flips are cleared in both the effects and the crop view before the redraw and the
     * overlay resize.
     */
    @Override
    public void resetCrop() {
        if(cropCallbackEnabled)
            TaskHistory.getInstance().push(new RectTask(cropRect, null));
        cropRect = null;
        setTransform(new float[] {
                -1, -1
        }, new float[] {
                2, 2
        });
        setViewSize(frameList.getWidth(),frameList.getHeight());
        frameList.setCropWidth(frameList.getWidth());
        frameList.setCropHeight(frameList.getHeight());
        showPreviewMode();
        EffectManager.getInstance().setFlip(false ,false);
        mCropImageView.setFlippedHorizontally(false);
        mCropImageView.setFlippedVertically(false);
        refreshPreview();
        syncFrameSize();
        syncMemeContainer();

    }

    /**
     * A flip alone, with no rect, also counts as cropped.
     */
    @Override
    public boolean isCropped() {
        // && binds tighter than ||, so this reads cropRect != null || (mCropImageView != null &&
        // isFlipped).
        return cropRect != null ||
                mCropImageView != null && CropHelper.isFlipped(mCropImageView);
    }

    @Override
    public void flipHorizontally(boolean enableFlip) {
        mCropImageView.setFlippedHorizontally(enableFlip);
    }


    @Override
    public void flipVertically(boolean enableFlip) {
        mCropImageView.setFlippedVertically(enableFlip);
    }

    /**
     * The ratios are truncated to int before the check.
     */
    @Override
    public void setCropRatio(CustomCrop crop) {
        int ratioX = (int) crop.getRatioX();
        int ratioY = (int) crop.getRatioY();
        // negative ratio values mean a free crop
        if (ratioX >= 0 && ratioY >= 0) {
            mCropImageView.setAspectRatio(ratioX, ratioY);
        } else {
            mCropImageView.clearAspectRatio();
        }
    }

    @Override
    public void reverseFrames() {
        presenter.reverseFrames();
    }
    /**************HELPERS********************/
    @Override
    public View getCropView() {
        return mCropImageView;
    }

    @Override
    public FrameTimeline getFrameList() {
        return frameList;
    }

    public DrawController getDrawController() {
        return mGifView.getDrawController();
    }

    public void finishDrawing() {
        mGifView.finishDrawing();
    }


    public void resetGifView() {
        mGifView.reset();
    }

    /**
     * Index 0 gives the top text and any other index gives the bottom text.
     */
    @Override
    public StrokeEditText getMemeText(int i) {
        return i == 0 ? mEdtTopText :mEdtBottomText ;
    }

    /**
     * Any exception is dropped, and the steps after the failing one do not run.
     */
    public void refreshLayout() {
        try {
            mGifView.updateLayout();
            syncMemeContainer();
            syncFrameSize();

        } catch (Exception e) {
        }
    }

    /**
     * Same sizing as syncFrameSize, applied to the meme text container so the text sits over the
     * picture area.
     */
    @Override
    public void syncMemeContainer() {
        ViewGroup.LayoutParams params = mGifView.getStickerView().getLayoutParams();
        ViewGroup.LayoutParams textContainerParams = memeContainer.getLayoutParams();
        textContainerParams.width = params.width;
        textContainerParams.height = params.height;
        memeContainer.setLayoutParams(textContainerParams);
    }


    /**
     * True when either field holds any text at all; whitespace counts.
     */
    public boolean hasMemeText() {
        if((mEdtTopText.getText() != null && !mEdtTopText.getText().toString().equals("")) ||
                (mEdtBottomText.getText() != null &&!mEdtBottomText.getText().toString().equals(""))){
            return true;
        }
        return false;
    }

    /**
     * Renders the meme container through its drawing cache, keeps the result of createBitmap,
     * recycles the cache bitmap and turns caching off. It returns null when no cache bitmap was
     * produced.
     */
    public Bitmap getMemeBitmap() {
        memeContainer.setDrawingCacheEnabled(true);
        memeContainer.buildDrawingCache(true);
        Bitmap b = memeContainer.getDrawingCache(true);
        Bitmap memeBmp = b != null ? Bitmap.createBitmap(b) : null;
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
        memeContainer.setDrawingCacheEnabled(false);
        return memeBmp;
    }
}
