/*
 * Previews a GIF file. The make button hands the file to a GifFrameLoader whose export type is the
 * action extra, and shows a cancellable progress dialog while it runs. The loader reports back
 * through the FrameListener callbacks. onFinished picks the next step by action, and cancelling
 * the dialog cancels the loader.
 */
package com.obbemex.gifmaker.ui.single_gif_preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.export.FrameListener;
import com.obbemex.gifmaker.ui.editor.export.GifFrameLoader;
import com.obbemex.gifmaker.ui.share.ShareActivity;

import java.io.File;

/**
 * Shows the GIF of "INTENT_KEY_GIF_PATH". Making it runs GifFrameLoader with the action of
 * "fragment_arg_action" as its export type: 0 frames into the session, then the editor; 1 the
 * frames saved as JPEG files; 2 an MP4, then the share screen.
 */
public class SingleGifActivity extends BaseActivity implements FrameListener, DialogInterface.OnCancelListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.single_gif_view)
    ImageView mGifView;

    private String gifPath;
    /**
     * Export type given to the loader and read again in onFinished to pick the next screen.
     */
    private int action;
    private GifFrameLoader loader;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_gif);
        unbinder = ButterKnife.bind(this);
        gifPath = getIntent().getStringExtra("INTENT_KEY_GIF_PATH");
        // Without the extra, the action is 0, the editor path.
        action = getIntent().getIntExtra("fragment_arg_action", 0);
        setupView();
    }

    @Override
    protected void setupView() {
        setupToolbar(mToolbar);
        component.setBackListener(this, v -> finish());
        Glide.with(this).load(new File(gifPath)).asGif().into(mGifView);
        // The dialog is built once and reused by every make click. Its cancel listener is this
        // activity, so dismissing it by cancelling reaches onCancel.
        progressDialog = new ProgressDialog(this, getString(R.string.app_common_label_processing), 100, 1);
        progressDialog.getDialog().setOnCancelListener(this);
    }

    @OnClick(R.id.single_gif_make)
    void onMakeClick() {
        progressDialog.show();
        // A new loader is made on each click and replaces the one in the field that onFinished and
        // onCancel read.
        loader = new GifFrameLoader(gifPath, this);
        loader.setExportType(action);
        loader.start();
    }

    @Override
    public void onProgress(int percent, int current, int total) {
        // MP4 conversion reports from the decode thread
        runOnUiThread(() -> {
            progressDialog.setProgress(percent);
            progressDialog.setFrameCount(current, total);
        });
    }

    @Override
    public void onFinished() {
        progressDialog.dismiss();
        // Action 0 opens the editor. Action 1 only reports how many frame files were written; for
        // example, 24 files put 24 into the frames-saved message. Any other action is treated as
        // the MP4 case and needs a non-null output path.
        if (action == 0) {
            startActivity(new Intent(this, EditorActivity.class));
        } else if (action == 1) {
            Toast.makeText(this, getString(R.string.app_gallery_frames_saved, loader.getFrameFiles().size()), Toast.LENGTH_SHORT).show();
        } else if (loader.getOutputPath() == null) {
            // the MP4 conversion failed: the screen stays
            Toast.makeText(this, R.string.app_error_common, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The share screen gets the MP4's path under the same extra key it uses for GIF paths.
            startActivity(new Intent(this, ShareActivity.class).putExtra("intent_key_gif_path", loader.getOutputPath()));
        }
        // Every successful branch ends the preview, so going back from the editor or share screen
        // does not return here.
        finish();
    }

    @Override
    public void onError() {
        // On error the preview stays open, so the user can press make again.
        progressDialog.dismiss();
        Toast.makeText(this, R.string.app_error_image_broken, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog asks the loader started in onMakeClick to stop.
        loader.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog's pause and resume follow the activity's own.
        progressDialog.resume();
    }

    @Override
    protected void onPause() {
        progressDialog.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
