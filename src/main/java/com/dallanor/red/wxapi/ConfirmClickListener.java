/*
 * Confirm-button listener: the debouncing base class hands each accepted click to doClick, which
 * calls the activity's onClick, closing the screen.
 */
package com.dallanor.red.wxapi;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConfirmClickListener extends DebouncingOnClickListener {
  final WXPayEntryActivity$$ViewBinder binder;
  final WXPayEntryActivity activity;

  ConfirmClickListener(WXPayEntryActivity$$ViewBinder binder, WXPayEntryActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick();
  }
}
