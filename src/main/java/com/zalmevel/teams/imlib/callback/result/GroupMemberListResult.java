package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.GroupMemberData;
import java.util.ArrayList;

/**
 * Members of a group with the group's own details.
 */
public class GroupMemberListResult {

    private String group_id;
    private String name;
    private String avatar;
    private String announce;
    private int type;
    private int mask;
    private String module;
    private String task_id;
    private int user_num;
    private int msg_setting;
    private ArrayList<GroupMemberData> memberArrayList;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

    public ArrayList<GroupMemberData> getMemberArrayList() {
        return memberArrayList;
    }

    public void setMemberArrayList(ArrayList<GroupMemberData> memberArrayList) {
        this.memberArrayList = memberArrayList;
    }
}
