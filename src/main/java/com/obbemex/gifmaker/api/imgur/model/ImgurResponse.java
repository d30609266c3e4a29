/*
 * Gson target for an Imgur upload answer, read for success and data.link; fields are filled by
 * name, and an absent one stays null or false.
 */
package com.obbemex.gifmaker.api.imgur.model;

/**
 * Body of an Imgur upload answer: {"data":{"link":...},"success":true,"status":200}.
 */
public class ImgurResponse {
    private Data data;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
