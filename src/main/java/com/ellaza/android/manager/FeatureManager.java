package com.ellaza.android.manager;

import org.json.JSONObject;

/**
 * State of the running features, for the diagnostic info; no feature registers, so it stays empty.
 */
public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();
    private JSONObject state = new JSONObject();

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public JSONObject getState() {
        return state;
    }

    public void shutdown() {
        state = new JSONObject();
    }
}
