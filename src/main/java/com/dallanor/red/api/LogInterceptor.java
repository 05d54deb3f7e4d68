/*
 * Logs each request's full URL through CommonUtils.log after the call returns, and passes the
 * response back unchanged.
 */
package com.dallanor.red.api;

import com.dallanor.red.bus.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class LogInterceptor implements Interceptor {

    final ApiClient client;

    LogInterceptor(ApiClient client){
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // Logging happens after proceed, so a request that throws is not logged.
        Response response = chain.proceed(chain.request());
        CommonUtils.log(chain.request().url().toString());
        return response;

    }
}
