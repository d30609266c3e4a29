/*
 * Wraps a Retrofit interface for Tenor's search and search_suggestions endpoints and adds the
 * stored key to every request. Both methods return at once, and the answer, already parsed by the
 * Retrofit instance's converter, arrives in the callback.
 */
package com.obbemex.gifmaker.api;

import com.obbemex.gifmaker.model.tenor.TenorResponse;
import com.obbemex.gifmaker.model.tenor.TenorSuggestions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Tenor GIF search. Every call is enqueued; its callback runs on the thread the Retrofit instance names.
 */
public class GifApi {

    /**
     * Retrofit builds the implementation at runtime from these annotations; each parameter becomes
     * a field of the query string.
     */
    interface TenorService {
        @GET("v1/search")
        Call<TenorResponse> search(@Query("key") String key, @Query("q") String query, @Query("limit") int limit,
                                   @Query("pos") String pos);

        @GET("v1/search_suggestions")
        Call<TenorSuggestions> suggestions(@Query("key") String key, @Query("q") String query, @Query("limit") int limit);
    }

    private final TenorService service;
    private final String key;

    public GifApi(Retrofit retrofit, String key) {
        service = retrofit.create(TenorService.class);
        this.key = key;
    }

    /**
     * One page of a search.
     *
     * @param pos the {@code next} token of the page before, or null for the first page
     */
    public void searchTenorByTag(String pos, String query, int limit, Callback<TenorResponse> callback) {
        // Retrofit leaves out a query parameter whose value is null, so a null pos asks for the
        // first page.
        service.search(key, query, limit, pos).enqueue(callback);
    }

    public void fetchSuggestions(String query, int limit, Callback<TenorSuggestions> callback) {
        service.suggestions(key, query, limit).enqueue(callback);
    }
}
