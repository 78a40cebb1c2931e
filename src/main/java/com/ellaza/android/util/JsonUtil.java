package com.ellaza.android.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * JSON of beans for the transport commands.
 */
public class JsonUtil {
    /** The list as a JSON array of its beans' fields. */
    public static JSONArray toJsonArray(List<?> list) {
        try {
            return new JSONArray(new Gson().toJson(list));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
