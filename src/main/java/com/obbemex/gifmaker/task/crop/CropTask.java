/*
 * Undo step holding a crop's left, top, right and bottom edges, dispatched under type 16.
 */
package com.obbemex.gifmaker.task.crop;

import com.obbemex.gifmaker.task.TypedTask;

public class CropTask extends TypedTask {
    private int right;
    private int bottom;
    private int left;
    private int top;

    /**
     * Arguments run left, top, right, bottom; the fields are assigned in another order, which has
     * no effect on the stored values.
     */
    public CropTask(int left, int top, int right, int bottom) {
        this.type = 16;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }


    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
