/*
 * Static helpers for device info, the soft keyboard, debug logging, connectivity, permission
 * checks, phone-number matching and a shared RxJava scheduler transformer. isNetworkAvailable and
 * the permission checks use the application context stored by init, so init must run first. log
 * prints only after initLog turns debugging on.
 */
package com.dallanor.red.bus;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class CommonUtils {

    private static Context appContext;

    public static String logTag;
    public static boolean debugEnabled = false; // default
    /**
     * One transformer instance is built at class load and shared by every caller of
     * getSchedulersTransformer.
     */
    private static Observable.Transformer schedulersTransformer = createSchedulersTransformer();

    public static String getDeviceId(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // On Android this call needs the READ_PHONE_STATE permission.
        return tm.getDeviceId();
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void hideKeyboard(Context ctx, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void log(String content) {
        // Since debugEnabled is false by default, nothing is logged until initLog enables it and
        // sets the tag.
        if (debugEnabled)
            Log.d(logTag, content);
    }

    public static void initLog(boolean enabled, String TAG) {
        logTag = TAG;
        debugEnabled = enabled;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable());
    }

    /**
     * Stops at the first denied permission. An empty argument list returns false.
     */
    public static boolean anyPermissionDenied(String... permissions){

        boolean denied = false;
        for (String permission : permissions){
            if (isDenied(permission)) {
                denied = true;
                break;
            }
        }

        return denied;

    }

    private static boolean isDenied(String permission){

        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;

    }

    /**
     * Returns the raw shared instance as the requested type through an unchecked conversion, so
     * one object serves every T.
     */
    public static <T> Observable.Transformer<T, T> getSchedulersTransformer() {
        return schedulersTransformer;
    }

    public static boolean isWxAppInstalled(Context ctx){

        // Builds an API object through WXAPIFactory with a null app id only to ask whether its app
        // is installed.
        return com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(ctx, null).isWXAppInstalled();

    }

    public static boolean isMobileNumber(String phoneNumber){
        // matches requires the whole string to be a listed 3-digit prefix plus exactly 8 digits.
        // So 13800000000 matches, while a 12-digit string or one starting with +86 does not.
        Pattern p = Pattern
                .compile("(130|131|132|145|155|156|185|186|134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|133|153|189|180)\\d{8}");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    private static <T> Observable.Transformer<T, T> createSchedulersTransformer() {

        return new SchedulersTransformer();

    }

}
