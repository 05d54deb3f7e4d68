/*
 * Builds one shared Retrofit client for the user endpoints and hands out its UserApi proxy through
 * a lazily created singleton. Requests go through OkHttp with a five-second connect timeout and a
 * logging interceptor. Responses are parsed with the application's Gson and returned as RxJava
 * Observables.
 */
package com.dallanor.red.api;

import com.dallanor.red.RedApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private UserApi api;

    private static volatile ApiClient instance;

    private ApiClient(){

        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.connectTimeout(5, TimeUnit.SECONDS);
        okClient.interceptors().add(new LogInterceptor(this));

        // The base URL comes from the red.api.url system property when it is set. Relative paths
        // in UserApi resolve against it, and Retrofit rejects a base URL without a trailing slash.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("red.api.url", "http://203.0.113.10:8858/redpack/redpackUser/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(RedApplication.getInstance().gson))
                .client(okClient.build())
                .build().create(UserApi.class);
    }

    public static ApiClient getInstance(){

        // The second null check inside the lock stops two threads that both saw null from each
        // building a client.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null)
                    instance = new ApiClient();
            }
        }

        return instance;
    }

    public UserApi getApi(){
        return api;
    }

}
