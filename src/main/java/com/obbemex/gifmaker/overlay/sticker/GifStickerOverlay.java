/*
 * Chooses the sticker picture from the frame index, so the animation plays in step with the
 * exported GIF.
 */
package com.obbemex.gifmaker.overlay.sticker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An animated sticker: frame i of the GIF shows the sticker's picture i, looping over its pictures.
 */
public class GifStickerOverlay extends OverlayItem {
    public GifStickerOverlay(Context context) {
        super(context);
    }

    @Override
    public Bitmap getBitmap(int frameIndex) {
        int count = getFrameCount();
        // With 3 pictures, frame 7 shows picture 1; the absolute value keeps a negative index in
        // range, and no pictures gives null.
        return count == 0 ? null : getFrameBitmap(Math.abs(frameIndex) % count);
    }

    @Override
    public int getStickerMode() {
        // Takes touches only in StickerView mode 3.
        return 3;
    }
}
