/*
 * Gson fills media from the result's JSON; the getter never returns null.
 */
package com.obbemex.gifmaker.model.tenor;

import java.util.Collections;
import java.util.List;

/**
 * One GIF of a search page. Each {@code media} entry maps format names to files; the app reads the first.
 */
public class TenorResult {
    private List<GifItem> media;

    /** Empty, never null, when the result has no media. */
    public List<GifItem> getMedia() {
        return media != null ? media : Collections.<GifItem>emptyList();
    }
}
