package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update SDK (not served, and its update server can't be had): the check
 * finds no update, so nothing is shown or downloaded.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
