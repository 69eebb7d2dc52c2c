package com.zalmevel.app.util.location;

import org.json.JSONObject;

/**
 * Handed the result of a location (latitude, longitude, ...) or the error object (errCode, errMsg).
 */
public interface LocationResultListener {
    void success(JSONObject json);

    void faile(JSONObject json);
}
