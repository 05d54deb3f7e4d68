/*
 * Shows the result of a WeChat payment. initData creates the WeChat API object and hands it the
 * launching intent; onNewIntent does the same for later intents, and the SDK calls back onResp
 * with the outcome. onResp turns the error code into an icon and text on the bound views, while
 * the toolbar arrow and the confirm button both close the screen.
 */
package com.dallanor.red.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallanor.red.R;
import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.core.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String payResultCode;

    @Bind(R.id.img_pay)
    ImageView imgPay;
    @Bind(R.id.tv_pay_status)
    TextView tvPayStatus;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpay_result;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbarTitle.setText(getResources().getText(R.string.pay_title));
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new FinishClickListener(this));
    }

    @Override
    protected void initData() {
        // api is set only here, and onNewIntent uses it, so this must have run before any new
        // intent arrives.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so later getIntent calls see the newest intent rather than the launching
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq request) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response is logged with its error code, including non-pay ones.
        CommonUtils.log("onPayFinish, errCode = " + resp.errCode);

        // Only pay responses change the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Example: resp.errCode of -2 becomes "-2" and selects the cancel icon and text. Codes other
            // than 0, -1 and -2 leave the views unchanged.
            payResultCode = String.valueOf(resp.errCode);

            if ("0".equals(payResultCode)) {
                //支付成功
                imgPay.setBackgroundResource(R.mipmap.ic_paymentresults_succeed);
                // Text comes from string resources; the icon is set as the view background, not
                // its image source.
                tvPayStatus.setText(getResources().getText(R.string.payment_successful));

            } else if ("-1".equals(payResultCode)) {
                //支付失败
                imgPay.setBackgroundResource(R.mipmap.ic_paymentresults_failure);
                tvPayStatus.setText(getResources().getText(R.string.payment_failure));
            } else if ("-2".equals(payResultCode)) {
                //取消支付
                imgPay.setBackgroundResource(R.mipmap.ic_paymentresults_back);
                tvPayStatus.setText(getResources().getText(R.string.cancel_ayment));
            }
        }
    }

    /**
     * Wired to the confirm button via ConfirmClickListener; closes the screen the same way the
     * toolbar arrow does.
     */
    @OnClick(R.id.btn_confirm)
    public void onClick() {
        finish();
    }
}
