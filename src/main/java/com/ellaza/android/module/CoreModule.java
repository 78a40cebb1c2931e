/*
 * Initialises the engine logic and marks navigation initialised, then opens PermissionActivity
 * from the main activity when PermissionHelper reports that not all permissions are granted.
 */
package com.ellaza.android.module;

import android.app.Activity;
import android.content.Intent;

import com.ellaza.android.AppConfig;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.fenmerex.navi.PermissionActivity;

import cn.rensaza.map.helper.PermissionHelper;

/**
 * Starts the engine logic and asks for the permissions still missing.
 */
public class CoreModule implements Module {
    @Override
    public void start() {
        FDLogic.getInstance().init();
        // The flag is set before the permission check, so it is true even while permissions are
        // still missing.
        AppConfig.isNaviInitialized = true;
        if (!PermissionHelper.getInstance().bAllGranted()) {
            Activity main = GlobalUtil.getMainActivity();
            main.startActivity(new Intent(main, PermissionActivity.class));
        }
    }
}
