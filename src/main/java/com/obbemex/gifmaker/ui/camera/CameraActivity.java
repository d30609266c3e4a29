/*
 * Records a silent video, decodes it into frames and converts them into a looping MP4 that opens
 * in a preview screen. A tap on record starts a capture capped at the configured length while a
 * countdown fills the progress ring. The camera listener then reads the clip's size and duration
 * and hands the file to a FrameExtractor. When extraction finishes, an MP4 Converter runs on an
 * RxJava io thread and its path comes back on the main thread. One progress dialog spans both
 * stages; cancelling it, going back or destroying the activity stops the extractor and disposes
 * the export.
 */
package com.obbemex.gifmaker.ui.camera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.util.Logger;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.render.FrameRenderer;
import com.obbemex.gifmaker.ui.editor.export.Converter;
import com.obbemex.gifmaker.ui.editor.export.ConverterFactory;
import com.obbemex.gifmaker.ui.editor.export.FrameExtractor;
import com.obbemex.gifmaker.ui.editor.export.FrameListener;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.otaliastudios.cameraview.Audio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.VideoQuality;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class CameraActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnLayoutChangeListener, Converter.Listener, FrameListener {
    /**
     * Always true, set once in the static block, so the null check on converter in onFinished
     * never throws.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    /**
     * The views below are filled by ButterKnife.bind in onCreate and are null before that.
     */
    @BindView(R.id.camera_facing)
    ImageView mCameraFacing;

    @BindView(R.id.camera_flash)
    ImageView mCameraFlash;

    @BindView(R.id.camera_grid)
    ImageView mCameraGrid;

    @BindView(R.id.rec)
    View mBtnRec;

    @BindView(R.id.capture_progress)
    CircleProgressbar mProgressbar;

    @BindView(R.id.camera)
    CameraView camera;

    @BindView(R.id.camera_setting)
    ImageView mCameraSetting;

    /**
     * Created once in setupView; every capture writes to this same file.
     */
    private File outputFile;
    /**
     * recording blocks a second capture while one runs. pendingSave marks that the delivered video
     * should be processed: set when the capture starts, cleared when onPause interrupts it, so a
     * clip that ends just before the countdown is still kept.
     */
    private boolean recording;
    private boolean pendingSave;

    /**
     * Drives the progress ring while recording. It is null until the first capture and is
     * cancelled in onPause.
     */
    private CountDownTimer countDownTimer;
    /**
     * Capture length in seconds, read in applyCameraSettings with a default of 1. It caps the
     * recording, times the countdown, and stands in for a missing duration in the clip's metadata.
     */
    private int durationSeconds;

    /**
     * Size of the recorded clip after rotation. It is set in handleRecordedFile and read on the io
     * thread when the export settings are built.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * Created for MP4 in onFinished once extraction ends; null before the first export.
     */
    private Converter converter;
    /**
     * A new extractor is made for each recording. It is null until the first clip, which is why
     * the cancel paths check it.
     */
    private FrameExtractor extractor;
    /**
     * Created in setupView, which onCreate runs before onResume, so onResume and onPause can use
     * it without a null check.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the export subscription so that cancelExport and onCancel can dispose it. clear leaves
     * the container usable for the next export.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Rebuilt on every export inside the observable.
     */
    private ExportSettings exportSettings;
    private PreferenceStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate applies the theme and starts the permission check; the layout must then
        // be inflated and bound before setupView touches the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressDialog.resume();
        // The preview starts only with camera permission; without it the camera stays stopped
        // until a later resume finds the permission granted.
        if (hasCameraPermission()) {
            camera.start();
        }
    }

    @Override
    protected void onPause() {
        // pendingSave is cleared before the camera stops, so the video of an interrupted recording
        // is not processed; recording too, so a capture the camera never began doesn't block the next.
        pendingSave = false;
        recording = false;
        camera.stop();
        progressDialog.pause();
        // No timer exists before the first capture, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops a running extraction and disposes any export in progress. onDestroy and onBackPressed
     * both use it, and a second call finds nothing left to stop.
     */
    private void cancelExport() {
        if (extractor != null && extractor.isRunning()) {
            extractor.cancel();
        }

        disposables.clear();
    }

    @Override
    protected void onDestroy() {
        cancelExport();
        // The export is cancelled before the camera is released.
        camera.destroy();
        super.onDestroy();
    }

    @Override
    protected void setupView() {
        // settings must be set before applyCameraSettings reads from it.
        settings = MvpApp.getInstance().getPreferenceStore();
        recording = false;
        pendingSave = false;
        outputFile = new File(MvpApp.getInstance().getAppActions().createOutputPath("mp4"));

        applyCameraSettings();

        // captureVideo refuses to record unless the session type is VIDEO.
        camera.setSessionType(SessionType.VIDEO);

        // Each icon is set to match the camera state applied next to it, so the toggles start in
        // step with the camera.
        mCameraFacing.setImageResource(R.drawable.ic_camera_facing_back);
        camera.setFacing(Facing.BACK);
        mCameraGrid.setImageResource(R.drawable.ic_camera_grid_on);
        camera.setGrid(Grid.DRAW_3X3);

        mCameraFlash.setImageResource(R.drawable.ic_camera_flash_auto);
        camera.setFlash(Flash.AUTO);

        // Recording is silent, which is why no microphone permission is requested.
        camera.setAudio(Audio.OFF);
        // onLayoutChange removes this listener on the first layout pass and does nothing else.
        camera.addOnLayoutChangeListener(this);

        // Receives the recorded file. It clears the recording flag, fills the progress bar, and
        // processes the file unless the recording was interrupted.
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                // The flag is cleared for every delivered clip, even an interrupted one, so the
                // next tap can record.
                recording = false;
                // Fills the ring in case the clip ends before the countdown does.
                mProgressbar.setProgress(mProgressbar.getMaxProgress());
                if (pendingSave) {

                    // Any failure while reading metadata or starting the extractor, including a
                    // non-numeric metadata value, ends in a short error toast instead of a crash.
                    try {
                        handleRecordedFile(video);
                    } catch (Exception e) {
                        Toast.makeText(CameraActivity.this, R.string.app_error_common, Toast.LENGTH_SHORT).show();
                    }

                    pendingSave = false;
                }
            }
        });

        progressDialog = new ProgressDialog(this, getString(R.string.app_common_label_saving), 100, 1);
        // Cancelling the dialog calls onCancel, which stops extraction and export.
        progressDialog.getDialog().setOnCancelListener(this);
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads width, height, duration and rotation from the clip, then starts frame extraction over
     * the whole clip. A missing size falls back to the camera's capture size, and a missing
     * duration to durationSeconds * 1000 ms; for example, a 2-second setting with no duration key
     * gives 2000.
     */
    private void handleRecordedFile(File file) throws IOException {
        Size captureSize = camera.getCaptureSize();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int duration;
        try {
            retriever.setDataSource(file.getAbsolutePath());

            videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) != null ? Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) : captureSize.getWidth();
            videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) != null ? Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) : captureSize.getHeight();
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null ? Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) : durationSeconds * 1000;

            String rotationMetadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotation = 0;
            if (rotationMetadata != null) {
                rotation = Integer.parseInt(rotationMetadata);
            }

            // Portrait recordings report swapped dimensions.
            if (rotation % 90 == 0 && rotation % 180 != 0) {
                // Example: a 1280x720 clip with rotation 90 or 270 becomes 720x1280, while
                // rotations 0 and 180 leave it as is.
                int tmp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = tmp;
            }
        } finally {
            // Released in finally so that a parse failure does not leave the retriever open.
            retriever.release();
        }
        // A recording starts a new project: its frames replace the timeline instead of joining it.
        EditorSession.getInstance().resetMode();
        // This activity is the FrameListener, so decode progress and the finish call come back
        // here.
        extractor = new FrameExtractor(file.getAbsolutePath(), this);
        // Shown before extraction starts, so the first progress update has a dialog to fill.
        progressDialog.show();

        extractor.setSize(videoWidth, videoHeight);
        // The range runs from 0 to duration, the clip length in milliseconds; a 3-second clip
        // gives 3000.
        extractor.setStartFrame(0);
        extractor.setEndFrame(duration);
        extractor.start();
    }

    @Override
    protected Collection<String> getPermissions() {
        // No microphone because audio is off; storage for the MP4 written to the save folder.
        Collection<String> permssions = new ArrayList<>();
        permssions.add(Manifest.permission.CAMERA);
        permssions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permssions;
    }

    @Override
    protected String getRationale() {
        // BaseActivity shows this text in the snackbar when a permission is denied.
        return "GIF Maker needs to access camera to record video for you.";
    }

    @OnClick(R.id.rec)
    public void captureVideo() {
        if (camera.getSessionType() != SessionType.VIDEO) {
            Logger.logError("Can't record video while session type is 'picture'.", false);
            return;
        }

        if (recording) return;
        // Both flags are set before the capture starts, so onVideoTaken will process the clip.
        recording = true;
        pendingSave = true;
        camera.startCapturingVideo(outputFile, durationSeconds * 1000);
        // The ring runs from 0 to 1, matching the fraction computed in onTick.
        mProgressbar.setMaxProgress(1f);
        mProgressbar.setProgress(0f);
        // The timer captures this as a final long; the int product is computed before widening.
        final long mill = durationSeconds * 1000;
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time over total time: with a 3-second clip, 1200 ms left gives (3000 -
                // 1200) / 3000 = 0.6.
                float progress = (mill - millisUntilFinished) / (float) mill;
                Logger.logInfo("Progress:  " + progress + ", mill: " + millisUntilFinished);
                mProgressbar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                mProgressbar.setProgress(mProgressbar.getMaxProgress());
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        camera.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onFinished() {
        EffectManager.getInstance().reset();
        converter = ConverterFactory.create(ExportSettings.Format.MP4);

        if (!assertionsOff && converter == null) {
            throw new AssertionError();
        }

        converter.setListener(this);

        startExport();
    }

    private void startExport() {
        // The conversion runs on an io thread and its result arrives on the main thread; the
        // subscription is kept in disposables so it can be cancelled.
        disposables.add(createExportObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createExportObserver()));
    }

    /**
     * On a path result the dialog closes, and the preview opens only if the path is non-null. On a
     * Throwable the dialog closes and a generic error toast is shown.
     */
    private DisposableObserver<String> createExportObserver() {
        return new DisposableObserver<String>() {

            @Override
            public void onNext(String path) {
                openPreview(path);
            }

            public void openPreview(String path) {
                progressDialog.dismiss();

                if (path != null) {
                    Intent intent = new Intent(CameraActivity.this, CameraPreviewActivity.class);
                    intent.putExtra("intent_key_gif_path", path);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                Toast.makeText(CameraActivity.this, R.string.app_error_common, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Each subscription builds fresh export settings from the clip size, MP4 format and looping,
     * and sets the camera boomerang mode. It then emits the path that convert returns and
     * completes; any exception goes to onError instead.
     */
    private Observable<String> createExportObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    exportSettings = new ExportSettings();
                    exportSettings.setWidth(videoWidth);
                    exportSettings.setHeight(videoHeight);
                    exportSettings.setFormat(ExportSettings.Format.MP4);
                    exportSettings.setLooping(true);

                    converter.setMode(FrameRenderer.Mode.CAMERA_BOOMERANG_MODE);
                    converter.setExportSettings(exportSettings);
                    e.onNext(converter.convert());
                    e.onComplete();
                } catch (Exception exe) {
                    e.onError(exe);
                }
            }
        });
    }

    // Decoding fills the first 40% of the progress bar. FrameListener and Converter.Listener share
    // this method: once the extractor has finished, the progress is the export's.
    @Override
    public void onProgress(final int progress, int processed, int count) {
        if (!extractor.isRunning()) {
            onExportProgress(progress, processed, count);
            return;
        }
        Logger.logInfo("Decode: " + processed + " / " + count);

        Logger.logInfo("Decode Progress: " + progress);
        // These callbacks can come from worker threads, so the dialog is updated through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: decode progress 50 sets 20, and 100 sets 40.
                progressDialog.setProgress((int) (progress * 0.4f));
            }
        });
    }

    // Exporting fills the remaining 60% of the progress bar.
    private void onExportProgress(final int progress, int processed, int count) {
        Logger.logInfo("Export: " + processed + " / " + count);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // previous is the 40 percent that decoding already filled; export progress 50
                // gives 40 + 30 = 70, and 100 gives 100.
                int previous = 40;
                Logger.logInfo("Export Progress: " + (int) (previous + progress * 0.6f));
                progressDialog.setProgress((int) (previous + progress * 0.6f));
            }
        });
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Stops the same work as cancelExport, then closes the dialog.
        if (extractor != null && extractor.isRunning()) {
            extractor.cancel();
        }

        disposables.clear();
        // marks the dialog closed, so a resume does not show it again
        progressDialog.dismiss();
    }

    @OnClick(R.id.camera_facing)
    public void onCameraFacingChanged() {
        camera.toggleFacing();
        // The icon follows the facing the camera reports after the toggle, not an assumed one.
        Facing facing = camera.getFacing();
        if (facing == Facing.FRONT) {
            mCameraFacing.setImageResource(R.drawable.ic_camera_facing_front);
        } else if (facing == Facing.BACK) {
            mCameraFacing.setImageResource(R.drawable.ic_camera_facing_back);
        }
    }

    @OnClick(R.id.camera_flash)
    public void onCameraFlashChanged() {
        camera.toggleFlash();
        Flash flash = camera.getFlash();

        // Any flash mode other than these three leaves the icon unchanged.
        switch (flash) {
            case AUTO:
                mCameraFlash.setImageResource(R.drawable.ic_camera_flash_auto);
                break;
            case ON:
                mCameraFlash.setImageResource(R.drawable.ic_camera_flash_on);
                break;
            case OFF:
                mCameraFlash.setImageResource(R.drawable.ic_camera_flash_off);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.camera_grid)
    public void onCameraGridChanged() {
        Grid currentMode = camera.getGrid();
        Grid mode = currentMode;
        // Flips between OFF and DRAW_3X3; any other grid mode is set back unchanged.
        switch (currentMode) {
            case OFF:
                mode = Grid.DRAW_3X3;
                mCameraGrid.setImageResource(R.drawable.ic_camera_grid_on);
                break;
            case DRAW_3X3:
                mode = Grid.OFF;
                mCameraGrid.setImageResource(R.drawable.ic_camera_grid_off);
                break;
            default:
                break;
        }

        camera.setGrid(mode);
    }

    @OnClick(R.id.camera_setting)
    public void onCameraSetting() {
        Intent settingIntent = new Intent(this, CameraSettingActivity.class);
        startActivityForResult(settingIntent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so the settings are read again however the settings screen
        // closed.
        switch (requestCode) {
            case 100:
                applyCameraSettings();
                break;
        }
    }

    private void applyCameraSettings() {
        // The stored value is the quality's ordinal (the library keeps its own int mapping
        // package-private). It defaults to MAX_720P.
        int qualityOrdinal = settings.getInt(component.getString(R.string.app_camera_setting_pref_resolution), VideoQuality.MAX_720P.ordinal());
        // A stored value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException
        // here.
        VideoQuality quality = VideoQuality.values()[qualityOrdinal];
        camera.setVideoQuality(quality);
        durationSeconds = settings.getInt(component.getString(R.string.app_camera_setting_pref_time), 1);
    }

    @Override
    public void onBackPressed() {
        // Stops extraction and export before BaseActivity's back handling runs and plays the
        // slide-out.
        cancelExport();
        super.onBackPressed();
    }
}
