package com.obbemex.gifmaker.ui.editor.fragment.meme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.StrokeEditText;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.text.TextTask;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;

/**
 * Meme text page (17): the top and bottom texts over the preview can be typed while it is open.
 * Confirm keeps them (the export burns them in) as one undo step, a TextTask of the top and bottom
 * texts before and then after; back puts back the texts it found.
 */
public class MemeFragment extends EditorFragment {

    /**
     * The preview that holds the two texts.
     */
    public interface Listener {
        StrokeEditText getMemeText(int i);

        void syncMemeContainer();
    }

    private Listener listener;
    private final String[] savedTexts = new String[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meme, container, false);
        view.findViewById(R.id.btnMemeClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getMemeText(0).setText("");
                listener.getMemeText(1).setText("");
            }
        });
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        listener = editor.getPreviewFragment();
        listener.syncMemeContainer();
        for (int i = 0; i < 2; i++) {
            savedTexts[i] = listener.getMemeText(i).getText().toString();
            listener.getMemeText(i).setEnabled(true);
        }
        listener.getMemeText(0).requestFocus();
    }

    @Override
    public void onDetach() {
        if (listener != null) {
            listener.getMemeText(0).setEnabled(false);
            listener.getMemeText(1).setEnabled(false);
        }
        super.onDetach();
    }

    @Override
    public boolean canCommitShow() {
        if (hasUnsavedChanges()) {
            TaskHistory.getInstance().push(new TextTask(savedTexts[0], savedTexts[1],
                    listener.getMemeText(0).getText().toString(), listener.getMemeText(1).getText().toString()));
        }
        return true;
    }

    @Override
    public boolean onUndo(Task task) {
        if (task instanceof TextTask) {
            applyTexts(((TextTask) task).getFirst(), ((TextTask) task).getSecond());
        }
        return true;
    }

    @Override
    public boolean onRedo(Task task) {
        if (task instanceof TextTask) {
            applyTexts(((TextTask) task).getThird(), ((TextTask) task).getFourth());
        }
        return true;
    }

    /**
     * The texts put back become the ones back returns to, should the page be open.
     */
    private void applyTexts(String top, String bottom) {
        savedTexts[0] = top;
        savedTexts[1] = bottom;
        listener.getMemeText(0).setText(top);
        listener.getMemeText(1).setText(bottom);
    }

    @Override
    public boolean canApplyOnExit() {
        listener.getMemeText(0).setText(savedTexts[0]);
        listener.getMemeText(1).setText(savedTexts[1]);
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return !savedTexts[0].equals(listener.getMemeText(0).getText().toString())
                || !savedTexts[1].equals(listener.getMemeText(1).getText().toString());
    }
}
