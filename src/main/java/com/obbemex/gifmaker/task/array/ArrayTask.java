/*
 * Undo step holding an int array from before and after a change, dispatched under type 1.
 */
package com.obbemex.gifmaker.task.array;

import com.obbemex.gifmaker.task.TypedTask;

public class ArrayTask extends TypedTask {
    private int[] before;
    private int[] after;

    /**
     * Stores both arrays by reference, without copying them.
     */
    public ArrayTask(int[] before, int[] after) {
        this.before = before;
        this.after = after;
        this.type = 1;
    }

    public int[] getBefore() {
        return before;
    }

    public int[] getAfter() {
        return after;
    }
}
