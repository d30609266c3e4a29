/*
 * Shows a GifItem's preview in a grid cell by loading the preview's url with Glide; unlike the
 * other rows, this holder inflates its layout itself from the parent.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.model.tenor.GifItem;

/**
 * A cell of the Tenor results grid (EffectAdapter type 11): the result's small preview.
 */
public class TenorGifViewHolder extends ItemViewHolder {
    private final ImageView image;

    public TenorGifViewHolder(ViewGroup parent) {
        // Inflated against parent without attaching, since RecyclerView adds the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tenor_gif, parent, false));
        image = itemView.findViewById(R.id.imgTenorGif);
    }

    @Override
    public void bind(Object item) {
        GifItem gif = (GifItem) item;
        Glide.with(image.getContext()).load(gif.getPreview().getUrl()).into(image);
    }
}
