/*
 * Read-only event carrying a user's id and phone number, posted on the bus after a successful
 * login.
 */
package com.dallanor.red.bus.event;

/**
 * 事件
 */
public class UserInfoEvent {
    private String userId;
    private String mobilePhone;

    public UserInfoEvent(String userId, String mobilePhone) {
        this.userId = userId;
        this.mobilePhone = mobilePhone;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
