/*
 * Gson-mapped reply to a code request: result code plus the rand field.
 */
package com.dallanor.red.model.entity;

import com.google.gson.annotations.SerializedName;

public class VerificationCode {

    @SerializedName("msgCode")
    public String msgCode;  //返回码 0-成功；2-验证码频繁发送

    @SerializedName("rand")
    public String rand;
}
