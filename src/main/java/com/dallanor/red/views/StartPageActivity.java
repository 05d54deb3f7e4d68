package com.dallanor.red.views;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;

import com.dallanor.red.R;
import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.core.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class StartPageActivity extends BaseActivity {

    private AlphaAnimation start_anima;
    Timer timer = new Timer();
    private static final int REQUEST_CODE = 0;

    static final String[] PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's thread once, 2000 ms after initData, unless the screen
                // is destroyed first. Any missing permission in PERMISSIONS opens the permission
                // screen; otherwise it goes straight to the main screen.
                if (CommonUtils.anyPermissionDenied(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(StartPageActivity.this, REQUEST_CODE, PERMISSIONS);
                } else {
                    redirectTo();
                }
            }
        };
        // Single-shot delay in milliseconds; the task is not repeated.
        timer.schedule(task, 2000);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied permission closes the splash screen; all granted continues to the main screen.
        // Any other code leaves this screen open.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }

        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            redirectTo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Finishing after the start keeps the splash screen out of the back stack.
     */
    final void redirectTo() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        this.finish();
    }
}
