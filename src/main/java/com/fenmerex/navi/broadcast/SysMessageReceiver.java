/*
 * Handles two vehicle system broadcasts, and only when ConfigUtil.isSanyi() is true. A standard
 * broadcast whose KEY_TYPE equals 10017 carries a headlight state, and a separate action reports
 * ACC off. Both are forwarded to NaviEventDispatcher. The headlight state is stored in every case,
 * but it is applied, and ACC off handled, only while the app is running and navigation is
 * initialized.
 */
package com.fenmerex.navi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenmerex.navi.util.ConfigUtil;
import com.ellaza.android.AppConfig;
import com.ellaza.android.controller.NaviEventDispatcher;

public class SysMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "FenmeRex";
    private static final String KEY_TYPE_NAME = "KEY_TYPE";
    private static final String HEADLIGHT_EXTRA = "EXTRA_HEADLIGHT_STATE";
    private static final String STANDARD_ACTION = "HYNAVI_STANDARD_BROADCAST_RECV";
    private static final int STANDARD_KEY_TYPE_VALUE = 10017;
    public static final String ACC_OFF_ACTION = "com.yecon.action.ACC_OFF";
    private Context context = null;

    @Override
    public void onReceive(Context arg0, Intent intent) {

        if(!ConfigUtil.isSanyi())
        {
            Log.i(TAG, "SysMessageReceiver isSanyi  = false");
            return;
        }

        context = arg0;
        String act = intent.getAction();
        if (act == null) {
            return;
        }

        Log.i(TAG, "SysMessageReceiver act = " + act);

        if (act.equals(STANDARD_ACTION)){
            // A missing KEY_TYPE reads as 0, which never matches the headlight type.
            int mKeyType = intent.getIntExtra(KEY_TYPE_NAME, 0);
            Log.i(TAG, "SysMessageReceiver mKeyType = " + mKeyType);

            if (mKeyType == STANDARD_KEY_TYPE_VALUE){
                handleHeadlight(intent);
            }
        }

        // Checked separately from the standard action; since the two action strings differ, one
        // intent triggers at most one handler.
        if (act.equals(ACC_OFF_ACTION)){
            handleAccOff();
        }


    }

    private void handleHeadlight(Intent intent){
        Bundle mBunlde = intent.getExtras();
        // A missing headlight extra reads as 0.
        int status = mBunlde.getInt(HEADLIGHT_EXTRA);
        Log.i(TAG, "SysMessageReceiver SetLightStatus = " + status);
        // Stored unconditionally, so the state is kept even when it cannot be applied now.
        NaviEventDispatcher.InstanceHolder.INSTANCE.setHeadlightState(status);
        if (AppConfig.isRunning && AppConfig.isNaviInitialized) {
            NaviEventDispatcher.InstanceHolder.INSTANCE.applyHeadlightState();
        } else {
            Log.i(TAG, "SysMessageReceiver Configs.isRunning = " + AppConfig.isRunning);
        }
    }

    private void handleAccOff(){
        // Otherwise the ACC-off event is only logged and dropped.
        if (AppConfig.isRunning && AppConfig.isNaviInitialized) {
            NaviEventDispatcher.InstanceHolder.INSTANCE.handleAccOff();
        } else {
            Log.i(TAG, "SysMessageReceiver Acc Configs.isRunning = " + AppConfig.isRunning);
        }
    }



}
