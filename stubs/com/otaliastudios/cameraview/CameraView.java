// Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by Maven Central; 2.x needs androidx).
// No camera device is opened: the view shows a plain scene (colour per facing, 3x3 grid lines when set) and
// startCapturingVideo records that scene, with a moving bar, into the file through MediaRecorder's surface
// source, then calls onVideoTaken. Only the members the app calls are here.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final int FRAME_RATE = 15;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SessionType sessionType = SessionType.PICTURE;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private Grid grid = Grid.OFF;
    private Audio audio = Audio.ON;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private boolean started;

    private MediaRecorder recorder;
    private File videoFile;
    private long videoStart;
    private final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            try {
                Surface surface = recorder.getSurface();
                Canvas canvas = surface.lockCanvas(null);
                drawScene(canvas, canvas.getWidth(), canvas.getHeight(), SystemClock.uptimeMillis() - videoStart);
                surface.unlockCanvasAndPost(canvas);
            } catch (RuntimeException ignored) {
                // a surface that can't be drawn on leaves the clip without this frame
            }
            handler.postDelayed(this, 1000 / FRAME_RATE);
        }
    };
    private final Runnable endVideo = this::endVideo;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        endVideo();
        started = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public Facing toggleFacing() {
        setFacing(facing == Facing.BACK ? Facing.FRONT : Facing.BACK);
        return facing;
    }

    /** Cycles AUTO, ON, OFF. */
    public Flash toggleFlash() {
        setFlash(flash == Flash.AUTO ? Flash.ON : flash == Flash.ON ? Flash.OFF : Flash.AUTO);
        return flash;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /** Ignored unless started, in VIDEO session and idle; the clip ends after durationMillis or on stop(). */
    public void startCapturingVideo(File file, long durationMillis) {
        if (!started || sessionType != SessionType.VIDEO || recorder != null) return;
        Size size = getCaptureSize();
        videoFile = file;
        recorder = new MediaRecorder();
        try {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(size.getWidth(), size.getHeight());
            recorder.setVideoFrameRate(FRAME_RATE);
            recorder.setVideoEncodingBitRate(size.getWidth() * size.getHeight() * 4);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // no encoder: the clip ends as planned, with whatever the file holds
        }
        videoStart = SystemClock.uptimeMillis();
        handler.post(drawFrame);
        handler.postDelayed(endVideo, durationMillis);
    }

    private void endVideo() {
        if (recorder == null) return;
        handler.removeCallbacks(drawFrame);
        handler.removeCallbacks(endVideo);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any frame was written
        }
        recorder.release();
        recorder = null;
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onVideoTaken(videoFile);
        }
    }

    /** The video size of the set quality; null until started, as the library's. */
    public Size getCaptureSize() {
        if (!started) return null;
        switch (videoQuality) {
            case MAX_1080P:
                return new Size(1920, 1080);
            case MAX_720P:
                return new Size(1280, 720);
            default:
                return new Size(640, 480);
        }
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
        invalidate();
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
        invalidate();
    }

    /**
     * Clips from this stub never have sound: the stored audio value is never read and no audio
     * source is set on the recorder. The library records sound when Audio.ON is set.
     */
    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScene(canvas, getWidth(), getHeight(), -1);
    }

    /** Facing colour, a bar that sweeps across once a second while recording, and the grid lines. */
    private void drawScene(Canvas canvas, int width, int height, long timeMs) {
        canvas.drawColor(facing == Facing.BACK ? Color.rgb(40, 60, 90) : Color.rgb(40, 90, 60));
        if (timeMs >= 0) {
            paint.setColor(Color.rgb(240, 180, 40));
            float x = (timeMs % 1000) / 1000f * width;
            canvas.drawRect(x, 0, x + width / 8f, height, paint);
        }
        if (grid == Grid.DRAW_3X3) {
            paint.setColor(Color.WHITE);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, paint);
                canvas.drawLine(0, height * i / 3f, width, height * i / 3f, paint);
            }
        }
    }
}
