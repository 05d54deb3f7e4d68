/*
 * Tests the web-page main screen under Robolectric. It covers the home page from the red.home.url
 * property, the user event forwarded to page JavaScript, link routing, load errors, the progress
 * bar, back navigation, the offline toast, and the JavaScript bridge registered as "ncp". setUp
 * grants the phone-state permission and sets a device id before building the activity, because
 * that id appears in the JavaScript call.
 */
package com.dallanor.red.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.dallanor.red.R;
import com.dallanor.red.RedApplication;
import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.bus.RxBus;
import com.dallanor.red.bus.event.UserInfoEvent;
import com.dallanor.red.model.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String HOME = System.getProperty("red.home.url");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowWebView web;
    private MainActivity.JsInterface ncp;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The shadow records loaded URLs, back calls and the bridge objects the activity added.
        web = shadowOf(activity.webview);
        ncp = (MainActivity.JsInterface) web.getJavascriptInterface("ncp");
    }

    @After
    public void tearDown() {
        // A test that already destroyed the screen leaves its webview null, so tearDown skips a
        // second destroy.
        if (activity.webview != null) {
            controller.destroy();
        }
    }

    @Test
    public void loadsHomeAndHandsTheLoggedInUserToThePage() {
        assertEquals(HOME, web.getLastLoadedUrl());
        assertTrue(activity.webview.getSettings().getJavaScriptEnabled());
        assertNotNull(ncp);

        RxBus.getInstance().post(new UserInfoEvent("10001", "13900000031"));
        // The event's user id and phone, plus the device id from setUp, become the arguments of
        // setUserPhoneImei.
        assertEquals("javascript:setUserPhoneImei('10001','13900000031','860000000000001')", web.getLastLoadedUrl());

        // Once destroyed the screen no longer listens (a live subscription would reach its null WebView).
        controller.destroy();
        // Posting after destroy must not throw; reaching the end of the test is the check.
        RxBus.getInstance().post(new UserInfoEvent("10002", "13900000032"));
    }

    @Test
    public void linksErrorsProgressBackAndOffline() throws Exception {
        WebViewClient client = web.getWebViewClient();
        // Links under the home URL load in the WebView. Other links leave the app through an
        // ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, HOME + "list.html"));
        assertEquals(HOME + "list.html", web.getLastLoadedUrl());
        client.shouldOverrideUrlLoading(activity.webview, "https://example.com/pay");
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/pay", out.getDataString());

        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(HOME + "list.html");
        // With two history entries, back steps back in the page instead of closing the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());

        // A failed image keeps the page; a failed page shows the 404 page.
        client.onReceivedError(activity.webview, request(false), null);
        assertEquals(HOME + "list.html", web.getLastLoadedUrl());
        client.onReceivedError(activity.webview, request(true), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "refused"; }
        });
        assertEquals("file:///android_asset/www/404.html", web.getLastLoadedUrl());
        // Opening the asset confirms the 404 page ships with the app.
        activity.getAssets().open("www/404.html").close();

        WebChromeClient chrome = web.getWebChromeClient();
        // At 79 the bar shows the progress; at 80 it is hidden.
        chrome.onProgressChanged(activity.webview, 79);
        assertEquals(View.VISIBLE, activity.webviewPb.getVisibility());
        assertEquals(79, activity.webviewPb.getProgress());
        chrome.onProgressChanged(activity.webview, 80);
        assertEquals(View.GONE, activity.webviewPb.getVisibility());

        // With the network off, building a second screen shows the no-network toast on creation.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        offline.destroy();
    }

    @Test
    public void bridgeReloadsSignsOutAndOpensLogin() {
        activity.webview.loadUrl(HOME + "list.html");
        // The reload reaches the WebView only after the main looper runs, hence the idle.
        ncp.refreshpage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOME, web.getLastLoadedUrl());

        ncp.toLogin();
        // With no cached user, toLogin opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RedApplication.cache.put("user", new User());
        activity.webview.loadUrl(HOME + "list.html");
        // Signing out drops the cached user, toasts, and returns to the home URL.
        ncp.signOutLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());
        assertNull(RedApplication.cache.getAsObject("user"));
        assertEquals(HOME, web.getLastLoadedUrl());
    }

    @Test
    public void bridgeBranches() throws Exception {
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(HOME + "list.html");
        // The page calls the bridge on its own thread; the WebView is only touched on the UI thread.
        Thread bridge = new Thread(ncp::goBack);
        bridge.start();
        bridge.join();
        // Nothing happens until the looper runs, which shows goBack is posted rather than run on
        // the bridge thread.
        assertEquals(0, web.getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getGoBackInvocations());

        RedApplication.cache.put("user", new User());
        ncp.toLogin();
        // With a user cached, toLogin starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // isWxInstalled answers "0" here and toasts the install tip.
        assertEquals("0", ncp.isWxInstalled());
        assertEquals(activity.getString(R.string.wx_installation_tips), ShadowToast.getTextOfLatestToast());

        // Logging is turned on so that payRequestsSent can count the line written when a pay
        // request goes out.
        CommonUtils.initLog(true, "MainActivityTest");
        ncp.toWxPay("{\"returnCode\":\"FAIL\"}");
        ncp.toWxPay("not json");
        // Neither a FAIL return code nor unparsable text sends a request; a SUCCESS payload with
        // every field sends exactly one.
        assertEquals(0, payRequestsSent());
        ncp.toWxPay("{\"returnCode\":\"SUCCESS\",\"appid\":\"wx1\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\","
                + "\"nonce_str\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}");
        assertEquals(1, payRequestsSent());
    }

    private WebResourceRequest request(boolean mainFrame) {
        // A dynamic proxy implements WebResourceRequest: isForMainFrame returns the flag, and any
        // other method returns the list page's Uri.
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(HOME + "list.html"));
    }

    private static long payRequestsSent() {
        // Counts the log lines under this test's tag that carry exactly the pay-request message.
        return ShadowLog.getLogsForTag("MainActivityTest").stream().filter(log -> log.msg.equals("发起微信支付请求")).count();
    }
}
