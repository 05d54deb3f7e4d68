/*
 * Countdown for the verification-code button: each tick disables the TextView and shows the
 * seconds left, and finishing restores the original label and makes it clickable again.
 */
package com.dallanor.red.bus;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dallanor.red.R;

/**
 * 验证码倒计时
 */
public class VerifyCodeTimer extends CountDownTimer{
    private TextView textView;
    private Context context;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval,TextView textView,Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onFinish() {
        textView.setText(context.getResources().getString(R.string.get_verification_cod));
        textView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division floors the remaining time, so 59,500 ms left shows 59 seconds.
        textView.setText("重新验证(" + millisUntilFinished / 1000+"秒)");
    }
}
