/*
 * Runs a GIF search screen. A query can come from typing, from a tapped suggestion or from the
 * launching intent, and each one goes to the presenter. The presenter's callbacks fill a
 * two-column grid and switch a progress layout between its loading, content, empty and error
 * views. Scrolling to the bottom asks for the next page, using the token and query saved from the
 * last search. A flag blocks further page requests until that page or an error arrives. Tapping a
 * GIF opens the detail screen with its media and preview URLs.
 */
package com.obbemex.gifmaker.ui.tenor.activity.search;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.customize.views.ProgressFrameLayout;
import com.obbemex.gifmaker.di.AppComponent2;
import com.obbemex.gifmaker.external.ads.rewarded.AdLoader;
import com.obbemex.gifmaker.model.tenor.GifItem;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.tenor.helper.SearchSuggestionLoader;
import com.obbemex.gifmaker.ui.tenor.activity.detail.TenorDetailActivity;
import com.obbemex.gifmaker.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TenorSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, ItemClickListener, TenorSearchView {

    @BindView(R.id.searchGif)
    SearchView mSearchView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rvContent)
    RecyclerView mRvContent;

    @BindView(R.id.adContainer)
    ViewGroup mAdContainer;

    @BindView(R.id.progressFrameLayout)
    ProgressFrameLayout mProgressFrameLayout;

    /**
     * In updateState each value picks one view of the progress layout; both error states show a
     * retry button.
     */
    private enum LoadState {
        LOADING,
        LOAD_COMPLETED,
        LOAD_FAILED,
        CONNECTION_LOST,
        EMPTY
    }

    private SearchPresenter presenter;

    EffectAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Set by the scroll listener when it requests a page and cleared by showMoreResults or
     * showError, so a fast scroll sends only one page request.
     */
    private boolean loadingMore = false;
    /**
     * Token for the page after the last one loaded, stored by showResults and showMoreResults; it
     * stays null until the first response.
     */
    private String nextPageToken;
    /**
     * The last submitted query, reused by the scroll listener for paging and by retrySearch.
     */
    private String searchQuery;
    private AdLoader adLoader;

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder) {
        // The cast needs the adapter item at the clicked position to be a GifItem.
        GifItem gifItem = (GifItem) adapter.getItems().get(position);

        // The detail screen reads the full GIF URL and the preview URL from these two extras.
        Intent intent = new Intent(this, TenorDetailActivity.class);
        intent.putExtra("intent_tenor_media_url", gifItem.getGif().getUrl());
        intent.putExtra("intent_tenor_preview_url", gifItem.getPreview().getUrl());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenor_search);
        // Views must be bound before handleIntentQuery, which uses mSearchView.
        ButterKnife.bind(this);
        presenter = AppComponent2.getInstance().getSearchPresenter();
        // The view is attached before handleIntentQuery because an intent query starts a search at
        // once.
        presenter.attachView(this);
        // This runs before setupView, so the suggestions adapter does not exist yet;
        // onQueryTextSubmit checks it for null for this reason.
        handleIntentQuery();
        setupView();
        setupAds();
    }

    private void setupAds() {
        adLoader = new AdLoader(this, mAdContainer, "YOUR_FACEBOOK_PLACEMENT_ID", R.layout.item_album_ad, "YOUR_ADMOB_AD_UNIT_ID");
        adLoader.loadAd(2,null);
    }

    private void handleIntentQuery() {
        // if search query is coming from intent, then instantly run a search
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("intent_key_search_query")) {
                String searchQuery = intent.getStringExtra("intent_key_search_query");
                this.searchQuery = searchQuery;
                // Passing false fills the box without submitting; the search starts through the
                // direct call below.
                mSearchView.setQuery(searchQuery, false);
                onQueryTextSubmit(searchQuery);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.destroy();
    }

    @Override
    protected void onPause() {
        presenter.detachView();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setupView() {
        setupToolbar(mToolbar);
        component.setBackListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupRecyclerView();
        setupSearchView();
    }

    private void setupRecyclerView() {
        adapter = new EffectAdapter(this,new ArrayList<Object>(), 11);
        adapter.setItemClickListener(this);
        // Two columns, scrolling vertically.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRvContent.setLayoutManager(layoutManager);
        mRvContent.setAdapter(adapter);

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean initialized = true;
            int visibleItemCount;
            int totalItemCount;
            int firstVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger paging; upward scrolls and layout passes with
                // dy of zero are ignored.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    // Example: first visible item 10, 6 children shown, 16 items in total; 10 + 6
                    // is not below 16, so the last item is on screen and a page is requested.
                    if (loadingMore || (firstVisibleItem + visibleItemCount) < totalItemCount) {
                        return;
                    } else
                        // is last item
                        loadingMore = true;
                    Logger.logInfo("Last Item Wow !");

                    // Uses the token and query stored from the previous response, not what is
                    // currently typed.
                    presenter.loadMoreGifs(nextPageToken, searchQuery);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    private void setupSearchView() {
        mSearchView.setSuggestionsAdapter(new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_1, null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                new int[]{android.R.id.text1}));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSuggestionListener(this);
    }

    /**
     * Maps a load state to what the progress layout shows; the empty view has no retry button.
     */
    private void updateState(LoadState state) {
        switch (state) {
            case LOADING:
                mProgressFrameLayout.showLoading();
                break;
            case LOAD_COMPLETED:
                mProgressFrameLayout.showContent();
                break;
            case CONNECTION_LOST:
                mProgressFrameLayout.showError(R.drawable.ic_disconnected,
                        getString(R.string.app_common_label_connection_lost), null,
                        getString(R.string.app_common_label_try_again),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry searches searchQuery again, and does nothing while the
                                // device is still offline.
                                retrySearch();
                            }
                        });
                break;
            case EMPTY:
                mProgressFrameLayout.showEmpty(R.drawable.ic_empty,
                        getString(R.string.app_giphy_empty_text), null);
                break;
            case LOAD_FAILED:
                mProgressFrameLayout.showError(R.drawable.ic_load_failed,
                        getString(R.string.app_giphy_load_failed_text),
                        null,
                        getString(R.string.app_common_label_try_again),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retrySearch();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query returns false, leaving the SearchView to its default handling.
        if (query.length() >= 1) {
            if (!component.isNetworkAvailable()) {
                updateState(LoadState.CONNECTION_LOST);
                // Offline shows the connection-lost view and keeps the query, so a retry searches
                // it.
                searchQuery = query;
                return false;
            }

            // Clearing the cursor closes the suggestion list before loading starts.
            if (mSearchView.getSuggestionsAdapter() != null)
                mSearchView.getSuggestionsAdapter().changeCursor(null);
            updateState(LoadState.LOADING);

            searchQuery = query;
            presenter.searchGifs(query);
            return true;
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() >= 1) {
            new SearchSuggestionLoader(mSearchView).loadSuggestions(newText);
        } else {
            // No null check is needed: this listener is registered only after setupSearchView has
            // set the adapter.
            mSearchView.getSuggestionsAdapter().changeCursor(null);
        }

        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false lets the SearchView handle selection itself.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = mSearchView.getSuggestionsAdapter().getCursor();
        cursor.moveToPosition(position);
        // Reads the text column of the tapped row from the cursor that the suggestion loader
        // filled.
        String suggestion = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

        // Passing true submits the query, which routes the search through onQueryTextSubmit.
        mSearchView.setQuery(suggestion, true);
        return true;
    }

    @Override
    public void showResults(List<Object> objectList, String nextPageToken) {
        // The token is stored even when the list is empty.
        this.nextPageToken = nextPageToken;
        if (objectList.size() == 0) {
            // On an empty result the adapter's items are not replaced; only the empty view is
            // shown.
            updateState(LoadState.EMPTY);
        } else {
            adapter.setItems(objectList);
            updateState(LoadState.LOAD_COMPLETED);
        }
    }

    @Override
    public void showError(Throwable t) {
        // Clearing the flag lets the next scroll request a page again; a failed page also switches
        // the layout to the full error view.
        loadingMore = false;
        updateState(LoadState.LOAD_FAILED);
    }

    @Override
    public void showMoreResults(List<Object> gifs, String nextPageToken) {
        this.nextPageToken = nextPageToken;
        loadingMore = false;
        // The current items and the new page are copied into a new list, so the adapter gets old
        // and new items in order.
        List<Object> all = new ArrayList<>();
        all.addAll(adapter.getItems());
        all.addAll(gifs);

        adapter.setItems(all);
        updateState(LoadState.LOAD_COMPLETED);
    }

    public void retrySearch() {
        // While offline nothing happens, so the connection-lost view stays up.
        if (!component.isNetworkAvailable()) return;

        updateState(LoadState.LOADING);
        presenter.searchGifs(searchQuery);
    }
}
