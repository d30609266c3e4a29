package com.obbemex.gifmaker.ui.editor.model;

import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;
import com.obbemex.gifmaker.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * allFrames holds every frame; frames is the visible window allFrames[offset..lastIndex],
 * inclusive at both ends. Edits keep the two lists in step.
 */
public class FrameTimeline {

    public interface Listener {
        void onTimelineChanged();
        void onFrameDelayChanged(int oldDelay, int newDelay);
    }

    private int selectedIndex;

    private int frameDelay;

    private boolean reversed;

    private int offset;

    private int lastIndex;

    private int trimStart;

    private int trimEnd;

    private int savedStart, savedEnd;

    private int frameLimit;

    private ArrayList<BitmapRef> frames = new ArrayList<>();

    private ArrayList<BitmapRef> allFrames = new ArrayList<>();

    private List<Listener> listeners = new ArrayList<>();

    private final Object lock = new Object();

    /**
     * A zero delay becomes 1, as in setFrameDelay, so getDuration and getFrameRate never divide by
     * zero.
     */
    public FrameTimeline(int frameDelay, int frameLimit) {
        this.frameDelay = frameDelay;
        this.frameLimit = frameLimit;

        this.reversed = false;
        if (this.frameDelay == 0) {
            this.frameDelay = 1;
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

    public int getTrimStart() {
        return trimStart;
    }

    /**
     * Setting a trim bound also resets its saved copy.
     */
    public void setTrimStart(int trimStart) {
        this.trimStart = trimStart;
        this.savedStart = trimStart;
    }

    public int getTrimEnd() {
        return trimEnd;
    }

    public void setTrimEnd(int trimEnd) {
        this.trimEnd = trimEnd;
        this.savedEnd = trimEnd;
    }

    public void setSavedStart(int savedStart) {
        this.savedStart = savedStart;
    }

    public void setSavedEnd(int savedEnd) {
        this.savedEnd = savedEnd;
    }

    public int getSavedStart() {
        return savedStart;
    }

    public int getSavedEnd() {
        return savedEnd;
    }

    /**
     * Returns the live list, not a copy. The lock only covers reading the reference.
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
            // The new frame goes right after the window, so the window stays contiguous. For
            // example, with offset 2 and 3 visible frames, it lands at allFrames index 5.
            allFrames.add(offset + frames.size(), frame);
            frames.add(frame);

            // With offset 2 and 4 visible frames, lastIndex becomes 5. An empty window leaves
            // lastIndex at offset - 1.
            lastIndex = offset + frames.size() - 1;
        }

        for (Listener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    public void insertFrame(BitmapRef frame, int index) {
        synchronized (lock) {
            // index is relative to the window, so the full-list position is shifted by offset.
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
                // The sticker manager gets the window index before the frame is removed. Removal
                // matches by equals and drops the first match from each list.
                int index = frames.indexOf(frame);
                //Notify sticker manager about this behavior
                StickerManager stickerManager = StickerManager.getInstance();
                stickerManager.setFrameIndex(index);
                frames.remove(frame);
                allFrames.remove(frame);

                lastIndex = offset + frames.size() - 1;

                // Unlike the other mutators, this notifies listeners while still holding the lock.
                for (Listener listener : listeners) {
                    listener.onTimelineChanged();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * start and last are inclusive allFrames indices, and subList throws if they are out of range.
     * For example, setRange(2, 5) shows 4 frames.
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

    public int getFrameDelay(){
        return frameDelay;
    }

    /**
     * Listeners are called before the field changes, so getFrameDelay still returns the old delay
     * inside the callback.
     */
    public void setFrameDelay(int delay){
        if (delay == 0) {
            delay = 1;
        }

        for (Listener listener : listeners) {
            listener.onFrameDelayChanged(frameDelay, delay);
        }

        frameDelay = delay;
    }

    public int getDuration() {
        synchronized (lock) {
            // Integer division truncates. frameDelay is never 0 here.
            return (frames == null) ? 0 : frames.size() * 1000 / frameDelay;
        }
    }

    public int getFrameLimit() {
        return frameLimit;
    }

    /**
     * The rate is truncated and floored at 1. A delay of 30 gives 33, and a delay of 1500 gives 0,
     * which is raised to 1.
     */
    public int getFrameRate() {
        int frameRate = 1000 / frameDelay;
        return frameRate == 0 ? 1 : frameRate;
    }

    public void setFrameLimit(int frameLimit) {
        this.frameLimit = frameLimit;
    }

    public int getFrameCount() {
        synchronized (lock) {
            return frames.size();
        }
    }

    /**
     * Listeners are not notified. Trim bounds, delay and the reversed flag are left as they are.
     */
    public void clear() {
        synchronized (lock) {
            selectedIndex = 0;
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
            // With 10 frames and a window of 2..5, the new offset is 9-5=4 and the new lastIndex
            // is 9-2=7.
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

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
