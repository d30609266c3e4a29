package com.obbemex.gifmaker.ui.editor.fragment.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;

/**
 * Decorative frame page (7): pick a frame drawn over the picture (and into the export) or none.
 * Confirm keeps the choice; back puts back the frame it found.
 */
public class FrameOverlayFragment extends EditorFragment implements View.OnClickListener {
    private static final int[] BUTTONS = {R.id.btnFrameNone, R.id.btnFrame1, R.id.btnFrame2, R.id.btnFrame3};
    private static final int[] FRAMES = {0, R.drawable.frame_overlay_1, R.drawable.frame_overlay_2, R.drawable.frame_overlay_3};
    private int frameResId;
    private int savedFrameResId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_overlay, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        savedFrameResId = frameResId;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                showFrame(FRAMES[i]);
            }
        }
    }

    private void showFrame(int resId) {
        frameResId = resId;
        if (resId == 0) {
            editor.getPreviewView().removeFrameOverlay();
        } else {
            editor.getPreviewView().setFrameOverlay(resId);
        }
    }

    @Override
    public boolean canCommitShow() {
        return true;
    }

    @Override
    public boolean canApplyOnExit() {
        if (frameResId != savedFrameResId) {
            showFrame(savedFrameResId);
        }
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return false;
    }
}
