/*
 * Declares two GET endpoints, relative to ApiClient's base URL, each returning an Observable of
 * the parsed JSON body.
 */
package com.dallanor.red.api;

import com.dallanor.red.model.entity.User;
import com.dallanor.red.model.entity.VerificationCode;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {

    /**
     * Arguments become query parameters, and Retrofit omits a parameter whose value is null.
     */
    @GET("userLogin")
    Observable<User> userLogin(@Query("mobilePhone") String mobilePhone, @Query("verifyCode") String verifyCode,
                          @Query("inviteCode") String inviteCode);

    @GET("getVerifyCode")
    Observable<VerificationCode> getVerifyCode(@Query("phone") String phone);

}
