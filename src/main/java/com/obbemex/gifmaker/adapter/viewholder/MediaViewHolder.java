/*
 * Loads the MediaItem's file into the grid thumbnail with Glide, centre-cropped to fill the cell;
 * the image view is found once in the constructor.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.data.media.MediaItem;

import java.io.File;

/**
 * A cell of the media grid (view type 14): the file's first frame.
 */
public class MediaViewHolder extends ItemViewHolder {
    private final ImageView thumb;

    public MediaViewHolder(View itemView) {
        super(itemView);
        thumb = itemView.findViewById(R.id.media_thumb);
    }

    @Override
    public void bind(Object item) {
        // asBitmap gives one still frame rather than an animation.
        Glide.with(itemView.getContext()).load(new File(((MediaItem) item).getPath())).asBitmap().centerCrop().into(thumb);
    }
}
