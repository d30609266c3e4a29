/*
 * Undo step with no data, handled under type 100 like ResetTask.
 */
package com.obbemex.gifmaker.task.generic;

import com.obbemex.gifmaker.task.TypedTask;

public class DefaultTask extends TypedTask {
    public DefaultTask() {
        this.type = 100;
    }
}
