/*
 * Hands out presenters for the gallery media list, the editor preview and the search screen
 * through one lazily created instance. Each getter builds a fresh presenter on every call, so two
 * callers never share presenter state.
 */
package com.obbemex.gifmaker.di;

import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewMvpView;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewPresenter;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewPresenterImpl;
import com.obbemex.gifmaker.ui.gallery.fragment.MediaPresenter;
import com.obbemex.gifmaker.ui.gallery.fragment.MediaPresenterImpl;
import com.obbemex.gifmaker.ui.gallery.fragment.MediaView;
import com.obbemex.gifmaker.ui.tenor.activity.search.SearchPresenter;
import com.obbemex.gifmaker.ui.tenor.activity.search.SearchPresenterImpl;
import com.obbemex.gifmaker.ui.tenor.activity.search.TenorSearchView;

/**
 * Makes the presenters of the screens.
 */
public class AppComponent2 {
    private static AppComponent2 instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static AppComponent2 getInstance() {
        if (instance == null) {
            instance = new AppComponent2();
        }
        return instance;
    }

    public MediaPresenter<MediaView> getMediaPresenter() {
        return new MediaPresenterImpl<>();
    }

    public PreviewPresenter<PreviewMvpView> getPreviewPresenter() {
        return new PreviewPresenterImpl<>();
    }

    public SearchPresenter<TenorSearchView> getSearchPresenter() {
        return new SearchPresenterImpl<>();
    }
}
