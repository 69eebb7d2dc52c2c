package com.zalmevel.teams.model;

import com.zalmevel.app.imlib.model.Msg;
import java.io.Serializable;

public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private Msg msg;
    private String kiskTitle;
    private int unreadCount;
    private String gPic;
    private int imType;
    private PushMessage.User from_user;
    private String group_id;
    private String group_nm;
    private long group;
    private String msgid;

    public static final String TAG = "PushMessage";

    public Msg getMsg() {
        return msg;
    }

    public String getKiskTitle() {
        return kiskTitle;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getgPic() {
        return gPic;
    }

    public int getImType() {
        return imType;
    }

    public PushMessage.User getFrom_user() {
        return from_user;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_nm() {
        return group_nm;
    }

    public long getGroup() {
        return group;
    }

    public String getMsgid() {
        return msgid;
    }

    public static class User implements Serializable {

        private static final long serialVersionUID = 1L;

        private String cid;
        private String uid;

        public String getCid() {
            return cid;
        }

        public String getUid() {
            return uid;
        }
    }
}
