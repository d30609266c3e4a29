/*
 * Gson maps the JSON keys "gif" and "tinygif" onto these fields.
 */
package com.obbemex.gifmaker.model.tenor;

import com.google.gson.annotations.SerializedName;

/**
 * The formats of one result: the full GIF and its small preview.
 */
public class GifItem {
    @SerializedName("gif")
    private Media gif;
    @SerializedName("tinygif")
    private Media preview;

    public Media getGif() {
        return gif;
    }

    public Media getPreview() {
        return preview;
    }

    public static class Media {
        /**
         * Filled by Gson from the "url" key; null when absent.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
