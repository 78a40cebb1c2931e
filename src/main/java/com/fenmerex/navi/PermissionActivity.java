/*
 * Hosts the permission flow driven by the shared PermissionHelper. onCreate registers a callback
 * that, when a permission cannot be obtained, shows a dialog offering the app's settings page.
 * After each resume and each permission result the helper is asked again, and the activity closes
 * without animation once it reports success. Back is swallowed, so the only exits are that success
 * or cancelling the dialog.
 */
package com.fenmerex.navi;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.widget.CustomDialog;

import cn.rensaza.map.helper.PermissionHelper;

/**
 * Shown while permissions are outstanding. It finishes itself as soon as PermissionHelper reports
 * them all granted.
 */
public class PermissionActivity extends FragmentActivity {
    private PermissionHelper permissionHelper;
    private CustomDialog permissionDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fdnavi_fdother_permission);
        // The helper is a singleton, so the callback set here replaces any earlier one and refers
        // to this activity instance.
        permissionHelper = PermissionHelper.getInstance();
        // 权限获取失败回调
        permissionHelper
                .setmCallback(new PermissionHelper.PermissionHandler() {
                    @Override
                    public void showGoSetting(final String permission) {
                        // A new dialog is built on each call; the field keeps only the latest.
                        permissionDialog = new CustomDialog(
                                PermissionActivity.this);
                        permissionDialog.setTitle("");
                        permissionDialog.setContentText(
                                 "获取"+permission+
                                        "权限失败,将导致部分功能无法正常使用，请去设置页面手动授权");
                        permissionDialog
                                .setConfirmListener(new OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        // Opens this app's details screen so the user can grant
                                        // the permission by hand; coming back triggers onResume,
                                        // which checks again.
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts(
                                                "package", getApplicationContext().getPackageName(), null));
                                        startActivity(intent);
                                    }
                                });
                        permissionDialog
                                .setCancelListener(new OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        // Cancelling closes the activity without any permission
                                        // being granted.
                                        finish();
                                    }
                                });
                        permissionDialog.show();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in a 10 ms post rather than inline, letting resume complete first; a true
        // permissionCheck closes the activity.
        GlobalUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (permissionHelper.permissionCheck(PermissionActivity.this)) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }, 10);
    }

    @Override
    protected void onPause() {
        // Suppresses the transition animation when leaving, matching the finish calls above.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so the screen cannot be dismissed before permissions are settled.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int length = grantResults.length;
        // Only the first denied permission goes to updateNoLongerShow because the loop stops
        // there; results {granted, denied, denied} mark just permissions[1].
        for (int i = 0; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionHelper.updateNoLongerShow(permissions[i]);
                break;
            }
        }
        // Checks again after every result; if anything is still missing the activity stays open.
        if (permissionHelper.permissionCheck(PermissionActivity.this)) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
