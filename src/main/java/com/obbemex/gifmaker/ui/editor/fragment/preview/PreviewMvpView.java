/*
 * View contract the preview presenter uses: the crop view to read a rect from and the frame
 * timeline to change.
 */
package com.obbemex.gifmaker.ui.editor.fragment.preview;

import android.view.View;

import com.obbemex.gifmaker.ui.base.MvpView;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;

/**
 * PreviewMvpView interface
 */

public interface PreviewMvpView extends MvpView {
    View getCropView();

    FrameTimeline getFrameList();
}
