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

    // --- editor ---

    // --- tenor ---
    public com.obbemex.gifmaker.ui.tenor.activity.search.SearchPresenter<com.obbemex.gifmaker.ui.tenor.activity.search.TenorSearchView> getSearchPresenter() {
        return new com.obbemex.gifmaker.ui.tenor.activity.search.SearchPresenterImpl<>();
    }
}
