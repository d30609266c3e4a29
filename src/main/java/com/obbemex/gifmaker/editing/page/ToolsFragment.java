/*
 * Builds the root tool panel when its view is created. First comes a button for each page from
 * AppComponent.getTools, which switches to that page by id, then a button for each AppComponent
 * action, which runs it. The page holds no edits of its own, so it reports nothing unsaved and
 * always allows apply and commit.
 */
package com.obbemex.gifmaker.editing.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;

/**
 * The root page (100): one button per tool page, each opening its page, then one per action.
 */
public class ToolsFragment extends EditorFragment {
    private LinearLayout toolsContainer;

    public ToolsFragment() {
        // Turns off the inherited animated flag for this page.
        animated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tools, container, false);
        toolsContainer = root.findViewById(R.id.toolsContainer);
        // Must come after the findViewById above, because initViews adds its buttons to
        // toolsContainer. Each call inflates a new container, so recreating the view does not
        // duplicate buttons.
        initViews();
        return root;
    }

    @Override
    protected void initViews() {
        // Buttons appear in the order getTools returns. setText here takes the title as a string
        // resource id.
        for (final EditorPage page : AppComponent.getInstance().getTools()) {
            Button button = new Button(getActivity());
            button.setText(page.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the page id is passed on; AppComponent does the switching.
                    AppComponent.getInstance().setPage(page.getPageId());
                }
            });
            toolsContainer.addView(button);
        }
        // Action buttons always come after all page buttons.
        for (final AppComponent.Action action : AppComponent.getInstance().getActions()) {
            Button button = new Button(getActivity());
            button.setText(action.title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.action.run();
                }
            });
            toolsContainer.addView(button);
        }
    }

    @Override
    public boolean canApplyOnExit() {
        return true;
    }

    @Override
    public boolean canCommitShow() {
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return false;
    }
}
