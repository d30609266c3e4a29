/*
 * Binds DrawFormatFragment's annotated view fields to views in its inflated layout, in the class
 * shape that ButterKnife.bind looks up for that fragment. The constructor finds each view by id
 * inside the given root and stores it in the fragment. unbind clears the same nine fields and
 * drops the target, so each instance can be unbound only once.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker.draw;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.ColorPickerSeekBar;

public class DrawFormatFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses it to detect a repeated call.
     */
    private DrawFormatFragment target;

    public DrawFormatFragment_ViewBinding(DrawFormatFragment drawFormatFragment, View view) {
        this.target = drawFormatFragment;
        // Each lookup is required: if the id is missing from the layout or the view has another
        // type, the lookup throws rather than leaving the field null.
        drawFormatFragment.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
        drawFormatFragment.editFrame = Utils.findRequiredViewAsType(view, R.id.edit_frame, "field 'editFrame'", LinearLayout.class);
        drawFormatFragment.editSeekbar = Utils.findRequiredViewAsType(view, R.id.adjustseekbar, "field 'editSeekbar'", SeekBar.class);
        // These two fields are declared as plain View, so no type check is applied.
        drawFormatFragment.maxDrawView = Utils.findRequiredView(view, R.id.drawMaxView, "field 'maxDrawView'");
        drawFormatFragment.drawMaxContainer = Utils.findRequiredView(view, R.id.drawMaxContainer, "field 'drawMaxContainer'");
        drawFormatFragment.colorPreview = Utils.findRequiredViewAsType(view, R.id.colorPicker, "field 'colorPreview'", FrameLayout.class);
        drawFormatFragment.drawFormatLayout = Utils.findRequiredViewAsType(view, R.id.drawFormatLayout, "field 'drawFormatLayout'", FrameLayout.class);
        drawFormatFragment.colorPickerLayout = Utils.findRequiredViewAsType(view, R.id.colorPickerLayout, "field 'colorPickerLayout'", LinearLayout.class);
        drawFormatFragment.colorPickerSeekBar = Utils.findRequiredViewAsType(view, R.id.colorPickerSeekbar, "field 'colorPickerSeekBar'", ColorPickerSeekBar.class);
    }

    @Override
    public void unbind() {
        DrawFormatFragment drawFormatFragment = this.target;
        if (drawFormatFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind hits the null check and
        // throws.
        this.target = null;
        drawFormatFragment.mTabLayout = null;
        drawFormatFragment.editFrame = null;
        drawFormatFragment.editSeekbar = null;
        drawFormatFragment.maxDrawView = null;
        drawFormatFragment.drawMaxContainer = null;
        drawFormatFragment.colorPreview = null;
        drawFormatFragment.drawFormatLayout = null;
        drawFormatFragment.colorPickerLayout = null;
        drawFormatFragment.colorPickerSeekBar = null;
    }
}
