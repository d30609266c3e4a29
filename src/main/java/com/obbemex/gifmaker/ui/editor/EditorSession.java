/*
 * A process-wide holder for the editor's mode and frame timeline. getInstance creates it lazily
 * and nothing here resets it, so every caller shares the same timeline.
 */
package com.obbemex.gifmaker.ui.editor;

import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;

public class EditorSession {
    private static EditorSession instance;
    /**
     * Null until resetMode or setMode runs.
     */
    private EditorMode mode;
    private FrameTimeline frameList;

    private EditorSession() {

    }

    public static EditorSession getInstance() {
        if (instance == null) {
            instance = new EditorSession();
        }
        return instance;
    }

    public void resetMode() {
        mode = EditorMode.CREATE_NEW;
    }

    public EditorMode getMode() {
        return mode;
    }

    public void setMode(EditorMode mode) {
        this.mode = mode;
    }

    /**
     * Created on first use as FrameTimeline(15, 0); the same instance is returned on every later
     * call.
     */
    public FrameTimeline getFrameList() {
        if (frameList == null) {
            frameList = new FrameTimeline(15, 0);
        }
        return frameList;
    }

    public enum EditorMode {
        ADD_MORE_FRAME,
        CREATE_NEW
    }
}
