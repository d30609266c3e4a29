/*
 * Base undo step that forwards undo and redo to its listener.
 */
package com.obbemex.gifmaker.task;

public abstract class Task {
    protected UndoListener listener = null;

    public Task() {

    }

    public void undo() {
        listener.onUndo(this);
    }

    public void redo() {
        listener.onRedo(this);
    }
}
