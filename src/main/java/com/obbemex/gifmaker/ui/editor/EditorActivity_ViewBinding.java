/*
 * Connects EditorActivity to its layout. Each required view is found by id under source and stored
 * in the activity's package-visible fields. The preview container and the done, redo and undo
 * buttons get click listeners that call onGifContainerClick, onDone, redoClick and undoClick. The
 * clickable views are also kept here, so unbind can remove their listeners after nulling the
 * activity's fields; unbind works once, and a second call throws.
 */
package com.obbemex.gifmaker.ui.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class EditorActivity_ViewBinding implements Unbinder {
  private EditorActivity target;

  /**
   * A clickable view held only so that unbind can detach its listener.
   */
  private View viewContainerGif;

  private View viewToolbarUndo;

  private View viewToolbarDone;

  private View viewToolbarRedo;

  /**
   * ButterKnife's findRequired helpers throw IllegalStateException naming the field when an id is
   * absent or the view has another type, so a layout missing any of these ids fails here.
   */
  public EditorActivity_ViewBinding(final EditorActivity target, View source) {
    this.target = target;

    View view;
    target.mEditorContainer = Utils.findRequiredViewAsType(source, R.id.containerEditor, "field 'mEditorContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.containerGIF, "field 'mPreviewContainer' and method 'onGifContainerClick'");
    target.mPreviewContainer = Utils.castView(view, R.id.containerGIF, "field 'mPreviewContainer'", FrameLayout.class);
    viewContainerGif = view;
    // ButterKnife's debouncing listener ignores further taps until the current one has been
    // dispatched, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGifContainerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_done, "field 'mToolbarDone' and method 'onDone'");
    target.mToolbarDone = Utils.castView(view, R.id.toolbar_done, "field 'mToolbarDone'", ImageView.class);
    viewToolbarDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
    target.mToolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'mToolbarBack'", ImageView.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_redo, "field 'redoButton' and method 'redoClick'");
    target.redoButton = Utils.castView(view, R.id.toolbar_redo, "field 'redoButton'", ImageView.class);
    viewToolbarRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_undo, "field 'undoButton' and method 'undoClick'");
    target.undoButton = Utils.castView(view, R.id.toolbar_undo, "field 'undoButton'", ImageView.class);
    viewToolbarUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undoClick();
      }
    });
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    EditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails the check above.
    this.target = null;

    target.mEditorContainer = null;
    target.mPreviewContainer = null;
    target.mToolbarDone = null;
    target.mToolbarBack = null;
    target.mToolbarTitle = null;
    target.redoButton = null;
    target.undoButton = null;
    target.mAdContainer = null;

    // Listeners are removed so the views no longer reach the activity through them.
    viewContainerGif.setOnClickListener(null);
    viewContainerGif = null;
    viewToolbarDone.setOnClickListener(null);
    viewToolbarDone = null;
    viewToolbarRedo.setOnClickListener(null);
    viewToolbarRedo = null;
    viewToolbarUndo.setOnClickListener(null);
    viewToolbarUndo = null;
  }
}
