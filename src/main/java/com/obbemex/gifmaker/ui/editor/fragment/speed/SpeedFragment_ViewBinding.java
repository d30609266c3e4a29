package com.obbemex.gifmaker.ui.editor.fragment.speed;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.obbemex.gifmaker.R;

public class SpeedFragment_ViewBinding implements Unbinder {
    private SpeedFragment target;

    /**
     * These ids must match fragment_speed. initViews uses all three fields right after binding.
     */
    public SpeedFragment_ViewBinding(SpeedFragment target, View source) {
        this.target = target;
        target.mSeekBar = b.a(source, R.id.skProgress, "field 'mSeekBar'", AppCompatSeekBar.class);
        target.speedValue = b.a(source, R.id.speed_value, "field 'speedValue'", TextView.class);
        target.mTxtMaxFps = b.a(source, R.id.txtMaxFps, "field 'mTxtMaxFps'", TextView.class);
    }

}
