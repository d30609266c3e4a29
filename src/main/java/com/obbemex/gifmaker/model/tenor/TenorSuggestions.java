/*
 * Gson fills results; an absent list reads as empty, never null.
 */
package com.obbemex.gifmaker.model.tenor;

import java.util.Collections;
import java.util.List;

/**
 * Search terms Tenor suggests for what the user has typed so far.
 */
public class TenorSuggestions {
    private List<String> results;

    public List<String> getResults() {
        return results != null ? results : Collections.<String>emptyList();
    }
}
