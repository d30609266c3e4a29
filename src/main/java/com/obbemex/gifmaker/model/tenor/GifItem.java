package com.obbemex.gifmaker.model.tenor;

import com.google.gson.annotations.SerializedName;

/**
 * The formats of one result: the full GIF and its small preview.
 */
public class GifItem {
    @SerializedName("gif")
    private Media images;
    @SerializedName("tinygif")
    private Media preview;

    public Media getImages() {
        return images;
    }

    public Media getPreview() {
        return preview;
    }

    public static class Media {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
