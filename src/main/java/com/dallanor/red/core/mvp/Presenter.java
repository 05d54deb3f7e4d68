/*
 * Contract that binds a presenter to a view and releases it.
 */
package com.dallanor.red.core.mvp;

public interface Presenter<V extends MvpView> {

    void attachView(V view);
    void detachView();

}
