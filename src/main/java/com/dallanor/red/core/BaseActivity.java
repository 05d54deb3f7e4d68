/*
 * Base activity that fixes the setup order for subclasses and offers one reusable progress dialog
 * and one reusable toast. onCreate inflates the subclass layout, binds views with ButterKnife, and
 * then calls initViews, initData and initListeners in that order. Later steps can therefore use
 * bound views and loaded data.
 */
package com.dallanor.red.core;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {

    private ProgressDialog mProgressDialog;
    private Toast toast;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since ButterKnife looks up views in the inflated
        // layout.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initData();
        initListeners();
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();

        }
    }

    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(String message){
        showProgress(true,message);
    }

    public void showProgress(boolean cancelable) {
        showProgress(cancelable,"");
    }

    /**
     * The dialog is built once and reused, and later calls only update cancelable and message.
     * Touching outside never cancels it, while cancelling with back follows cancelable.
     */
    public void showProgress(boolean cancelable, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    private void hideToast() {

        if (toast != null)
            toast.cancel();

    }

    /**
     * Reusing one toast replaces its text instead of queuing a new toast for each call.
     */
    public void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(this, getResources().getString(resId),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
        } else {
            toast.setText(getResources().getString(resId));
        }
        toast.show();
    }

    public void showToast(String msg){
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
        } else
            toast.setText(msg);

        toast.show();
    }

}
