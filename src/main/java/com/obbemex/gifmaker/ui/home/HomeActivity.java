package com.obbemex.gifmaker.ui.home;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.base.BaseActivity;

/**
 * The start screen: one button for each way to make a GIF, and the app's other screens.
 */
public class HomeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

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
        unbinder.unbind();
        super.onDestroy();
    }

    // --- gallery ---
    @butterknife.OnClick(R.id.home_video_to_gif)
    void onVideoToGifClick() {
        openGallery(0, 0);
    }

    @butterknife.OnClick(R.id.home_images_to_gif)
    void onImagesToGifClick() {
        openGallery(1, 0);
    }

    @butterknife.OnClick(R.id.home_gif)
    void onGifClick() {
        openGallery(2, 0);
    }

    @OnClick(R.id.home_gif_to_images)
    void onGifToImagesClick() {
        openGallery(2, 1);
    }

    @OnClick(R.id.home_gif_to_video)
    void onGifToVideoClick() {
        openGallery(2, 2);
    }

    /** A new project from the gallery's media type (0 video, 1 images, 2 GIF); action: a GIF's export type. */
    private void openGallery(int mediaType, int action) {
        com.obbemex.gifmaker.ui.editor.EditorSession.getInstance().resetMode();
        startActivity(new android.content.Intent(this, com.obbemex.gifmaker.ui.gallery.GalleryActivity.class)
                .putExtra("fragment_arg_media_type", mediaType).putExtra("fragment_arg_action", action));
    }

    // --- camera ---
    /** A new project recorded with the camera: a boomerang clip. */
    @butterknife.OnClick(R.id.home_boomerang)
    void onBoomerangClick() {
        com.obbemex.gifmaker.ui.editor.EditorSession.getInstance().resetMode();
        startActivity(new android.content.Intent(this, com.obbemex.gifmaker.ui.camera.CameraActivity.class));
    }

    // --- settings ---
    @butterknife.OnClick(R.id.btnSettings)
    void openSettings() {
        startActivity(new android.content.Intent(this, com.obbemex.gifmaker.ui.setting.SettingActivity.class));
    }

    // --- tenor ---
    @butterknife.OnClick(R.id.btnTenorSearch)
    void openTenorSearch() {
        startActivity(new android.content.Intent(this, com.obbemex.gifmaker.ui.tenor.activity.search.TenorSearchActivity.class));
    }
}
