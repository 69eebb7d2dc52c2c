package com.zalmevel.app.util.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers that native commands hand back to a web page: errCode 0 with errMsg "ok" for
 * success, a negative errCode with the reason otherwise, as the commands write them by hand too.
 */
public class AppJsonUtils {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_CANCEL = -3;

    public static JSONObject getSuccessObject() {
        return result(CODE_SUCCESS, "ok");
    }

    public static JSONObject getErrorObject() {
        return result(CODE_ERROR, "fail");
    }

    public static JSONObject getErrorObject(int errCode) {
        return result(errCode, "fail");
    }

    public static JSONObject getErrorObject(String errMsg) {
        return result(CODE_ERROR, errMsg);
    }

    public static JSONObject getErrorObject(int errCode, String errMsg) {
        return result(errCode, errMsg);
    }

    public static JSONObject getCancelObject() {
        return result(CODE_CANCEL, "cancel");
    }

    /** Answer to an IM command named jsType, carrying its data. */
    public static JSONObject getImCommonJsResponseSuccess(String jsType, JSONObject data) {
        JSONObject result = result(CODE_SUCCESS, jsType + ":ok");
        try {
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getImCommonJsResponseError(String jsType) {
        return result(CODE_ERROR, jsType + ":fail");
    }

    private static JSONObject result(int errCode, String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
