/*
 * Editor actions the preview offers to the other editor parts: rotation, refresh, the frame
 * overlay, starting, applying and resetting a crop, flips, the crop ratio and frame reversal;
 * PreviewFragment implements them.
 */
package com.obbemex.gifmaker.ui.editor.fragment.preview;

import android.graphics.Rect;

import com.obbemex.gifmaker.ui.editor.fragment.crop.custom.CustomCrop;
import com.obbemex.gifmaker.view.EditorView;

/**
 * PreviewView interface
 */

public interface PreviewView extends EditorView{
    void rotate(boolean clockwise);

    void refreshPreview();

    void setFrameOverlay(int frameId);

    void removeFrameOverlay();

    void startCrop();

    void confirmCrop();

    void applyCropRect(Rect selectedCropRect);

    void resetCrop();

    boolean isCropped();

    void flipHorizontally(boolean doFlip);

    void flipVertically(boolean doFlip);

    void setCropRatio(CustomCrop crop);

    void reverseFrames();
}
