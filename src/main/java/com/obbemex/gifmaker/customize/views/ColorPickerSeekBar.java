/*
 * Turns a seek bar into a colour picker. The track is drawn as a left-to-right gradient of the
 * band colours, and each progress change is mapped to an RGB colour blended between two
 * neighbours. That colour is passed to the registered ColorPickerListener. The bar listens to its
 * own changes, so callers supply a ColorPickerListener rather than a SeekBar listener.
 */
package com.obbemex.gifmaker.customize.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a band of colours (white, the rainbow, black); moving it picks the colour under
 * the thumb.
 */
public class ColorPickerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface ColorPickerListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
    }

    /**
     * The order of the band fixes the mapping: progress 0 is white and the maximum is black.
     */
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};
    /**
     * Progress units between each pair of neighbouring colours.
     */
    private static final int STEPS = 100;
    private ColorPickerListener listener;

    public ColorPickerSeekBar(Context context) {
        this(context, null);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven segments of 100 units give a progress range of 0..700.
        setMax((COLORS.length - 1) * STEPS);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
        // Setting a different SeekBar listener later would replace this one and stop the colour
        // reports.
        setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at a progress value, blended between the two nearest colours of the band.
     */
    private static int colorAt(int progress) {
        // The segment index is clamped to 0..6. At the maximum, 700, this picks the last segment
        // (magenta to black) with fraction 1 and so never reads past the array. Example: progress
        // 350 gives index 3 (green to cyan) and fraction 0.5, which blends to rgb(0, 255, 128).
        int index = Math.max(0, Math.min(progress / STEPS, COLORS.length - 2));
        float f = Math.max(0f, Math.min(1f, (progress - index * STEPS) / (float) STEPS));
        int from = COLORS[index], to = COLORS[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Also fires for setProgress called from code, with fromUser false.
            listener.onColorChanged(this, colorAt(progress), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
