/*
 * Holds one immutable adjust-list entry: its type number plus the string and drawable resource ids
 * for its title and icon.
 */
package com.obbemex.gifmaker.data.adjust;

/**
 * One entry of the adjust list: its type (1..6), title and icon.
 */
public class AdjustItem {
    private final int type;
    private final int titleRes;
    private final int iconRes;

    public AdjustItem(int type, int titleRes, int iconRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
