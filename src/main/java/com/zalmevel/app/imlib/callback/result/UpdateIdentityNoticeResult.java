package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user identity changed.
 */
public class UpdateIdentityNoticeResult implements Parcelable {

    private String identity_id;
    private int status;

    public String getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(String identity_id) {
        this.identity_id = identity_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UpdateIdentityNoticeResult() {
    }

    protected UpdateIdentityNoticeResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        identity_id = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identity_id);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateIdentityNoticeResult> CREATOR = new Creator<UpdateIdentityNoticeResult>() {
        @Override
        public UpdateIdentityNoticeResult createFromParcel(Parcel in) {
            return new UpdateIdentityNoticeResult(in);
        }

        @Override
        public UpdateIdentityNoticeResult[] newArray(int size) {
            return new UpdateIdentityNoticeResult[size];
        }
    };
}
