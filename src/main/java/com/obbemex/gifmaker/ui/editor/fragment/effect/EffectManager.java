package com.obbemex.gifmaker.ui.editor.fragment.effect;

import com.obbemex.gifmaker.ui.editor.fragment.effect.adjust.EffectAdjustments;

/**
 * The editor session's picture effects: the adjustment values and the crop flips. The renderers
 * read them for every frame they draw.
 */
public class EffectManager {
    private static EffectManager instance;

    private EffectAdjustments currentEffect = new EffectAdjustments();
    private boolean flipHorizontal;
    private boolean flipVertical;

    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    private EffectManager() {
    }

    /**
     * Back to neutral adjustments and no flips (a new editor session).
     */
    public void reset() {
        currentEffect = new EffectAdjustments();
        flipHorizontal = false;
        flipVertical = false;
    }

    public EffectAdjustments getCurrentEffect() {
        return currentEffect;
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        flipHorizontal = horizontal;
        flipVertical = vertical;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }
}
