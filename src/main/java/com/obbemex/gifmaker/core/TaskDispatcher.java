/*
 * Keeps one process-wide table that maps an int task type to the UndoListener handling its undo
 * and redo. Callers register handlers, look them up by type, and can clear the whole table.
 */
package com.obbemex.gifmaker.core;

import com.obbemex.gifmaker.task.UndoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes undo and redo of typed tasks to the handler registered for the task type. The editor
 * registers each page's fragment under its page id when the pages are made.
 */
public class TaskDispatcher {
    private static TaskDispatcher instance;

    private final Map<Integer, UndoListener> handlers = new HashMap<>();

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public void register(int type, UndoListener handler) {
        // Registering the same type again replaces the earlier handler.
        handlers.put(type, handler);
    }

    public UndoListener getHandler(int type) {
        // Returns null for a type that has no registered handler, so callers must check the
        // result.
        return handlers.get(type);
    }

    public void clear() {
        handlers.clear();
    }
}
