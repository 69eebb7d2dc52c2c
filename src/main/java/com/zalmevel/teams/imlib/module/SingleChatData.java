package com.zalmevel.teams.imlib.module;

import java.util.ArrayList;

/**
 * Messages of one single chat as a sync returns them.
 */
public class SingleChatData {

    private String from_cid;
    private String from_uid;
    private ArrayList<Message> datas;

    public String getFrom_cid() {
        return from_cid;
    }

    public void setFrom_cid(String from_cid) {
        this.from_cid = from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public ArrayList<Message> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Message> datas) {
        this.datas = datas;
    }
}
