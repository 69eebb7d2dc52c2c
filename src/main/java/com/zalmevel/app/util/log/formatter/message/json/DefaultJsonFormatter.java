package com.zalmevel.app.util.log.formatter.message.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Indents a JSON object or array for the log; other text is returned as it is.
 */
public class DefaultJsonFormatter {

    private static final int INDENT = 4;

    public String format(String json) {
        if (json == null) {
            return "";
        }
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(INDENT);
            }
        } catch (JSONException e) {
            return json;
        }
        return json;
    }
}
