package com.obbemex.gifmaker.ui.editor.fragment.sticker;

import android.graphics.Matrix;

import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.StickerView;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.sticker.StickerMatrixTask;

/**
 * Records move, scale, rotate and flip gestures as StickerMatrixTask entries, each measured against
 * the matrix after the previous recorded step (first: the matrix captured at selection).
 */
public class StickerMatrixTracker implements StickerView.Listener {
    private static StickerMatrixTracker instance;

    Overlay lastSticker;
    Matrix lastMatrix;

    public static synchronized StickerMatrixTracker getInstance() {
        if (instance == null) {
            instance = new StickerMatrixTracker();
        }
        return instance;
    }

    private StickerMatrixTracker() {
    }

    @Override
    public void onStickerSelected(Overlay sticker) {
        if (sticker != null && !sticker.isReleased()) {
            lastSticker = sticker;
            // The matrix is copied so the baseline doesn't follow later changes to the sticker's
            // matrix.
            lastMatrix = new Matrix(lastSticker.getMatrix());
        }
    }

    @Override
    public void onStickerDown(Overlay sticker) {

    }

    @Override
    public void onStickerUp(Overlay sticker) {

    }

    @Override
    public void onStickerMoved(Overlay sticker) {
        // The identity check guarantees lastMatrix was set with lastSticker. After a push the
        // baseline moves on, so the next step undoes to this one.
        if (sticker != null && lastSticker == sticker && !sticker.isReleased()) {
            Matrix matrix = sticker.getMatrix();
            if (!lastMatrix.equals(matrix)) {
                TaskHistory.getInstance().push(new StickerMatrixTask(new Matrix(matrix), lastMatrix, sticker));
                lastMatrix = new Matrix(matrix);
            }
        }
    }

    @Override
    public void onStickerScaled(Overlay sticker) {
        if (sticker != null && lastSticker == sticker && !sticker.isReleased()) {
            Matrix matrix = sticker.getMatrix();
            if (!lastMatrix.equals(matrix)) {
                TaskHistory.getInstance().push(new StickerMatrixTask(new Matrix(matrix), lastMatrix, sticker));
                lastMatrix = new Matrix(matrix);
            }
        }
    }

    @Override
    public void onStickerDeleted(Overlay sticker) {

    }

    @Override
    public void onStickerRotated(Overlay sticker) {
        onStickerMoved(sticker);
    }

    @Override
    public void onStickerFlipped(Overlay sticker) {
        onStickerMoved(sticker);
    }
}
