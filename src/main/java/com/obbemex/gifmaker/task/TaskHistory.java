/*
 * Keeps the app-wide undo and redo stacks of Task objects behind a lazily created singleton. push
 * records a new task and empties the redo stack. undo and redo call the top task's undo or redo,
 * then move that task onto the other stack.
 */
package com.obbemex.gifmaker.task;

import java.util.Stack;

public class TaskHistory {
    private Stack<Task> undoStack = new Stack<>();
    private Stack<Task> redoStack = new Stack<>();

    private static TaskHistory instance;

    /**
     * Only push notifies this listener; undo, redo and clear change the stacks silently.
     */
    HistoryListener listener;

    public interface HistoryListener {
        void onHistoryChanged();
    }

    private TaskHistory() {

    }

    public static synchronized TaskHistory getInstance() {
        if (instance == null) {
            instance = new TaskHistory();
        }
        return instance;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public void push(Task item) {
        undoStack.add(item);
        redoStack.clear();

        if (listener != null) {
            listener.onHistoryChanged();
        }
    }

    /**
     * Returns the undo count left after the pop, so 0 stands both for an empty stack and for
     * undoing the last task. For example, with 3 tasks it returns 2.
     */
    public int undo() {
        if (undoStack.empty()) {
            return 0;
        }

        Task task = undoStack.pop();
        task.undo();
        redoStack.push(task);

        return undoStack.size();
    }

    public int redo() {
        if (redoStack.empty()) {
            return 0;
        }

        Task task = redoStack.pop();
        task.redo();
        undoStack.push(task);

        return redoStack.size();
    }

    public int getUndoCount() {
        return undoStack.size();
    }

    public int getRedoCount() {
        return redoStack.size();
    }
}
