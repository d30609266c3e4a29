/*
 * Start screen whose buttons open the gallery, the camera, settings or Tenor search. Each button
 * that starts a project first resets the shared editor session's mode, then opens its screen;
 * gallery buttons add the media type and action extras that GalleryActivity passes on as
 * MediaFragment's arguments.
 */
package com.obbemex.gifmaker.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.camera.CameraActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.gallery.GalleryActivity;
import com.obbemex.gifmaker.ui.setting.SettingActivity;
import com.obbemex.gifmaker.ui.tenor.activity.search.TenorSearchActivity;

/**
 * The start screen: one button for each way to make a GIF, and the app's other screens.
 */
public class HomeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Held so onDestroy can release the bindings.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        unbinder = ButterKnife.bind(this);
        setupView();
    }

    @Override
    protected void setupView() {
        setupToolbar(mToolbar);
    }

    @Override
    protected void onDestroy() {
        // Released before super so the toolbar field is cleared before teardown.
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick(R.id.home_video_to_gif)
    void onVideoToGifClick() {
        // Video type with action 0, the value every non-export button passes.
        openGallery(0, 0);
    }

    @OnClick(R.id.home_images_to_gif)
    void onImagesToGifClick() {
        openGallery(1, 0);
    }

    @OnClick(R.id.home_gif)
    void onGifClick() {
        openGallery(2, 0);
    }

    @OnClick(R.id.home_gif_to_images)
    void onGifToImagesClick() {
        // GIF type with action 1; onGifToVideoClick passes 2, and the plain GIF button passes 0.
        openGallery(2, 1);
    }

    @OnClick(R.id.home_gif_to_video)
    void onGifToVideoClick() {
        openGallery(2, 2);
    }

    /** A new project from the gallery's media type (0 video, 1 images, 2 GIF); action: a GIF's export type. */
    private void openGallery(int mediaType, int action) {
        // Reset before the gallery starts, since GalleryActivity reads the session mode on its
        // done click to choose between a new project and adding frames.
        EditorSession.getInstance().resetMode();
        startActivity(new Intent(this, GalleryActivity.class)
                .putExtra("fragment_arg_media_type", mediaType).putExtra("fragment_arg_action", action));
    }

    /** A new project recorded with the camera: a boomerang clip. */
    @OnClick(R.id.home_boomerang)
    void onBoomerangClick() {
        EditorSession.getInstance().resetMode();
        startActivity(new Intent(this, CameraActivity.class));
    }

    @OnClick(R.id.btnSettings)
    void openSettings() {
        // Settings and search start no project, so they leave the session mode as it is.
        startActivity(new Intent(this, SettingActivity.class));
    }

    @OnClick(R.id.btnTenorSearch)
    void openTenorSearch() {
        startActivity(new Intent(this, TenorSearchActivity.class));
    }
}
