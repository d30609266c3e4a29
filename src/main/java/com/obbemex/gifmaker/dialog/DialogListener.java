/*
 * Receives the button clicks of a PromoDialog, passing along the dialog itself.
 */
package com.obbemex.gifmaker.dialog;

public interface DialogListener {
    void onPositiveClicked(PromoDialog dialog);

    void onNegativeClicked(PromoDialog dialog);
}
