/*
 * Navigation listener that finishes the held WXPayEntryActivity on every click, closing the pay
 * result screen.
 */
package com.dallanor.red.wxapi;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
  final WXPayEntryActivity activity;

  FinishClickListener(WXPayEntryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
