package com.ellaza.android.event;

import com.ellaza.android.mapbarmap.core.EventManager;

/**
 * The settings were changed: told to the app's event listeners.
 */
public class SettingChangedEvent {
    public static final int EVENT_ID = 100340;

    public void send() {
        EventManager.getInstance().sendToCycle(EVENT_ID);
    }
}
