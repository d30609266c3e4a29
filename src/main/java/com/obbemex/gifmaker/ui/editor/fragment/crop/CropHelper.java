package com.obbemex.gifmaker.ui.editor.fragment.crop;

import android.graphics.Rect;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Turns the crop view's rectangle into the preview transform.
 */
public class CropHelper {
    private CropHelper() {
    }

    /**
     * Returns the crop rectangle in the pixels of the bitmap the crop view shows, or null when it
     * has none. When origin and extent are given, they receive the quad of the whole shown frame
     * (after the flips) in normalised device coordinates (origin = bottom-left corner, y up) that
     * makes the crop fill [-1,1]: the whole frame gives {-1,-1},{2,2}.
     */
    public static Rect getCropRect(CropImageView view, float[] origin, float[] extent) {
        Rect rect = view.getCropRect();
        Rect whole = view.getWholeImageRect();
        if (rect == null || whole == null || rect.isEmpty()) {
            return null;
        }
        if (origin != null && extent != null) {
            float left = view.isFlippedHorizontally() ? whole.right - rect.right : rect.left;
            float top = view.isFlippedVertically() ? whole.bottom - rect.bottom : rect.top;
            extent[0] = 2f * whole.width() / rect.width();
            extent[1] = 2f * whole.height() / rect.height();
            origin[0] = -1f - 2f * left / rect.width();
            origin[1] = 1f - 2f * (whole.height() - top) / rect.height();
        }
        return rect;
    }

    public static boolean isFlipped(CropImageView view) {
        return view.isFlippedHorizontally() || view.isFlippedVertically();
    }
}
