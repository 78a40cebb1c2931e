package com.fenmerex.navi.util.updateapk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The app's notification channel and its notifications.
 */
public class FDNotificationManager {
    public static final String CHANNEL_ID = "fdnavi";

    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = GlobalUtil.getContext();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.fdnavi_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** A notification of the app's channel with the app's name. */
    public static Notification build(Context context) {
        return new Notification.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.fdnavi_car)
                .setContentTitle(context.getString(R.string.fdnavi_app_name)).build();
    }
}
