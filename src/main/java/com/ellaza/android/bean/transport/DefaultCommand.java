/*
 * A command with only a mission token. parseToJson always returns a new empty JSON object.
 */
package com.ellaza.android.bean.transport;

import org.json.JSONObject;

public class DefaultCommand extends ACommand {
    public DefaultCommand(String missionToken) {
        super(missionToken);
    }

    @Override
    public JSONObject parseToJson() {
        JSONObject jObj = new JSONObject();
        return jObj;
    }

}
