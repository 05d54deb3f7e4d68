/*
 * Finds the title text view and toolbar by id in the source, casts them into the target screen's
 * fields, and unbind nulls both.
 */
package com.dallanor.red.views;

import android.view.View;

import butterknife.ButterKnife;

import com.dallanor.red.R;

public class UserAgreementActivity$$ViewBinder<T extends com.dallanor.red.views.UserAgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: a layout without this id stops binding with an error naming the field.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.mToolbar = null;
  }
}
