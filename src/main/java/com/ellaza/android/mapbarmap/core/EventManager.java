/*
 * Delivers integer event ids to every registered listener. Dispatch runs only when the caller is
 * on the main looper; a call from any other thread is posted through GlobalUtil's handler and
 * tried again there.
 */
package com.ellaza.android.mapbarmap.core;

import android.os.Looper;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App event bus: an event id is handed to every registered listener on the main thread.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();
    private final CopyOnWriteArrayList<Listener.GenericIntListener> listeners =
            new CopyOnWriteArrayList<Listener.GenericIntListener>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener.GenericIntListener listener) {
        // addIfAbsent keeps a listener from being registered twice, so it hears each event only
        // once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener.GenericIntListener listener) {
        listeners.remove(listener);
    }

    public void sendToCycle(final int event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Loops over a copy of the list, so listeners added or removed during dispatch do not
            // change this round.
            for (Listener.GenericIntListener l : new ArrayList<Listener.GenericIntListener>(listeners)) {
                l.onEvent(event);
            }
        } else {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendToCycle(event);
                }
            });
        }
    }
}
