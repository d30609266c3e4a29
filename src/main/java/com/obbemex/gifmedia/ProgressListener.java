/*
 * Unlike FrameListener, this adds a play callback and passes no position with the progress update;
 * seeks carry their target in milliseconds.
 */
package com.obbemex.gifmedia;

/**
 * Player state for the controls: position update, pause, play and seek to a time in ms.
 */
public interface ProgressListener {
    void onProgress();

    void onPause();

    void onPlay();

    void onSeek(int ms);
}
