/*
 * Holds four strings that name a relation: an object module and the target's id, module and name.
 * Each starts null and is only stored and returned; no format is checked.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowDraftRelevancesParam implements Serializable{

    /**
     * Nothing ties objectModule to targetModule, so each one is set on its own.
     */
    private String objectModule;
    private String targetId;
    private String targetModule;
    private String targetName;

    public String getObjectModule() {
        return objectModule;
    }

    public void setObjectModule(String objectModule) {
        this.objectModule = objectModule;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
