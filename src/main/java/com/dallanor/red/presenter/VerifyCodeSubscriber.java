/*
 * Delivers a verification-code response or a failure to the login view only while a view is
 * attached, and removes itself from the presenter's subscriptions on completion.
 */
package com.dallanor.red.presenter;

import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.model.entity.VerificationCode;

import rx.Subscriber;

class VerifyCodeSubscriber extends Subscriber<VerificationCode> {

    final LoginPresenter presenter;

    VerifyCodeSubscriber(LoginPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

        if (presenter.mCompositeSubscription != null)
            presenter.mCompositeSubscription.remove(this);
    }

    @Override
    public void onNext(VerificationCode verificationCode) {

        // A null view means the presenter was detached, so the result is dropped.
        if (presenter.getMvpView() != null)
            presenter.getMvpView().onGetCodeSuccess(verificationCode);
    }

    @Override
    public void onError(Throwable e) {
        try {
            // Any Throwable raised while logging is swallowed so that onFailure below still runs.
            CommonUtils.log(e.getMessage());
        } catch (Throwable ignored) {
        }

        if (presenter.getMvpView() != null)
            presenter.getMvpView().onFailure(e);

    }
}
