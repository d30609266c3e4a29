/*
 * Callback that performs a task's undo or redo when asked.
 */
package com.obbemex.gifmaker.task;

public interface UndoListener {
    boolean onUndo(Task task);

    boolean onRedo(Task task);
}
