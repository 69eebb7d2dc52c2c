package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FormInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String tableName;
    private String primaryKey;
    private String description;
    private String masterTable;
    private String template;
    private String tenantKey;
    private ArrayList<FieldInfo> fieldInfos;
    private ArrayList<FormInfo> subFormInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMasterTable() {
        return masterTable;
    }

    public void setMasterTable(String masterTable) {
        this.masterTable = masterTable;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public ArrayList<FieldInfo> getFieldInfos() {
        return fieldInfos;
    }

    public void setFieldInfos(ArrayList<FieldInfo> fieldInfos) {
        this.fieldInfos = fieldInfos;
    }

    public ArrayList<FormInfo> getSubFormInfos() {
        return subFormInfos;
    }

    public void setSubFormInfos(ArrayList<FormInfo> subFormInfos) {
        this.subFormInfos = subFormInfos;
    }
}
