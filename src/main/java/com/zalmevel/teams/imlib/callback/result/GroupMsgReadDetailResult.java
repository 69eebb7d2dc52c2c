package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.ReadStatus;
import java.util.List;

/**
 * Who of a group has read a message.
 */
public class GroupMsgReadDetailResult {

    private String group_id;
    private String msgid;
    private List<ReadStatus> readStatusList;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public List<ReadStatus> getReadStatusList() {
        return readStatusList;
    }

    public void setReadStatusList(List<ReadStatus> readStatusList) {
        this.readStatusList = readStatusList;
    }
}
