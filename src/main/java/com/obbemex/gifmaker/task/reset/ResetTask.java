/*
 * Undo step with no data, dispatched under type 100 like DefaultTask.
 */
package com.obbemex.gifmaker.task.reset;

import com.obbemex.gifmaker.task.TypedTask;

public class ResetTask extends TypedTask {
    public ResetTask() {
        this.type = 100;
    }
}
