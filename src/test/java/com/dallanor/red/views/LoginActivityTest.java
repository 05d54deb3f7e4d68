/*
 * Drives the login screen under Robolectric against the shared local stub API. It covers getting a
 * code and its countdown, logging in with right and wrong codes, a network failure, form checks
 * before any request, opening the agreement, and the phone field's clear icon. Answers come back
 * through the main looper, so clickForToast idles that looper until a new toast appears. codeFor
 * fetches the real code the stub issued, and resetApiClient clears the client singleton so that a
 * changed base URL is picked up.
 */
package com.dallanor.red.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dallanor.red.R;
import com.dallanor.red.RedApplication;
import com.dallanor.red.api.ApiClient;
import com.dallanor.red.bus.RxBus;
import com.dallanor.red.bus.event.UserInfoEvent;
import com.dallanor.red.model.entity.User;
import com.dallanor.red.stub.UserApiServer;
import com.dallanor.red.widget.ClearEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private UserApiServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserApiServer.shared();
        // setup takes the activity through create, start and resume, so its views exist before
        // each test.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and waits for the answer that the screen toasts. */
    private String clickForToast(int id) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        click(id);
        // Polls up to 250 rounds of 20 ms, about 5 seconds, and stops once the toast count moves.
        // After a timeout it still returns whatever toast came last.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String codeFor(String phone) throws InterruptedException {
        activity.etPhone.setText(phone);
        assertEquals(activity.getString(R.string.get_verification_code_success), clickForToast(R.id.tv_get_verification_code));
        // The stub keeps the last code it issued per phone, which is what the tests type in.
        return server.lastCode(phone);
    }

    private static void resetApiClient() throws Exception {
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void getCodeCountsDownAndAsksTheApi() throws Exception {
        // Each test uses its own phone number, so codes the shared stub keeps per phone don't
        // cross tests.
        assertNotNull(codeFor("13900000021"));
        assertTrue(activity.tvGetVerificationCode.getText().toString().startsWith("重新验证("));
        assertFalse(activity.tvGetVerificationCode.isClickable());

        // A second request during the countdown gets the too-frequent message.
        assertEquals(activity.getString(R.string.get_verification_code_frequently), clickForToast(R.id.tv_get_verification_code));

        // Idling 61 s of looper time runs out the countdown, after which the button's text and
        // clickability come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(activity.getString(R.string.get_verification_cod), activity.tvGetVerificationCode.getText().toString());
        assertTrue(activity.tvGetVerificationCode.isClickable());
    }

    @Test
    public void loginStoresTheUserPostsItAndCloses() throws Exception {
        List<UserInfoEvent> events = new ArrayList<>();
        // The test subscribes before logging in so that the event the screen posts on success is
        // captured; exactly one is expected.
        Subscription subscription = RxBus.getInstance().observeType(UserInfoEvent.class).subscribe(events::add);
        activity.etPassword.setText(codeFor("13900000022"));
        activity.cbAgreement.setChecked(true);

        String toast = clickForToast(R.id.btn_login);
        subscription.unsubscribe();

        assertEquals(activity.getString(R.string.login_success), toast);
        User user = (User) RedApplication.cache.getAsObject("user");
        assertEquals("13900000022", user.mobilePhone);
        assertEquals(1, events.size());
        assertEquals(user.userId, events.get(0).getUserId());
        assertEquals("13900000022", events.get(0).getMobilePhone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginAnswersFromTheApi() throws Exception {
        String code = codeFor("13900000023");
        activity.cbAgreement.setChecked(true);
        activity.etPassword.setText("12345");
        // A wrong code, and then a right code with an unknown invitation code, each get the API's
        // own error message, and no user is cached.
        assertEquals(activity.getString(R.string.verification_code_error), clickForToast(R.id.btn_login));

        activity.etPassword.setText(code);
        activity.et_invitation_code.setText("99999");
        assertEquals(activity.getString(R.string.invitation_code_error), clickForToast(R.id.btn_login));
        assertNull(RedApplication.cache.getAsObject("user"));

        int closedPort;
        // Binding port 0 and closing the socket gives a port with nothing listening, so the login
        // call cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The client is rebuilt after the property changes. The finally block restores the stub's
        // URL and resets the client again, so later tests reach the stub.
        System.setProperty("red.api.url", "http://127.0.0.1:" + closedPort + UserApiServer.BASE_PATH);
        resetApiClient();
        try {
            assertEquals(activity.getString(R.string.network_anomaly), clickForToast(R.id.btn_login));
        } finally {
            System.setProperty("red.api.url", server.baseUrl());
            resetApiClient();
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void formChecksHoldBeforeAnyCall() throws Exception {
        // Plain click is enough here, because these checks set field errors without waiting on any
        // request.
        click(R.id.tv_get_verification_code);
        assertEquals(activity.getString(R.string.not_empty_phone), activity.etPhone.getError().toString());
        activity.etPhone.setText("1390000");
        click(R.id.tv_get_verification_code);
        assertEquals(activity.getString(R.string.not_format_phone), activity.etPhone.getError().toString());
        assertNull(server.lastCode("1390000"));

        activity.etPhone.setText("");
        click(R.id.btn_login);
        assertEquals(activity.getString(R.string.not_empty_phone), activity.etPhone.getError().toString());
        activity.etPhone.setText("12000000000");
        click(R.id.btn_login);
        assertEquals(activity.getString(R.string.not_format_phone), activity.etPhone.getError().toString());
        activity.etPhone.setText("13900000024");
        click(R.id.btn_login);
        assertEquals(activity.getString(R.string.not_empty_verification_code), activity.etPassword.getError().toString());
        activity.etPassword.setText("123");
        click(R.id.btn_login);
        // Three digits are reported as too short, while four pass and stop at the agreement check.
        assertEquals(activity.getString(R.string.verification_code_not_low), activity.etPassword.getError().toString());
        activity.etPassword.setText("1234");
        assertEquals(activity.getString(R.string.not_agreement), clickForToast(R.id.btn_login));

        activity.cbAgreement.setChecked(true);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both buttons stop at the no-network toast, and the stub still
        // has no code for the number.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(activity.getString(R.string.no_network), clickForToast(R.id.btn_login));
        assertEquals(activity.getString(R.string.no_network), clickForToast(R.id.tv_get_verification_code));
        assertNull(server.lastCode("13900000024"));
    }

    @Test
    public void agreementOpensAndItsBackArrowClosesIt() {
        click(R.id.tv_agreement);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric doesn't launch the next activity, so the agreement screen is built from the
        // intent that was recorded.
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.agreement_title), agreement.toolbarTitle.getText().toString());
        for (int i = 0; i < agreement.mToolbar.getChildCount(); i++) {
            View child = agreement.mToolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void clearIconEmptiesTheField() {
        ClearEditText field = activity.etPhone;
        assertNull(field.getCompoundDrawables()[2]);
        field.setText("139");
        assertNotNull(field.getCompoundDrawables()[2]);
        // One pixel inside the right padding lies within the band that ClearEditText checks on
        // ACTION_UP.
        float x = field.getWidth() - field.getPaddingRight() - 1;
        long now = SystemClock.uptimeMillis();
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }
}
