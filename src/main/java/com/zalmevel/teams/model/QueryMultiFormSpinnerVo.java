package com.zalmevel.teams.model;

import java.io.Serializable;

public class QueryMultiFormSpinnerVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long createTime;
    private String id;
    private String name;
    private String order;
    private String templateId;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
