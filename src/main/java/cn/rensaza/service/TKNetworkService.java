/*
 * Android service base that tracks network connectivity and keeps a background thread calling a
 * subclass-supplied check. A connectivity broadcast receiver rewrites the shared connected flag on
 * each change, while the monitor thread loops on checkConnection until onDestroy asks it to stop.
 */
package cn.rensaza.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import cn.rensaza.base.BaseService;
import cn.rensaza.util.DisplayUtil;

public abstract class TKNetworkService extends BaseService {
	public static final long LONG_INTERVAL = 15 * 1000;
	public static final long SHORT_INTERVAL = 8 * 1000;
	
    protected boolean connected;
    private Object lock = new Object();
    private NetworkChangeReceiver receiver;
    private NetworkMonitorThread monitorThread;

    /**
     * Runs on the monitor thread, called again as soon as it returns, so any pause between checks
     * must happen inside the implementation.
     */
    public abstract void checkConnection();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, filter);
        // Seeds the flag so it is valid before the first connectivity broadcast arrives.
        connected = DisplayUtil.isNetworkConnected(getBaseContext());
        // 启动监听线程
        if (monitorThread == null) {
            monitorThread = new NetworkMonitorThread();
            monitorThread.start();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // Only sets the stop flag; the thread ends after the current checkConnection call returns.
        monitorThread.requestStop();
        super.onDestroy();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            connected = DisplayUtil.isNetworkConnected(context);
        }
    }

    private class NetworkMonitorThread extends Thread {
        /**
         * Volatile so the loop sees a stop request written from the service's thread.
         */
        private volatile boolean stopped = false;

        public NetworkMonitorThread() {
            super("NetworkThread");
            stopped = false;
        }

        synchronized void requestStop() {
            stopped = true;
        }

        public void pollLoop() {
            while (!stopped) {
            	checkConnection();
            }
        }

        @Override
        public void run() {
            synchronized(lock) {
                // 阻塞执行监听轮询
                if (!stopped)
                    pollLoop();
            }
        }
    }
}
