/*
 * Marker interface, with no methods, for views a presenter drives.
 */
package com.obbemex.gifmaker.ui.base;

public interface MvpView {
}
