/*
 * Undo step for a sticker transform. It keeps two Matrix values and, instead of dispatching by
 * type, sets one of them on the overlay and refreshes it directly.
 */
package com.obbemex.gifmaker.task.sticker;

import android.graphics.Matrix;

import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.task.TypedTask;

public class StickerMatrixTask extends TypedTask {

    private Overlay sticker;

    private Matrix undoMatrix;

    private Matrix redoMatrix;

    /**
     * type is never set here, but neither undo nor redo reads it.
     */
    public StickerMatrixTask(Matrix undoMatrix, Matrix redoMatrix, Overlay sticker) {
        this.sticker = sticker;
        this.undoMatrix = undoMatrix;
        this.redoMatrix = redoMatrix;
    }

    @Override
    public void undo() {
        sticker.setMatrix(redoMatrix);
        sticker.refresh();
    }

    @Override
    public void redo() {
        sticker.setMatrix(undoMatrix);
        sticker.refresh();
    }
}
