package com.obbemex.gifmaker.ui.editor.fragment.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.OverlayItem;
import com.obbemex.gifmaker.overlay.sticker.StickerView;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker page: the catalogue of the category (assets and downloaded folder). A tap puts a
 * new overlay (createOverlay) over the preview, selected for moving; another tap swaps it.
 * Confirm hands the overlay to the list page, which records it; back takes a new overlay away.
 * Opened with an overlay as pending result, the page edits that overlay instead.
 */
public abstract class ItemSelectFragment extends EditorFragment implements ItemClickListener, StickerView.Listener {
    protected StickerManager.StickerCategory category;
    protected Overlay editOverlay;
    private Overlay newOverlay;
    private StickerView stickerView;
    private EffectAdapter itemAdapter;
    private final List<Object> items = new ArrayList<>();

    public abstract Overlay createOverlay();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_item_select, container, false);
            RecyclerView list = contentView.findViewById(R.id.rvStickerItems);
            list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            itemAdapter = new EffectAdapter(getActivity(), items, 16);
            itemAdapter.setItemClickListener(this);
            list.setAdapter(itemAdapter);
        }
        items.clear();
        items.addAll(StickerManager.getInstance().loadStickers(category).values());
        itemAdapter.setItems(items);

        newOverlay = null;
        editOverlay = (Overlay) takePendingResult();
        stickerView = AppComponent.getInstance().getPreviewFragment().getGifView().getStickerView();
        stickerView.setListener(this);
        stickerView.setStickerMode(category == StickerManager.StickerCategory.GIF_STICKER ? 3 : 1);
        if (editOverlay != null) {
            editOverlay.setInteractive(true);
            stickerView.select(editOverlay);
        }
        initViews();
        return contentView;
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder) {
        StickerManager manager = StickerManager.getInstance();
        StickerManager.StickerItem item = (StickerManager.StickerItem) items.get(position);
        if (newOverlay != null) {
            manager.removeSticker(newOverlay);
        }
        newOverlay = createOverlay();
        ((OverlayItem) newOverlay).setFrames(manager.getStickerFrames(item.getName(), category));
        manager.addSticker(newOverlay);
        editOverlay = newOverlay;
        stickerView.select(newOverlay);
    }

    /**
     * A tap on the preview: the subclass decides (an overlay of another kind, or none, leaves).
     */
    public void onOverlaySelected(Overlay overlay) {
        editOverlay = overlay;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (editOverlay != null) {
            editOverlay.setInteractive(false);
        }
        if (stickerView != null) {
            stickerView.removeListener(this);
        }
    }

    @Override
    public boolean canCommitShow() {
        pendingData = newOverlay != null ? newOverlay : editOverlay;
        newOverlay = null;
        return true;
    }

    @Override
    public boolean canApplyOnExit() {
        if (newOverlay != null) {
            StickerManager.getInstance().removeSticker(newOverlay);
            editOverlay = null;
        }
        newOverlay = null;
        pendingData = null;
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return newOverlay != null;
    }

    @Override
    public void onStickerSelected(Overlay sticker) {
        if (sticker != editOverlay) {
            pendingData = newOverlay;
            onOverlaySelected(sticker);
        }
    }

    @Override
    public void onStickerDeleted(Overlay sticker) {
        if (sticker == newOverlay) {
            StickerManager.getInstance().removeSticker(sticker);
            newOverlay = null;
            editOverlay = null;
        }
    }

    @Override
    public void onStickerDown(Overlay sticker) {
    }

    @Override
    public void onStickerUp(Overlay sticker) {
    }

    @Override
    public void onStickerMoved(Overlay sticker) {
    }

    @Override
    public void onStickerScaled(Overlay sticker) {
    }

    @Override
    public void onStickerRotated(Overlay sticker) {
    }

    @Override
    public void onStickerFlipped(Overlay sticker) {
    }
}
