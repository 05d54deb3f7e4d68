package com.dallanor.red.model.entity;

import com.google.gson.a.c;

public class HttpCode {

    @c(a = "msgCode")
    public String msgCode;  //返回码


}
