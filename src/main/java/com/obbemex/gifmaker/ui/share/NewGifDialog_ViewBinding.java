/*
 * Wires NewGifDialog's three radio buttons and its confirm button to the dialog's handlers. The
 * constructor looks up each required view in source and gives it a debounced click listener that
 * calls the dialog, and unbind removes those listeners again. The radio buttons share one handler,
 * onRadioButtonClicked, which tells them apart by view id. The confirm button calls
 * onConfirmClick. ButterKnife.bind(this) in the dialog's onCreate reaches this class.
 */
package com.obbemex.gifmaker.ui.share;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class NewGifDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a second unbind call throws.
     */
    private NewGifDialog target;

    private View videoToGifView;

    private View imageToGifView;

    private View boomerangView;

    private View confirmView;

    public NewGifDialog_ViewBinding(NewGifDialog target, View source) {
        this.target = target;

        View view;
        // A missing id makes findRequiredView throw, with this description string in the message.
        view = Utils.findRequiredView(source, R.id.new_videotogif, "method 'onRadioButtonClicked'");
        videoToGifView = view;
        // The debouncing listener drops repeat clicks until its reset runs on the main thread, so
        // a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to RadioButton and throws if the view with this
                // id is some other type.
                target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.new_imagetogif, "method 'onRadioButtonClicked'");
        imageToGifView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.new_boomerang, "method 'onRadioButtonClicked'");
        boomerangView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onConfirmClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Clearing each listener stops any later click from reaching the dialog after unbind.
        videoToGifView.setOnClickListener(null);
        videoToGifView = null;
        imageToGifView.setOnClickListener(null);
        imageToGifView = null;
        boomerangView.setOnClickListener(null);
        boomerangView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
