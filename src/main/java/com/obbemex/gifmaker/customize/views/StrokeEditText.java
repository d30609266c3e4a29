/*
 * Draws the text twice on every draw: first as a black stroked outline about 3 dp wide, then
 * filled in the text's own colours on top. invalidate is muted while the colours are swapped.
 */
package com.obbemex.gifmaker.customize.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Meme text: the letters in the text colour with a black outline around them.
 */
public class StrokeEditText extends AppCompatEditText {
    private final float strokeWidth;
    private boolean drawingStroke;

    public StrokeEditText(Context context) {
        this(context, null);
    }

    public StrokeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, e.g. 6 px at density 2.
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved before the swap so the fill pass can restore the full colour state list.
        ColorStateList fill = getTextColors();
        Paint paint = getPaint();
        // Set before setTextColor, whose redraw request would otherwise schedule onDraw again.
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(Color.BLACK);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Still inside the muted window, so restoring the colour does not schedule another draw.
        setTextColor(fill);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    /**
     * The colour swaps in onDraw must not ask for another draw.
     */
    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
