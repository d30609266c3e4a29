/*
 * Wraps an AlertDialog that is built once from a title, a message and two button labels. Each
 * button click is forwarded to a single DialogListener.
 */
package com.obbemex.gifmaker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Offer dialog (e.g. the undo/redo purchase). The buttons report back with this dialog, so one
 * listener can tell several offers apart.
 */
public class PromoDialog {
    private final AlertDialog dialog;

    public PromoDialog(Context context, String title, String message, String negativeText,
                       String positiveText, final DialogListener listener) {
        // The listener is called without a null check, so it must not be null.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Passes the wrapper rather than the DialogInterface, so the listener can
                        // compare it with the PromoDialog it holds.
                        listener.onNegativeClicked(PromoDialog.this);
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onPositiveClicked(PromoDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        // Shows the same prebuilt dialog each time it is called.
        dialog.show();
    }
}
