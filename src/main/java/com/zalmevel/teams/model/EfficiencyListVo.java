package com.zalmevel.teams.model;

import java.io.Serializable;

public class EfficiencyListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long createTime;
    private long finishTime;
    private String flowId;
    private String flowName;
    private float actProcTime;
    private String username;
    private String operator;
    private long opareteTime;
    private long receiveTime;
    private String stepName;
    private float actualProcTime;
    private String stepSourceId;
    private double procTime;
    private String requestName;
    private String operatorName;
    private String delayCont;
    private String sTEPOPERATOR;
    private String id;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public float getActProcTime() {
        return actProcTime;
    }

    public void setActProcTime(float actProcTime) {
        this.actProcTime = actProcTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public long getOpareteTime() {
        return opareteTime;
    }

    public void setOpareteTime(long opareteTime) {
        this.opareteTime = opareteTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getStepName() {
        return stepName;
    }

    public float getActualProcTime() {
        return actualProcTime;
    }

    public String getStepSourceId() {
        return stepSourceId;
    }

    public double getProcTime() {
        return procTime;
    }

    public String getRequestName() {
        return requestName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getDelayCont() {
        return delayCont;
    }

    public String getSTEPOPERATOR() {
        return sTEPOPERATOR;
    }

    public String getId() {
        return id;
    }
}
