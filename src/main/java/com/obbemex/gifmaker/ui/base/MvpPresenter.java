/*
 * Lifecycle contract for a presenter: attach, detach and destroy.
 */
package com.obbemex.gifmaker.ui.base;

public interface MvpPresenter<V extends MvpView> {
    void destroy();
    void attachView(V view);
    void detachView();
}
