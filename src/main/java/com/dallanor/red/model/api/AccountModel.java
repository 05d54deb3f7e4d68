/*
 * Eagerly created singleton that forwards account requests to the API client: asking for a
 * verification code for a phone, and logging in with phone, code and invitation code, each
 * returned as a raw Observable.
 */
package com.dallanor.red.model.api;

import com.dallanor.red.api.ApiClient;

import rx.Observable;

/**
 * 账号模块
 */

public class AccountModel {
    private static final AccountModel instance = new AccountModel();

    private AccountModel() {
    }

    public static AccountModel getInstance() {
        return instance;
    }

    //发送验证码
    public Observable requestVerificationCode(String phone) {
        return ApiClient.getInstance().getApi().getVerifyCode(phone);
    }

    //登录
    public Observable login(String phone,String verificationCode,String invitationCode) {
        return ApiClient.getInstance().getApi().userLogin(phone,verificationCode,invitationCode);
    }
}
