/*
 * Presenter contract for the preview: apply the crop shown in the crop view and reverse the frame
 * order.
 */
package com.obbemex.gifmaker.ui.editor.fragment.preview;

import com.obbemex.gifmaker.ui.base.MvpPresenter;

/**
 * PreviewPresenter interface
 */

public interface PreviewPresenter<V extends PreviewMvpView> extends MvpPresenter<V> {
    void applyCrop();

    void reverseFrames();
}
