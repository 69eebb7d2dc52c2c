package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FlowStep implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private FlowStatus type;
    private EmployeeInfo creator;
    private long createTime;
    private int order;
    private String flowRequestId;
    private String tenantKey;
    private String column1;
    private boolean readOnly;
    private String flowSequenceId;
    private FlowStep nextStep;
    private boolean orCheck;
    private boolean verify;
    private boolean formWritable;
    private ArrayList<FlowOperation> operations;
    private long planFinishTime;
    private String sourceId;
    private boolean subAndCon;
    private boolean signatureSwitch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FlowStatus getType() {
        return type;
    }

    public void setType(FlowStatus type) {
        this.type = type;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getFlowRequestId() {
        return flowRequestId;
    }

    public void setFlowRequestId(String flowRequestId) {
        this.flowRequestId = flowRequestId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getFlowSequenceId() {
        return flowSequenceId;
    }

    public void setFlowSequenceId(String flowSequenceId) {
        this.flowSequenceId = flowSequenceId;
    }

    public FlowStep getNextStep() {
        return nextStep;
    }

    public void setNextStep(FlowStep nextStep) {
        this.nextStep = nextStep;
    }

    public boolean isOrCheck() {
        return orCheck;
    }

    public void setOrCheck(boolean orCheck) {
        this.orCheck = orCheck;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public boolean isFormWritable() {
        return formWritable;
    }

    public void setFormWritable(boolean formWritable) {
        this.formWritable = formWritable;
    }

    public ArrayList<FlowOperation> getOperations() {
        return operations;
    }

    public void setOperations(ArrayList<FlowOperation> operations) {
        this.operations = operations;
    }

    public long getPlanFinishTime() {
        return planFinishTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isSubAndCon() {
        return subAndCon;
    }

    public boolean isSignatureSwitch() {
        return signatureSwitch;
    }
}
