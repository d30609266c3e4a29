/*
 * Holds the overlays in drawing order, the current selection and a small gesture state. A down
 * event first tests the selected overlay's handles, then hit-tests from the top of the list. Move
 * events apply translations or incremental scale-and-rotate steps directly to the selected
 * overlay's matrix and call refresh. The up event reports one summary change, and every
 * notification goes through targets(), so the matrix tracker always hears before the other
 * listeners.
 */
package com.obbemex.gifmaker.overlay.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the overlays over the preview. In sticker mode 1 (stickers) or 3 (GIF stickers) a tap
 * selects the overlay of that mode under the finger; a selected interactive overlay moves with one
 * finger, scales and rotates with two fingers or its bottom-right handle, flips with its
 * top-right handle and is deleted with its top-left handle. Mode 0 takes no touches.
 * Every step is reported to the matrix tracker and to the listeners.
 */
public class StickerView extends View {

    public interface Listener {
        void onStickerSelected(Overlay sticker);

        void onStickerDown(Overlay sticker);

        void onStickerUp(Overlay sticker);

        void onStickerMoved(Overlay sticker);

        void onStickerScaled(Overlay sticker);

        void onStickerDeleted(Overlay sticker);

        void onStickerRotated(Overlay sticker);

        void onStickerFlipped(Overlay sticker);
    }

    /**
     * Gesture values: MOVE drags with one finger, SCALE drags the bottom-right handle about the
     * overlay's centre, and PINCH follows the vector between the first two pointers.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2, PINCH = 3;

    private final List<Overlay> overlays = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Listener matrixTracker;
    private int stickerMode;
    private Overlay selected;
    private int gesture = NONE;
    /**
     * lastX and lastY hold the previous MOVE position. pivot, startDistance and startAngle
     * describe the vector at the previous scale step, in pixels and degrees.
     */
    private float lastX, lastY, pivotX, pivotY, startDistance, startAngle;
    /**
     * Set during one gesture and read on ACTION_UP to pick which change to report; all are cleared
     * on every ACTION_DOWN.
     */
    private boolean moved, scaled, rotated;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Handles are 14 dp in radius and the selection outline is 2 dp wide; at density 2, for
        // example, a handle is 28 px.
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Adds a listener; removeListener takes it off again.
     */
    public void setListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setMatrixTracker(Listener tracker) {
        matrixTracker = tracker;
    }

    public void setStickerMode(int stickerMode) {
        this.stickerMode = stickerMode;
        // A selection from another mode is dropped, since only overlays of the current mode can be
        // touched.
        if (selected != null && selected.getStickerMode() != stickerMode) {
            clearSelection();
        }
    }

    public int getStickerMode() {
        return stickerMode;
    }

    public void addOverlay(Overlay overlay) {
        if (!overlays.contains(overlay)) {
            overlays.add(overlay);
        }
        postInvalidate();
    }

    /**
     * Puts an overlay back (undo of a removal) at position index, or on top when the list is shorter.
     */
    public void updateOverlay(Overlay overlay, int index) {
        overlays.remove(overlay);
        // The index is clamped. With two other overlays left after the removal, index 5 puts it on
        // top (position 2) and -1 puts it at the bottom.
        overlays.add(Math.max(0, Math.min(index, overlays.size())), overlay);
        postInvalidate();
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        if (selected == overlay) {
            overlay.setEditing(false);
            selected = null;
        }
        postInvalidate();
    }

    public List<Overlay> getOverlays() {
        // The list itself is returned, so changes to it change drawing and hit-testing directly.
        return overlays;
    }

    public Overlay getSelected() {
        return selected;
    }

    public void clearSelection() {
        if (selected != null) {
            selected.setEditing(false);
            selected = null;
        }
        postInvalidate();
    }

    /**
     * Selects an overlay (null: none) and tells the listeners.
     */
    public void select(Overlay overlay) {
        if (selected != null && selected != overlay) {
            selected.setEditing(false);
        }
        selected = overlay;
        // A non-interactive overlay can be selected but is never put in editing, so it gets no
        // outline or handles and cannot be moved, pinched or flipped.
        if (overlay != null && overlay.isInteractive()) {
            overlay.setEditing(true);
        }
        postInvalidate();
        for (Listener l : targets()) l.onStickerSelected(overlay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in list order, so later overlays cover earlier ones; findOverlay walks the other
        // way so that the topmost overlay is hit.
        for (Overlay overlay : overlays) {
            overlay.draw(canvas);
        }
        // The outline and handles show only while the selected overlay is still in the list. c
        // holds four corners as x,y pairs, and handles are drawn on the first three.
        if (selected != null && selected.isEditing() && overlays.contains(selected)) {
            float[] c = selected.getCorners();
            Path path = new Path();
            path.moveTo(c[0], c[1]);
            path.lineTo(c[2], c[3]);
            path.lineTo(c[4], c[5]);
            path.lineTo(c[6], c[7]);
            path.close();
            canvas.drawPath(path, framePaint);
            drawHandle(canvas, c[0], c[1], Color.RED);
            drawHandle(canvas, c[2], c[3], Color.BLUE);
            drawHandle(canvas, c[4], c[5], Color.GREEN);
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    private boolean near(float x, float y, float px, float py) {
        // A touch counts as on a handle within 1.5 handle radii, which is 21 dp from its centre.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private Overlay findOverlay(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            // Only overlays of the current sticker mode that are shown at their current index can
            // be hit.
            if (overlay.getStickerMode() == stickerMode && overlay.isShownAt(overlay.currentIndex)
                    && overlay.contains(x, y)) {
                return overlay;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches fall through to whatever is under this view.
        if (stickerMode == 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = scaled = rotated = false;
                gesture = NONE;
                if (selected != null && selected.isEditing() && selected.isInteractive()) {
                    float[] c = selected.getCorners();
                    if (near(x, y, c[0], c[1])) {
                        Overlay deleted = selected;
                        // Only the selection is cleared here. The overlay stays in the list, and
                        // the listeners receiving onStickerDeleted decide what becomes of it.
                        clearSelection();
                        for (Listener l : targets()) l.onStickerDeleted(deleted);
                        return true;
                    }
                    if (near(x, y, c[2], c[3])) {
                        float[] center = center(c);
                        // Mirrors left to right about the midpoint of the diagonal from c[0],c[1]
                        // to c[4],c[5]. The flags stay false, so the following ACTION_UP reports
                        // only onStickerUp.
                        selected.getMatrix().postScale(-1, 1, center[0], center[1]);
                        selected.refresh();
                        for (Listener l : targets()) l.onStickerFlipped(selected);
                        return true;
                    }
                    if (near(x, y, c[4], c[5])) {
                        float[] center = center(c);
                        // The scale vector runs from the overlay's centre to the finger, so
                        // dragging the handle twice as far from the centre doubles the size.
                        startScale(center[0], center[1], x, y);
                        gesture = SCALE;
                        return true;
                    }
                }
                Overlay hit = findOverlay(x, y);
                if (hit != selected) {
                    select(hit);
                }
                if (hit == null) {
                    return true;
                }
                for (Listener l : targets()) l.onStickerDown(hit);
                // Non-interactive overlays still get onStickerDown, but gesture stays NONE, so
                // later moves do nothing to them.
                if (hit.isInteractive()) {
                    gesture = MOVE;
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This happens only when exactly two pointers are down. Pointer 0 becomes the
                // pivot and pointer 1 the moving end, replacing any one-finger drag.
                if (selected != null && selected.isInteractive() && event.getPointerCount() == 2) {
                    startScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    gesture = PINCH;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) return true;
                if (gesture == MOVE) {
                    // The translation is the finger's change since the last event, applied after
                    // the existing transform, so the overlay moves in screen pixels.
                    selected.getMatrix().postTranslate(x - lastX, y - lastY);
                    moved |= x != lastX || y != lastY;
                    lastX = x;
                    lastY = y;
                    selected.refresh();
                } else if (gesture == SCALE) {
                    scaleTo(pivotX, pivotY, x, y);
                } else if (gesture == PINCH && event.getPointerCount() >= 2) {
                    scaleTo(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture instead of going back to MOVE, so
                // the remaining finger does nothing until the next down.
                gesture = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Overlay overlay = selected;
                gesture = NONE;
                if (overlay != null) {
                    // Only one change is reported per gesture, with scaling first. A pinch that
                    // both scaled and turned sends onStickerScaled but not onStickerRotated, and
                    // onStickerUp always follows.
                    for (Listener l : targets()) {
                        if (scaled) l.onStickerScaled(overlay);
                        else if (rotated) l.onStickerRotated(overlay);
                        else if (moved) l.onStickerMoved(overlay);
                        l.onStickerUp(overlay);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float[] center(float[] c) {
        return new float[]{(c[0] + c[4]) / 2f, (c[1] + c[5]) / 2f};
    }

    private void startScale(float px, float py, float x, float y) {
        pivotX = px;
        pivotY = py;
        startDistance = (float) Math.hypot(x - px, y - py);
        startAngle = (float) Math.toDegrees(Math.atan2(y - py, x - px));
    }

    /**
     * Scales and turns the selected overlay about its centre by the change of the vector from
     * (px, py) to (x, y) since the last step.
     */
    private void scaleTo(float px, float py, float x, float y) {
        float distance = (float) Math.hypot(x - px, y - py);
        float angle = (float) Math.toDegrees(Math.atan2(y - py, x - px));
        // A zero-length vector would make the ratio infinite or zero, so such a step is skipped
        // without updating the start values.
        if (startDistance <= 0 || distance <= 0) return;
        // Example: with a start vector of 100 px at 0° and a current one of 120 px at 30°, the
        // overlay is scaled by 1.2 and turned 30° about its centre. 120 and 30 then become the new
        // start, so the next step is relative.
        float scale = distance / startDistance;
        float[] center = center(selected.getCorners());
        Matrix m = selected.getMatrix();
        m.postScale(scale, scale, center[0], center[1]);
        m.postRotate(angle - startAngle, center[0], center[1]);
        // Jitter below a 1% scale change or half a degree does not count as a change for the final
        // report.
        scaled |= Math.abs(scale - 1f) > 0.01f;
        rotated |= Math.abs(angle - startAngle) > 0.5f;
        startDistance = distance;
        startAngle = angle;
        if (gesture == SCALE) {
            pivotX = center[0];
            pivotY = center[1];
        }
        selected.refresh();
    }

    private List<Listener> targets() {
        // A new list is built each time, with the tracker first, so listeners added or removed
        // during dispatch do not disturb the loop.
        List<Listener> list = new ArrayList<>();
        if (matrixTracker != null) {
            list.add(matrixTracker);
        }
        list.addAll(listeners);
        return list;
    }
}
