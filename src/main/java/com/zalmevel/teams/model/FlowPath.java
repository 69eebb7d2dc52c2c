package com.zalmevel.teams.model;

import java.io.Serializable;

public class FlowPath implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private FlowStep start;
    private FlowStep end;
    private long createTime;
    private String type;
    private FlowRequest flowRequest;
    private String tenantKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FlowStep getStart() {
        return start;
    }

    public FlowStep getEnd() {
        return end;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FlowRequest getFlowRequest() {
        return flowRequest;
    }

    public void setFlowRequest(FlowRequest flowRequest) {
        this.flowRequest = flowRequest;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
