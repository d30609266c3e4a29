/*
 * Base for exporters. It holds the settings, progress listener and render mode that callers set
 * before calling convert() on a background thread, and the cancelled flag that cancel() sets from
 * another thread.
 */
package com.obbemex.gifmaker.ui.editor.export;

import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.render.FrameRenderer;

/**
 * Turns the session timeline into a file. convert() runs on the calling (background) thread and
 * returns the file path, or null when the export failed or was cancelled.
 */
public abstract class Converter {

    public interface Listener {
        void onProgress(int percent, int current, int total);
    }

    protected ExportSettings exportSettings;
    protected Listener listener;
    protected FrameRenderer.Mode mode = FrameRenderer.Mode.EXPORT;
    protected boolean fastMode;
    /**
     * volatile so that a cancel() from another thread is seen by the running convert loop.
     */
    protected volatile boolean cancelled;

    public abstract String convert();

    /**
     * May be called from any thread; convert() then stops and returns null.
     */
    public abstract void cancel();

    /**
     * The boomerang plays forward then back.
     */
    public boolean isReversed() {
        return mode == FrameRenderer.Mode.CAMERA_BOOMERANG_MODE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMode(FrameRenderer.Mode mode) {
        this.mode = mode;
        // fastMode is derived here, so it matches mode only when the mode is changed through
        // setMode.
        fastMode = mode == FrameRenderer.Mode.FAST_CONVERT;
    }

    public void setExportSettings(ExportSettings exportSettings) {
        this.exportSettings = exportSettings;
    }
}
