/*
 * Adjustments page of the editor: a horizontal list of six adjustment items and a seek bar that
 * edits the selected value of the current EffectAdjustments taken from EffectManager. Tapping an
 * item selects a value index and swaps the list for the seek bar; dragging sets the effect's
 * progress and refreshes the shared PreviewView. A drag, or an exit apply, that changes any value
 * pushes an ArrayTask holding the before and after arrays onto TaskHistory, and onUndo or onRedo
 * write one of those arrays back. previewFragment is fetched from the editor in initViews, so the
 * callbacks that refresh the preview depend on that having run.
 */
package com.obbemex.gifmaker.ui.editor.fragment.adjust;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.data.adjust.AdjustItem;
import com.obbemex.gifmaker.data.adjust.AdjustItemFactory;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.array.ArrayTask;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.obbemex.gifmaker.ui.editor.fragment.effect.adjust.EffectAdjustments;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdjustFragment extends EditorFragment implements
        Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, ItemClickListener{


    @BindView(R.id.layoutMain)
    View mLayoutMain;
    @BindView(R.id.rvAdjust)
    RecyclerView mRvAdjust;
    @BindView(R.id.viewSeekBar)
    View mViewSeekbar;
    @BindView(R.id.skProgress)
    SeekBar mSkValue;
    @BindView(R.id.adjust_value)
    TextView adjustValue;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Set in onCreateView; every value this page reads or writes goes through it.
     */
    private EffectAdjustments effect;
    private List<Object> items = new ArrayList<>();
    private EffectAdapter adjustAdapter;
    /**
     * Snapshot of all values taken when a drag starts, compared with the values when it ends to
     * decide whether an undo step is recorded.
     */
    private int[] savedValues;
    private PreviewView previewFragment;

    @Override
    public boolean canApplyOnExit() {
        // The values are copied into fresh arrays before and after apply, so the task keeps its
        // own snapshots rather than whatever array getValues returns.
        int[] before = new int[EffectAdjustments.COUNT];
        int[] after = new int[EffectAdjustments.COUNT];
        System.arraycopy(effect.getValues(), 0, before, 0, EffectAdjustments.COUNT);
        effect.apply();
        System.arraycopy(effect.getValues(), 0, after, 0, EffectAdjustments.COUNT);

        // Only an apply that changed a value adds an undo step; if nothing differs, nothing is
        // pushed.
        if (!Arrays.equals(after, before)) {
            TaskHistory.getInstance().push(new ArrayTask(before, after));
        }

        previewFragment.refreshPreview();
        updateValueText();
        switchMode(ViewMode.SHOW_TITLE);

        // The exit is always allowed, so handleBack goes on to commitHide.
        return true;
    }

    @Override
    public boolean canCommitShow() {
        // Returns to the item list whenever the page is shown.
        switchMode(ViewMode.SHOW_TITLE);
        return true;
    }

    private enum ViewMode {
        SHOW_TITLE,
        SHOW_ADJUST
    };

    public AdjustFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        effect = EffectManager.getInstance().getCurrentEffect();
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hide);
        hideAnimation.setAnimationListener(this);
        items.clear();
        mRvAdjust.setVisibility(View.VISIBLE);
        mViewSeekbar.setVisibility(View.GONE);
        // Item types 1 to 6; onItemClick maps each type to a value index.
        items.add(AdjustItemFactory.create(1));
        items.add(AdjustItemFactory.create(2));
        items.add(AdjustItemFactory.create(3));
        items.add(AdjustItemFactory.create(4));
        items.add(AdjustItemFactory.create(5));
        items.add(AdjustItemFactory.create(6));
        adjustAdapter = new EffectAdapter(getActivity(), items, 2);
        mRvAdjust.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false ) );
        mRvAdjust.setAdapter(adjustAdapter);
        adjustAdapter.setItemClickListener(this);
        mSkValue.setOnSeekBarChangeListener(this);
        // The bar runs from 0 to 100, and setProgress on the effect receives values on that scale.
        mSkValue.setMax(100);
        updateValueText();
        // editor is set in onAttach, which runs before onCreateView, so it is available here.
        previewFragment = editor.getPreviewView();
    }

    /**
     * SHOW_ADJUST hides the list and animates the seek bar in; SHOW_TITLE does the reverse.
     */
    private void switchMode(ViewMode viewMode) {
        switch (viewMode) {
            case SHOW_ADJUST:
                mRvAdjust.setVisibility(View.GONE);
                mViewSeekbar.setVisibility(View.VISIBLE);
                mViewSeekbar.startAnimation(showAnimation);
                break;
            case SHOW_TITLE:
                // The list comes back at once: a view that is already GONE may never run the hide
                // animation, so onAnimationEnd can't be relied on.
                mRvAdjust.setVisibility(View.VISIBLE);
                mViewSeekbar.setVisibility(View.GONE);
                mViewSeekbar.startAnimation(hideAnimation);
                break;
        }
    }

    private void updateValueText() {
        mSkValue.setProgress(effect.getProgress());
        // Shows the value with two decimals in the default locale, for example 0.5 as "0.50".
        adjustValue.setText(String.format("%.2f", effect.getValue()));
    }

    @OnClick(R.id.btnCancel)
    public void onCancel() {
        // Cancel calls revert without pushing an undo task, then resyncs the bar, the label and
        // the preview.
        effect.revert();
        updateValueText();
        previewFragment.refreshPreview();
        switchMode(ViewMode.SHOW_TITLE);
    }

    @OnClick(R.id.btnDone)
    public void onDone() {
        // Done leaves the edited values as they are; apply is called on the effect when the page
        // exits through canApplyOnExit.
        previewFragment.refreshPreview();
        switchMode(ViewMode.SHOW_TITLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from updateValueText arrive with fromUser false, so resyncing the
        // bar neither writes back into the effect nor refreshes the preview again.
        if (fromUser) {
            effect.setProgress(progress);
            adjustValue.setText(String.format("%.2f", effect.getValue()));
            previewFragment.refreshPreview();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A fresh array is made for each drag, so a pushed ArrayTask keeps its own copy of the
        // start values.
        savedValues = new int[EffectAdjustments.COUNT];
        System.arraycopy(effect.getValues(), 0, savedValues, 0, EffectAdjustments.COUNT);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int[] values = new int[EffectAdjustments.COUNT];
        System.arraycopy(effect.getValues(), 0, values, 0, EffectAdjustments.COUNT);

        // A drag that ends where it began records nothing.
        if (!Arrays.equals(values, savedValues)) {
            TaskHistory.getInstance().push(new ArrayTask(savedValues, values));
        }
    }

    @Override
    public boolean onUndo(Task task) {
        // Tasks of other types are ignored but still reported as handled.
        if (task instanceof ArrayTask) {
            applyValues(((ArrayTask) task).getBefore());
            previewFragment.refreshPreview();
        }
        return true;
    }

    @Override
    public boolean onRedo(Task task) {
        if (task instanceof ArrayTask) {
            applyValues(((ArrayTask) task).getAfter());
            previewFragment.refreshPreview();
        }
        return true;
    }

    /**
     * Writes all values at once, then moves the bar and the label to the selected value.
     */
    public void applyValues(int[] values) {
        effect.setValues(values);
        updateValueText();
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder viewHolder) {
        Object item = adjustAdapter.getItems().get(position);
        if (item instanceof AdjustItem) {
            AdjustItem adjustItem = (AdjustItem) item;

            // Map the item type to the index of the adjustment value
            switch (adjustItem.getType()) {
                case 1:
                    effect.selectItem(0);
                    break;
                case 2:
                    effect.selectItem(1);
                    break;
                case 3:
                    effect.selectItem(2);
                    break;
                case 4:
                    effect.selectItem(5);
                    break;
                case 5:
                    effect.selectItem(3);
                    break;
                case 6:
                    effect.selectItem(4);
                    break;
            }

            switchMode(ViewMode.SHOW_ADJUST);
            updateValueText();
        }
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return effect.hasChanges();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs when the hide animation ends; switchMode has already made the list visible, so this
        // sets it visible once more.
        mRvAdjust.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
