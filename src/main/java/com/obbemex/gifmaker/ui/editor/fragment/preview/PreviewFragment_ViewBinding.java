/*
 * Binds PreviewFragment's view fields to the views of its layout and wires the play and repeat
 * buttons to onPlayClick and toogleRepeat. The constructor looks up each view by id and casts it,
 * failing on a missing one. unbind clears every field and both click listeners, and may only run
 * once per binding.
 */
package com.obbemex.gifmaker.ui.editor.fragment.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.StrokeEditText;
import com.obbemex.gifmedia.GifView;
import com.theartofdev.edmodo.cropper.CropImageView;

public class PreviewFragment_ViewBinding implements Unbinder {
  private PreviewFragment fragment;

  /**
   * Kept so that unbind can remove its click listener; repeatButton is kept for the same reason.
   */
  private View playButton;

  private View repeatButton;

  public PreviewFragment_ViewBinding(final PreviewFragment fragment, View v) {
    this.fragment = fragment;
    fragment.mGifView = Utils.findRequiredViewAsType(v, R.id.gifView, "field 'mGifView'", GifView.class);
    View view = Utils.findRequiredView(v, R.id.gifBtnPlay, "field 'mBtnPlay' and method 'onPlayClick'");
    fragment.mBtnPlay = Utils.castView(view, R.id.gifBtnPlay, "field 'mBtnPlay'", ImageView.class);
    playButton = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // does not play and then pause at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onPlayClick();
      }
    });
    fragment.mViewMediaController = Utils.findRequiredView(v, R.id.viewMediaController, "field 'mViewMediaController'");
    fragment.mSeekbar = Utils.findRequiredViewAsType(v, R.id.gifSeekbar, "field 'mSeekbar'", SeekBar.class);
    fragment.mPlayedTime = Utils.findRequiredViewAsType(v, R.id.tvPlayedTime, "field 'mPlayedTime'", TextView.class);
    fragment.mRemainTime = Utils.findRequiredViewAsType(v, R.id.tvRemainTime, "field 'mRemainTime'", TextView.class);
    fragment.mFrameView = Utils.findRequiredViewAsType(v, R.id.frame_view, "field 'mFrameView'", ImageView.class);
    fragment.memeContainer = Utils.findRequiredViewAsType(v, R.id.memeContainer, "field 'memeContainer'", FrameLayout.class);
    fragment.mEdtTopText = Utils.findRequiredViewAsType(v, R.id.tvTopText, "field 'mEdtTopText'", StrokeEditText.class);
    fragment.mEdtBottomText = Utils.findRequiredViewAsType(v, R.id.tvBottomText, "field 'mEdtBottomText'", StrokeEditText.class);
    fragment.mCropImageView = Utils.findRequiredViewAsType(v, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
    view = Utils.findRequiredView(v, R.id.btnRepeat, "field 'mBtnRepeat' and method 'toogleRepeat'");
    fragment.mBtnRepeat = Utils.castView(view, R.id.btnRepeat, "field 'mBtnRepeat'", ImageView.class);
    repeatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.toogleRepeat();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewFragment fragment = this.fragment;
    // A second unbind throws, because the first one cleared the fragment reference.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;
    fragment.mGifView = null;
    fragment.mBtnPlay = null;
    fragment.mViewMediaController = null;
    fragment.mSeekbar = null;
    fragment.mPlayedTime = null;
    fragment.mRemainTime = null;
    fragment.mFrameView = null;
    fragment.memeContainer = null;
    fragment.mEdtTopText = null;
    fragment.mEdtBottomText = null;
    fragment.mCropImageView = null;
    fragment.mBtnRepeat = null;

    playButton.setOnClickListener(null);
    playButton = null;

    repeatButton.setOnClickListener(null);
    repeatButton = null;
  }
}
