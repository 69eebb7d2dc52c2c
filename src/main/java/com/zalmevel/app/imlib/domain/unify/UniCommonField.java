/*
 * Holds one server-described settings row and passes it between Android components as a
 * Parcelable. The row carries names, display texts, a field type, a menu style, an on/off state
 * and flags. The string constants name the values meant for menuType and type. writeToParcel and
 * the Parcel constructor move all fourteen fields in one fixed order, and that order differs from
 * declaration order: state comes before the booleans and extraData sits between them. Both sides
 * must therefore be edited together.
 */
package com.zalmevel.app.imlib.domain.unify;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公共字段
 */
public class UniCommonField implements Parcelable {

    /**
     * 开关 menuType常量
     */
    public static final String MENU_TYPE_SWITCH = "switch";

    /**
     * 箭头 menuType常量
     */
    public static final String MENU_TYPE_ARROW = "arrow";

    /**
     * 底部按钮常量
     */
    public static final String MENU_TYPE_BOTTOM_BUTTON = "bottomButton";

    /**
     * 设备检测 fieldType
     */
    public static final String FIELD_TYPE_DEVICE_DETECT = "DeviceDetect";

    /**
     * 重新检测按钮
     */
    public static final String FIELD_TYPE_RE_DETECT = "ReDetect";

    /**
     * 免打扰模式
     */
    public static final String FIELD_TYPE_DISTURB_MODE = "DisturbMode";

    /**
     * 在线时电脑收通知开关
     */
    public static final String FIELD_TYPE_ALLOW_NOTIFY_WITH_PC = "AllowNotifyWithPC";

    /**
     * 消息提醒
     */
    public static final String FIELD_TYPE_NEW_MSG_NOTIFY = "NewMsgNotify";

    /**
     * 系统通知开关
     */
    public static final String FIELD_TYPE_SYS_NOTICE_SWITCH = "SysNoticeSwitch";

    /**
     * 在线好友提醒开关
     */
    public static final String FIELD_TYPE_ONLINE_NOTIFY_SWITCH = "OnlineNotifySwitch";

    /**
     * 消息提醒铃声
     */
    public static final String FIELD_TYPE_MSG_NOTICE_RING = "MsgNoticeRing";

    /**
     *  推送服务
     */
    public static final String FIELD_TYPE_PUSH_SERVICE_TYPE = "PushServiceType";

    /**
     *  推送服务状态
     */
    public static final String FIELD_TYPE_PUSH_SERVICE_STATE = "PushServiceState";

    /**
     *  离线推送状态
     */
    public static final String FIELD_TYPE_OFFLINE_PUSH_STATE = "OfflinePushState";

    /**
     * 唯一id
     */
    public String id;

    /**
     * 名称
     */
    public String name;

    /**
     * 副名称
     */
    public String subname;

    /**
     * 展示内容
     */
    public String content;

    /**
     * 未开通展示的内容
     */
    public String notOpenContent;

    /**
     * 右侧按钮内容
     */
    public String contentButtonStr;

    /**
     * 不可用时展示的内容
     */
    public String disableContent;
    /**
     * 字段类型
     */
    public String type;

    /**
     *  菜单类型
     *
     * @see #MENU_TYPE_SWITCH
     * @see #MENU_TYPE_ARROW
     */
    public String menuType;

    /**
     * 服务端数据交给前端的一段 json
     */
    public String extraData;

    /**
     * 是否不可用
     */
    public boolean disable;

    /**
     * 是否加入到异常提醒总数中
     */
    public boolean joinExceptionSummary;

    /**
     * 开关状态
     */
    public String state;

    /**
     * loading 状态
     */
    public boolean isLoading;

    /**
     * No-arg constructor leaves every String null and every flag false until the caller fills them
     * in.
     */
    public UniCommonField() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so a mismatch would shift every later value into the wrong field.
     */
    protected UniCommonField(Parcel in) {
        id = in.readString();
        name = in.readString();
        subname = in.readString();
        content = in.readString();
        notOpenContent = in.readString();
        contentButtonStr = in.readString();
        disableContent = in.readString();
        type = in.readString();
        menuType = in.readString();
        state = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true. The 1 or 0
        // written by writeToParcel therefore round-trips to the same flag.
        disable = in.readByte() != 0;
        joinExceptionSummary = in.readByte() != 0;
        extraData = in.readString();
        isLoading = in.readByte() != 0;
    }

    /**
     * The Android framework uses this to rebuild single instances and typed arrays when
     * unparcelling.
     */
    public static final Creator<UniCommonField> CREATOR = new Creator<UniCommonField>() {
        @Override
        public UniCommonField createFromParcel(Parcel in) {
            return new UniCommonField(in);
        }

        @Override
        public UniCommonField[] newArray(int size) {
            return new UniCommonField[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special content such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(subname);
        dest.writeString(content);
        dest.writeString(notOpenContent);
        dest.writeString(contentButtonStr);
        dest.writeString(disableContent);
        dest.writeString(type);
        dest.writeString(menuType);
        // state is written between menuType and the flag bytes, not where it is declared, and the
        // constructor reads it at the same position.
        dest.writeString(state);
        dest.writeByte((byte) (disable ? 1 : 0));
        dest.writeByte((byte) (joinExceptionSummary ? 1 : 0));
        // extraData goes between the two leading flag bytes and isLoading, which comes last,
        // matching the read side.
        dest.writeString(extraData);
        dest.writeByte((byte) (isLoading ? 1 : 0));
    }
}
