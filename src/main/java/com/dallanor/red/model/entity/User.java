package com.dallanor.red.model.entity;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * 用户信息
 */

public class User implements Serializable{
    @c(a = "msgCode")
    public String msgCode;  //返回码

    @c(a = "userId")
    public String userId;

    @c(a = "mobilePhone")
    public String mobilePhone;
}
