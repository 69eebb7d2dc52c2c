package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.common.IMUtils;

/**
 * Why the IM login was taken over: the other device (type and model name), its ip, when it
 * signed in, and the server's message. Kept as JSON in the preferences and passed in bundles.
 */
public class BeForceLogoutInfo implements Parcelable {

    public int type;
    public int deviceType;
    public String modelName;
    public String ip;
    public long loginTime;
    public String msg;
    public String appVersion;

    public BeForceLogoutInfo() {
    }

    public static BeForceLogoutInfo transformBeForceLogoutObject(BeForceLogoutObject object) {
        if (object == null) {
            return null;
        }
        BeForceLogoutInfo info = new BeForceLogoutInfo();
        info.type = object.getType();
        info.deviceType = object.getDev_type();
        info.modelName = object.getDev_name();
        info.ip = object.getIp();
        info.loginTime = object.getTime();
        info.msg = object.getMsg();
        return info;
    }

    /**
     * The name of the other device's type, such as "ANDROID" or "PC"; null for an unknown type.
     */
    public String getDeviceTypeName() {
        return IMUtils.getDeviceTypeTxt(deviceType);
    }

    protected BeForceLogoutInfo(Parcel in) {
        type = in.readInt();
        deviceType = in.readInt();
        modelName = in.readString();
        ip = in.readString();
        loginTime = in.readLong();
        msg = in.readString();
        appVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(deviceType);
        dest.writeString(modelName);
        dest.writeString(ip);
        dest.writeLong(loginTime);
        dest.writeString(msg);
        dest.writeString(appVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeForceLogoutInfo> CREATOR = new Creator<BeForceLogoutInfo>() {
        @Override
        public BeForceLogoutInfo createFromParcel(Parcel in) {
            return new BeForceLogoutInfo(in);
        }

        @Override
        public BeForceLogoutInfo[] newArray(int size) {
            return new BeForceLogoutInfo[size];
        }
    };
}
