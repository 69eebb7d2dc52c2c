package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FlowSequence implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<FlowStep> flowSteps;
    private String id;
    private long createTime;
    private EmployeeInfo creator;
    private String formId;
    private long lastUpdateTime;
    private EmployeeInfo lastUpdator;
    private String name;
    private FlowSequenceType type;
    private boolean subAndCon;
    private boolean directlySubmit;
    private boolean addStepSwitch;
    private boolean addOperatorSwitch;

    public static FlowSequence newInstance() {
        return new FlowSequence();
    }

    public ArrayList<FlowStep> getFlowSteps() {
        return flowSteps;
    }

    public void setFlowSteps(ArrayList<FlowStep> flowSteps) {
        this.flowSteps = flowSteps;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public EmployeeInfo getLastUpdator() {
        return lastUpdator;
    }

    public void setLastUpdator(EmployeeInfo lastUpdator) {
        this.lastUpdator = lastUpdator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FlowSequenceType getType() {
        return type;
    }

    public void setType(FlowSequenceType type) {
        this.type = type;
    }

    public boolean isSubAndCon() {
        return subAndCon;
    }

    public void setSubAndCon(boolean subAndCon) {
        this.subAndCon = subAndCon;
    }

    public boolean isDirectlySubmit() {
        return directlySubmit;
    }

    public void setDirectlySubmit(boolean directlySubmit) {
        this.directlySubmit = directlySubmit;
    }

    public void setAddStepSwitch(boolean addStepSwitch) {
        this.addStepSwitch = addStepSwitch;
    }

    public void setAddOperatorSwitch(boolean addOperatorSwitch) {
        this.addOperatorSwitch = addOperatorSwitch;
    }
}
