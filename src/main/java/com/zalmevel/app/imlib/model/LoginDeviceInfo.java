package com.zalmevel.app.imlib.model;

import android.os.Parcel;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class LoginDeviceInfo extends com.zalmevel.teams.imlib.module.LoginDeviceInfo {

    public LoginDeviceInfo(String n, String m, String v, String p) {
        super(n, m, v, p);
    }

    /**
     * The device details sent with a login ("extends"): a display model, the raw model, the OS
     * release and the push token saved for this device.
     */
    public static String getExtends(ImLibService service) {
        String model = android.os.Build.MODEL.contains(android.os.Build.MANUFACTURER)
                ? android.os.Build.MODEL : android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
        return new Gson().toJson(new LoginDeviceInfo(model, android.os.Build.MODEL,
                android.os.Build.VERSION.RELEASE, SharedPreferencesUtil.getPushToken()));
    }

    protected LoginDeviceInfo(Parcel in) {
        super(in);
    }

    public static final Creator<LoginDeviceInfo> CREATOR = new Creator<LoginDeviceInfo>() {
        @Override
        public LoginDeviceInfo createFromParcel(Parcel in) {
            return new LoginDeviceInfo(in);
        }

        @Override
        public LoginDeviceInfo[] newArray(int size) {
            return new LoginDeviceInfo[size];
        }
    };
}
