/*
 * Runs GIF searches through the API service and passes the results to the attached view. A new
 * search and a follow-up page both request 50 results; from each result, only its first media
 * entry is passed on. The two methods differ in how they report. searchGifs refills one list that
 * is shared across searches and reports a missing body as an error. loadMoreGifs builds a fresh
 * list for each call and reports a missing body as an empty page. Every callback reaches the view
 * through getView(), so the view must still be attached when the response arrives.
 */
package com.obbemex.gifmaker.ui.tenor.activity.search;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.api.GifApi;
import com.obbemex.gifmaker.model.tenor.TenorResponse;
import com.obbemex.gifmaker.model.tenor.TenorResult;
import com.obbemex.gifmaker.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchPresenterImpl<V extends TenorSearchView> extends BasePresenter<V> implements SearchPresenter<V> {

    /**
     * Taken from the app's network component when the presenter is created; every request goes
     * through this one instance.
     */
    private GifApi apiService = MvpApp.getNetworkComponent().getGifApi();

    /**
     * The same list instance is cleared and refilled on every successful first-page search, then
     * handed to showResults.
     */
    private List<Object> searchResults = new ArrayList<>();

    @Override
    public void searchGifs(String query) {
        // A null page token asks for the first page of results for the query.
        apiService.searchTenorByTag(null, query, 50, new Callback<TenorResponse>() {
            @Override
            public void onResponse(Call<TenorResponse> call, Response<TenorResponse> response) {
                if (response != null) {
                    if (response.body() != null) {
                        // Clearing here, not before the request, keeps the old results in the list
                        // until new ones arrive.
                        searchResults.clear();
                        List<TenorResult> results = response.body().getResults();
                        // The next-page token is passed to the view, which hands it back to
                        // loadMoreGifs on the next scroll.
                        String nextPageToken = response.body().getNext();

                        for (TenorResult result : results) {
                            // Only the first media entry of each result is kept; a result without media is skipped.
                            if (!result.getMedia().isEmpty()) searchResults.add(result.getMedia().get(0));
                        }

                        getView().showResults(searchResults, nextPageToken);
                    } else {
                        // Retrofit leaves body() null for non-2xx responses, so the response is
                        // wrapped as an HttpException for the view.
                        getView().showError(new HttpException(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<TenorResponse> call, Throwable t) {
                getView().showError(t);
            }
        });
    }

    @Override
    public void loadMoreGifs(String nextPageToken, String query) {
        // Only the newly fetched page goes here, so the view can append it to what it already
        // shows.
        List<Object> gifs = new ArrayList<>();
        // The token from the previous response picks which page the service returns.
        apiService.searchTenorByTag(nextPageToken, query, 50, new Callback<TenorResponse>() {
            @Override
            public void onResponse(Call<TenorResponse> call, Response<TenorResponse> response) {
                if (response != null) {
                    if (response.body() != null) {
                        List<TenorResult> results = response.body().getResults();
                        String nextPageToken = response.body().getNext();
                        for (TenorResult result : results) {
                            if (!result.getMedia().isEmpty()) gifs.add(result.getMedia().get(0));
                        }

                        getView().showMoreResults(gifs, nextPageToken);
                    } else {
                        // No page came: nothing is added and the same page is asked for on the next scroll.
                        getView().showMoreResults(gifs, nextPageToken);
                    }
                }
            }

            @Override
            public void onFailure(Call<TenorResponse> call, Throwable t) {
                // A network failure on a later page goes to the same showError path as a failed
                // first search.
                getView().showError(t);
            }
        });
    }
}
