/*
 * Holds the process-wide application object. On creation it publishes itself through getInstance,
 * opens the cache that screens reach through the static field, and sets up the shared utilities,
 * with logging turned on only when the build is debuggable.
 */
package com.dallanor.red;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.dallanor.red.bus.CacheManager;
import com.dallanor.red.bus.CommonUtils;
import com.google.gson.Gson;

public class RedApplication extends Application {

    private static RedApplication instance;

    public static CacheManager cache;

    public Gson gson = new Gson();

    public static RedApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cache = CacheManager.get(this);
        CommonUtils.init(this);
        // 调试版打印日志
        CommonUtils.initLog((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, "RedApplication");
    }
}
