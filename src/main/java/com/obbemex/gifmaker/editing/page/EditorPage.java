/*
 * Ties an editor page id to the string resource used as its title and to the fragment that shows
 * its tools. All three are set once and only read afterwards.
 */
package com.obbemex.gifmaker.editing.page;

import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;

/**
 * One editor page: its id, the toolbar title and the fragment shown in the tool panel.
 */
public class EditorPage {
    private final int pageId;
    private final int title;
    private final EditorFragment fragment;

    public EditorPage(int pageId, int title, EditorFragment fragment) {
        this.pageId = pageId;
        this.title = title;
        this.fragment = fragment;
    }

    public int getPageId() {
        return pageId;
    }

    public int getTitle() {
        return title;
    }

    public EditorFragment getFragment() {
        return fragment;
    }
}
