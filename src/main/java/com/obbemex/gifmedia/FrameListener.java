/*
 * Implementers react to ticks, pauses and seeks; a seek carries its target time in milliseconds.
 */
package com.obbemex.gifmedia;

/**
 * Player ticks: each tick while playing, a pause, and a seek to a time in ms.
 */
public interface FrameListener {
    void onTick();

    void onPause();

    void onSeek(int ms);
}
