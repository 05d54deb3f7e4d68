/*
 * Asks the system for a set of runtime permissions on behalf of a calling activity and reports a
 * single result code back. The static launcher packs the permission names into the intent.
 * onCreate drops those already held and then either finishes at once with the granted code or
 * raises the system dialog. onRequestPermissionsResult maps the answers to granted or denied and
 * finishes.
 */
package com.dallanor.red.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.dallanor.red.bus.CommonUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请页面：全部授予返回0，有拒绝返回1
 */
public class PermissionsActivity extends AutoLayoutActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final String EXTRA_PERMISSIONS = "com.dallanor.red.permission.extra_permission";
    /**
     * Request code for the system dialog only; it is separate from the requestCode the caller
     * passes to startActivityForResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance skips the request so that the dialog is not raised a second time.
        if (savedInstanceState != null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (CommonUtils.anyPermissionDenied(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            allPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // A single refusal among the results is enough to finish with the denied code.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                setResult(PERMISSIONS_DENIED);
                finish();
                return;
            }
        }
        allPermissionsGranted();
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
