/*
 * Binds CameraActivity's camera view, record button, four ImageView controls and progress bar from
 * a source view, and sends each button's clicks to one method on the activity. The constructor
 * fills the activity's fields and attaches the listeners, so it must run before the activity reads
 * any of those fields. unbind undoes this: it nulls the activity's fields, then detaches the
 * listeners through the views it kept. It can run once per binding, and a second call throws
 * IllegalStateException.
 */
package com.obbemex.gifmaker.ui.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.otaliastudios.cameraview.CameraView;

public class CameraActivity_ViewBinding implements Unbinder {
    private CameraActivity target;

    /**
     * Views that got a click listener are kept here so unbind can still reach them and detach the
     * listener after the activity's own fields are nulled.
     */
    private View viewRec;
    private View viewCameraGrid;
    private View viewCameraFlash;
    private View viewCameraFacing;
    private View viewCameraSetting;

    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        this.target = target;

        View view;
        target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", CameraView.class);
        // findRequiredView throws if the id is not under source, and the description string is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.rec, "field 'mBtnRec' and method 'captureVideo'");
        // The record button stays a plain View, so unlike the other buttons it is not cast.
        target.mBtnRec = view;
        viewRec = view;
        // Butter Knife's DebouncingOnClickListener ignores a click that comes while an earlier
        // click is still pending, so a quick double tap starts captureVideo only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.captureVideo();
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_grid, "field 'mCameraGrid' and method 'onCameraGridChanged'");
        // castView throws if the view under this id is not an ImageView.
        target.mCameraGrid = Utils.castView(view, R.id.camera_grid, "field 'mCameraGrid'", ImageView.class);
        viewCameraGrid = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraGridChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_flash, "field 'mCameraFlash' and method 'onCameraFlashChanged'");
        target.mCameraFlash = Utils.castView(view, R.id.camera_flash, "field 'mCameraFlash'", ImageView.class);
        viewCameraFlash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraFlashChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_facing, "field 'mCameraFacing' and method 'onCameraFacingChanged'");
        target.mCameraFacing = Utils.castView(view, R.id.camera_facing, "field 'mCameraFacing'", ImageView.class);
        viewCameraFacing = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraFacingChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_setting, "field 'mCameraSetting' and method 'onCameraSetting'");
        target.mCameraSetting = Utils.castView(view, R.id.camera_setting, "field 'mCameraSetting'", ImageView.class);
        viewCameraSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraSetting();
            }
        });
        // The progress bar gets no listener, so it needs no saved view for unbind.
        target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.capture_progress, "field 'mProgressbar'", CircleProgressbar.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and then cleared, so a second unbind call fails on the
        // null check and does not null the fields twice.
        CameraActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.camera = null;
        target.mBtnRec = null;
        target.mCameraGrid = null;
        target.mCameraFlash = null;
        target.mCameraFacing = null;
        target.mCameraSetting = null;
        target.mProgressbar = null;

        // Listeners are detached through the saved views because the target's fields are already
        // null at this point.
        viewRec.setOnClickListener(null);
        viewRec = null;
        viewCameraGrid.setOnClickListener(null);
        viewCameraGrid = null;
        viewCameraFlash.setOnClickListener(null);
        viewCameraFlash = null;
        viewCameraFacing.setOnClickListener(null);
        viewCameraFacing = null;
        viewCameraSetting.setOnClickListener(null);
        viewCameraSetting = null;
    }
}
