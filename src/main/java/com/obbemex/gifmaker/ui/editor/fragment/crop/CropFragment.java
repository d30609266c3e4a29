package com.obbemex.gifmaker.ui.editor.fragment.crop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.task.rect.RectTask;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.fragment.crop.custom.CustomCrop;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewView;

/**
 * Crop page (2): the preview shows frame 0 in the crop view; the buttons pick a free or fixed
 * ratio, flip or reset. Confirm applies the crop (one RectTask); back leaves it as it was.
 * Undo and redo of a RectTask put its rectangle back.
 */
public class CropFragment extends EditorFragment implements View.OnClickListener {
    private static final int[] BUTTONS = {R.id.btnCropFree, R.id.btnCrop11, R.id.btnCrop43, R.id.btnCrop169,
            R.id.btnFlipHorizontal, R.id.btnFlipVertical, R.id.btnCropReset};
    private PreviewView previewView;
    private boolean flipHorizontal;
    private boolean flipVertical;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        previewView = editor.getPreviewView();
        flipHorizontal = EffectManager.getInstance().isFlipHorizontal();
        flipVertical = EffectManager.getInstance().isFlipVertical();
        previewView.flipHorizontally(flipHorizontal);
        previewView.flipVertically(flipVertical);
        previewView.startCrop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCropFree) {
            previewView.setCropRatio(CustomCrop.FREE);
        } else if (id == R.id.btnCrop11) {
            previewView.setCropRatio(new CustomCrop(1, 1));
        } else if (id == R.id.btnCrop43) {
            previewView.setCropRatio(new CustomCrop(4, 3));
        } else if (id == R.id.btnCrop169) {
            previewView.setCropRatio(new CustomCrop(16, 9));
        } else if (id == R.id.btnFlipHorizontal) {
            flipHorizontal = !flipHorizontal;
            previewView.flipHorizontally(flipHorizontal);
        } else if (id == R.id.btnFlipVertical) {
            flipVertical = !flipVertical;
            previewView.flipVertically(flipVertical);
        } else if (id == R.id.btnCropReset) {
            previewView.resetCrop();
            previewView.startCrop();
        }
    }

    @Override
    public boolean canCommitShow() {
        previewView.confirmCrop();
        return true;
    }

    /**
     * Back shows the preview again with the crop and flips it had.
     */
    @Override
    public boolean canApplyOnExit() {
        previewView.flipHorizontally(EffectManager.getInstance().isFlipHorizontal());
        previewView.flipVertically(EffectManager.getInstance().isFlipVertical());
        editor.getPreviewFragment().showPreviewMode();
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return false;
    }

    @Override
    public boolean onUndo(Task task) {
        if (task instanceof RectTask) {
            editor.getPreviewView().applyCropRect(((RectTask) task).getBefore());
        }
        return true;
    }

    @Override
    public boolean onRedo(Task task) {
        if (task instanceof RectTask) {
            editor.getPreviewView().applyCropRect(((RectTask) task).getAfter());
        }
        return true;
    }
}
