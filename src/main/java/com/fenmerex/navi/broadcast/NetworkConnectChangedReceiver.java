/*
 * Reacts to connectivity broadcasts by recording network state in AppEnvironment. When a
 * connection is up and the run mode is 0, it retries the steps that need the network: fetching the
 * account through NetworkTask, registering the device and reporting the install. Each step has its
 * own guard flag, so it repeats on every connect until that flag changes. A connection then sends
 * one cycle event for wifi or another for mobile; a lost connection or no active network records
 * state 0 and sends a third.
 */
package com.fenmerex.navi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.utils.NaviAccount;
import com.fenmerex.navi.utils.AppRegistration;
import com.fenmerex.sdk.SdkConfig;
import com.ellaza.android.AppConfig;
import com.ellaza.android.task.NetworkTask;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 监测网络的连接状态，如果检测到网络连接(移动网络或wifi)连接，则初始化账号
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    String TAG = "NetworkConnectChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null means no active network and is handled the same as a disconnected one.
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.isConnected()) {
                    // The account fetch is retried only when navigation is ready and no account is
                    // held yet.
                    if ((AppEnvironment.getInstance().getRunMode() == 0)
                            && AppConfig.isNaviInitialized// 导航已经初始化
                            && (NaviAccount.getInstance().getAccount() == null) // 未获取到账号信息
                            ) {
                        NetworkTask networkTask = new NetworkTask();
                        networkTask.setShowToast(false);
                        networkTask.start();
                    }
                    // Registration repeats on each connect until AppRegistration.isRegistered
                    // becomes true; the key and secret come from SdkConfig.
                    if ((AppEnvironment.getInstance().getRunMode() == 0)
                        && !AppRegistration.isRegistered){
                        String imei = AppRegistration.getDeviceId(GlobalUtil.getContext());
                        String apiKey = SdkConfig.getInstance().getConfig().getApiKey();
                        String secretKey = SdkConfig.getInstance().getConfig().getApiSecret();
                        String version = "C322_1.6.1.0.0";
                        String cq_temp_user_key = "";
                        AppRegistration.getInstance().register(imei, secretKey,
                                apiKey, version,cq_temp_user_key);
                    }
                    if ((AppEnvironment.getInstance().getRunMode() == 0)
                        && !AppRegistration.isInstallReported){
                        String imei = AppRegistration.getDeviceId(GlobalUtil.getContext());
                        String apiKey = "YOUR_APP_ID";
                        String version = "C322_1.6.1.0.0";
                        long bootMillis = System.currentTimeMillis();
                        // If "installed" is false in the "install" preferences, the report is a
                        // first install dated today in yyyyMMdd form. If true, it uses the stored
                        // install_datetime, falling back to today when none is stored.
                        SharedPreferences installPreferences = GlobalUtil.getContext().getSharedPreferences(
                                "install", Context.MODE_PRIVATE);
                        boolean install_3 = installPreferences.getBoolean(
                                "installed", false);
                        String currentData3 = new SimpleDateFormat("yyyyMMdd")
                                .format(new Date(System.currentTimeMillis()));
                        String install_datetime_3 = "";
                        if (install_3) {
                            install_datetime_3 = installPreferences.getString(
                                    "install_datetime", currentData3);
                        } else {
                            install_datetime_3 = currentData3;
                        }
                        // True marks a first install, the inverse of the stored flag.
                        boolean install_3_type = !install_3;
                        AppRegistration.getInstance().reportInstall(apiKey, imei, version, install_3_type,
                                install_datetime_3, bootMillis);
                    }
                    // Connected types other than wifi and mobile send no event but still record
                    // state 1.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        EventManager.getInstance().sendToCycle(100330);
                        Log.e(TAG, "当前WiFi连接可用 ");
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        EventManager.getInstance().sendToCycle(100331);
                        Log.e(TAG, "当前移动网络连接可用 ");
                    }
                    AppEnvironment.getInstance().setNetworkState(1);
                } else {
                    AppEnvironment.getInstance().setNetworkState(0);
                    EventManager.getInstance().sendToCycle(100332);
                    Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                }
            } else {
                // Same handling as a connected-but-not-connected network info above.
                AppEnvironment.getInstance().setNetworkState(0);
                EventManager.getInstance().sendToCycle(100332);
                Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
            }
        }
    }
}
