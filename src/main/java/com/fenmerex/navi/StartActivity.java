/*
 * Entry point for one-key navigation that hands the launch intent to NaviEventDispatcher first. If
 * navigation is initialized and the app is in the background, it brings MainActivity forward and
 * dispatches the pending navigation after 500 ms. Otherwise it starts MainActivity with the
 * one-key flag set. It finishes itself in both branches.
 */
package com.fenmerex.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ellaza.android.MainActivity;
import com.ellaza.android.AppConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviControl;
import com.ellaza.android.controller.NaviEventDispatcher;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class StartActivity extends FragmentActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //处理一键导航
        NaviEventDispatcher.InstanceHolder.INSTANCE.handleIntent(getIntent());
        //导航状态
        boolean isBackGround = GlobalUtil.isBackGround();// 是否处于后台
        if (AppConfig.isNaviInitialized && isBackGround) {// 导航已初始化且处于后台
            Activity activity = GlobalUtil.getMainActivity();
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).bringToFront();
            }

            // While navigating, switchSkin(false) is applied before the delayed dispatch runs.
            if (NaviStatus.NAVIGATING.isActive()) {
                NaviControl.InstanceHolder.INSTANCE.switchSkin(false);
            }
            GlobalUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NaviEventDispatcher.InstanceHolder.INSTANCE.dispatchPendingNavi();
                }
            }, 500);
            finish();
        } else {
            // Covers both an uninitialized engine and an app already in the foreground; the flag
            // is set before MainActivity starts.
            GlobalUtil.setIsOneKeyNavi(true);
            startActivity(new Intent(this, com.ellaza.android.MainActivity.class));
            finish();// 把自己销毁
        }

    }

}
