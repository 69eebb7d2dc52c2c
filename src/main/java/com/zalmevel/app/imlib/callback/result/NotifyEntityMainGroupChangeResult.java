package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The main group of an entity changed.
 */
public class NotifyEntityMainGroupChangeResult implements Parcelable {

    private String entity_id;
    private String group_id;

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public NotifyEntityMainGroupChangeResult() {
    }

    protected NotifyEntityMainGroupChangeResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        entity_id = in.readString();
        group_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entity_id);
        dest.writeString(group_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyEntityMainGroupChangeResult> CREATOR = new Creator<NotifyEntityMainGroupChangeResult>() {
        @Override
        public NotifyEntityMainGroupChangeResult createFromParcel(Parcel in) {
            return new NotifyEntityMainGroupChangeResult(in);
        }

        @Override
        public NotifyEntityMainGroupChangeResult[] newArray(int size) {
            return new NotifyEntityMainGroupChangeResult[size];
        }
    };
}
