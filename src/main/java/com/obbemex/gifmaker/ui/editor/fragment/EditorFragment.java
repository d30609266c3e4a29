/*
 * Base for the editor's page fragments. It ties each page to the shared AppComponent and decides
 * how a page leaves or reports back. Once attached to an EditorActivity, commitShow and commitHide
 * pass showPageId or hidePageId with pendingData to editor.closeFragment. handleBack reaches
 * commitHide only when the subclass's canApplyOnExit returns true, and it first shows a confirm
 * dialog when hasUnsavedChanges is true. Subclasses supply these three checks and may override the
 * undo and redo hooks, which by default accept every task.
 */
package com.obbemex.gifmaker.ui.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fragment.animation.factory.FragmentAnimation;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.task.UndoListener;
import com.obbemex.gifmaker.ui.base.BaseFragment;
import com.obbemex.gifmaker.ui.editor.EditorActivity;

public abstract class EditorFragment extends BaseFragment implements UndoListener {
    protected EditorActivity editorActivity;
    protected AppActions appActions;
    protected AppComponent editor;
    /**
     * Handed to editor.closeFragment by the next commitShow or commitHide, then cleared, so each
     * value is sent only once.
     */
    protected Object pendingData;

    /**
     * When false, entering uses the superclass animation instead of the FragmentAnimation one.
     */
    protected boolean animated = true;

    /**
     * True from onAttach until onDetach.
     */
    protected boolean attached = false;

    /**
     * A read-once slot: takePendingResult returns it and resets it to null, so a second take gives
     * null.
     */
    private Object pendingResult = null;

    protected View contentView;

    protected int showPageId = 100;

    protected int hidePageId = 100;

    protected EditorFragment()
    {
        // appActions is read from the app singleton at construction, before any attach, so it is
        // set whatever the host activity is.
        this.appActions = MvpApp.getInstance().getAppActions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onEditorClosed(){

    }

    public Object takePendingResult(){
        Object result = pendingResult;
        pendingResult = null;
        return result;
    }

    public void setPendingResult(Object result){
        pendingResult = result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // editor and editorActivity are set only under an EditorActivity. commitShow and commitHide
        // need editor, so they require that host.
        if (getActivity() instanceof EditorActivity) {
            editorActivity = (EditorActivity) getActivity();
            editor = AppComponent.getInstance();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public void commitShow(){
        editor.closeFragment(showPageId, pendingData);
        pendingData = null;
    }

    public void commitHide(){
        editor.closeFragment(hidePageId, pendingData);
        pendingData = null;
    }

    /**
     * Lets the subclass veto through canCommitShow; calling commitShow directly skips that check.
     */
    public void tryCommitShow(){
        if(canCommitShow()){
            commitShow();
        }
    }


    public void handleBack(){
        // With unsaved changes the user must confirm first. The cancel button has no callback, so
        // it just closes the dialog and the page stays open.
        if(hasUnsavedChanges()) {
            new MaterialDialog.Builder(activity)
                    .content(R.string.app_editor_exit_msg)
                    .positiveText(android.R.string.ok)
                    .positiveColorRes(R.color.colorAccent)
                    .negativeColorRes(R.color.colorAccent)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Even after OK, canApplyOnExit can keep the page open by returning
                            // false.
                            if (canApplyOnExit()) {
                                commitHide();
                            }
                        }
                    })
                    .show();
        }
        else if (canApplyOnExit()) {
            commitHide();
        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;

        // Only entering transitions get the custom animation; exits always use the superclass
        // result.
        if (enter && animated) {
            animation = FragmentAnimation.create(1, enter, 300);
        }
        else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return animation;
    }

    @Override
    public boolean onUndo(Task task) {
        // The default accepts every task without acting on it; subclasses override it to restore
        // their own state.
        return true;
    }

    @Override
    public boolean onRedo(Task task) {
        return true;
    }

    public abstract boolean canApplyOnExit();
    public abstract boolean canCommitShow();
    protected abstract boolean hasUnsavedChanges();
}
