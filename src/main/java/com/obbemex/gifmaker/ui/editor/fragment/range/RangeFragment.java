package com.obbemex.gifmaker.ui.editor.fragment.range;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.data.pair.PairData;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.pair.PairTask;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewView;

/**
 * Range page (4): two bars pick the first and the last frame kept (setRange). Confirm keeps the
 * range as one undo step (PairTask); back puts back the range it found.
 */
public class RangeFragment extends EditorFragment implements SeekBar.OnSeekBarChangeListener {
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeText;
    private PreviewView previewView;
    private int savedStart;
    private int savedEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_range, container, false);
        startBar = view.findViewById(R.id.skRangeStart);
        endBar = view.findViewById(R.id.skRangeEnd);
        rangeText = view.findViewById(R.id.tvRange);
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        previewView = editor.getPreviewView();
        savedStart = previewView.getRangeStart();
        savedEnd = previewView.getRangeEnd();
        startBar.setMax(previewView.getMaxIndex());
        endBar.setMax(previewView.getMaxIndex());
        startBar.setProgress(savedStart);
        endBar.setProgress(savedEnd);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        updateText();
    }

    private void updateText() {
        rangeText.setText(getString(R.string.app_editor_range_value, startBar.getProgress() + 1, endBar.getProgress() + 1));
    }

    /**
     * The first frame never passes the last one: the other bar follows.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (seekBar == startBar && progress > endBar.getProgress()) {
            endBar.setProgress(progress);
        } else if (seekBar == endBar && progress < startBar.getProgress()) {
            startBar.setProgress(progress);
        }
        previewView.setRange(startBar.getProgress(), endBar.getProgress());
        updateText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean canCommitShow() {
        if (hasUnsavedChanges()) {
            TaskHistory.getInstance().push(new PairTask(new PairData(savedStart, savedEnd),
                    new PairData(previewView.getRangeStart(), previewView.getRangeEnd())));
        }
        return true;
    }

    @Override
    public boolean onUndo(Task task) {
        if (task instanceof PairTask) {
            applyRange(((PairTask) task).getBefore());
        }
        return true;
    }

    @Override
    public boolean onRedo(Task task) {
        if (task instanceof PairTask) {
            applyRange(((PairTask) task).getAfter());
        }
        return true;
    }

    /**
     * The range put back becomes the one back returns to, should the page be open. Closed, the
     * page has no context for the label; initViews sets it on the next open.
     */
    private void applyRange(PairData range) {
        savedStart = range.getFirst();
        savedEnd = range.getLast();
        previewView.setRange(savedStart, savedEnd);
        startBar.setProgress(savedStart);
        endBar.setProgress(savedEnd);
        if (attached) {
            updateText();
        }
    }

    @Override
    public boolean canApplyOnExit() {
        previewView.setRange(savedStart, savedEnd);
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return previewView.getRangeStart() != savedStart || previewView.getRangeEnd() != savedEnd;
    }
}
