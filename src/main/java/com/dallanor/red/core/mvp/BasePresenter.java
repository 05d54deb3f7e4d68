/*
 * Holds the attached view, a CompositeSubscription and the DataManager while a view is attached,
 * and checks whether one is.
 */
package com.dallanor.red.core.mvp;

import com.dallanor.red.data.DataManager;

import rx.subscriptions.CompositeSubscription;

public class BasePresenter<T extends MvpView> implements Presenter<T> {

    private T mMvpView;
    public CompositeSubscription mCompositeSubscription;
    public DataManager mDataManager;

    public BasePresenter() {

    }

    @Override
    public void attachView(T mvpView) {
        // A fresh CompositeSubscription is created on each attach, so a presenter can be attached
        // again after detachView.
        mMvpView = mvpView;
        mCompositeSubscription = new CompositeSubscription();
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        mMvpView = null;
        // Unsubscribing cancels every pending request added by subclasses. The nulled fields mean
        // subclasses must not start requests until attachView runs again.
        mCompositeSubscription.unsubscribe();
        mCompositeSubscription = null;
        mDataManager = null;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    /**
     * Throws MvpViewNotAttachedException when no view is attached.
     */
    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new MvpViewNotAttachedException();
        }
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }

}
