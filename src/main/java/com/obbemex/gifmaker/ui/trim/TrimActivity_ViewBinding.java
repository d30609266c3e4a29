/*
 * Sets TrimActivity's toolbar, video view, two seek bars and range text from the views under the
 * source view, and makes the done button call onDoneClick. unbind nulls those fields and takes the
 * listener off.
 */
package com.obbemex.gifmaker.ui.trim;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

/**
 * Binds TrimActivity's video, range bars and text, and its done button.
 */
public class TrimActivity_ViewBinding implements Unbinder {
    private TrimActivity target;

    /**
     * Only the done button is kept here, for unbind, because the activity does not hold it.
     */
    private View viewDone;

    public TrimActivity_ViewBinding(final TrimActivity target, View source) {
        this.target = target;

        // Each lookup fails straight away, with the field name in the message, if the layout lacks
        // the id or the view has another type. This is why the activity can use these fields
        // without null checks.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.trim_video, "field 'mVideoView'", VideoView.class);
        target.mStartBar = Utils.findRequiredViewAsType(source, R.id.trim_start, "field 'mStartBar'", SeekBar.class);
        target.mEndBar = Utils.findRequiredViewAsType(source, R.id.trim_end, "field 'mEndBar'", SeekBar.class);
        target.mRangeText = Utils.findRequiredViewAsType(source, R.id.trim_range, "field 'mRangeText'", TextView.class);
        viewDone = Utils.findRequiredView(source, R.id.trim_done, "method 'onDoneClick'");
        // The debouncing listener lets one click through from a quick series, so a double tap does
        // not call onDoneClick twice.
        viewDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick();
            }
        });
    }

    @Override
    public void unbind() {
        TrimActivity target = this.target;
        // A repeated unbind does nothing instead of throwing, because target is already null.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mToolbar = null;
        target.mVideoView = null;
        target.mStartBar = null;
        target.mEndBar = null;
        target.mRangeText = null;

        // Taking the listener off releases the anonymous class's reference to the activity.
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
