/*
 * Serializable link from a source record to a target record, each given by an id and a Module,
 * plus the target's name, creator, creation time and extra display data. Identity is the pair
 * objectId and targetId. equals and hashCode use only those two, so links between the same ids
 * count as one in sets and maps whatever their modules or names. Both ids start as "", and both
 * methods write "" back into any null id they inspect, so calling them can change the objects.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * entity : 关联
 */
public class Relevance implements Serializable, Cloneable {
    /**
     * Fixed serialization version. Changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 61830267500436633L;
    /**
     * Separate from objectId and targetId, and ignored by equals and hashCode.
     */
    private String id;
    /** 来源ID **/
    private String objectId = "";
    /** 来源模块 @see Module **/
    private Module objectModule;
    /** 目标ID **/
    private String targetId = "";
    /** 目标模块 @see Module **/
    private Module targetModule;
    /** 目标名称 **/
    private String targetName;
    private String tenantKey;
    /** 目标创建时间 **/
    private long targetCreatetime;
    private EmployeeInfo targetCreator;
    /**
     * 网页链接
     */
    private String webUrl;
    /**
     * 客户id
     */
    private String customerId;
    /**
     * 是否分享
     */
    private String status;
    /**
     * 合同的订单编号
     */
    private String serNum;
    private String sourceModuleName;//来源模块的中文名

    public String getSourceModuleName() {
        return sourceModuleName;
    }

    public void setSourceModuleName(String sourceModuleName) {
        this.sourceModuleName = sourceModuleName;
    }

    /**
     *  合同的订单编号
     */
    public String getSerNum() {
        return serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Module getObjectModule() {
        return objectModule;
    }

    public void setObjectModule(Module objectModule) {
        this.objectModule = objectModule;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Module getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(Module targetModule) {
        this.targetModule = targetModule;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getTargetCreatetime() {
        return targetCreatetime;
    }

    public void setTargetCreatetime(long targetCreatetime) {
        this.targetCreatetime = targetCreatetime;
    }

    public EmployeeInfo getTargetCreator() {
        return targetCreator;
    }

    public void setTargetCreator(EmployeeInfo targetCreator) {
        this.targetCreator = targetCreator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        boolean equels = false;
        if (obj instanceof Relevance) {
            Relevance d = (Relevance) obj;
            // Null ids on both this and obj are replaced with "" before comparing. A null id and
            // an empty one therefore count as equal, so objectId null against "" with the same
            // targetId gives true.
            if (objectId == null)
                objectId = "";
            if (targetId == null)
                targetId = "";
            if (d.getObjectId() == null)
                d.setObjectId("");
            if (d.getTargetId() == null)
                d.setTargetId("");
            // The order of the ids matters, and modules are not compared: links with the same ids
            // but different modules are equal.
            if (d.getObjectId().equals(objectId)
                    && d.getTargetId().equals(targetId)) {
                equels = true;
            }
        }
        return equels;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // Like equals, this writes "" into a null id, so hashing an instance can change its
        // fields.
        if (objectId == null)
            objectId = "";
        if (targetId == null)
            targetId = "";
        // Combines the two ids with 17 and 31. For objectId "a" (hash 97) and targetId "b" (hash
        // 98), 17*31 + 97 = 624, and 624*31 + 98 = 19442. Swapping the ids usually changes the
        // hash, which matches equals.
        hash = hash * 31 + objectId.hashCode();
        hash = hash * 31 + targetId.hashCode();
        return hash;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Temporary name, reached only through getTempName and setTempName; it plays no part in
     * equality.
     */
    private String mTempName;

    public String getTempName() {
        return mTempName;
    }

    public void setTempName(String name) {
        mTempName = name;
    }

}
