package com.dallanor.red.model.entity;

import com.google.gson.a.c;

public class VerificationCode {

    @c(a = "msgCode")
    public String msgCode;  //返回码 0-成功；2-验证码频繁发送

    @c(a = "rand")
    public String rand;
}
