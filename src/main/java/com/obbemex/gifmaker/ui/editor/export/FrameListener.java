package com.obbemex.gifmaker.ui.editor.export;

/**
 * Progress carries percent, frames done and total; onFinished marks completion.
 */
public interface FrameListener {
    void onProgress(int percent, int current, int total);
    void onFinished();

    /** The frames could not be read. */
    default void onError() {
    }
}
