/*
 * Callback for EffectAdapter taps: a whole-row tap, and optionally a remove-control tap, each with
 * the row's current position.
 */
package com.obbemex.gifmaker.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClick(int position, RecyclerView.ViewHolder holder);

    /** A row's remove control was tapped; only rows that have one call it. */
    default void onItemRemoveClick(int position, RecyclerView.ViewHolder holder) {
    }
}
