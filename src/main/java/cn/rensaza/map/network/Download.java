/*
 * Downloads an update package on its own thread and reports progress through a notification. run
 * streams the file at apkUrl into latest.apk in the app's cache directory and posts progress, done
 * and failure messages to a handler on the main looper. That handler redraws the notification and,
 * once the download is done, checks the saved file and starts its install. The file location is a
 * static field that run sets and the handler reads. Construct it with a Context, which also
 * creates the notification channel, then call start.
 */
package cn.rensaza.map.network;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.rensaza.map.util.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载更新
 */
public class Download extends Thread {

    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;
    private final String apkUrl;
    private Context context;
    /**
     * Static so the static nested handler can reach the file that run wrote.
     */
    private static File apkFile;
    private Down_handler handler;

    public Download(Context context, String apkUrl) {
        this.context = context;
        Notification.Builder builder = notificationInit(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.handler = new Down_handler(context, builder, manager);
        this.apkUrl = apkUrl;
    }

    /**
     * On API 26 and later a notification needs a channel, so a low-importance channel is created
     * and the builder is bound to it. Older versions use the constructor without a channel.
     */
    private static Notification.Builder notificationInit(Context context){
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            //创建NotificationChannel
            String CHANNEL_ID = "apk";
            String CHANNEL_NAME = "download";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(context,CHANNEL_ID);
        }else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("开始下载")
                .setContentTitle(Utils.getAppName(context))
                .setContentText("正在更新")
                .setWhen(System.currentTimeMillis());
        return builder;
    }

    @Override
    public void run() {
        URL url = null;
        try {
            url = new URL(apkUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL ends the thread here without sending any message, so no notification
        // appears.
        if (url == null){
            return;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.connect();
            // Any status other than 200, checked after redirects are followed, becomes an
            // IOException so it reaches the failure message below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            is = conn.getInputStream();
            File cacheDirectory = Utils.getCacheDirectory(context);
            boolean result = cacheDirectory.exists();
            if (!result) {
                result = cacheDirectory.mkdir();
            }
            // If the cache directory is missing and cannot be created, the download is skipped and
            // no message is sent.
            if (result){
                apkFile = new File(cacheDirectory, "latest.apk");
                // Starts chmod as a separate process without waiting for it; a failure to start is
                // only logged.
                String command[] = { "chmod", "777", apkFile.getPath() };
                ProcessBuilder builder = new ProcessBuilder(command);
                try {
                    builder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fos = new FileOutputStream(apkFile);
                byte[] buf = new byte[1024];
                int step = 0;
                handler.sendEmptyMessage(DOWN_UPDATE);
                while (true){
                    int readSize = is.read(buf);
                    // 每读取512次刷新一次通知
                    if (step == 512){
                        handler.sendEmptyMessage(DOWN_UPDATE);
                        step = 0;
                    }
                    step++;
                    if (readSize <= 0) {
                        break;
                    }
                    fos.write(buf, 0, readSize);
                }
                fos.flush();
                fos.close();
                is.close();
                conn.disconnect();
                handler.sendEmptyMessage(DOWN_OVER);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DOWN_FAIL);
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Handles messages on its looper's thread and holds the Context only weakly, so a pending
     * message does not keep the Context alive; the context may be null by the time a message is
     * handled.
     */
    private static class Down_handler extends Handler {

        WeakReference<Context> mContextReference;
        NotificationManager notificationManager;
        Notification.Builder builder;

        Down_handler(Context context) {
            super(Looper.myLooper());
            this.mContextReference = new WeakReference<>(context);
        }

        Down_handler(Context context, Notification.Builder builder, NotificationManager manager){
            super(Looper.getMainLooper());
            this.mContextReference = new WeakReference<>(context);
            this.builder = builder;
            this.notificationManager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = mContextReference.get();
            switch (msg.what) {
                //正在下载
                case DOWN_UPDATE:
                    // Progress stays indeterminate because the total length is never read. Each
                    // refresh reposts under the same notification id.
                    builder.setProgress(0, 0, true).setContentText("正在下载");
                    notificationManager.notify(1115, builder.build());
                    break;
                //下载完成，校验后安装
                case DOWN_OVER:
                    builder.setTicker("下载完成");
                    notificationManager.notify(1115, builder.build());
                    // The final notify is cancelled at once, so the notification is removed rather
                    // than left showing completion.
                    notificationManager.cancel(1115);
                    if (Utils.checkApk(context,apkFile)){
                        Utils.startInstall(context, apkFile);
                    }
                    break;
                case DOWN_FAIL:
                    // Swaps in an error icon and turns the progress bar off, so the failure stays
                    // visible.
                    builder.setSmallIcon(android.R.drawable.stat_notify_error)
                            .setProgress(0, 0, false).setContentText("下载失败");
                    notificationManager.notify(1115, builder.build());
                    break;
                default:
                    break;
            }
        }
    }
}
