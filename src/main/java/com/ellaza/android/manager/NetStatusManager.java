package com.ellaza.android.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The network state, as far as search needs it; the offline data (issue 17) brings its events.
 */
public class NetStatusManager {
    private static final NetStatusManager INSTANCE = new NetStatusManager();

    public static NetStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) GlobalUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
