package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.app.imlib.model.IMSession;

/**
 * A special (system) session changed: its group, unread count and session details.
 */
public class SpecialSessionResult implements Parcelable {

    private String group;
    private String unread_count;
    private String session_type;
    private IMSession.Info sessionInfo;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public String getSession_type() {
        return session_type;
    }

    public void setSession_type(String session_type) {
        this.session_type = session_type;
    }

    public IMSession.Info getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(IMSession.Info sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SpecialSessionResult() {
    }

    protected SpecialSessionResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group = in.readString();
        unread_count = in.readString();
        session_type = in.readString();
        sessionInfo = in.readParcelable(IMSession.Info.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group);
        dest.writeString(unread_count);
        dest.writeString(session_type);
        dest.writeParcelable(sessionInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecialSessionResult> CREATOR = new Creator<SpecialSessionResult>() {
        @Override
        public SpecialSessionResult createFromParcel(Parcel in) {
            return new SpecialSessionResult(in);
        }

        @Override
        public SpecialSessionResult[] newArray(int size) {
            return new SpecialSessionResult[size];
        }
    };
}
