package com.obbemex.gifmaker.ui.editor.export;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.cache.CacheManager;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.util.AppConstants;

import java.io.IOException;

/**
 * Reads the frames of a video from start to end (in ms) with MediaMetadataRetriever, one per
 * 1/fps second at the timeline's rate, each scaled to width×height. Every frame goes into the
 * frame cache and the session timeline, until the timeline holds the max-frames setting.
 */
public class VideoFrameDecoder {

    public interface ProgressListener {
        void onProgress(int current, int total);
    }

    private final String path;
    private final int width, height;
    private final int start, end;
    private ProgressListener progressListener;

    public VideoFrameDecoder(String path, int width, int height, int start, int end) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.start = start;
        this.end = end;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Stops early when its thread is interrupted (the extraction was disposed).
     */
    public void extract() throws IOException {
        FrameTimeline timeline = EditorSession.getInstance().getFrameList();
        CacheManager cacheManager = MvpApp.getInstance().getCacheManager();
        int maxFrames = MvpApp.getInstance().getPreferenceStore().getInt(AppConstants.PREF_MAX_FRAMES, AppConstants.DEFAULT_MAX_FRAMES);
        long stepUs = 1000000L / timeline.getFps();
        int total = (int) Math.min((end - start) * 1000L / stepUs, maxFrames - timeline.getFrameCount());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            for (int i = 0; i < total && !Thread.currentThread().isInterrupted(); i++) {
                long timeUs = start * 1000L + i * stepUs;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                    String key = path + "_" + timeUs;
                    cacheManager.putBitmap(key, scaled);
                    timeline.addFrame(new BitmapRef(key));
                    scaled.recycle();
                    frame.recycle();
                }
                if (progressListener != null) {
                    progressListener.onProgress(i + 1, total);
                }
            }
        } finally {
            retriever.release();
        }
    }
}
