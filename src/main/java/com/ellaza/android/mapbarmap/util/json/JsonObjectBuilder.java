/*
 * Wraps a JSONObject so puts can be chained, turning the checked JSONException into an unchecked
 * exception.
 */
package com.ellaza.android.mapbarmap.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject in one expression.
 */
public class JsonObjectBuilder {
    private final JSONObject object = new JSONObject();

    public static JsonObjectBuilder create() {
        return new JsonObjectBuilder();
    }

    public JsonObjectBuilder put(String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            // JSONObject.put rejects a null name or a non-finite number such as NaN; callers get
            // IllegalArgumentException instead.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JSONObject build() {
        return object;
    }
}
