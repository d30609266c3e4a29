/*
 * Gson target for a Gifyu upload answer; status_code maps to statusCode through SerializedName,
 * and the link sits in image.url.
 */
package com.obbemex.gifmaker.api.gifyu.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a Gifyu upload answer: {"status_code":200,"image":{"url":...}}.
 */
public class GifyuResponse {
    @SerializedName("status_code")
    private int statusCode;
    /**
     * Stays null when the answer has no image object.
     */
    private Image image;

    public int getStatusCode() {
        return statusCode;
    }

    public Image getImage() {
        return image;
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
