/*
 * Checks that TaskHistory sends each undo and redo to the UndoListener that TaskDispatcher has
 * registered under the task's type, and that pushing a task empties the redo stack. Both
 * singletons are cleared first, so earlier tests leave no handlers or steps behind.
 */
package com.obbemex.gifmaker.task;

import static org.junit.Assert.assertEquals;

import com.obbemex.gifmaker.core.TaskDispatcher;
import com.obbemex.gifmaker.task.array.ArrayTask;
import com.obbemex.gifmaker.task.size.SizeTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskHistoryTest {
    private final List<String> calls = new ArrayList<>();

    private UndoListener handler(final String name) {
        return new UndoListener() {
            @Override
            public boolean onUndo(Task task) {
                // List.add returns true, so each handler reports the step as handled while
                // recording the call.
                return calls.add("undo " + name);
            }

            @Override
            public boolean onRedo(Task task) {
                return calls.add("redo " + name);
            }
        };
    }

    @Test
    public void stepsGoToTheHandlerOfTheirTypeAndAPushDropsRedo() {
        TaskDispatcher.getInstance().clear();
        TaskDispatcher.getInstance().register(1, handler("adjust"));
        TaskDispatcher.getInstance().register(3, handler("speed"));
        TaskHistory history = TaskHistory.getInstance();
        history.clear();
        // A one-element array lets the anonymous listener increment a count that the test reads
        // afterwards.
        final int[] changes = new int[1];
        history.setListener(new TaskHistory.HistoryListener() {
            @Override
            public void onHistoryChanged() {
                changes[0]++;
            }
        });
        history.push(new SizeTask(20, 15));
        history.push(new ArrayTask(new int[6], new int[6]));

        // The ArrayTask undoes first through the adjust handler, then the SizeTask through the
        // speed handler. The third undo, on an empty stack, calls no handler, since calls ends up
        // with only two undos.
        assertEquals(1, history.undo());
        assertEquals(0, history.undo());
        assertEquals(0, history.undo());
        assertEquals(1, history.redo());
        // Pushing after a redo drops the redo step that is left: 1 redone plus 1 new gives 2 undo
        // steps and 0 redo steps.
        history.push(new SizeTask(30, 20));

        assertEquals("[undo adjust, undo speed, redo speed]", calls.toString());
        assertEquals(0, history.getRedoCount());
        assertEquals(2, history.getUndoCount());
        assertEquals(3, changes[0]);
    }
}
