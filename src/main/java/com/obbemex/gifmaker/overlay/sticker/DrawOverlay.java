/*
 * Supplies one bitmap for every frame and replaces the default third-width placement with a
 * stretch over the whole view.
 */
package com.obbemex.gifmaker.overlay.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A finished drawing. Its picture covers the whole StickerView, on the frames of its range.
 */
public class DrawOverlay extends Overlay {
    /**
     * Null until setBitmap; then nothing is drawn.
     */
    private Bitmap bitmap;

    public DrawOverlay(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Marks the export copy stale and redraws the screen.
        refresh();
    }

    @Override
    public Bitmap getBitmap(int frameIndex) {
        return bitmap;
    }

    @Override
    protected void place(Bitmap bitmap, int width, int height) {
        // FILL stretches both axes, so the aspect ratio is not kept. This runs only on the first
        // attach that has a size.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);
    }
}
