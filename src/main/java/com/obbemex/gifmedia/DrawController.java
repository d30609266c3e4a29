/*
 * Records each touch gesture as a Stroke whose Paint is fixed when the finger goes down, so later
 * size, colour or mode changes affect only new strokes. Undo moves the last stroke onto the undone
 * stack and redo moves it back. Any new stroke empties that stack. onDraw and getBitmap both
 * replay the strokes in order, so an erase stroke clears only what strokes before it drew.
 */
package com.obbemex.gifmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing layer over the preview: finger strokes drawn or erased with the chosen size and colour,
 * with undo and redo of whole strokes.
 */
public class DrawController extends View {
    /**
     * Strokes in drawing order: later ones paint over earlier ones, and an erase stroke clears
     * earlier ones.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Stack of undone strokes with the last undone at the end, so redo restores them in reverse
     * order of undo.
     */
    private final List<Stroke> undone = new ArrayList<>();
    /**
     * The stroke the finger is drawing now; it is null between gestures, so a move without a DOWN
     * adds nothing.
     */
    private Stroke current;
    private boolean eraseMode;
    private int size = 10;
    private int color = Color.WHITE;

    public DrawController(Context context) {
        super(context);
    }

    public void setDrawMode() {
        eraseMode = false;
    }

    public void setEraseMode() {
        eraseMode = true;
    }

    public boolean isEraseMode() {
        return eraseMode;
    }

    public void setSize(int px) {
        size = px;
    }

    public void setColor(int argb) {
        color = argb;
    }

    /**
     * Returns false when there was no stroke left to undo.
     */
    public boolean undo() {
        if (strokes.isEmpty()) {
            return false;
        }
        undone.add(strokes.remove(strokes.size() - 1));
        invalidate();
        return true;
    }

    public boolean redo() {
        if (undone.isEmpty()) {
            return false;
        }
        strokes.add(undone.remove(undone.size() - 1));
        invalidate();
        return true;
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    /**
     * A new bitmap of the layer's size holding every stroke.
     */
    public Bitmap getBitmap() {
        // Math.max keeps at least 1x1, because a bitmap cannot be created with a zero side before
        // the view is laid out. The new bitmap starts transparent, so erase strokes leave
        // transparent pixels in it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // erased pixels must clear only the strokes, so they are drawn on a layer of their own
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawStrokes(canvas);
        // Restoring composites the layer onto the canvas, so erased spots show whatever lies under
        // this view.
        canvas.restoreToCount(layer);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(createPaint());
                current.path.moveTo(x, y);
                // The stroke joins the list at once so it shows while being drawn. A new stroke
                // makes the undone strokes unreachable, which is why they are cleared.
                strokes.add(current);
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture; later moves are ignored until
                // the next DOWN.
                current = null;
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture after DOWN.
        return true;
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        paint.setColor(color);
        if (eraseMode) {
            // CLEAR sets the covered pixels to transparent. In onDraw that happens only on the
            // saved layer, so the preview below this view is not wiped.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }
}
