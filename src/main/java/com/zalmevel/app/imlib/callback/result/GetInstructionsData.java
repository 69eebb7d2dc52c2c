package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.app.imlib.model.MenuParam;
import java.util.List;

/**
 * One quick instruction of the input box: what it opens (appUrl with execCfg arguments) or sends,
 * and in which groups it shows.
 */
public class GetInstructionsData implements Parcelable {

    private String instId;
    private String name;
    private int chatTrigger;
    private String appUrl;
    private String sendMsg;
    private String groupMark;
    private String groupMarkClosed;
    private String groupDetail;
    private ExecCfg execCfg;

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChatTrigger() {
        return chatTrigger;
    }

    public void setChatTrigger(int chatTrigger) {
        this.chatTrigger = chatTrigger;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public String getGroupMark() {
        return groupMark;
    }

    public void setGroupMark(String groupMark) {
        this.groupMark = groupMark;
    }

    public String getGroupMarkClosed() {
        return groupMarkClosed;
    }

    public void setGroupMarkClosed(String groupMarkClosed) {
        this.groupMarkClosed = groupMarkClosed;
    }

    public String getGroupDetail() {
        return groupDetail;
    }

    public void setGroupDetail(String groupDetail) {
        this.groupDetail = groupDetail;
    }

    public ExecCfg getExecCfg() {
        return execCfg;
    }

    public void setExecCfg(ExecCfg execCfg) {
        this.execCfg = execCfg;
    }

    public GetInstructionsData() {
    }

    protected GetInstructionsData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        instId = in.readString();
        name = in.readString();
        chatTrigger = in.readInt();
        appUrl = in.readString();
        sendMsg = in.readString();
        groupMark = in.readString();
        groupMarkClosed = in.readString();
        groupDetail = in.readString();
        execCfg = in.readParcelable(ExecCfg.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instId);
        dest.writeString(name);
        dest.writeInt(chatTrigger);
        dest.writeString(appUrl);
        dest.writeString(sendMsg);
        dest.writeString(groupMark);
        dest.writeString(groupMarkClosed);
        dest.writeString(groupDetail);
        dest.writeParcelable(execCfg, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetInstructionsData> CREATOR = new Creator<GetInstructionsData>() {
        @Override
        public GetInstructionsData createFromParcel(Parcel in) {
            return new GetInstructionsData(in);
        }

        @Override
        public GetInstructionsData[] newArray(int size) {
            return new GetInstructionsData[size];
        }
    };

    /** How an instruction is run: the arguments appended to its URL. */
    public static class ExecCfg implements Parcelable {
        public List<MenuParam> appArgs;

        public ExecCfg() {
        }

        protected ExecCfg(Parcel in) {
            appArgs = in.createTypedArrayList(MenuParam.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(appArgs);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExecCfg> CREATOR = new Creator<ExecCfg>() {
            @Override
            public ExecCfg createFromParcel(Parcel in) {
                return new ExecCfg(in);
            }

            @Override
            public ExecCfg[] newArray(int size) {
                return new ExecCfg[size];
            }
        };
    }
}
