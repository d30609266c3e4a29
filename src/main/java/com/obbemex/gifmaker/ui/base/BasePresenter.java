/*
 * Holds one view for a presenter; getView returns null until attachView is called.
 */
package com.obbemex.gifmaker.ui.base;

public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private V view;

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    @Override
    public void destroy() {

    }
}
