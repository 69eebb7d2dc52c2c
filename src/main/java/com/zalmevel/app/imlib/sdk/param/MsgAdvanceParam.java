package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Advanced message search: the conditions. It travels between screens in a Bundle.
 */
public class MsgAdvanceParam implements Parcelable {

    public Cond cond = new Cond();

    /** Search conditions: key word, message to start at, senders. */
    public static class Cond {
        public String key;
        public String msgId;
        public List<User> senders;
    }

    public MsgAdvanceParam() {
    }

    protected MsgAdvanceParam(Parcel in) {
        String json = in.readString();
        cond = json == null ? null : new Gson().fromJson(json, Cond.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cond == null ? null : new Gson().toJson(cond));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgAdvanceParam> CREATOR = new Creator<MsgAdvanceParam>() {
        @Override
        public MsgAdvanceParam createFromParcel(Parcel in) {
            return new MsgAdvanceParam(in);
        }

        @Override
        public MsgAdvanceParam[] newArray(int size) {
            return new MsgAdvanceParam[size];
        }
    };
}
