package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.User;
import java.util.List;

/**
 * Outcome of adding or removing group members.
 */
public class GroupMemberOperationResult {

    private String group_id;
    private List<User> success;
    private List<User> fail;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<User> getSuccess() {
        return success;
    }

    public void setSuccess(List<User> success) {
        this.success = success;
    }

    public List<User> getFail() {
        return fail;
    }

    public void setFail(List<User> fail) {
        this.fail = fail;
    }
}
