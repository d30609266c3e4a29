/*
 * Static bitmap helper: rotate turns a bitmap with a Matrix, or copies it when the turn is a whole
 * multiple of 360.
 */
package com.obbemex.bitmaploading;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * A new bitmap holding source turned by degrees clockwise (a copy for a whole turn); source is
     * left as it is.
     */
    public static Bitmap rotate(Bitmap source, int degrees) {
        // -360, 0 and 720 all land here; the copy means the caller always gets a bitmap apart from
        // source.
        if (degrees % 360 == 0) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
