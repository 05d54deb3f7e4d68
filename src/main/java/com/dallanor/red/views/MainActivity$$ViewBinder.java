/*
 * Looks up MainActivity's web view and progress bar by id and stores them in its fields; unbind
 * sets both back to null. Both ids must exist in the layout.
 */
package com.dallanor.red.views;

import butterknife.ButterKnife;

import com.dallanor.red.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder,final T target, Object source) {
    target.webview = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
    target.webviewPb = finder.castView(finder.findRequiredView(source, R.id.webview_pb, "field 'webviewPb'"), R.id.webview_pb, "field 'webviewPb'");
  }

  @Override
  public void unbind(T target) {
    target.webview = null;
    target.webviewPb = null;
  }
}
