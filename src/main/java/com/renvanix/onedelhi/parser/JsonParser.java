/*
 * Wraps a device ID in a one-field JSON object under the JN_DEVICE_ID key and returns its text,
 * e.g. {"deviceId":"abc"}.
 */
package com.renvanix.onedelhi.parser;

import com.renvanix.onedelhi.util.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public JsonParser() {
    }

    public String getJsonDeviceSerialNo(String deviceID) {
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, deviceID);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Still null if put threw JSONException.
        return jsonString;
    }
}
