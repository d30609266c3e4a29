/*
 * Builds an AdjustItem for a type number and pairs it with the matching title string. All types
 * share the same icon.
 */
package com.obbemex.gifmaker.data.adjust;

import com.obbemex.gifmaker.R;

/**
 * Makes the adjust list entries. The titles follow AdjustFragment's type -> value mapping:
 * 1 brightness, 2 contrast, 3 saturation, 4 vignette, 5 warmth, 6 tint.
 */
public class AdjustItemFactory {
    /**
     * Used only through the static method; no instances are made.
     */
    private AdjustItemFactory() {
    }

    public static AdjustItem create(int type) {
        switch (type) {
            case 1:
                return new AdjustItem(type, R.string.app_adjust_brightness, R.drawable.ic_adjust_item);
            case 2:
                return new AdjustItem(type, R.string.app_adjust_contrast, R.drawable.ic_adjust_item);
            case 3:
                return new AdjustItem(type, R.string.app_adjust_saturation, R.drawable.ic_adjust_item);
            case 4:
                return new AdjustItem(type, R.string.app_adjust_vignette, R.drawable.ic_adjust_item);
            case 5:
                return new AdjustItem(type, R.string.app_adjust_warmth, R.drawable.ic_adjust_item);
            // Any type outside 1..5, including 0 or 7, falls through to here. It gets the tint
            // title but keeps its own type number.
            default:
                return new AdjustItem(type, R.string.app_adjust_tint, R.drawable.ic_adjust_item);
        }
    }
}
