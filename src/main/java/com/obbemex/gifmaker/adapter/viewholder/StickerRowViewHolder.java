/*
 * Shows an Overlay's current bitmap as a thumbnail and routes its remove button through the
 * adapter, which adds the row's live position and calls the listener's onItemRemoveClick.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.overlay.sticker.Overlay;

/**
 * EffectAdapter view type 15: an overlay of a sticker list page, with its remove button.
 */
public class StickerRowViewHolder extends ItemViewHolder {
    private final ImageView thumb;

    public StickerRowViewHolder(View itemView, final EffectAdapter adapter) {
        super(itemView);
        thumb = itemView.findViewById(R.id.imgStickerThumb);
        // Wired once per holder rather than on each bind; the adapter reads the position when
        // tapped, so it stays right after the list changes.
        itemView.findViewById(R.id.btnStickerRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onRemoveClick(StickerRowViewHolder.this);
            }
        });
    }

    @Override
    public void bind(Object item) {
        Overlay overlay = (Overlay) item;
        thumb.setImageBitmap(overlay.getCurrentBitmap());
    }
}
