/*
 * Fetches suggested search terms for a query from the app's GIF API. On success it swaps them into
 * the SearchView's suggestion adapter as a fresh cursor. Failures are only logged, and the current
 * suggestions stay as they were.
 */
package com.obbemex.gifmaker.ui.tenor.helper;

import android.app.SearchManager;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.support.v7.widget.SearchView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.model.tenor.TenorSuggestions;
import com.obbemex.gifmaker.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks Tenor for search terms that fit what was typed and shows them as the SearchView's suggestions.
 */
public class SearchSuggestionLoader {
    /**
     * Passed to fetchSuggestions as the number of terms to ask for.
     */
    private static final int LIMIT = 10;
    private final SearchView searchView;

    public SearchSuggestionLoader(SearchView searchView) {
        this.searchView = searchView;
    }

    public void loadSuggestions(String query) {
        MvpApp.getNetworkComponent().getGifApi().fetchSuggestions(query, LIMIT, new Callback<TenorSuggestions>() {
            @Override
            public void onResponse(Call<TenorSuggestions> call, Response<TenorSuggestions> response) {
                // Nothing changes when the response has no body, as with an unsuccessful status,
                // or when the SearchView has no suggestions adapter to take a cursor.
                if (response.body() == null || searchView.getSuggestionsAdapter() == null) {
                    return;
                }
                // The _id column is the one CursorAdapter needs, and SUGGEST_COLUMN_TEXT_1 is the
                // text a suggestion row shows.
                MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1});
                for (String term : response.body().getResults()) {
                    // Each id is the row count before the row is added, so the ids run 0, 1, 2 in
                    // the order the results came.
                    cursor.addRow(new Object[]{cursor.getCount(), term});
                }
                // changeCursor also closes the cursor it replaces, so older suggestion cursors are
                // not left open.
                searchView.getSuggestionsAdapter().changeCursor(cursor);
            }

            @Override
            public void onFailure(Call<TenorSuggestions> call, Throwable t) {
                Logger.logError("Suggestions failed: " + t);
            }
        });
    }
}
