package com.obbemex.gifmaker.task;

import com.obbemex.gifmaker.core.TaskDispatcher;

/**
 * Routes undo and redo by the type number each subclass sets in its constructor. The inherited
 * listener is not used.
 */
public class TypedTask extends Task {
    protected int type;

    // Undo/redo is handled by whatever is registered for this task's type.
    @Override
    public void undo() {
        TaskDispatcher.getInstance().getHandler(type).onUndo(this);
    }

    @Override
    public void redo() {
        TaskDispatcher.getInstance().getHandler(type).onRedo(this);
    }
}
