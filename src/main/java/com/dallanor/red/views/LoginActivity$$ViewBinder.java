/*
 * Binds LoginActivity's views and click handlers: bind looks up each required view in source by
 * id, casts it into the matching field of the target, and attaches debouncing click listeners that
 * all route to target.onClick; unbind clears the fields again.
 */
package com.dallanor.red.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dallanor.red.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder,final T target, Object source) {
    // findRequiredView reports the quoted description when the id is missing from the layout, so
    // each of these ids must exist in the inflated view tree.
    target.etPhone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'"), R.id.et_phone, "field 'etPhone'");
    target.etPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'etPassword'"), R.id.et_password, "field 'etPassword'");
    target.et_invitation_code = finder.castView(finder.findRequiredView(source, R.id.et_invitation_code, "field 'et_invitation_code'"), R.id.et_invitation_code, "field 'et_invitation_code'");
    target.cbAgreement = finder.castView(finder.findRequiredView(source, R.id.cb_agreement, "field 'cbAgreement'"), R.id.cb_agreement, "field 'cbAgreement'");
    View view;
    // One lookup serves both the field and the click listener, so the same view instance is stored
    // and wired.
    view = finder.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onClick'");
    target.tvGetVerificationCode = finder.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
    // The agreement text and login button get no field; only listeners are attached, and each
    // passes the clicked view on so onClick can switch on its id.
    view = finder.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every field that bind set, so the target no longer refers to its views; the click
   * listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.etPhone = null;
    target.etPassword = null;
    target.et_invitation_code = null;
    target.cbAgreement = null;
    target.tvGetVerificationCode = null;
    target.toolbarTitle = null;
  }
}
