/*
 * Wires AdjustFragment to an inflated layout. The constructor looks up each bound view by id,
 * stores it in the fragment's fields, and hooks the cancel and done buttons to onCancel and onDone
 * through debouncing click listeners. unbind reverses this by clearing the fields and the
 * listeners, and it may run only once per binding.
 */
package com.obbemex.gifmaker.ui.editor.fragment.adjust;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class AdjustFragment_ViewBinding implements Unbinder {
  private AdjustFragment target;

  /**
   * Kept so unbind can detach its click listener.
   */
  private View cancelButton;

  private View doneButton;

  public AdjustFragment_ViewBinding(final AdjustFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field or method in its message, if the id is missing, so a
    // layout without one of these views fails at bind time.
    target.mLayoutMain = Utils.findRequiredView(source, R.id.layoutMain, "field 'mLayoutMain'");
    target.mRvAdjust = Utils.findRequiredViewAsType(source, R.id.rvAdjust, "field 'mRvAdjust'", RecyclerView.class);
    target.mViewSeekbar = Utils.findRequiredView(source, R.id.viewSeekBar, "field 'mViewSeekbar'");
    target.mSkValue = Utils.findRequiredViewAsType(source, R.id.skProgress, "field 'mSkValue'", SeekBar.class);
    target.adjustValue = Utils.findRequiredViewAsType(source, R.id.adjust_value, "field 'adjustValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onDone'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDone();
      }
    });
  }

  @Override
  public void unbind() {
    AdjustFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutMain = null;
    target.mRvAdjust = null;
    target.mViewSeekbar = null;
    target.mSkValue = null;
    target.adjustValue = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
  }
}
