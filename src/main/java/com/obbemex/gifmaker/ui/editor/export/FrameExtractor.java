/*
 * Decodes a range of frames from a video into the editor session's frame timeline on a background
 * thread and reports progress to a FrameListener. The setters must be called before start, which
 * either clears the cache first and resumes in onClearedCache, or starts decoding at once. A
 * VideoFrameDecoder runs on the io scheduler, and progress and completion are delivered on the
 * main thread. cancel sets a flag that stops any pending resume and disposes the running
 * subscription.
 */
package com.obbemex.gifmaker.ui.editor.export;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.cache.CacheManager;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class FrameExtractor implements CacheManager.CacheListener {
    private CacheManager cacheManager;
    private FrameTimeline editorModel;
    private int frameCursor = -1;

    private String sourcePath;
    private int startFrame = -1;
    private int endFrame = -1;
    private int width, height;

    private boolean cancelled = false;
    private boolean running = true;

    private FrameListener listener;
    private EditorSession session;
    private final CompositeDisposable disposables;
    private VideoFrameDecoder extractor;

    public FrameExtractor(String path, FrameListener listener) {
        cacheManager = MvpApp.getInstance().getCacheManager();
        session = EditorSession.getInstance();
        editorModel = EditorSession.getInstance().getFrameList();
        disposables = new CompositeDisposable();

        sourcePath = path;
        this.listener = listener;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The cache listener is registered on each start, so a later onClearedCache call reaches this
     * object.
     */
    private void resetState() {
        cacheManager.setListener(this);

        frameCursor = -1;
        cancelled = false;
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        resetState();

        // Only when a new project is being created are the timeline and cache emptied before
        // decoding.
        if (session.getMode() == EditorSession.EditorMode.CREATE_NEW) {
            editorModel.clear();
            // extraction continues in onClearedCache once the cache is empty
            cacheManager.clearCache();
        } else {
            runIfNotCancelled();
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Clearing the disposables disposes the running subscription. In CREATE_NEW mode the pending
     * cache clear is also cancelled and the partly filled timeline emptied.
     */
    public void cancel() {
        cancelled = true;
        disposables.clear();

        if (session.getMode() == EditorSession.EditorMode.CREATE_NEW) {
            cacheManager.cancelClearCache();
            editorModel.clear();
        }
    }

    @Override
    public void onClearedCache() {
        // A clear that finishes after cancel must not start decoding.
        if (cancelled) {
            Logger.logInfo("Decode cancel: onClearedCache");
            return;
        }
        runIfNotCancelled();
    }

    private void runIfNotCancelled() {
        if (cancelled) {
            Logger.logInfo("Decode cancel: extractFrame");
            return;
        }
        subscribeExtraction();
    }

    private void subscribeExtraction() {
        // The decoder takes the fields as they are now; setters called later affect only the next
        // start. The output size is stored in the timeline, as in GifFrameLoader.
        extractor = new VideoFrameDecoder(sourcePath, width, height, startFrame, endFrame);
        EditorSession.getInstance().getFrameList().setWidth(width);
        EditorSession.getInstance().getFrameList().setHeight(height);

        // Decoding runs on the io scheduler, and onNext and onComplete reach the observer on the
        // main thread.
        disposables.add(createExtractObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createObserver()));
    }

    private Observable<ExtractProgress> createExtractObservable() {
        return Observable.create(new ObservableOnSubscribe<ExtractProgress>() {
            @Override
            public void subscribe(ObservableEmitter<ExtractProgress> emitter) {
                extractor.setProgressListener(new VideoFrameDecoder.ProgressListener() {
                    @Override
                    public void onProgress(int current, int total) {
                        // Integer percent; for example, 7 of 20 frames gives 35.
                        int percent = (current * 100) / total;
                        emitter.onNext(new ExtractProgress(percent, current, total));
                    }
                });
                // A failure in extract is only logged, and the stream still completes, so the
                // listener gets onFinished rather than onError.
                try {
                    extractor.extract();
                } catch (Throwable t) {
                    Logger.logError(t.getMessage());
                }
                emitter.onComplete();
            }
        });
    }

    private DisposableObserver<ExtractProgress> createObserver() {
        return new DisposableObserver<ExtractProgress>() {
            @Override
            public void onNext(ExtractProgress value) {
                if (listener != null) {
                    listener.onProgress(value.percent, value.current, value.total);
                }
            }

            @Override
            public void onComplete() {
                // The only place running becomes false. A cancelled run does not reach it.
                running = false;
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    private class ExtractProgress {
        public int percent;
        public int current;
        public int total;

        public ExtractProgress(int percent, int current, int total) {
            this.percent = percent;
            this.current = current;
            this.total = total;
        }
    }
}
