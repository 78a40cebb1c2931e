/*
 * Tracks the device's network type, seeded once from the connectivity service's active network and
 * afterwards driven only by event codes from EventManager. Each recognised code stores the new
 * type and gives every registered listener a fresh event carrying it; any other code is ignored.
 * The connected, Wi-Fi and mobile checks all read the stored type, not the live service.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network the device is on: Wi-Fi, mobile data or none. It starts from the connectivity
 * service and follows the events the network receiver sends (100330 Wi-Fi, 100331 mobile, 100332
 * none), telling its listeners of each.
 */
public class NetStatusManager {
    public enum NetType {
        NONE, WIFI, MOBILE
    }

    /** The network changed; the event is the new type. */
    public static class NetStatusEvent extends BaseEventInfo<NetType> {
    }

    private static NetStatusManager instance;
    private NetType netType;
    private final CopyOnWriteArrayList<Listener.GenericListener<NetStatusEvent>> listeners =
            new CopyOnWriteArrayList<Listener.GenericListener<NetStatusEvent>>();

    public static synchronized NetStatusManager getInstance() {
        if (instance == null) {
            instance = new NetStatusManager();
        }
        return instance;
    }

    private NetStatusManager() {
        NetworkInfo info = ((ConnectivityManager) GlobalUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            netType = NetType.NONE;
        } else {
            // Any connected type other than Wi-Fi, such as Ethernet, is treated as MOBILE.
            netType = info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
        }
        EventManager.getInstance().addListener(new Listener.GenericIntListener() {
            @Override
            public void onEvent(int event) {
                // The code is not compared with the current type, so a repeated code still
                // notifies the listeners again.
                if (event == 100330) {
                    setNetType(NetType.WIFI);
                } else if (event == 100331) {
                    setNetType(NetType.MOBILE);
                } else if (event == 100332) {
                    setNetType(NetType.NONE);
                }
            }
        });
    }

    private void setNetType(NetType type) {
        netType = type;
        NetStatusEvent event = new NetStatusEvent();
        event.setEvent(type);
        for (Listener.GenericListener<NetStatusEvent> l : listeners) {
            l.onEvent(event);
        }
    }

    public void addListener(Listener.GenericListener<NetStatusEvent> listener) {
        // addIfAbsent keeps a listener from being registered twice; the listeners are held by the
        // singleton.
        listeners.addIfAbsent(listener);
    }

    public NetType getNetType() {
        return netType;
    }

    public boolean isConnected() {
        return netType != NetType.NONE;
    }

    /** Same as {@link #isConnected()}. */
    public boolean isNetConnected() {
        return isConnected();
    }

    public boolean isWifi() {
        return netType == NetType.WIFI;
    }

    public boolean isMobile() {
        return netType == NetType.MOBILE;
    }
}
