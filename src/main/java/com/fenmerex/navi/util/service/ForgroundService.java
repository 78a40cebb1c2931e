package com.fenmerex.navi.util.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.fenmerex.navi.util.updateapk.FDNotificationManager;

/**
 * Keeps the app in the foreground, with a notification, while its main activity is resumed.
 */
public class ForgroundService extends Service {
    private static final int NOTIFICATION_ID = 1;

    public static void start() {
        Context context = GlobalUtil.getContext();
        context.startService(new Intent(context, ForgroundService.class));
    }

    public static void stop() {
        Context context = GlobalUtil.getContext();
        context.stopService(new Intent(context, ForgroundService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, FDNotificationManager.build(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
