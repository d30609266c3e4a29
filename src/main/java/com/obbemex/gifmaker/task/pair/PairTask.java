/*
 * Undo step holding PairData from before and after a change, for the handler of type 4.
 */
package com.obbemex.gifmaker.task.pair;

import com.obbemex.gifmaker.data.pair.PairData;
import com.obbemex.gifmaker.task.TypedTask;

public class PairTask extends TypedTask {
    private PairData before;
    private PairData after;

    /**
     * Stores both references as given, without copying them.
     */
    public PairTask(PairData before, PairData after) {
        this.type = 4;
        this.before = before;
        this.after = after;
    }

    public PairData getBefore() {
        return before;
    }

    public PairData getAfter() {
        return after;
    }
}
