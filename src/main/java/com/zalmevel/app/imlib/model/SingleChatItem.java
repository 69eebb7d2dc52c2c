/*
 * One single-chat entry of a header quick menu, parcelled as a Parcelable: an id, a type code, a
 * name with its i18n key, and a SimpleUser. writeToParcel writes the five fields in order. The
 * Parcel constructor delegates to readFromParcel, so that one method defines the read order for
 * both paths.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.SimpleUser;

/**
 * 头部菜单单聊列表数据实体
 */
public class SingleChatItem implements Parcelable {

    // id
    public String id;

    // 类型
    public int type;

    // 名称
    public String name;

    // 名称国际码id18n
    public String nameI18n;

    // 人员信息
    public SimpleUser sParam;

    public static final Parcelable.Creator<SingleChatItem> CREATOR = new Parcelable.Creator<SingleChatItem>() {
        @Override
        public SingleChatItem createFromParcel(Parcel source) {
            return new SingleChatItem(source);
        }

        @Override
        public SingleChatItem[] newArray(int size) {
            return new SingleChatItem[size];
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
        dest.writeParcelable(this.sParam, flags);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.type = source.readInt();
        this.name = source.readString();
        this.nameI18n = source.readString();
        // sParam is rebuilt with SimpleUser's class loader, and a null written by writeToParcel
        // reads back as null.
        this.sParam = source.readParcelable(SimpleUser.class.getClassLoader());
    }

    public SingleChatItem() {
    }

    protected SingleChatItem(Parcel in) {
        readFromParcel(in);
    }

}
