/*
 * Shared base for the editor screens that add overlays of one type, keeping this screen's overlays
 * in step across the stickers list, the StickerManager and the adapter rows. New overlays come
 * back through takePendingResult when the view is created. Removals come from the overlay itself,
 * from a row's remove button or from leaving the screen. Each add or remove is recorded in
 * TaskHistory, and onUndo and onRedo replay those records through removeStickers and
 * restoreStickers. Subclasses must supply getStickerType, which tags every recorded task.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.StickerView;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.sticker.StickerListTask;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for sticker-like overlays. stickers holds the overlays added in this session. Every
 * add or remove pushes a StickerListTask: action 0 for added, 1 for removed.
 */
public abstract class StickerFragment extends EditorFragment implements ItemClickListener,
        StickerView.Listener, Overlay.StickerListener {

    /**
     * Passed unchanged to editor.launch; it stays -1 unless a subclass sets it.
     */
    protected int editIndex = -1;
    @BindView(R.id.imgExpand)
    ImageView expandBtn;
    @BindView(R.id.tvExpandDone)
    TextView addTv;
    @BindView(R.id.stickerRecycleView)
    RecyclerView stickerRecyclerView;
    protected StickerView stickerView;
    @BindView(R.id.tvExpandCount)
    TextView mTxtStickerCount;
    protected EffectAdapter stickerAdapter;
    protected Overlay activeSticker;
    /**
     * Overlays added on this screen; new results go to the head and restored ones go to the end,
     * and this list is what the adapter is given on every change.
     */
    protected ArrayList<Overlay> stickers = new ArrayList<>();

    protected int quantityResId = R.plurals.sticker_quantity;

    /**
     * Handed to the sticker view on each onCreateView and put back to 0 in onDetach.
     */
    protected int stickerMode = 0;
    /**
     * True after editSticker launched another editor, in which case onDetach keeps this fragment
     * registered as the sticker view's listener.
     */
    private boolean editing;

    @Override
    public boolean canApplyOnExit() {
        if (stickers.size() != 0) {
            // A copy is recorded because stickers is cleared below, and one task holds every
            // overlay, so a single undo restores them all.
            List<Overlay> list = new ArrayList<>();
            StickerManager manager = StickerManager.getInstance();
            list.addAll(stickers);
            for (Overlay s : stickers) {
                manager.removeSticker(s);
            }
            TaskHistory.getInstance().push(new StickerListTask(1, list, getStickerType()));
        }
        stickers.clear();
        stickerAdapter.setItems(stickers);
        return true;
    }

    @Override
    public boolean canCommitShow() {
        if (activeSticker != null) {
            activeSticker.setEditing(false);
            activeSticker = null;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once and reused when the fragment is shown again, so
        // initViews and the adapter are kept.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_sticker, container, false);
            ButterKnife.bind(this, contentView);
            initViews();
        }
        editing = false;
        // The sticker view lives in the preview fragment, so it is looked up again on each call.
        stickerView = AppComponent.getInstance().getPreviewFragment().getGifView().getStickerView();
        stickerView.setListener(this);
        stickerView.setStickerMode(stickerMode);

        Object data = takePendingResult();
        // The contains check keeps a result that was already added from being inserted and
        // recorded twice.
        if (data != null && !stickers.contains(data)) {
            List<Overlay> list = new ArrayList<>();
            Overlay sticker = (Overlay) data;
            sticker.setInteractive(false);
            sticker.setListener(this);
            stickers.add(0, sticker);
            list.add(sticker);
            TaskHistory.getInstance().push(new StickerListTask(0, list, getStickerType()));
        }

        stickerAdapter.setItems(stickers);
        updateStickerCount();
        return contentView;
    }

    private void updateStickerCount() {
        // The count is passed twice, once to pick the plural form and once as the format argument;
        // for example, 3 picks the form for 3 and fills it in with 3.
        mTxtStickerCount.setText(component.getQuantityString(quantityResId, stickers.size(), stickers.size()));
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return stickers.size() != 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            stickerView = AppComponent.getInstance().getPreviewFragment().getGifView().getStickerView();
            if (stickerView != null) {
                // Leaving for editSticker keeps the listener, and any other exit removes it;
                // failures while looking up the view are ignored.
                if (!editing) {
                    stickerView.removeListener(this);
                }
                stickerView.setStickerMode(0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initViews() {
        addTv.setText(R.string.app_common_label_add);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        stickerRecyclerView.setLayoutManager(manager);
        // The adapter starts empty, and onCreateView fills it with stickers.
        stickerAdapter = new EffectAdapter(getActivity(), new ArrayList(), 15);
        stickerAdapter.setItemClickListener(this);
        stickerRecyclerView.setAdapter(stickerAdapter);
        updateStickerCount();
    }

    @OnClick
    void onExpandClick() {
        editorActivity.onExpandClick(expandBtn);
    }

    @OnClick
    void onAddStickerClick() {
        editor.launch(editIndex);
    }

    protected void editSticker(Overlay sticker) {
        editing = true;
        editor.launch(editIndex, sticker);
    }

    protected abstract int getStickerType();

    @Override
    public void onStickerSelected(Overlay sticker) {

    }

    @Override
    public void onStickerDown(Overlay sticker) {

    }

    @Override
    public void onStickerUp(Overlay sticker) {

    }

    @Override
    public void onStickerRemoved(Overlay sticker) {
        // Unlike onStickerDeleted, no task is pushed and the count label is left as it is.
        if (stickers.contains(sticker)) {
            StickerManager manager = StickerManager.getInstance();
            manager.removeSticker(sticker);
            stickers.remove(sticker);
            stickerAdapter.setItems(stickers);
        }
    }

    @Override
    public void onStickerDeleted(Overlay sticker) {
        // Overlays not added on this screen are ignored.
        if (stickers.contains(sticker)) {
            StickerManager manager = StickerManager.getInstance();
            manager.removeSticker(sticker);
            List<Overlay> list = new ArrayList<>();
            list.add(sticker);
            stickers.remove(sticker);
            stickerAdapter.setItems(stickers);
            TaskHistory.getInstance().push(new StickerListTask(1, list, getStickerType()));
            updateStickerCount();
        }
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

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onItemRemoveClick(int position, RecyclerView.ViewHolder holder) {
        // position indexes the adapter's current items, which were last set from stickers.
        Overlay sticker = (Overlay) stickerAdapter.getItems().get(position);
        if (stickers.contains(sticker)) {
            StickerManager manager = StickerManager.getInstance();
            manager.removeSticker(sticker);
            List<Overlay> list = new ArrayList<>();
            list.add(sticker);
            stickers.remove(sticker);
            stickerAdapter.setItems(stickers);
            TaskHistory.getInstance().push(new StickerListTask(1, list, getStickerType()));
            updateStickerCount();
        }
    }

    /**
     * Takes the stickers out of this session's list and hands the list to the adapter, so the list,
     * the count and the rows stay in step.
     */
    private void removeStickers(List<Overlay> list) {
        StickerManager manager = StickerManager.getInstance();
        for (Overlay s : list) {
            manager.removeSticker(s);
            stickers.remove(s);
        }
        stickerAdapter.setItems(stickers);
        updateStickerCount();
    }

    /**
     * Uses insertSticker, which has the preview update the overlay rather than add it, and appends
     * to the end of stickers whatever its former place.
     */
    private void restoreStickers(List<Overlay> list) {
        StickerManager manager = StickerManager.getInstance();
        for (Overlay s : list) {
            manager.insertSticker(s);
            stickers.add(s);
        }
        stickerAdapter.setItems(stickers);
        updateStickerCount();
    }

    // Task type 0 records added stickers, 1 records removed stickers
    @Override
    public boolean onUndo(Task task) {
        // Undoing an add removes those overlays and undoing a removal puts them back; other task
        // types are ignored but still reported as handled.
        if (task instanceof StickerListTask) {
            StickerListTask stickerListTask = (StickerListTask) task;
            if (stickerListTask.getAction() == 0) {
                removeStickers(stickerListTask.getStickers());
            } else {
                restoreStickers(stickerListTask.getStickers());
            }
        }
        return true;
    }

    @Override
    public boolean onRedo(Task task) {
        // Redo repeats the recorded change: a removal is removed again, and any other action is
        // restored.
        if (task instanceof StickerListTask) {
            StickerListTask stickerListTask = (StickerListTask) task;
            if (stickerListTask.getAction() == 1) {
                removeStickers(stickerListTask.getStickers());
            } else {
                restoreStickers(stickerListTask.getStickers());
            }
        }
        return true;
    }
}
