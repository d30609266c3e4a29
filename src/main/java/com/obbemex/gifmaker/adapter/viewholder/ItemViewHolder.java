/*
 * Base of every EffectAdapter row; the adapter calls bind with the item at the row's position each
 * time it binds the row.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of EffectAdapter: it shows the item it is given.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object item);
}
