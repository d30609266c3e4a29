/*
 * Applies crops and frame reversal for the preview. applyCrop reads the rect, the quad origin and
 * the extent from the crop view through CropHelper. It then updates the preview fragment taken
 * from AppComponent, the session timeline's crop size and the effect flips. reverseFrames reverses
 * the attached view's timeline. attachView must run before either method, since both use the
 * stored view.
 */
package com.obbemex.gifmaker.ui.editor.fragment.preview;

import android.graphics.Rect;

import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.ui.base.BasePresenter;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.crop.CropHelper;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * PreviewPresenterImpl
 */

public class PreviewPresenterImpl<V extends PreviewMvpView>
        extends BasePresenter<V>
        implements PreviewPresenter<V> {
    private Rect cropRect;
    /**
     * The same view that BasePresenter receives, kept here under the PreviewMvpView type.
     */
    private PreviewMvpView view;
    private CropImageView cropImageView;
    @Override
    public void attachView(V mvpView) {
        super.attachView(mvpView);
        this.view = mvpView;
    }

    @Override
    public void applyCrop() {
        cropImageView = (CropImageView) view.getCropView();
        // getCropRect fills these with the quad that shows only the cropped area.
        float[] origin = new float[2];
        float[] extent = new float[2];
        cropRect = CropHelper.getCropRect(cropImageView, origin, extent);
        PreviewFragment previewFragment = AppComponent.getInstance().getPreviewFragment();
        // With no rect, only the crop layout is left; the transform and the sizes stay as they
        // were.
        if(cropRect == null){
            previewFragment.setMode(PreviewFragment.PreviewMode.PREVIEW);
                    return;
        }
        previewFragment.setTransform(origin, extent);
        // The rect is in the turned frame; the sizes are kept unturned, as the view and the export
        // dialog turn them by the rotation.
        boolean turned = EditorSession.getInstance().getFrameList().getRotation() % 180 != 0;
        // For example, at rotation 90 a 300 by 200 rect stores a width of 200 and a height of 300;
        // -90 also counts as turned.
        int width = turned ? cropRect.height() : cropRect.width();
        int height = turned ? cropRect.width() : cropRect.height();
        previewFragment.setViewSize(width, height);
        EditorSession.getInstance().getFrameList().setCropHeight(height);
        EditorSession.getInstance().getFrameList().setCropWidth(width);
        previewFragment.setMode(PreviewFragment.PreviewMode.PREVIEW);
        // Copies the crop view's flips into the effects so the rendered preview matches what was
        // chosen.
        EffectManager.getInstance().setFlip(cropImageView.isFlippedHorizontally(), cropImageView.isFlippedVertically());
        AppComponent.getInstance().getPreviewFragment().refreshPreview();
    }

    @Override
    public void reverseFrames() {
        view.getFrameList().reverse();
    }
}
