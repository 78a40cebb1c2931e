package com.ellaza.android.controller;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own cameras, kept as a JSON array of {"name", "lon", "lat"} under "cameras" in the
 * settings file "user_camera".
 */
public class EyeConfig {
    public static final class Holder {
        public static final EyeConfig INSTANCE = new EyeConfig();
    }

    private JSONArray userEyes() {
        String json = GlobalUtil.getContext().getSharedPreferences("user_camera", Context.MODE_PRIVATE)
                .getString("cameras", "[]");
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public int getUserEyeCount() {
        return userEyes().length();
    }

    public List<String> getUserEyeNames() {
        JSONArray eyes = userEyes();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < eyes.length(); i++) {
            names.add(eyes.optJSONObject(i).optString("name"));
        }
        return names;
    }
}
