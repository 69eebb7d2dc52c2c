/*
 * Bundles one workflow copy request: an id, the carbon-copy recipients as CommonIdParam entries,
 * an operation flag and an optional WorkflowCopyAtVo comment. The flag starts false, the other
 * three fields start null, and all are set through plain accessors.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowCopyParam implements Serializable{

    private ArrayList<CommonIdParam> carboncopyOperators;

    private boolean operateType;//操作类别  0：抄送  1：转发

    private String id ;
    /**
     * Null until setComment is called. When set, Java serialization writes the nested object along
     * with this one.
     */
    private WorkflowCopyAtVo comment;

    public ArrayList<CommonIdParam> getCarboncopyOperators() {
        return carboncopyOperators;
    }

    public void setCarboncopyOperators(ArrayList<CommonIdParam> carboncopyOperators) {
        this.carboncopyOperators = carboncopyOperators;
    }

    public boolean isOperateType() {
        return operateType;
    }

    public void setOperateType(boolean operateType) {
        this.operateType = operateType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WorkflowCopyAtVo getComment() {
        return comment;
    }

    public void setComment(WorkflowCopyAtVo comment) {
        this.comment = comment;
    }
}
