/*
 * Animates a view's height by writing an interpolated value into its layout params on every frame
 * and requesting a new layout.
 */
package com.obbemex.gifmaker.ui.gallery.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the layout height of a view from one value to another.
 */
public class ResizeAnimation extends Animation {
    private final View target;
    private final int fromHeight;
    private final int toHeight;

    public ResizeAnimation(View target, int fromHeight, int toHeight) {
        this.target = target;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend: from 0 to 200 at interpolated time 0.25 gives 50, truncated by the cast;
        // requestLayout is needed for the new height to be applied.
        target.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
