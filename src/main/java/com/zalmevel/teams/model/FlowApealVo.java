/*
 * Serializable holder for one appeal record tied to a flow request and step. It carries its id,
 * title, text, an edit flag and a finish time kept as a string. All fields are plain values behind
 * getters and setters.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class FlowApealVo implements Serializable{
    private String id;
    private String flowRequestId;
    private String appealTitle;
    private String context;
    private String appealStepId;
    private boolean isEdit;
    /**审批完成时间*/
    private String finishTime;


    public String getAppealStepId() {
        return appealStepId;
    }

    public void setAppealStepId(String appealStepId) {
        this.appealStepId = appealStepId;
    }

    public String getAppealTitle() {
        return appealTitle;
    }

    public void setAppealTitle(String appealTitle) {
        this.appealTitle = appealTitle;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getFlowRequestId() {
        return flowRequestId;
    }

    public void setFlowRequestId(String flowRequestId) {
        this.flowRequestId = flowRequestId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The boolean field is named isEdit, while its accessors are isEdit() and setEdit(), so the
     * field name is not a property name by itself.
     */
    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Kept as a string, unlike the long timestamps used elsewhere in this package, so no parsing
     * or formatting happens here.
     */
    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }
}
