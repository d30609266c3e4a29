/*
 * Edits the playback speed of the shared frame timeline as a rate of 1 to 60 fps, chosen with a
 * seek bar. During a drag, each user step writes the rate live. onStartTrackingTouch and
 * onStopTrackingTouch bracket the drag, so one history task is pushed per drag, holding the new
 * rate and the previous one. Undo and redo write a rate back to the timeline, the label and the
 * bar, and leaving the screen resets the rate to 15.
 */
package com.obbemex.gifmaker.ui.editor.fragment.speed;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.size.SizeTask;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;

public class SpeedFragment extends EditorFragment implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.skProgress)
    AppCompatSeekBar mSeekBar;
    @BindView(R.id.txtMaxFps)
    TextView mTxtMaxFps;
    @BindView(R.id.speed_value)
    TextView speedValue;

    /**
     * Taken from the session in initViews, so every method below needs onCreateView to have run
     * first.
     */
    private FrameTimeline editorState;

    /**
     * Rate at the start of the current drag, compared with the final rate in onStopTrackingTouch.
     */
    private int startFps;

    @Override
    public boolean canApplyOnExit() {
        int originFps = editorState.getFps();
        int defaultFps = 15;
        editorState.setFps(defaultFps);
        speedValue.setText(defaultFps + "fps");

        // No task is pushed when the rate was already 15, so undo never gets a step that changes
        // nothing.
        if (originFps != defaultFps) {
            TaskHistory.getInstance().push(new SizeTask(defaultFps, originFps));
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        editorState = EditorSession.getInstance().getFrameList();
        // With 60 the bar range is 0 to 59, so the progress for 24fps is 23.
        int maxFps = 60;
        mTxtMaxFps.setText(maxFps + "fps");
        // Seek bar progress 0 corresponds to 1 fps
        mSeekBar.setMax(maxFps - 1);
        speedValue.setText(editorState.getFps() + "fps");
        mSeekBar.setProgress(editorState.getFps() - 1);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return editorState.getFps() != 15;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves write the rate; the setProgress calls from initViews, onUndo and onRedo
        // arrive with fromUser false and change nothing here.
        if (fromUser) {
            editorState.setFps(progress + 1);
            speedValue.setText((progress + 1) + "fps");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startFps = editorState.getFps();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int newFps = editorState.getFps();
        // A tap that ends on the starting rate pushes nothing.
        if (newFps != startFps) {
            TaskHistory.getInstance().push(new SizeTask(newFps, startFps));
        }
    }

    @Override
    public boolean onUndo(Task task) {
        // The SizeTask is built with the new rate first and the previous rate second; tasks of
        // other types are ignored but still reported as handled.
        if (task instanceof SizeTask) {
            SizeTask sizeTask = (SizeTask) task;
            editorState.setFps(sizeTask.getHeight());
            speedValue.setText(sizeTask.getHeight()+ "fps");
            mSeekBar.setProgress(sizeTask.getHeight() - 1);
        }
        return true;
    }

    @Override
    public boolean onRedo(Task task) {
        if (task instanceof SizeTask) {
            SizeTask sizeTask = (SizeTask) task;
            editorState.setFps(sizeTask.getWidth());
            speedValue.setText(sizeTask.getWidth() + "fps");
            mSeekBar.setProgress(sizeTask.getWidth() - 1);
        }
        return true;
    }

    @Override
    public boolean canCommitShow() {
        return true;
    }
}
