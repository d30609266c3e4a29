/*
 * Binds CameraSettingActivity's toolbar field from the source view and clears it on unbind, which
 * may only run once.
 */
package com.obbemex.gifmaker.ui.camera;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class CameraSettingActivity_ViewBinding implements Unbinder {
    private CameraSettingActivity target;

    public CameraSettingActivity_ViewBinding(CameraSettingActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CameraSettingActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
