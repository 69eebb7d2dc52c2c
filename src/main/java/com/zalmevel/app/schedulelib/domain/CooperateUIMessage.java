package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

/**
 * 从聊天消息转为协作时带入的消息（编号与文本内容）
 */
public class CooperateUIMessage implements Parcelable {

    private String id;
    private String content;

    public CooperateUIMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CooperateUIMessage that = (CooperateUIMessage) o;
        return Objects.equals(id, that.id)
                && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
    }

    protected CooperateUIMessage(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
    }

    public static final Creator<CooperateUIMessage> CREATOR = new Creator<CooperateUIMessage>() {
        @Override
        public CooperateUIMessage createFromParcel(Parcel source) {
            return new CooperateUIMessage(source);
        }

        @Override
        public CooperateUIMessage[] newArray(int size) {
            return new CooperateUIMessage[size];
        }
    };
}
