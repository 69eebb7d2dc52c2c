package com.zalmevel.app.util.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Gson helpers of com.zalmevel.teams.util.GsonUtil under the name that the app modules
 * import, with the conversion of a bean to an org.json object that their JS answers need.
 */
public class GsonUtil extends com.zalmevel.teams.util.GsonUtil {

    public static JSONObject toJSONObject(Object object) {
        try {
            return new JSONObject(toJson(object));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
