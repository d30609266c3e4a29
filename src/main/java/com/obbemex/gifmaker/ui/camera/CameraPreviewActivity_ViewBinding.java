/*
 * Binds CameraPreviewActivity's toolbar, share list, play overlay, video view and ad container. It
 * routes overlay, edit and delete clicks and every touch on the video to the activity's handlers.
 * The constructor must run before the activity uses these fields. unbind clears the fields, then
 * detaches the listeners through the saved views, and throws if called a second time.
 */
package com.obbemex.gifmaker.ui.camera;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class CameraPreviewActivity_ViewBinding implements Unbinder {
    private CameraPreviewActivity target;

    /**
     * These are saved so unbind can detach listeners. The edit and delete views have no field on
     * the activity, so this is their only reference.
     */
    private View viewGifControl;
    private View viewVideo;
    private View viewEdit;
    private View viewDelete;

    /**
     * The video's touch listener does not call performClick, and the annotation suppresses the
     * lint warning about that.
     */
    @SuppressLint("ClickableViewAccessibility")
    public CameraPreviewActivity_ViewBinding(final CameraPreviewActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRvShare = Utils.findRequiredViewAsType(source, R.id.rvShare, "field 'mRvShare'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.gif_control, "field 'gifControlButton' and method 'onGifControlClick'");
        target.gifControlButton = Utils.castView(view, R.id.gif_control, "field 'gifControlButton'", ImageView.class);
        viewGifControl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGifControlClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewVideo, "field 'mVideoView' and method 'onVideoViewClick'");
        target.mVideoView = Utils.castView(view, R.id.viewVideo, "field 'mVideoView'", VideoView.class);
        viewVideo = view;
        // Touches are not debounced: each MotionEvent, such as down, move and up, calls
        // onVideoViewClick. Its return value is passed through, so true consumes the whole
        // gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onVideoViewClick();
            }
        });
        target.mAdContainerView = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainerView'", ViewGroup.class);
        // Toolbar edit and delete are bound to methods only and are not stored on the activity.
        view = Utils.findRequiredView(source, R.id.toolbar_edit, "method 'onEdit'");
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEdit();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_delete, "method 'onDiscard'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiscard();
            }
        });
    }

    @Override
    public void unbind() {
        CameraPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRvShare = null;
        target.gifControlButton = null;
        target.mVideoView = null;
        target.mAdContainerView = null;

        viewGifControl.setOnClickListener(null);
        viewGifControl = null;
        // The video view had a touch listener, not a click listener, so that listener is the one
        // cleared.
        viewVideo.setOnTouchListener(null);
        viewVideo = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
