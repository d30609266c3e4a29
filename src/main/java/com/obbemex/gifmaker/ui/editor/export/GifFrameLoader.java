/*
 * Loads a GIF's frames on a background thread and, depending on exportType, puts them in the
 * editor's cache and timeline, writes them as JPEG files, or stores them and then converts the
 * timeline to MP4. start either clears the cache and resumes in onClearedCache, or subscribes at
 * once. The decode runs on the io scheduler, and per-frame progress, completion or error reach the
 * FrameListener on the main thread. In the MP4 case the converter reports back through onProgress,
 * and its output path is kept for getOutputPath.
 */
package com.obbemex.gifmaker.ui.editor.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.cache.CacheManager;
import com.obbemex.gifmaker.gifcodec.ndkgif.GifDecoder;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.render.FrameRenderer;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GifFrameLoader implements CacheManager.CacheListener, Converter.Listener {
    private CacheManager cacheManager;
    private final CompositeDisposable disposables;

    private EditorSession.EditorMode editorMode;
    private FrameTimeline editorModel;
    private FrameTimeline timeline;

    private String gifPath;
    /**
     * -1 until a decode reads the frame count.
     */
    private int frameCount = -1;
    private boolean cancelled = false;
    private FrameListener listener;
    // 0: load into the editor, 1: save frames as JPEG files, 2: convert to MP4
    private int exportType = 0;
    private ArrayList<String> frameFiles;
    private String outputPath;

    /**
     * editorModel and timeline both hold the session's frame list taken at construction. The
     * loader registers as cache listener so onClearedCache can resume a start.
     */
    public GifFrameLoader(String path, FrameListener listener) {
        cacheManager = MvpApp.getInstance().getCacheManager();
        editorModel = EditorSession.getInstance().getFrameList();
        frameFiles = new ArrayList<>();
        disposables = new CompositeDisposable();
        gifPath = path;
        this.listener = listener;
        timeline = EditorSession.getInstance().getFrameList();
        editorMode = EditorSession.getInstance().getMode();
        cacheManager.setListener(this);
    }

    private void resetState() {
        frameCount = -1;
        cancelled = false;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    /**
     * The JPEG list is emptied only for a JPEG export, so the list from an earlier export of
     * another type stays.
     */
    public void start() {
        resetState();
        if (exportType == 1) {
            frameFiles.clear();
        }
        // The cache and timeline are cleared first for a new project loaded into the editor and
        // for every MP4 export, since the converter reads the whole timeline. Other cases append
        // to the existing timeline.
        if ((exportType == 0 && editorMode == EditorSession.EditorMode.CREATE_NEW) || exportType == 2) {
            editorModel.clear();
            // decoding continues in onClearedCache once the cache is empty
            cacheManager.clearCache();
        } else {
            startIfNotCancelled();
        }
    }

    @Override
    public void onClearedCache() {
        if (cancelled) {
            Logger.logInfo("Decode cancel: onClearedCache");
            return;
        }
        startIfNotCancelled();
    }

    private void startIfNotCancelled() {
        if (cancelled) {
            Logger.logInfo("Decode cancel: onClearedCache");
            return;
        }
        subscribeDecode();
    }

    private void subscribeDecode() {
        disposables.add(createDecodeObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createObserver()));
    }

    /**
     * The running decode is disposed, which ends the frame loop at its next isDisposed check. The
     * timeline is emptied only for a new project, and the flag stops any pending resume in
     * onClearedCache.
     */
    public void cancel() {
        cancelled = true;
        disposables.clear();
        if (editorMode == EditorSession.EditorMode.CREATE_NEW) {
            editorModel.clear();
        }
    }

    private Observable<GifLoadProgress> createDecodeObservable() {
        return Observable.create(new ObservableOnSubscribe<GifLoadProgress>() {
            @Override
            public void subscribe(ObservableEmitter<GifLoadProgress> emitter) {
                GifDecoder gifDecoder = new GifDecoder();
                boolean result = gifDecoder.load(gifPath);
                String prefix = gifPath;
                outputPath = null;
                // The frame count and frame rate are read before the load result is checked.
                frameCount = gifDecoder.frameNum();
                // JPEG export leaves the timeline's frame rate untouched.
                if (exportType != 1) {
                    timeline.setFps(gifDecoder.getFrameRate());
                }
                if (result) {
                    // Each frame is checked against disposal, so a cancel stops the loop between
                    // frames.
                    for (int index = 0; index < frameCount && !emitter.isDisposed(); ++index) {
                        // Cache keys join the GIF path with the index; for example, a.gif gives
                        // a.gif_frame3 for frame 3.
                        String key = prefix + "_frame" + index;
                        Bitmap bitmap = gifDecoder.frame(index);
                        if (exportType != 1) {
                            cacheManager.putBitmap(key, bitmap);
                            timeline.addFrame(new BitmapRef(key));
                        } else {
                            saveFrame(bitmap, index);
                        }
                        bitmap.recycle();
                        // Progress counts frames done; for example, after index 3 of 8 frames,
                        // current is 4 and percent is 50.
                        int percent = (index + 1) * 100 / frameCount;
                        emitter.onNext(new GifLoadProgress(percent, index + 1, frameCount));
                    }
                    if (exportType != 1) {
                        // The decoded width and height are stored in the timeline.
                        // The MP4 branch below reads them back as the output size.
                        timeline.setWidth(gifDecoder.width());
                        timeline.setHeight(gifDecoder.height());
                    }

                    gifDecoder.close();

                    // The MP4 conversion runs on this io thread after decoding and is skipped if
                    // the decode was cancelled. This loader is the converter's listener, so its
                    // progress goes through onProgress.
                    if (exportType == 2 && !emitter.isDisposed()) {
                        ExportSettings exportSettings = new ExportSettings();
                        exportSettings.setFormat(ExportSettings.Format.MP4);
                        exportSettings.setWidth(timeline.getWidth());
                        exportSettings.setHeight(timeline.getHeight());

                        Converter converter = ConverterFactory.create(exportSettings.getFormat());
                        converter.setExportSettings(exportSettings);
                        converter.setListener(GifFrameLoader.this);
                        converter.setMode(FrameRenderer.Mode.FAST_CONVERT);
                        // The converter returns the file path, or null when it fails or is
                        // cancelled.
                        outputPath = converter.convert();
                    }

                    emitter.onComplete();
                } else {
                    // A failed load ends the stream with an error instead of completion: the
                    // listener gets onError, not onFinished.
                    emitter.onError(new Throwable("gifDecoder.load failed"));
                }
            }
        });
    }

    /**
     * Null until an MP4 conversion returns a path, and reset to null at the start of each decode.
     */
    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public void onProgress(int percent, int current, int total) {
        if (listener != null) {
            listener.onProgress(percent, current, total);
        }
    }

    /**
     * Writes one frame as a JPEG at quality 90 to an indexed path, asks the media scanner to index
     * it, and records the path. A frame that could not be written is neither scanned nor recorded.
     */
    private void saveFrame(Bitmap bitmap, int index) {
        String path = MvpApp.getInstance().getAppActions().createIndexedFilePath("jpg", index);
        File jpegFrame = new File(path);
        try (FileOutputStream outputStream = new FileOutputStream(jpegFrame)) {
            // compress reports a failed write (e.g. a full storage) by returning false
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                return;
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Runs only after a complete write, so only written frames are scanned and listed.
        MvpApp.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        frameFiles.add(path);
    }

    /**
     * Holds the paths written by the latest JPEG export, in frame order.
     */
    public ArrayList<String> getFrameFiles() {
        return frameFiles;
    }

    /**
     * Runs on the main thread. A load failure reaches the listener through onError.
     */
    private DisposableObserver<GifLoadProgress> createObserver() {
        return new DisposableObserver<GifLoadProgress>() {
            @Override
            public void onNext(GifLoadProgress value) {
                if (listener != null) {
                    listener.onProgress(value.percent, value.current, value.total);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logError(e.getMessage());
                if (listener != null) {
                    listener.onError();
                }
            }
        };
    }

    private class GifLoadProgress {
        public int percent;
        public int current;
        public int total;

        GifLoadProgress(int percent, int current, int total) {
            this.percent = percent;
            this.current = current;
            this.total = total;
        }
    }
}
