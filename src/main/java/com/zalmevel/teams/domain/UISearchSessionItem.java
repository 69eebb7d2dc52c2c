package com.zalmevel.teams.domain;

/**
 * One session search result: the chat it opens, its name, icon, company, mobile, extra text and
 * result type.
 */
public class UISearchSessionItem {

    public ChatTarget chatTarget;
    public String name;
    public String icon;
    public String corpName;
    public String mobile;
    public String ext;
    public int type;

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setType(int type) {
        this.type = type;
    }
}
