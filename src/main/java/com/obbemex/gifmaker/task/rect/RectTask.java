/*
 * Undo step holding an android Rect from before and after a change, dispatched under type 2.
 */
package com.obbemex.gifmaker.task.rect;

import android.graphics.Rect;

import com.obbemex.gifmaker.task.TypedTask;

public class RectTask extends TypedTask {
    private Rect before;
    private Rect after;

    /**
     * Keeps the given Rect objects themselves, so later changes to them show here.
     */
    public RectTask(Rect before, Rect after) {
        this.type = 2;
        this.before = before;
        this.after = after;
    }

    public Rect getBefore() {
        return before;
    }

    public Rect getAfter() {
        return after;
    }
}
