/*
 * Dialog that lets the user pick which kind of GIF to make next: a tap on a radio button records
 * the choice in gifType, and the confirm button reports that choice to the listener and then
 * closes the dialog.
 */
package com.obbemex.gifmaker.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbemex.gifmaker.R;

public class NewGifDialog extends Dialog {

    /**
     * Defaults to VIDEO_TO_GIF, so confirming without touching a radio button reports that type.
     */
    private GifType gifType = GifType.VIDEO_TO_GIF;

    private GifTypeListener listener;

    public NewGifDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and ButterKnife.bind needs the
        // inflated views, so these three calls must stay in this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_gif);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
    }

    @OnClick
    void onRadioButtonClicked(RadioButton radioButton) {
        // Is the button now checked?
        boolean checked = radioButton.isChecked();

        // Check which radio button was clicked
        switch (radioButton.getId()) {
            // Only a button that ends up checked changes the choice; an id not listed here leaves
            // gifType as it was.
            case R.id.new_videotogif:
                if (checked)
                    gifType = GifType.VIDEO_TO_GIF;
                break;
            case R.id.new_imagetogif:
                if (checked)
                    gifType = GifType.IMAGE_TO_GIF;
                break;
            case R.id.new_boomerang:
                if (checked)
                    gifType = GifType.BOOMERANG;
                break;
        }
    }

    @OnClick
    void onConfirmClick() {
        // With no listener set, confirming only dismisses the dialog.
        if (listener != null) {
            listener.onGifTypeSelected(gifType);
        }
        dismiss();
    }

    public void setListener(GifTypeListener listener) {
        this.listener = listener;
    }


    public interface GifTypeListener {
        void onGifTypeSelected(GifType gifType);
    }

    public enum GifType {
        VIDEO_TO_GIF,
        IMAGE_TO_GIF,
        BOOMERANG,
    }
}
