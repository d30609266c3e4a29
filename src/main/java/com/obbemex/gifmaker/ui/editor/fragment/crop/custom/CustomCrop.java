package com.obbemex.gifmaker.ui.editor.fragment.crop.custom;

/**
 * A crop ratio choice: ratioX:ratioY, or a free crop when they are negative.
 */
public class CustomCrop {
    public static final CustomCrop FREE = new CustomCrop(-1, -1);

    private final float ratioX;
    private final float ratioY;

    public CustomCrop(float ratioX, float ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }
}
