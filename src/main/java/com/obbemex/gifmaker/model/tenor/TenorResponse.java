/*
 * Gson fills both fields from the page's JSON; getResults never returns null.
 */
package com.obbemex.gifmaker.model.tenor;

import java.util.Collections;
import java.util.List;

/**
 * One page of a Tenor search: the results and the {@code next} token that asks for the page after it.
 */
public class TenorResponse {
    private List<TenorResult> results;
    /**
     * Null when the page carries no next field.
     */
    private String next;

    public List<TenorResult> getResults() {
        return results != null ? results : Collections.<TenorResult>emptyList();
    }

    public String getNext() {
        return next;
    }
}
