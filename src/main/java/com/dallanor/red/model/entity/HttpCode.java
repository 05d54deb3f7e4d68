/*
 * Gson-mapped response holding only the msgCode result code string.
 */
package com.dallanor.red.model.entity;

import com.google.gson.annotations.SerializedName;

public class HttpCode {

    @SerializedName("msgCode")
    public String msgCode;  //返回码


}
