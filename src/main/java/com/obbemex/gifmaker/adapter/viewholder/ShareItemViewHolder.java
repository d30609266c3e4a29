/*
 * Binds a ShareItem to a share-grid cell, setting the icon from its icon resource and the title
 * from its title resource.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.model.share.ShareItem;

/**
 * A cell of the share grid (view type 8): the target's icon over its name.
 */
public class ShareItemViewHolder extends ItemViewHolder {
    private final ImageView icon;
    private final TextView title;

    public ShareItemViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.share_icon);
        title = itemView.findViewById(R.id.share_title);
    }

    @Override
    public void bind(Object item) {
        ShareItem shareItem = (ShareItem) item;
        icon.setImageResource(shareItem.getIconRes());
        // setText with an int looks the text up as a string resource, so getTitleRes must return a
        // string resource id.
        title.setText(shareItem.getTitleRes());
    }
}
