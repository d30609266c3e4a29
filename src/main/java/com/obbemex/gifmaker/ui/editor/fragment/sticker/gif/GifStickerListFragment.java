/*
 * Configures StickerFragment for GIF stickers with gif_quantity plurals, edit index 14, sticker
 * mode 3 and sticker type 13.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker.gif;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.overlay.sticker.GifStickerOverlay;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerFragment;

public class GifStickerListFragment extends StickerFragment {
    public GifStickerListFragment() {
        this.quantityResId = R.plurals.gif_quantity;
        this.editIndex = 14;
        this.stickerMode = 3;
    }

    @Override
    protected int getStickerType() {
        return 13;
    }

    /**
     * Only GifStickerOverlay instances open for editing; any other overlay, or null, is ignored.
     */
    @Override
    public void onStickerSelected(Overlay overlay) {
        if (overlay instanceof GifStickerOverlay) {
            editSticker(overlay);
        }
    }
}
