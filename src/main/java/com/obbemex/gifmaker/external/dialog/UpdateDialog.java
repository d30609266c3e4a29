/*
 * Builds its MaterialDialog lazily on the first showDialog and keeps it for later calls. pause
 * dismisses a visible dialog and remembers that, and resume shows it again once. The screen must
 * forward its own pause and resume to these methods.
 */
package com.obbemex.gifmaker.external.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;

/**
 * Tells that a newer version exists and opens the app's store page. It hides while its screen is
 * paused and comes back when the screen resumes.
 */
public class UpdateDialog {
    private final Activity activity;
    private MaterialDialog dialog;
    /**
     * Set only by pause, and only when the dialog existed and was visible.
     */
    private boolean showOnResume;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        // Built once; later calls show the same dialog.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.app_update_title)
                    .content(R.string.app_update_message)
                    .positiveText(R.string.app_update_now)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // rateApp tries the store app first and falls back to the store's web
                            // page.
                            MvpApp.getInstance().getAppActions().rateApp(activity);
                        }
                    })
                    .build();
        }
        dialog.show();
    }

    public void resume() {
        if (showOnResume) {
            showOnResume = false;
            // dialog is non-null here because showOnResume is only set when pause found an
            // existing dialog.
            dialog.show();
        }
    }

    public void pause() {
        if (dialog != null && dialog.isShowing()) {
            showOnResume = true;
            // Dismissed rather than hidden; the object is kept and shown again by resume.
            dialog.dismiss();
        }
    }
}
