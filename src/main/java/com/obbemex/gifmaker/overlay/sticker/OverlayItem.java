/*
 * Keeps a catalogue item's frames next to a list of decoded pictures of the same length that
 * starts out as nulls, so each picture is loaded on first request and then kept. getBitmap always
 * answers with frame 0, whatever frame is being drawn.
 */
package com.obbemex.gifmaker.overlay.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import com.obbemex.gifmaker.model.sticker.StickerFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay made from the frames of a catalogue item. Each frame's picture is read once, when
 * first shown. It shows the first frame; GifStickerOverlay steps through them.
 */
public class OverlayItem extends Overlay {
    private final List<StickerFrame> frames = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public OverlayItem(Context context) {
        super(context);
    }

    /**
     * Copies the given list and adds one null per frame, so both lists stay index-aligned; a null
     * argument leaves the item with no frames.
     */
    public void setFrames(List<StickerFrame> frames) {
        this.frames.clear();
        this.bitmaps.clear();
        if (frames != null) {
            this.frames.addAll(frames);
            for (int i = 0; i < frames.size(); i++) {
                bitmaps.add(null);
            }
        }
        refresh();
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * Out-of-range positions give null, and so does any position when there are no frames. A load
     * that returns null leaves the slot empty, so it is tried again on the next call.
     */
    protected Bitmap getFrameBitmap(int position) {
        if (position < 0 || position >= frames.size()) return null;
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap == null) {
            bitmap = frames.get(position).loadBitmap(context);
            bitmaps.set(position, bitmap);
        }
        return bitmap;
    }

    @Override
    public Bitmap getBitmap(int frameIndex) {
        return getFrameBitmap(0);
    }
}
