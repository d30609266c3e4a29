/*
 * Common error callback that every ad listener interface extends.
 */
package com.obbemex.gifmaker.external.ads;

public interface AdCallback {
    void onError(String message);
}
