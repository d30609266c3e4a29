/*
 * Keeps a movie's ordered frames together with its frame rate, size, crop size and rotation, and
 * tells listeners when they change. allFrames holds every frame, while frames is the visible
 * window allFrames[offset..lastIndex] that setRange selects; adding, inserting, removing, moving
 * and reversing update both lists together and keep offset and lastIndex in step. Every edit to
 * the lists happens under one lock. Listeners are called after the lock is released, except in
 * removeFrame, where they run inside it. removeFrame also tells StickerManager the removed index
 * before the lists change.
 */
package com.obbemex.gifmaker.ui.editor.model;

import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;
import com.obbemex.gifmaker.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameTimeline {

    public interface Listener {
        void onTimelineChanged();
        void onFpsChanged(int oldFps, int newFps);
    }

    private int rotation;

    private int fps;

    private boolean reversed;

    /**
     * Index in allFrames of the first visible frame.
     */
    private int offset;

    /**
     * Index in allFrames of the last visible frame; after each add, insert or remove it equals
     * offset + frames.size() - 1.
     */
    private int lastIndex;

    private int width;

    private int height;

    private int cropWidth, cropHeight;

    /**
     * Stored and returned as given; no method here changes it or checks its range.
     */
    private int currentFrame;

    private ArrayList<BitmapRef> frames = new ArrayList<>();

    private ArrayList<BitmapRef> allFrames = new ArrayList<>();

    private List<Listener> listeners = new ArrayList<>();

    private final Object lock = new Object();

    /**
     * A zero rate becomes 1, as in setFps, so getDuration and getFrameDelayMs never divide by
     * zero.
     */
    public FrameTimeline(int fps, int currentFrame) {
        this.fps = fps;
        this.currentFrame = currentFrame;

        this.reversed = false;
        if (this.fps == 0) {
            this.fps = 1;
        }

        this.offset = 0;
        this.lastIndex = 0;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        Logger.logInfo("Add movie observer. Length: " + listeners.size());
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Setting the width or height also resets the crop size to it.
     */
    public void setWidth(int width) {
        this.width = width;
        this.cropWidth = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        this.cropHeight = height;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    /**
     * Returns the live list itself; the lock covers only reading the field, not the caller's later
     * use of the list.
     */
    public List<BitmapRef> getFrames() {
        synchronized (lock) {
            return frames;
        }
    }

    public List<BitmapRef> getAllFrames() {
        return allFrames;
    }

    public void addFrame(BitmapRef frame) {
        synchronized (lock) {
            // The new frame goes just after the visible window in allFrames and at the end of
            // frames. For example, offset 2 with 3 visible frames inserts at index 5.
            allFrames.add(offset + frames.size(), frame);
            frames.add(frame);

            lastIndex = offset + frames.size() - 1;
        }

        for (Listener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    public void insertFrame(BitmapRef frame, int index) {
        synchronized (lock) {
            // index is relative to the visible window, so in allFrames the frame lands at offset +
            // index.
            allFrames.add(offset + index, frame);
            frames.add(index, frame);

            lastIndex = offset + frames.size() - 1;
        }
        for (Listener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    public int getOffset() {
        return offset;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public boolean removeFrame(BitmapRef frame) {
        synchronized (lock) {
            if (frames.contains(frame)) {
                // StickerManager gets the visible index before removal, while that index still
                // refers to the removed frame.
                int index = frames.indexOf(frame);
                //Notify sticker manager about this behavior
                StickerManager stickerManager = StickerManager.getInstance();
                stickerManager.onFrameRemoved(index);
                frames.remove(frame);
                // Removes the first element in allFrames equal to the frame.
                allFrames.remove(frame);

                lastIndex = offset + frames.size() - 1;

                for (Listener listener : listeners) {
                    listener.onTimelineChanged();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * last is inclusive: setRange(1, 3) shows allFrames 1, 2 and 3. subList throws if the range
     * falls outside allFrames.
     */
    public void setRange(int start, int last) {
        synchronized (lock) {
            offset = start;
            lastIndex = last;
            frames.clear();
            frames.addAll(allFrames.subList(offset, lastIndex + 1));
        }

        for (Listener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    /**
     * index counts within the visible window; getAllFrame takes an index into the full list.
     */
    public BitmapRef getFrame(int index) {
        synchronized (lock) {
            return frames.get(index);
        }
    }

    public BitmapRef getAllFrame(int index) {
        synchronized (lock) {
            return allFrames.get(index);
        }
    }

    public int getFps(){
        return fps;
    }

    /**
     * Listeners are called before the field changes, so getFps still returns the old rate
     * inside the callback.
     */
    public void setFps(int newFps){
        if (newFps == 0) {
            newFps = 1;
        }

        for (Listener listener : listeners) {
            listener.onFpsChanged(fps, newFps);
        }

        fps = newFps;
    }

    public int getDuration() {
        synchronized (lock) {
            // Integer division truncates. fps is never 0 here.
            return (frames == null) ? 0 : frames.size() * 1000 / fps;
        }
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    /**
     * The delay is truncated and floored at 1. A rate of 30 gives 33, and a rate of 1500 gives 0,
     * which is raised to 1.
     */
    public int getFrameDelayMs() {
        int delayMs = 1000 / fps;
        return delayMs == 0 ? 1 : delayMs;
    }

    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    public int getFrameCount() {
        synchronized (lock) {
            return frames.size();
        }
    }

    /**
     * Listeners are not notified. The sizes, the frame rate and the reversed flag are left as they are.
     */
    public void clear() {
        synchronized (lock) {
            rotation = 0;
            frames.clear();
            allFrames.clear();

            offset = 0;
            lastIndex = 0;
        }
    }

    /**
     * Adjacent swaps shift the frames in between by one. Moving 0 to 3 turns [A,B,C,D] into
     * [B,C,D,A]. allFrames is reordered in step, and an index out of range throws.
     */
    public void moveFrame(int from, int to) {
        synchronized (lock) {
            if (from < to) {
                for (; from < to; ++from) {
                    Collections.swap(frames, from, from + 1);
                    Collections.swap(allFrames, offset + from, offset + from + 1);
                }
            } else {
                for (; from > to; --from) {
                    Collections.swap(frames, from, from - 1);
                    Collections.swap(allFrames, offset + from, offset + from - 1);
                }
            }
        }

        for (Listener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    public void reverse() {
        synchronized (lock) {
            Collections.reverse(frames);
            Collections.reverse(allFrames);
            reversed = !reversed;

            // Mirror the visible range inside the reversed full list
            int oldOffset = offset;
            // With 10 frames and window 2..5, the window becomes 4..7, so the same frames stay
            // visible, now in reversed order.
            offset = allFrames.size() - 1 - lastIndex;
            lastIndex = allFrames.size() - 1 - oldOffset;
        }

        for (Listener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
