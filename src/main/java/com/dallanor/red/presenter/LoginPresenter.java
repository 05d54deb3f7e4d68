package com.dallanor.red.presenter;

import com.dallanor.red.core.mvp.BasePresenter;
import com.dallanor.red.presenter.view.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(){
    }

    public void requestVerifyCode(String phoneNum){

        mCompositeSubscription.a(mDataManager.getVerifyCode(phoneNum)
                .b(new VerifyCodeSubscriber(this)));

    }

    public void login(String phoneNum, String verifyCode, String inviteCode){

        mCompositeSubscription.a(mDataManager.userLogin(phoneNum, verifyCode, inviteCode)
                .b(new LoginSubscriber(this)));
    }

}
