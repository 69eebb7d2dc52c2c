package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

/**
 * 菜单在哪些单聊会话中展示：一项为会话对象（id、类型、名称及其国际化 id、人员信息）。
 */
public class SingleChatDetail implements Parcelable {

    private String id;
    private int type;
    private String name;
    private String nameI18n;
    private User sParam;

    public SingleChatDetail() {
    }

    protected SingleChatDetail(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.name = in.readString();
        this.nameI18n = in.readString();
        String cid = in.readString();
        String uid = in.readString();
        this.sParam = uid == null ? null : new User(cid, uid);
    }

    public static final Creator<SingleChatDetail> CREATOR = new Creator<SingleChatDetail>() {
        @Override
        public SingleChatDetail createFromParcel(Parcel source) {
            return new SingleChatDetail(source);
        }

        @Override
        public SingleChatDetail[] newArray(int size) {
            return new SingleChatDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.nameI18n);
        dest.writeString(sParam == null ? null : sParam.getCid());
        dest.writeString(sParam == null ? null : sParam.getUid());
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNameI18n() {
        return nameI18n;
    }

    public User getsParam() {
        return sParam;
    }
}
