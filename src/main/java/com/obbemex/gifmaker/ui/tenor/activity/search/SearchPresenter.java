/*
 * Contract for starting a GIF search and for fetching later pages of that search.
 */
package com.obbemex.gifmaker.ui.tenor.activity.search;

import com.obbemex.gifmaker.ui.base.MvpPresenter;

public interface SearchPresenter<V extends TenorSearchView> extends MvpPresenter<V> {

    void searchGifs(String query);

    void loadMoreGifs(String nextPageToken, String query);

}
