/*
 * Login screen that validates a phone number and verification code before handing them to
 * LoginPresenter, then reacts to the presenter's answers through the LoginView callbacks. The
 * click handlers rely on the countdown timer and the presenter that initData creates. Asking for a
 * code starts the countdown at once; a successful login caches the User, posts a UserInfoEvent on
 * RxBus so MainActivity can update its page, and closes this screen.
 */
package com.dallanor.red.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dallanor.red.R;
import com.dallanor.red.RedApplication;
import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.bus.RxBus;
import com.dallanor.red.bus.VerifyCodeTimer;
import com.dallanor.red.bus.event.UserInfoEvent;
import com.dallanor.red.core.BaseActivity;
import com.dallanor.red.model.entity.User;
import com.dallanor.red.model.entity.VerificationCode;
import com.dallanor.red.presenter.LoginPresenter;
import com.dallanor.red.presenter.view.LoginView;
import com.dallanor.red.widget.ClearEditText;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements LoginView{
    @Bind(R.id.et_phone)
    ClearEditText etPhone;

    @Bind(R.id.et_password)
    ClearEditText etPassword;

    @Bind(R.id.et_invitation_code)
    ClearEditText et_invitation_code;

    @Bind(R.id.cb_agreement)
    CheckBox cbAgreement;

    @Bind(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * One instance is reused for every code request and cancelled in onDestroy.
     */
    private VerifyCodeTimer timer;
    private LoginPresenter loginPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbarTitle.setText(getResources().getText(R.string.login_title));
    }

    @Override
    protected void initData() {
        //验证码倒计时
        timer = new VerifyCodeTimer(60000, 1000,tvGetVerificationCode,this);
        loginPresenter = new LoginPresenter();
        // attachView registers this activity as the LoginView whose callbacks appear at the end of
        // the class.
        loginPresenter.attachView(this);
    }


    @OnClick({R.id.tv_get_verification_code,R.id.tv_agreement,R.id.btn_login})
    public void onClick(View view){
        // One handler serves all three bound ids, dispatching on the clicked view's id.
        switch (view.getId()){
            case R.id.tv_get_verification_code: //获取验证码
                getVerificationCode();
                break;
            case R.id.tv_agreement: //查看用户协议
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:        //登录
                login();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The checks run in order and only the first failure is reported; the code request is sent
        // only when all pass.
        if(!CommonUtils.isNetworkAvailable()){
            showToast(R.string.no_network);
        }else if(TextUtils.isEmpty(etPhone.getText())){
            etPhone.requestFocus();
            etPhone.setError(getResources().getString(R.string.not_empty_phone));
        }else if(etPhone.getText().length()<11){
            etPhone.requestFocus();
            etPhone.setError(getResources().getString(R.string.not_format_phone));
        }else {
            // The countdown starts before the request is sent, so the button is locked for 60
            // seconds even if the request later fails.
            timer.start();
            CommonUtils.hideKeyboard(this, etPassword);
            loginPresenter.requestVerifyCode(etPhone.getText().toString());
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Same order as above, extended with the code length and agreement checks; each failure
        // focuses the field or shows a toast and stops there.
        if(!CommonUtils.isNetworkAvailable()){
            showToast(R.string.no_network);
        }else if(TextUtils.isEmpty(etPhone.getText())){
            etPhone.requestFocus();
            etPhone.setError(getResources().getString(R.string.not_empty_phone));
        }else if(!CommonUtils.isMobileNumber(etPhone.getText().toString())||etPhone.getText().length()<11){
            etPhone.requestFocus();
            etPhone.setError(getResources().getString(R.string.not_format_phone));
        }else if (TextUtils.isEmpty(etPassword.getText())) {
            etPassword.requestFocus();
            etPassword.setError(getResources().getString(R.string.not_empty_verification_code));
        }else if(etPassword.getText().length()<4){
            etPassword.setError(getResources().getString(R.string.verification_code_not_low));
            etPassword.requestFocus();
        }else if(!cbAgreement.isChecked()){
            showToast(R.string.not_agreement);
        }else {
            // This progress indicator is dismissed by hideProgress in onLoginSuccess or onFailure.
            showProgress(getResources().getString(R.string.login_ing));
            CommonUtils.hideKeyboard(this, etPassword);
            // An empty invitation field is sent as an empty string rather than left out.
            loginPresenter.login(etPhone.getText().toString(),etPassword.getText().toString(),!TextUtils.isEmpty(et_invitation_code.getText())?et_invitation_code.getText().toString():"");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks so the timer does not update the TextView after the
        // activity is gone.
        timer.cancel();
    }

    @Override
    public void onGetCodeSuccess(VerificationCode verificationCode) {
        hideProgress();
        // "0" means sent and "2" means requested too often, as the entity notes; any other value
        // gets the generic failure toast.
        if(verificationCode.msgCode.equals("0")){
            showToast(R.string.get_verification_code_success);
        }else if(verificationCode.msgCode.equals("2")){
            showToast(R.string.get_verification_code_frequently);
        }else {
            showToast(R.string.get_verification_code_failure);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        hideProgress();
        // "0" is success and "3" a bad invitation code; every other value is reported as a wrong
        // verification code.
        if(user.msgCode.equals("0")){
            showToast(R.string.login_success);
            //保存用户信息
            RedApplication.cache.put("user",user);
            // Posted before finish so MainActivity's bus subscriber can pass the user id and phone
            // to its web page.
            RxBus.getInstance().post(new UserInfoEvent(user.userId,user.mobilePhone));
            finish();
        }else if(user.msgCode.equals("3")){
            showToast(R.string.invitation_code_error);
        }else {
            showToast(R.string.verification_code_error);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Any error from either request ends here with the same network toast, whatever the cause.
        hideProgress();
        showToast(R.string.network_anomaly);
    }
}
