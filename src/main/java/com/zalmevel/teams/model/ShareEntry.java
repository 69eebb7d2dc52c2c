package com.zalmevel.teams.model;

import java.io.Serializable;

public class ShareEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private ShareEntry.ShareType shareType;
    private Module entryType;
    private String sid;
    private String id;
    private Module module;
    private String entityId;
    private String tenantKey;
    private int mask;
    private boolean privacy;
    private String name;
    private String field;
    private String key;
    private String value;

    public ShareEntry.ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareEntry.ShareType shareType) {
        this.shareType = shareType;
    }

    public Module getEntryType() {
        return entryType;
    }

    public void setEntryType(Module entryType) {
        this.entryType = entryType;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public enum ShareType {
        sharer, participants, primary, creater, belongs, newdistribution, operator;
    }
}
