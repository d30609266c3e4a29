/*
 * Immutable pair of resource ids, a string and a drawable; ShareItems creates the instances.
 */
package com.obbemex.gifmaker.model.share;

/**
 * One cell of the share grid: its title string, which also identifies the target, and its icon.
 */
public class ShareItem {
    private final int titleRes;
    private final int iconRes;

    public ShareItem(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
