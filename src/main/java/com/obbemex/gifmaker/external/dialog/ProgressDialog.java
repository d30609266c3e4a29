/*
 * Wraps the platform ProgressDialog and keeps apart whether the owner wants it up and whether it
 * is visible now. The owning screen is expected to call pause and resume from its own lifecycle,
 * and show, dismiss and the progress setters from its work.
 */
package com.obbemex.gifmaker.external.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A progress dialog that follows its screen's lifecycle: hidden while the screen is paused and
 * shown again on resume if it was up. Style 1 shows a bar with the frame count, 0 a spinner.
 */
public class ProgressDialog {
    private final android.app.ProgressDialog dialog;
    /**
     * What the owner asked for: set by show, cleared only by dismiss; pause leaves it set so
     * resume knows to bring the dialog back.
     */
    private boolean showing;

    public ProgressDialog(Context context, String title, int max, int style) {
        dialog = new android.app.ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setProgressStyle(style == 1 ? android.app.ProgressDialog.STYLE_HORIZONTAL
                : android.app.ProgressDialog.STYLE_SPINNER);
        // Only the bar is determinate; the spinner ignores max and progress.
        dialog.setIndeterminate(style != 1);
        dialog.setMax(max);
        dialog.setMessage("");
        dialog.setCanceledOnTouchOutside(false);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        showing = true;
        // Progress and message are reset so a reused dialog doesn't open with the previous run's
        // values.
        dialog.setProgress(0);
        dialog.setMessage("");
        dialog.show();
    }

    public void dismiss() {
        showing = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void resume() {
        if (showing && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void pause() {
        if (dialog.isShowing()) {
            // hide rather than dismiss, so the same dialog can be shown again on resume.
            dialog.hide();
        }
    }

    public void setProgress(int progress) {
        dialog.setProgress(progress);
    }

    public void setFrameCount(int current, int total) {
        // For example current 3 and total 10 show "3/10".
        dialog.setMessage(current + "/" + total);
    }
}
