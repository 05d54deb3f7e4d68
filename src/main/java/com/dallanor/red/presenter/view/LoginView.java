/*
 * View callbacks for login: a logged-in user and a received verification code, plus the inherited
 * failure callback.
 */
package com.dallanor.red.presenter.view;

import com.dallanor.red.core.mvp.MvpView;
import com.dallanor.red.model.entity.User;
import com.dallanor.red.model.entity.VerificationCode;

public interface LoginView extends MvpView {

    void onLoginSuccess(User user);

    void onGetCodeSuccess(VerificationCode verificationCode);
}
