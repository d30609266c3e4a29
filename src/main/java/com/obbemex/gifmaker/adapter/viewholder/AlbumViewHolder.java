/*
 * Shows an AlbumInfo row: the name, the file count as text, and the cover image that Glide loads
 * from the file at the cover path, as a still bitmap centre-cropped to the cover view.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.data.media.AlbumInfo;

import java.io.File;

/**
 * A row of the album list (view type 13): the cover, the name and the number of files.
 */
public class AlbumViewHolder extends ItemViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final TextView count;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.album_cover);
        name = itemView.findViewById(R.id.album_name);
        count = itemView.findViewById(R.id.album_count);
    }

    @Override
    public void bind(Object item) {
        AlbumInfo album = (AlbumInfo) item;
        name.setText(album.getName());
        // String.valueOf is needed, since setText with a bare int would look up a string resource
        // with that id.
        count.setText(String.valueOf(album.getCount()));
        // asBitmap keeps an animated cover still.
        Glide.with(itemView.getContext()).load(new File(album.getCoverPath())).asBitmap().centerCrop().into(cover);
    }
}
