package com.ellaza.android.manager;

import com.ellaza.android.preferences.SettingPreferences;

/**
 * Whether the online services (online routes and search first) are used: the setting, read again
 * when it changes.
 */
public class OnlineServiceManager {
    private static final OnlineServiceManager INSTANCE = new OnlineServiceManager();
    private boolean enabled = SettingPreferences.ONLINE_SERVICE.get();

    public static OnlineServiceManager getInstance() {
        return INSTANCE;
    }

    public void onOnlineServiceChanged() {
        enabled = SettingPreferences.ONLINE_SERVICE.get();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
