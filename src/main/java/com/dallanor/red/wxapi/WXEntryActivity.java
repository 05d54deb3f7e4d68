/*
 * Declares an empty public class: no fields, methods or declared superclass.
 */
package com.dallanor.red.wxapi;

public class WXEntryActivity {
}
