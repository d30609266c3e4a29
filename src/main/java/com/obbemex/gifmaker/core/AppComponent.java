/*
 * Process-wide controller that start rebuilds for each editing session: a new preview fragment,
 * the pages keyed by id, the tool list and the one-shot actions, with each page's fragment
 * registered in TaskDispatcher under the page id. Screens learn of page changes through a single
 * PageListener, and setPage, launch and closeFragment all end there. Data goes to a page by
 * storing it on the page's fragment before the listener switches to it. The five preview getters
 * all return the same fragment.
 */
package com.obbemex.gifmaker.core;

import android.util.SparseArray;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.editing.page.EditorPage;
import com.obbemex.gifmaker.editing.page.ToolsFragment;
import com.obbemex.gifmaker.ui.editor.fragment.adjust.AdjustFragment;
import com.obbemex.gifmaker.ui.editor.fragment.crop.CropFragment;
import com.obbemex.gifmaker.ui.editor.fragment.frame.FrameOverlayFragment;
import com.obbemex.gifmaker.ui.editor.fragment.meme.MemeFragment;
import com.obbemex.gifmaker.ui.editor.fragment.range.RangeFragment;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewFragment;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewView;
import com.obbemex.gifmaker.ui.editor.fragment.speed.SpeedFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.draw.DrawFormatFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.draw.DrawListFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.gif.GifStickerListFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.gif.GifStickerSelectFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.image.StickerListFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.image.StickerSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor controller: owns the preview fragment and the pages, and switches between them.
 * Page 100 is the root tool page.
 */
public class AppComponent {
    /**
     * Made lazily by getInstance and kept for the whole process, so state from an earlier session
     * stays until start clears it.
     */
    private static AppComponent instance;

    public interface PageListener {
        void onPageSelected(EditorPage page);
    }

    /**
     * Only one listener: setting a new one replaces the old, and with none set page changes are
     * dropped.
     */
    private PageListener pageListener;
    private PreviewFragment previewFragment;
    /**
     * Keyed by page id; adding a second page with the same id replaces the first here, but both
     * stay in tools if both are tools.
     */
    private final SparseArray<EditorPage> pages = new SparseArray<>();
    /**
     * The pages listed as tools, in the order they are added.
     */
    private final List<EditorPage> tools = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();

    public static synchronized AppComponent getInstance() {
        if (instance == null) {
            instance = new AppComponent();
        }
        return instance;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Makes a new preview and new pages; each page handles the undo of the task type equal to its id.
     */
    public void start() {
        // Everything is cleared first, TaskDispatcher included, so nothing from an earlier start
        // is kept.
        pages.clear();
        tools.clear();
        actions.clear();
        TaskDispatcher.getInstance().clear();
        previewFragment = new PreviewFragment();
        // The root page (100) and the select and format pages (10, 14, 12) pass false: they are
        // reachable by id but not listed as tools.
        addPage(new EditorPage(100, R.string.app_editor_title, new ToolsFragment()), false);
        addPage(new EditorPage(1, R.string.app_editor_tool_adjust, new AdjustFragment()), true);
        addPage(new EditorPage(3, R.string.app_editor_tool_speed, new SpeedFragment()), true);
        addPage(new EditorPage(6, R.string.app_editor_tool_sticker, new StickerListFragment()), true);
        addPage(new EditorPage(10, R.string.app_editor_tool_sticker, new StickerSelectFragment()), false);
        addPage(new EditorPage(13, R.string.app_editor_tool_gif, new GifStickerListFragment()), true);
        addPage(new EditorPage(14, R.string.app_editor_tool_gif, new GifStickerSelectFragment()), false);
        addPage(new EditorPage(8, R.string.app_editor_tool_draw, new DrawListFragment()), true);
        addPage(new EditorPage(12, R.string.app_editor_tool_draw, new DrawFormatFragment()), false);
        addPage(new EditorPage(2, R.string.app_editor_tool_crop, new CropFragment()), true);
        addPage(new EditorPage(17, R.string.app_editor_tool_meme, new MemeFragment()), true);
        addPage(new EditorPage(4, R.string.app_editor_tool_range, new RangeFragment()), true);
        addPage(new EditorPage(7, R.string.app_editor_tool_frame, new FrameOverlayFragment()), true);
        // The lambdas look up the preview only when run, so they act on the preview of the latest
        // start.
        addAction(R.string.app_editor_tool_rotate, () -> getPreviewView().rotate(true));
        addAction(R.string.app_editor_tool_reverse, () -> getPreviewView().reverseFrames());
    }

    public void addPage(EditorPage page, boolean tool) {
        pages.put(page.getPageId(), page);
        if (tool) {
            tools.add(page);
        }
        // Every page is registered here, tool or not.
        TaskDispatcher.getInstance().register(page.getPageId(), page.getFragment());
    }

    public List<EditorPage> getTools() {
        // The live list, not a copy.
        return tools;
    }

    /**
     * A one-shot tool (e.g. rotate): a button on the root page that runs the action.
     */
    public void addAction(int titleRes, Runnable action) {
        // Actions keep the order they are added in.
        actions.add(new Action(titleRes, action));
    }

    public List<Action> getActions() {
        return actions;
    }

    public static class Action {
        public final int title;
        public final Runnable action;

        Action(int title, Runnable action) {
            this.title = title;
            this.action = action;
        }
    }

    /**
     * An unknown id hands null to the listener, since SparseArray.get returns null for a missing
     * key.
     */
    public void setPage(int pageId) {
        if (pageListener != null) {
            pageListener.onPageSelected(pages.get(pageId));
        }
    }

    /**
     * Goes to page pageId and hands it result, read back once through takePendingResult.
     */
    public void closeFragment(int pageId, Object result) {
        // The result is stored before the switch so the page can read it as it comes up; an
        // unknown pageId throws NullPointerException here.
        pages.get(pageId).getFragment().setPendingResult(result);
        setPage(pageId);
    }

    public void launch(int pageId) {
        // Opens the page with a null result.
        launch(pageId, null);
    }

    public void launch(int pageId, Object data) {
        // Same as closeFragment: stores data on the page and switches to it.
        closeFragment(pageId, data);
    }

    public PreviewFragment getFragment() {
        // All five getters return the fragment made by the latest start, or null before any start.
        return previewFragment;
    }

    public PreviewFragment getPreviewFragment() {
        return previewFragment;
    }

    public PreviewView getPreviewView() {
        return previewFragment;
    }

    public PreviewFragment getPlayer() {
        return previewFragment;
    }

    public PreviewFragment getEditorController() {
        return previewFragment;
    }
}
