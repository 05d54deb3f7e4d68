/*
 * Starts the verification-code and login requests through DataManager and routes the results to
 * the attached LoginView through dedicated subscribers.
 */
package com.dallanor.red.presenter;

import com.dallanor.red.core.mvp.BasePresenter;
import com.dallanor.red.presenter.view.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(){
    }

    public void requestVerifyCode(String phoneNum){

        // Adding the request to the composite lets detachView cancel it. attachView must have run
        // first, or these fields are null.
        mCompositeSubscription.add(mDataManager.getVerifyCode(phoneNum)
                .subscribe(new VerifyCodeSubscriber(this)));

    }

    public void login(String phoneNum, String verifyCode, String inviteCode){

        mCompositeSubscription.add(mDataManager.userLogin(phoneNum, verifyCode, inviteCode)
                .subscribe(new LoginSubscriber(this)));
    }

}
