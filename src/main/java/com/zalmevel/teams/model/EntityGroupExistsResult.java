/*
 * Pairs the action message of an existence check with its data string, both set by the
 * constructor.
 */
package com.zalmevel.teams.model;

/**
 * 组件对象存在isExists 请求结果。
 */
public class EntityGroupExistsResult {
    public ActionMessage actionMsg;
    public String data;

    public EntityGroupExistsResult(ActionMessage msg, String data) {
        this.actionMsg = msg;
        this.data = data;
    }
}
