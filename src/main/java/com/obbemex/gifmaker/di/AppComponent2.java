package com.obbemex.gifmaker.di;

/**
 * Makes the presenters of the screens.
 */
public class AppComponent2 {
    private static AppComponent2 instance;

    public static AppComponent2 getInstance() {
        if (instance == null) {
            instance = new AppComponent2();
        }
        return instance;
    }

    // --- gallery ---
    public com.obbemex.gifmaker.ui.gallery.fragment.MediaPresenter<com.obbemex.gifmaker.ui.gallery.fragment.MediaView> getMediaPresenter() {
        return new com.obbemex.gifmaker.ui.gallery.fragment.MediaPresenterImpl<>();
    }

    // --- editor ---
    public com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewPresenter<com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewMvpView> getPreviewPresenter() {
        return new com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewPresenterImpl<>();
    }

    // --- tenor ---
    public com.obbemex.gifmaker.ui.tenor.activity.search.SearchPresenter<com.obbemex.gifmaker.ui.tenor.activity.search.TenorSearchView> getSearchPresenter() {
        return new com.obbemex.gifmaker.ui.tenor.activity.search.SearchPresenterImpl<>();
    }
}
