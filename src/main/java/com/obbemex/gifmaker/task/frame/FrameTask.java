/*
 * Undo step holding two FrameData values for the handler registered under type 5.
 */
package com.obbemex.gifmaker.task.frame;

import com.obbemex.gifmaker.data.frame.FrameData;
import com.obbemex.gifmaker.task.TypedTask;

public class FrameTask extends TypedTask {
    /**
     * These fields are package-private, unlike the other tasks' fields, so same-package code can
     * read them directly.
     */
    FrameData first;
    FrameData second;

    public FrameTask(FrameData first, FrameData second) {
        this.first = first;
        this.second = second;
        this.type = 5;
    }

    public FrameData getFirst() {
        return first;
    }

    public FrameData getSecond() {
        return second;
    }
}
