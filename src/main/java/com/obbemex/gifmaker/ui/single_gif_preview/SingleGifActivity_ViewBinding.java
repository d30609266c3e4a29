/*
 * Links SingleGifActivity's toolbar and GIF image fields to views found under the source view, and
 * makes the make button call onMakeClick. unbind clears the fields and the click listener.
 */
package com.obbemex.gifmaker.ui.single_gif_preview;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

/**
 * Binds SingleGifActivity's GIF view and its make button.
 */
public class SingleGifActivity_ViewBinding implements Unbinder {
    private SingleGifActivity target;

    /**
     * The button view is held only here, not by the activity, so unbind can take its listener off.
     */
    private View viewMake;

    public SingleGifActivity_ViewBinding(final SingleGifActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mGifView = Utils.findRequiredViewAsType(source, R.id.single_gif_view, "field 'mGifView'", ImageView.class);
        // A layout without this id makes binding fail at once, naming onMakeClick in the message.
        viewMake = Utils.findRequiredView(source, R.id.single_gif_make, "method 'onMakeClick'");
        viewMake.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        SingleGifActivity target = this.target;
        // A second unbind returns quietly, because the first one already nulled target.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mToolbar = null;
        target.mGifView = null;

        // Removing the listener drops the anonymous class's reference to the activity, so the
        // button no longer keeps it reachable.
        viewMake.setOnClickListener(null);
        viewMake = null;
    }
}
