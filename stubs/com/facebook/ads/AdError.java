// Stand-in for the Audience Network SDK's AdError (the real SDK needs Play services); only what the app calls.
package com.facebook.ads;

public final class AdError {
    public static final AdError NETWORK_ERROR = new AdError("Network Error");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
