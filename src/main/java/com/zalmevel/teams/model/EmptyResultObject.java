/*
 * Result wrapper for requests whose reply carries no data, exposing only the optional action
 * message.
 */
package com.zalmevel.teams.model;

public class EmptyResultObject {

    /**
     * 请求结果中可能包含的错误信息字段。
     */
    private ActionMessage actionMsg;

    public ActionMessage getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }
}
