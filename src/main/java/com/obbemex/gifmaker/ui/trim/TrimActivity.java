/*
 * Lets the user keep one range of a video, chosen with start and end seek bars in milliseconds of
 * its duration, and extracts that range's frames into the editor session's frame list.
 * readVideoInfo reads the size and duration before setupView sizes the bars from the duration. The
 * done button records how many frames the session held, starts a FrameExtractor at the video's
 * displayed size, and shows a cancellable progress dialog. onFinished compares the new frame count
 * with that record to tell success from an empty result.
 */
package com.obbemex.gifmaker.ui.trim;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.export.FrameExtractor;
import com.obbemex.gifmaker.ui.editor.export.FrameListener;

/**
 * The user keeps a range of the video of "intent_key_movie_path"; its frames go into the session
 * timeline, then the editor opens (new project) or RESULT_OK returns (frames added).
 */
public class TrimActivity extends BaseActivity implements FrameListener, DialogInterface.OnCancelListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.trim_video)
    VideoView mVideoView;
    @BindView(R.id.trim_start)
    SeekBar mStartBar;
    @BindView(R.id.trim_end)
    SeekBar mEndBar;
    @BindView(R.id.trim_range)
    TextView mRangeText;

    private String moviePath;
    /**
     * Filled by readVideoInfo: width and height as displayed, and duration in milliseconds. Each
     * stays 0 when its metadata is missing or could not be read.
     */
    private int width, height, duration;
    /**
     * Frame count the session had before extraction: 0 for a new project, otherwise its current
     * count.
     */
    private int framesBefore;
    private FrameExtractor extractor;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        unbinder = ButterKnife.bind(this);
        moviePath = getIntent().getStringExtra("intent_key_movie_path");
        readVideoInfo();
        setupView();
    }

    /** Size (as shown, after rotation) and duration; all 0 when the file can't be read. */
    private void readVideoInfo() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(moviePath);
            duration = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A rotation of 90 or 270 swaps width and height, so a 1920x1080 recording tagged with
            // rotation 90 is sized 1080x1920. A rotation of 0 or 180 keeps the size.
            if (metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 != 0) {
                int w = width;
                width = height;
                height = w;
            }
            retriever.release();
        } catch (Exception e) {
            Toast.makeText(this, R.string.app_error_video_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    private static int metadata(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        // A missing key reads as 0 rather than null. A non-numeric value throws
        // NumberFormatException, which readVideoInfo catches.
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Override
    protected void setupView() {
        setupToolbar(mToolbar);
        component.setBackListener(this, v -> finish());
        // Both bars run from 0 to the duration, and the end bar starts at the far right, so the
        // first range is the whole video; a 12 s clip gives 0 to 12000.
        mStartBar.setMax(duration);
        mEndBar.setMax(duration);
        mEndBar.setProgress(duration);
        mStartBar.setOnSeekBarChangeListener(this);
        mEndBar.setOnSeekBarChangeListener(this);
        // Called directly because the end bar's setProgress above ran before any listener was
        // attached.
        updateRange();
        mVideoView.setVideoPath(moviePath);
        mVideoView.start();
        progressDialog = new ProgressDialog(this, getString(R.string.app_common_label_processing), 100, 1);
        progressDialog.getDialog().setOnCancelListener(this);
    }

    private void updateRange() {
        mRangeText.setText(getString(R.string.app_trim_range,
                AppActions.formatTime(mStartBar.getProgress()), AppActions.formatTime(mEndBar.getProgress())));
    }

    /** The start stays at or before the end: moving one past the other moves both. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Pushing the start past the end drags the end with it; moving the start to 5000 with the
        // end at 4000 sets the end to 5000. That nested setProgress runs this method again for the
        // end bar, which then finds nothing to correct.
        if (seekBar == mStartBar && progress > mEndBar.getProgress()) {
            mEndBar.setProgress(progress);
        } else if (seekBar == mEndBar && progress < mStartBar.getProgress()) {
            mStartBar.setProgress(progress);
        }
        updateRange();
        // Only user drags seek the video. Changes made in code, such as a dragged-along bar, do
        // not.
        if (fromUser) {
            mVideoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @OnClick(R.id.trim_done)
    void onDoneClick() {
        mVideoView.pause();
        // Recorded before extraction so that onFinished can tell whether any frames were added. A
        // new project counts from 0.
        framesBefore = EditorSession.getInstance().getMode() == EditorSession.EditorMode.CREATE_NEW
                ? 0 : EditorSession.getInstance().getFrameList().getFrameCount();
        progressDialog.show();
        extractor = new FrameExtractor(moviePath, this);
        // The extractor gets the displayed size from readVideoInfo and the two bar positions as
        // its start and end.
        extractor.setSize(width, height);
        extractor.setStartFrame(mStartBar.getProgress());
        extractor.setEndFrame(mEndBar.getProgress());
        extractor.start();
    }

    @Override
    public void onProgress(int percent, int current, int total) {
        progressDialog.setProgress(percent);
        progressDialog.setFrameCount(current, total);
    }

    @Override
    public void onFinished() {
        progressDialog.dismiss();
        // No frames beyond framesBefore means the range gave nothing, for example 10 frames both
        // before and after. The screen then stays open with an error.
        if (EditorSession.getInstance().getFrameList().getFrameCount() <= framesBefore) {
            Toast.makeText(this, R.string.app_error_video_not_support, Toast.LENGTH_SHORT).show();
        } else if (EditorSession.getInstance().getMode() == EditorSession.EditorMode.CREATE_NEW) {
            startActivity(new Intent(this, EditorActivity.class));
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog asks the running extractor to stop.
        extractor.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog's pause and resume follow the activity's own.
        progressDialog.resume();
    }

    @Override
    protected void onPause() {
        progressDialog.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
