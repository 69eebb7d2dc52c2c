package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system message was dealt with.
 */
public class SysMsgDealStatusResult implements Parcelable {

    private String msgid;
    private int deal_status;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(int deal_status) {
        this.deal_status = deal_status;
    }

    public SysMsgDealStatusResult() {
    }

    protected SysMsgDealStatusResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        deal_status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeInt(deal_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgDealStatusResult> CREATOR = new Creator<SysMsgDealStatusResult>() {
        @Override
        public SysMsgDealStatusResult createFromParcel(Parcel in) {
            return new SysMsgDealStatusResult(in);
        }

        @Override
        public SysMsgDealStatusResult[] newArray(int size) {
            return new SysMsgDealStatusResult[size];
        }
    };
}
