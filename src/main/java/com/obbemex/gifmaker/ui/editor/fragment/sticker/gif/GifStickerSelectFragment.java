/*
 * Runs the picker page for GIF stickers, using the GIF_STICKER category with show and hide page
 * ids of 13, which match the GIF list's sticker type. New overlays are GifStickerOverlay
 * instances, and selecting any other kind closes the page.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker.gif;

import com.obbemex.gifmaker.overlay.sticker.GifStickerOverlay;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.OverlayItem;
import com.obbemex.gifmaker.ui.editor.fragment.base.ItemSelectFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;

public class GifStickerSelectFragment extends ItemSelectFragment {


    public GifStickerSelectFragment() {
        this.category = StickerManager.StickerCategory.GIF_STICKER;
        this.showPageId = 13;
        this.hidePageId = 13;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public Overlay createOverlay() {
        return createGifSticker();
    }

    /**
     * Returns a new overlay on each call, tied to the current activity.
     */
    public OverlayItem createGifSticker() {
        return new GifStickerOverlay(getActivity());
    }

    @Override
    public void onOverlaySelected(Overlay overlay) {
        // A null or non-GIF selection commits the hide; picking the overlay already held changes
        // nothing.
        if (overlay == null || !(overlay instanceof GifStickerOverlay)) {
            commitHide();
        } else if (this.editOverlay != overlay) {
            this.editOverlay = overlay;
        }
    }
}
