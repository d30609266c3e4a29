/*
 * Configures StickerFragment for image stickers with sticker_quantity plurals, edit index 10,
 * sticker mode 1 and sticker type 6.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker.image;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.StickerOverlay;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerFragment;

public class StickerListFragment extends StickerFragment {
    public StickerListFragment() {
        this.quantityResId = R.plurals.sticker_quantity;
        this.editIndex = 10;
        this.stickerMode = 1;
    }

    @Override
    protected int getStickerType() {
        return 6;
    }

    /**
     * Only StickerOverlay instances are passed to editSticker; others are ignored.
     */
    @Override
    public void onStickerSelected(Overlay overlay) {
        if (overlay instanceof StickerOverlay) {
            editSticker(overlay);
        }
    }
}
