/*
 * Binds the seek bar and the two labels of SpeedFragment from the inflated layout by id, failing
 * if one is missing or of the wrong type, and clears them again in unbind.
 */
package com.obbemex.gifmaker.ui.editor.fragment.speed;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class SpeedFragment_ViewBinding implements Unbinder {
    private SpeedFragment target;

    public SpeedFragment_ViewBinding(SpeedFragment target, View source) {
        this.target = target;
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.skProgress, "field 'mSeekBar'", AppCompatSeekBar.class);
        target.speedValue = Utils.findRequiredViewAsType(source, R.id.speed_value, "field 'speedValue'", TextView.class);
        target.mTxtMaxFps = Utils.findRequiredViewAsType(source, R.id.txtMaxFps, "field 'mTxtMaxFps'", TextView.class);
    }

    @Override
    public void unbind() {
        SpeedFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSeekBar = null;
        target.speedValue = null;
        target.mTxtMaxFps = null;
    }

}
