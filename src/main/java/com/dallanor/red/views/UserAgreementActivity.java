/*
 * Shows the user agreement screen: the layout comes from getLayoutId, initViews fills the bound
 * toolbar with a title and a back arrow that closes the screen, and pause and resume are reported
 * to MobclickAgent.
 */
package com.dallanor.red.views;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.umeng.analytics.MobclickAgent;
import com.dallanor.red.R;
import com.dallanor.red.core.BaseActivity;

public class UserAgreementActivity extends BaseActivity {

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbarTitle.setText(getResources().getText(R.string.agreement_title));
        // The toolbar's own title is emptied so only the toolbarTitle text view shows a title.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reported after super.onPause, paired with the MobclickAgent.onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
