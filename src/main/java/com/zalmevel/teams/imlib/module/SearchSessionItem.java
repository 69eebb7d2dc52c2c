package com.zalmevel.teams.imlib.module;

/**
 * One session (user, group or system group) found by a session search.
 */
public class SearchSessionItem {

    private int type;
    private User user;
    private String user_name;
    private String head_pic;
    private String mobile;
    private String corp_name;
    private long group_id;
    private long group;
    private String group_name;
    private int group_type;
    private String sysgroup_name;
    private String sysgroup_imgid;
    private String ext;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public String getSysgroup_name() {
        return sysgroup_name;
    }

    public void setSysgroup_name(String sysgroup_name) {
        this.sysgroup_name = sysgroup_name;
    }

    public String getSysgroup_imgid() {
        return sysgroup_imgid;
    }

    public void setSysgroup_imgid(String sysgroup_imgid) {
        this.sysgroup_imgid = sysgroup_imgid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
