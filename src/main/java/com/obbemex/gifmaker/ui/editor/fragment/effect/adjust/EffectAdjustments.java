package com.obbemex.gifmaker.ui.editor.fragment.effect.adjust;

import java.util.Arrays;

/**
 * The six adjustment values, each 0..100 with 50 neutral, in this order: 0 brightness,
 * 1 contrast, 2 saturation, 3 warmth, 4 tint, 5 vignette. The seek bar edits the selected one.
 */
public class EffectAdjustments {
    public static final int COUNT = 6;
    public static final int NEUTRAL = 50;

    private final int[] values = new int[COUNT];
    private int selected;
    private int selectedStart = NEUTRAL;

    public EffectAdjustments() {
        Arrays.fill(values, NEUTRAL);
    }

    /**
     * The live array the renderers read.
     */
    public int[] getValues() {
        return values;
    }

    public void setValues(int[] newValues) {
        System.arraycopy(newValues, 0, values, 0, COUNT);
    }

    /**
     * Selects the value the seek bar edits and remembers it for revert.
     */
    public void selectItem(int index) {
        selected = index;
        selectedStart = values[index];
    }

    public int getProgress() {
        return values[selected];
    }

    public void setProgress(int progress) {
        values[selected] = progress;
    }

    /**
     * The selected value as shown: -1.00 .. 1.00, 0 neutral.
     */
    public float getValue() {
        return (values[selected] - NEUTRAL) / (float) NEUTRAL;
    }

    /**
     * The selected value goes back to what it was when it was selected.
     */
    public void revert() {
        values[selected] = selectedStart;
    }

    /**
     * Leaving the panel without confirming applies the neutral values (as the speed panel goes
     * back to its default).
     */
    public void apply() {
        Arrays.fill(values, NEUTRAL);
    }

    public boolean hasChanges() {
        for (int value : values) {
            if (value != NEUTRAL) {
                return true;
            }
        }
        return false;
    }
}
