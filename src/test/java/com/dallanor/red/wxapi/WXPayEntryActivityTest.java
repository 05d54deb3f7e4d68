/*
 * Robolectric tests that play the WeChat app by passing built responses to
 * WXPayEntryActivity.onResp. Each one checks the result image and status text that the activity
 * shows, then checks that the confirm button or the toolbar's back arrow finishes the activity.
 */
package com.dallanor.red.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import com.dallanor.red.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** Plays the WeChat app's part: a pay response with this code. */
    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    private static void assertShows(WXPayEntryActivity activity, int image, int text) {
        // The shadow drawable reports which resource it was loaded from, so this compares the
        // mipmap set as the image's background, not the pixels.
        assertEquals(image, shadowOf(activity.imgPay.getBackground()).getCreatedFromResId());
        assertEquals(activity.getString(text), activity.tvPayStatus.getText().toString());
    }

    @Test
    public void paidResponseShowsSuccessAndConfirmCloses() {
        // setup() takes the activity through create, start and resume, so its views and toolbar
        // exist before onResp is called.
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals(activity.getString(R.string.pay_title), activity.toolbarTitle.getText().toString());
        activity.onResp(payResp(0));
        assertShows(activity, R.mipmap.ic_paymentresults_succeed, R.string.payment_successful);
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureCancelOtherCodesAndTheBackArrow() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        activity.onResp(payResp(-1));
        assertShows(activity, R.mipmap.ic_paymentresults_failure, R.string.payment_failure);
        activity.onResp(payResp(-2));
        assertShows(activity, R.mipmap.ic_paymentresults_back, R.string.cancel_ayment);
        activity.onResp(payResp(-3));
        // A non-pay response with code 0 must not show success: after this response and the -3
        // code, the cancel image and text are still expected.
        SendAuth.Resp other = new SendAuth.Resp();
        other.errCode = 0;
        activity.onResp(other);
        assertShows(activity, R.mipmap.ic_paymentresults_back, R.string.cancel_ayment);

        // The toolbar's navigation arrow is an ImageButton child, so clicking each ImageButton
        // found presses the back arrow without needing its id.
        for (int i = 0; i < activity.mToolbar.getChildCount(); i++) {
            View child = activity.mToolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
