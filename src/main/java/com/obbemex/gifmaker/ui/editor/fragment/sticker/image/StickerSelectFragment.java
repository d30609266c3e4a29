/*
 * Picker page for image stickers in the STICKER category, with page ids of 6 that match the image
 * list's sticker type. It creates StickerOverlay instances and hides itself when a selection is
 * not one.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker.image;

import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.StickerOverlay;
import com.obbemex.gifmaker.ui.editor.fragment.base.ItemSelectFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;

public class StickerSelectFragment extends ItemSelectFragment {


    public StickerSelectFragment() {
        this.category = StickerManager.StickerCategory.STICKER;
        this.showPageId = 6;
        this.hidePageId = 6;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public Overlay createOverlay() {
        return new StickerOverlay(getActivity());
    }

    @Override
    public void onOverlaySelected(Overlay overlay) {
        // A null or foreign overlay triggers commitHide, while a new StickerOverlay becomes
        // editOverlay.
        if (overlay == null || !(overlay instanceof StickerOverlay)) {
            commitHide();
        } else if (this.editOverlay != overlay) {
            this.editOverlay = overlay;
        }
    }
}
