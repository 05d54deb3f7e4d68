/*
 * Serializable login response mapped by Gson: result code plus user id and phone, cached after
 * login.
 */
package com.dallanor.red.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息
 */

public class User implements Serializable{
    @SerializedName("msgCode")
    public String msgCode;  //返回码

    @SerializedName("userId")
    public String userId;

    @SerializedName("mobilePhone")
    public String mobilePhone;
}
