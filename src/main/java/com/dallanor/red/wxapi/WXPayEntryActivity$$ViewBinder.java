/*
 * Each view field is looked up by id in the source, cast to its type and stored on the target; the
 * confirm button gets a ConfirmClickListener, and unbind nulls the four fields.
 */
package com.dallanor.red.wxapi;

import android.view.View;

import butterknife.ButterKnife;

import com.dallanor.red.R;

public class WXPayEntryActivity$$ViewBinder<T extends com.dallanor.red.wxapi.WXPayEntryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_pay, "field 'imgPay'");
    target.imgPay = finder.castView(view, R.id.img_pay, "field 'imgPay'");
    view = finder.findRequiredView(source, R.id.tv_pay_status, "field 'tvPayStatus'");
    target.tvPayStatus = finder.castView(view, R.id.tv_pay_status, "field 'tvPayStatus'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The button is only looked up to attach the listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view.setOnClickListener(new ConfirmClickListener(this, target));
  }

  /**
   * The listener stays on the confirm button after unbind; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.imgPay = null;
    target.tvPayStatus = null;
    target.toolbarTitle = null;
    target.mToolbar = null;
  }
}
