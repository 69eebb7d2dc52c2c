package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TargetCopyParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String copyDetailStr;
    private String copyTargetId;
    private String name;
    private String description;
    private String icon;
    private TargetCopyParam mainline;
    private ArrayList<String> manager;
    private ArrayList<String> participants;
    private Module sid;
    private ArrayList<TargetCopyParam> shareEntrys;
    private ArrayList<String> tags;
    private ArrayList<String> mainlineIds;
    private String entryType;

    public void setCopyDetailStr(String copyDetailStr) {
        this.copyDetailStr = copyDetailStr;
    }

    public void setCopyTargetId(String copyTargetId) {
        this.copyTargetId = copyTargetId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMainline(TargetCopyParam mainline) {
        this.mainline = mainline;
    }

    public void setManager(ArrayList<String> manager) {
        this.manager = manager;
    }

    public void setParticipants(ArrayList<String> participants) {
        this.participants = participants;
    }

    public void setSid(Module sid) {
        this.sid = sid;
    }

    public void setShareEntrys(ArrayList<TargetCopyParam> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setMainlineIds(ArrayList<String> mainlineIds) {
        this.mainlineIds = mainlineIds;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setSid(String value) {
        this.sid = android.text.TextUtils.isEmpty(value) ? null : Module.valueOf(value);
    }
}
