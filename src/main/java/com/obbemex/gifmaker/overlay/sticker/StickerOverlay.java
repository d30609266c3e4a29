/*
 * Marks still stickers with sticker mode 1, the mode in which StickerView lets taps select them;
 * the picture itself comes from OverlayItem.
 */
package com.obbemex.gifmaker.overlay.sticker;

import android.content.Context;

/**
 * A still sticker: the first picture of its catalogue item on every frame.
 */
public class StickerOverlay extends OverlayItem {
    public StickerOverlay(Context context) {
        super(context);
    }

    @Override
    public int getStickerMode() {
        return 1;
    }
}
