package com.ellaza.android.bean.transport;

import org.json.JSONObject;

/**
 * A command that is sent as JSON.
 */
public interface Jsonable {
    JSONObject parseToJson();
}
