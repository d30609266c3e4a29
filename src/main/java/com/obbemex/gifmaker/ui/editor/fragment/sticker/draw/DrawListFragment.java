/*
 * Configures the shared StickerFragment list for drawings: draw_quantity plurals, edit index 12,
 * sticker mode 0 and sticker type 8.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker.draw;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerFragment;

public class DrawListFragment extends StickerFragment {
    public DrawListFragment() {
        this.quantityResId = R.plurals.draw_quantity;
        this.editIndex = 12;
        this.stickerMode = 0;
    }

    @Override
    protected int getStickerType() {
        return 8;
    }
}
