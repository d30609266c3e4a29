/*
 * Builds simple drawables in code rather than from resources.
 */
package com.obbemex.gifmaker.util;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Plain drawables made in code.
 */
public class ShapeDrawables {
    private ShapeDrawables() {
    }

    /**
     * A filled circle of one colour (a colour swatch).
     */
    public static ShapeDrawable createColorShape(int argb) {
        // OvalShape fills the drawable's whole bounds, so the swatch is a true circle only when it
        // is drawn in square bounds.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        // The colour is taken as a packed ARGB int, so its alpha byte also sets the swatch's
        // transparency.
        drawable.getPaint().setColor(argb);
        return drawable;
    }
}
