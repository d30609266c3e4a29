/*
 * Single RecyclerView adapter for all the app's lists. A given instance shows one kind of row: the
 * view type fixed in the constructor picks the holder class, and each holder casts its item to the
 * class it expects. Clicks on a whole row and on a row's remove control both reach one
 * ItemClickListener with the row's position at the moment of the tap. Item changes go through
 * setItems, addItems and clear, which send the matching notify calls.
 */
package com.obbemex.gifmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.viewholder.AdjustItemViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.AlbumViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.FolderViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.ItemViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.MediaViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.ShareItemViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.StickerItemViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.StickerRowViewHolder;
import com.obbemex.gifmaker.adapter.viewholder.TenorGifViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One adapter for every list of the app; the view type picks the row.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The adapter's own copy of the items; getItems hands out this list itself, so a caller
     * changing it must send a notify call too.
     */
    private final List<Object> items;
    /**
     * Every position reports this one type, so this adapter only ever builds one kind of row.
     */
    private final int viewType;
    private ItemClickListener itemClickListener;

    public EffectAdapter(Context context, List<?> items, int viewType) {
        this.context = context;
        // Copied, so later changes to the caller's list do not reach the adapter unannounced.
        this.items = new ArrayList<>(items);
        this.viewType = viewType;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Passing the list from getItems empties the adapter, since it is cleared before newItems is
     * read.
     */
    public void setItems(Collection<?> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(Collection<?> newItems) {
        // start is the old size, so the new items sit at start to start + n - 1; e.g. 10 items
        // plus 5 new gives positions 10 to 14.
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
        // Both the listener and the position are read at tap time, so a listener set later still
        // gets clicks and the position stays right after inserts; NO_POSITION, a row being removed
        // or not yet laid out, is ignored.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, holder);
            }
        });
        return holder;
    }

    private ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // The cases are the view types callers pass to the constructor; any other number throws.
        switch (type) {
            case 13:
                return new AlbumViewHolder(inflater.inflate(R.layout.item_album, parent, false));
            case 14:
                return new MediaViewHolder(inflater.inflate(R.layout.item_media, parent, false));
            case 2:
                return new AdjustItemViewHolder(inflater.inflate(R.layout.item_adjust, parent, false));
            case 15:
                // The row gets the adapter so its remove button can report through onRemoveClick.
                return new StickerRowViewHolder(inflater.inflate(R.layout.item_sticker_row, parent, false), this);
            case 16:
                return new StickerItemViewHolder(inflater.inflate(R.layout.item_sticker_cell, parent, false));
            case 8:
                return new ShareItemViewHolder(inflater.inflate(R.layout.item_share, parent, false));
            case 19: // save-folder picker: FolderItem rows
                return new FolderViewHolder(inflater.inflate(R.layout.item_folder, parent, false));
            case 11:
                // This holder inflates item_tenor_gif itself from parent.
                return new TenorGifViewHolder(parent);
            default:
                throw new IllegalArgumentException("Unknown view type " + type);
        }
    }

    /** For rows with a remove control: the control's click goes to the listener. */
    public void onRemoveClick(RecyclerView.ViewHolder holder) {
        // Same guard as a row click: the position is read now, and a row without a position is
        // ignored.
        int position = holder.getAdapterPosition();
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemRemoveClick(position, holder);
        }
    }

    /**
     * Every holder this adapter creates is an ItemViewHolder, so the cast holds; each bind then
     * casts the item to its own class, so the items must match the view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(items.get(position));
    }
}
