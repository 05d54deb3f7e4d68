/*
 * Home screen that hosts the web app in a WebView and bridges it to native features. initData
 * configures the WebView and installs a JavaScript object named ncp whose methods let the page go
 * back, reload the home URL, sign out, check for and start WeChat payment, and open the login
 * screen. It also subscribes to UserInfoEvent on RxBus, so a login in LoginActivity calls
 * setUserPhoneImei in the page; onDestroy releases the WebView and the subscription. Links on the
 * home origin stay in the WebView, and all others are handed to external apps.
 */
package com.dallanor.red.views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.dallanor.red.R;
import com.dallanor.red.RedApplication;
import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.bus.RxBus;
import com.dallanor.red.bus.event.UserInfoEvent;
import com.dallanor.red.core.BaseActivity;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

  /**
   * Scales the 0-100 WebView progress to the activity's 0-10000 progress range, so 50 becomes
   * 5000.
   */
  private static final int PROGRESS_RATIO = 100;

  /**
   * Home page address, overridable through the red.home.url system property; it also defines the
   * origin that isHomeOrigin keeps inside the WebView.
   */
  private static final String HOME_URL = System.getProperty("red.home.url", "http://203.0.113.1:8033/");

  @Bind(R.id.webview)
  WebView webview;
  @Bind(R.id.webview_pb)
  ProgressBar webviewPb;
  /**
   * Kept so onDestroy can unsubscribe from the bus.
   */
  private Subscription rxSubscription;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void initViews(Bundle savedInstanceState) {

  }

  @Override
  protected void initData() {
    //与js交互，设置cache，编码，同时可以放大
    enableJavascript();
    enableCaching();
    enableCustomClients(); //设置自定义的Client
    enableAdjust(); //使用WebSettings调整,实现自适应
    zoomedOut();    //设置缩放
    // The network check only shows a toast; the page is still loaded, and a main-frame failure
    // falls back to the local 404 page.
    if (!CommonUtils.isNetworkAvailable()) {
      showToast(R.string.no_network);
    }
    //加载的页面
    webview.loadUrl(HOME_URL);
    UmengUpdateAgent.update(this);
    // The bus does not replay events, so only UserInfoEvents posted after this subscription reach
    // the page.
    onEvent();
  }

  /**
   * 与js交互时用到的方法，在Js中是以`ncp`作为象征
   */
  class JsInterface {

    /**
     * enableJavascript creates the single instance and registers it under the name ncp.
     */
    private JsInterface() {
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void goBack() {
      // JavascriptInterface methods run on a background thread, so WebView calls are posted to the
      // view's own thread.
      MainActivity.this.webview.post(new Runnable() {
        @Override
        public void run() {
          if (MainActivity.this.webview.canGoBack()) {
            MainActivity.this.webview.goBack();
          }
        }
      });
    }

    /**
     * 网页调用，重新加载首页
     */
    @JavascriptInterface
    public void refreshpage() {
      MainActivity.this.webview.post(new Runnable() {
        @Override
        public void run() {
          MainActivity.this.webview.loadUrl(HOME_URL);
        }
      });

    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void signOutLogin() {
      showToast("退出登录成功!");
      // Removing the cached user makes toLogin open the login screen again.
      RedApplication.cache.remove("user");
      MainActivity.this.webview.post(new Runnable() {
        @Override
        public void run() {
          MainActivity.this.webview.loadUrl(HOME_URL);
        }
      });

    }

    /**
     * 判断是否安装微信
     * <p>
     * 未安装 -0，安装-1
     */
    @JavascriptInterface
    public String isWxInstalled() {
      // The page receives "1" or "0" as a string; when the app is missing, a hint toast is also
      // shown.
      if (CommonUtils.isWxAppInstalled(MainActivity.this)) {
        return "1";
      } else {
        showToast(R.string.wx_installation_tips);
        return "0";
      }

    }

    @JavascriptInterface
    public void toLogin() {
      // Opens login only when no User is cached, so the call does nothing for a logged-in user.
      if (RedApplication.cache.getAsObject("user") == null) {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
      }
    }

    /**
     * 微信支付-调用支付
     */
    @JavascriptInterface
    public void toWxPay(String wxJson) {
      // req stays null unless returnCode is SUCCESS, and wxPay then sends nothing.
      PayReq req = null;
      CommonUtils.log("调起微信支付 wxJson = " + wxJson);
      try {
        if (null != wxJson) {
          // A missing key makes getString throw JSONException, which the catch below only prints,
          // so no payment starts.
          JSONObject json = new JSONObject(wxJson);
          String returnCode = json.getString("returnCode");
          if ("SUCCESS".equals(returnCode)) {//SUCCESS
            req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("mch_id");
            req.prepayId = json.getString("prepay_id");
            // A constant value, not read from the JSON like the other fields.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = json.getString("nonce_str");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
          }
          wxPay(req);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The cache lives under the app's files directory, in a subfolder named after the package.
   */
  private void enableCaching() {
    //设置缓存路径
    webview.getSettings().setAppCachePath(getFilesDir() + "/" + getPackageName() + "/cache");
    //是否打开缓存
    webview.getSettings().setAppCacheEnabled(true);
    //默认缓存模式
    webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void enableJavascript() {
    // 获取焦点
    webview.requestFocusFromTouch();
    //开JavaScript权限
    webview.getSettings().setDomStorageEnabled(true);
    webview.getSettings().setJavaScriptEnabled(true);
    //允许JavaScript打开新的窗口
    webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    //加载图片
    webview.getSettings().setLoadsImagesAutomatically(true);
    //设置默认的编码
    webview.getSettings().setDefaultTextEncodingName("utf-8");

    // 设置和JS交互的桥梁
    webview.addJavascriptInterface(new JsInterface(), "ncp");
  }

  /**
   * Each UserInfoEvent becomes a javascript: URL that calls setUserPhoneImei with the user id,
   * phone and device id as quoted strings; for example id 7 and phone 123 give
   * setUserPhoneImei('7','123', then the device id).
   */
  private void onEvent() {
    rxSubscription = RxBus.getInstance().observeType(UserInfoEvent.class)
        .subscribe(new Action1<UserInfoEvent>() {
          @Override
          public void call(UserInfoEvent userInfoEvent) {
            String url = "javascript:setUserPhoneImei('" + userInfoEvent.getUserId() + "','" + userInfoEvent.getMobilePhone() + "','" + CommonUtils.getDeviceId(MainActivity.this) + "')";
            webview.loadUrl(url);
            CommonUtils.log(url + "你好");
          }
        });
  }

  /**
   * 微信支付
   *
   * @param req
   */
  private void wxPay(PayReq req) {
    // A new API object is created and registered on each payment call; a null request is dropped
    // after registration.
    IWXAPI api = WXAPIFactory.createWXAPI(this, null);
    api.registerApp("YOUR_WX_APP_ID");

    if (null != req) {
      CommonUtils.log("发起微信支付请求");
      api.sendReq(req);
    }
  }

  /**
   * 设置WebViewClient和WebChromeClient
   */
  private void enableCustomClients() {
    webview.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same-origin links load in the WebView and others go to an app via ACTION_VIEW; returning
        // true in both branches stops the WebView's default handling, and a link no app can open
        // is only logged.
        if (isHomeOrigin(url)) {
          view.loadUrl(url);
        } else {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
        }
        CommonUtils.log(url + "拦截地址");
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures swap in the bundled 404 page; failed images or scripts leave
        // the page as it is.
        super.onReceivedError(view, request, error);
        //页面访问异常跳转页面404
        if (request.isForMainFrame()) {
          view.loadUrl("file:///android_asset/www/404.html");
        }
      }
    });
    webview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The bar hides from 80 percent on, so the page shows before loading completes; a new load
        // below 80 shows it again.
        webviewPb.setProgress(newProgress);
        MainActivity.this.setProgress(newProgress * PROGRESS_RATIO);
        if (newProgress >= 80) {
          webviewPb.setVisibility(View.GONE);
        } else {
          webviewPb.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * 判断地址是否属于首页所在的站点
   */
  private boolean isHomeOrigin(String url) {
    // A null URL is never treated as same-origin.
    if (url == null) {
      return false;
    }
    Uri uri = Uri.parse(url);
    Uri home = Uri.parse(HOME_URL);
    // Scheme and host compare case-insensitively and ports must match exactly; Uri.getPort returns
    // -1 when no port is written, so a URL without a port differs from a home URL with an explicit
    // one.
    return home.getScheme().equalsIgnoreCase(uri.getScheme())
        && home.getHost().equalsIgnoreCase(uri.getHost())
        && home.getPort() == uri.getPort();
  }

  /**
   * 使用WebSettings调整布局,并没有修改缩放.
   */
  private void enableAdjust() {
    //屏幕适配
    webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webview.getSettings().supportMultipleWindows();
  }

  /**
   * 使webview适应屏幕大小
   */
  private void zoomedOut() {
    // Overview mode together with a wide viewport fits wide pages to the screen width.
    webview.getSettings().setLoadWithOverviewMode(true);
    webview.getSettings().setUseWideViewPort(true);
    webview.getSettings().setSupportZoom(true); // 支持缩放
    webview.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
    // Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
    webview.getSettings().setDisplayZoomControls(false);
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled;
    // Back walks the WebView history first, and only with no history left does it end the whole
    // process.
    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
      webview.goBack(); // goBack()表示返回webView的上一页面
      handled = true;
    } else {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // 退出程序
        System.exit(0);
      }
      // Keys other than back get the default handling.
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }


  @Override
  public void onPause() {
    super.onPause();
    // 友盟
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // 友盟
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The WebView is stopped, cleared of child views and destroyed, then the field is set to null.
    if (webview != null) {
      webview.stopLoading();
      webview.removeAllViews();
      webview.destroy();
      webview = null;
    }
    // rxSubscription is set in initData; unsubscribing stops further bus events from reaching this
    // destroyed activity.
    if (!rxSubscription.isUnsubscribed()) {
      rxSubscription.unsubscribe();
    }
  }
}
