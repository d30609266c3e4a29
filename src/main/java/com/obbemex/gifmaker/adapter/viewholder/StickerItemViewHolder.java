/*
 * Loads a StickerItem's uri into the cell with Glide; the cell's root view is itself the
 * ImageView.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;

/**
 * EffectAdapter view type 16: a sticker of the sticker catalogue (its first picture).
 */
public class StickerItemViewHolder extends ItemViewHolder {
    private final ImageView image;

    public StickerItemViewHolder(View itemView) {
        super(itemView);
        // This cast needs the root of item_sticker_cell to be an ImageView.
        image = (ImageView) itemView;
    }

    @Override
    public void bind(Object item) {
        Glide.with(image.getContext()).load(((StickerManager.StickerItem) item).getUri()).into(image);
    }
}
