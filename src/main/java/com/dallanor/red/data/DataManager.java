/*
 * Single entry point the screens use for account requests. Each method takes the observable from
 * the account model singleton and composes the shared scheduler transformer, so callers subscribe
 * without choosing threads themselves.
 */
package com.dallanor.red.data;

import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.model.api.AccountModel;
import com.dallanor.red.model.entity.User;
import com.dallanor.red.model.entity.VerificationCode;

import rx.Observable;

/**
 * 数据入口：请求在io线程，结果回到主线程
 */
public class DataManager {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final DataManager instance = new DataManager();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public Observable<VerificationCode> getVerifyCode(String phone) {
        return AccountModel.getInstance().requestVerificationCode(phone)
                .compose(CommonUtils.getSchedulersTransformer());
    }

    @SuppressWarnings("unchecked")
    public Observable<User> userLogin(String phone, String verifyCode, String inviteCode) {
        return AccountModel.getInstance().login(phone, verifyCode, inviteCode)
                .compose(CommonUtils.getSchedulersTransformer());
    }
}
