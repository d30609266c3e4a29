/*
 * Binds an AdjustItem to a row, setting the icon from its icon resource and the title from its
 * title resource; both views are found once in the constructor.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.data.adjust.AdjustItem;

/**
 * EffectAdapter view type 2: an adjustment of the adjust page (icon and title).
 */
public class AdjustItemViewHolder extends ItemViewHolder {
    private final ImageView icon;
    private final TextView title;

    public AdjustItemViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.imgAdjustIcon);
        title = itemView.findViewById(R.id.tvAdjustTitle);
    }

    @Override
    public void bind(Object item) {
        // Throws ClassCastException if the adapter holds anything other than AdjustItem.
        AdjustItem adjustItem = (AdjustItem) item;
        icon.setImageResource(adjustItem.getIconRes());
        title.setText(adjustItem.getTitleRes());
    }
}
