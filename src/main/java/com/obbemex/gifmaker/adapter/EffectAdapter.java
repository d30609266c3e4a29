package com.obbemex.gifmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obbemex.gifmaker.adapter.viewholder.ItemViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One adapter for every list of the app; the view type picks the row.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Object> items;
    private final int viewType;
    private ItemClickListener itemClickListener;

    public EffectAdapter(Context context, List<?> items, int viewType) {
        this.context = context;
        this.items = new ArrayList<>(items);
        this.viewType = viewType;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(Collection<?> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(Collection<?> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        ItemViewHolder holder = createHolder(LayoutInflater.from(context), parent, type);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, holder);
            }
        });
        return holder;
    }

    private ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        switch (type) {
            // --- gallery ---
            case 13:
                return new com.obbemex.gifmaker.adapter.viewholder.AlbumViewHolder(
                        inflater.inflate(com.obbemex.gifmaker.R.layout.item_album, parent, false));
            case 14:
                return new com.obbemex.gifmaker.adapter.viewholder.MediaViewHolder(
                        inflater.inflate(com.obbemex.gifmaker.R.layout.item_media, parent, false));

            // --- pages ---
            case 2:
                return new com.obbemex.gifmaker.adapter.viewholder.AdjustItemViewHolder(
                        inflater.inflate(com.obbemex.gifmaker.R.layout.item_adjust, parent, false));
            case 15:
                return new com.obbemex.gifmaker.adapter.viewholder.StickerRowViewHolder(
                        inflater.inflate(com.obbemex.gifmaker.R.layout.item_sticker_row, parent, false), this);
            case 16:
                return new com.obbemex.gifmaker.adapter.viewholder.StickerItemViewHolder(
                        inflater.inflate(com.obbemex.gifmaker.R.layout.item_sticker_cell, parent, false));

            // --- share ---
            case 8:
                return new com.obbemex.gifmaker.adapter.viewholder.ShareItemViewHolder(
                        inflater.inflate(com.obbemex.gifmaker.R.layout.item_share, parent, false));

            // --- settings ---
            case 19: // save-folder picker: FolderItem rows
                return new com.obbemex.gifmaker.adapter.viewholder.FolderViewHolder(
                        inflater.inflate(com.obbemex.gifmaker.R.layout.item_folder, parent, false));

            // --- tenor ---
            case 11:
                return new com.obbemex.gifmaker.adapter.viewholder.TenorGifViewHolder(parent);

            default:
                throw new IllegalArgumentException("Unknown view type " + type);
        }
    }

    /** For rows with a remove control: the control's click goes to the listener. */
    public void onRemoveClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemRemoveClick(position, holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(items.get(position));
    }
}
