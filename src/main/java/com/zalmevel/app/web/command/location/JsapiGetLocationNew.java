package com.zalmevel.app.web.command.location;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Finds the device's position once through the map module (EmLocationApi) and answers the page
 * with it: the success object with the location's fields, or the module's error object.
 */
public class JsapiGetLocationNew {

    public void execute(FragmentActivity activity, View nowView, JSONObject param, final CallBackFunction callBack) {
        EmLocationApi locationApi = EmobileServiceLoader.load(EmLocationApi.class);
        if (locationApi == null || activity == null) {
            callBack.onCallBack(AppJsonUtils.getErrorObject(AppJsonUtils.CODE_ERROR, "location is not supported").toString());
            return;
        }
        Constants.isStopLocation = false;
        locationApi.init(activity).startLocation(new LocationResultListener() {
            @Override
            public void success(JSONObject json) {
                JSONObject result = AppJsonUtils.getSuccessObject();
                try {
                    if (json != null) {
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            result.put(key, json.get(key));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onCallBack(result.toString());
            }

            @Override
            public void faile(JSONObject json) {
                callBack.onCallBack((json != null ? json : AppJsonUtils.getErrorObject()).toString());
            }
        });
    }
}
