/*
 * Forwards a login result or error to the presenter's view while a view is attached, and drops
 * itself from the presenter's subscriptions on completion.
 */
package com.dallanor.red.presenter;

import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.model.entity.User;

import rx.Subscriber;

class LoginSubscriber extends Subscriber<User> {

    final LoginPresenter presenter;

    LoginSubscriber(LoginPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
        // The composite is null after detachView, so removal is skipped then.
        // CompositeSubscription.remove also unsubscribes this subscriber.
        if (presenter.mCompositeSubscription != null)
            presenter.mCompositeSubscription.remove(this);
    }


    @Override
    public void onNext(User user) {
        if (presenter.getMvpView() != null)
            presenter.getMvpView().onLoginSuccess(user);
    }

    @Override
    public void onError(Throwable e) {
        try {
            // Logging is wrapped so that a failure there cannot stop the error from reaching the
            // view.
            CommonUtils.log(e.getMessage());
        } catch (Throwable ignored) {
        }

        if (presenter.getMvpView() != null)
            presenter.getMvpView().onFailure(e);
    }

}
