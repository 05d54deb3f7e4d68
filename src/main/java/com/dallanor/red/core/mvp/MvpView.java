/*
 * Base view contract, through which every view receives request failures.
 */
package com.dallanor.red.core.mvp;

public interface MvpView {

    void onFailure(Throwable e);

}
