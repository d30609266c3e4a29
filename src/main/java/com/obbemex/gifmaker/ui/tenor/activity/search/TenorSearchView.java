/*
 * Callbacks a search presenter uses to give the screen results, further pages and failures.
 */
package com.obbemex.gifmaker.ui.tenor.activity.search;

import com.obbemex.gifmaker.ui.base.MvpView;

import java.util.List;

public interface TenorSearchView extends MvpView {

    void showError(Throwable t);

    void showResults(List<Object> objectList, String nextPageToken);

    void showMoreResults(List<Object> objectList, String nextPageToken);

}
