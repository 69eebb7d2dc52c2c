package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCategory;
import java.io.Serializable;

public class Form implements Serializable, Comparable<Form> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private long createTime;
    private EmployeeInfo creator;
    private String describe;
    private FormOwnerShip ownerShip;
    private String sourceId;
    private FormStatus status;
    private long updateTime;
    private boolean delete;
    private FormCategory formCategory;
    private int sort;
    private String layoutId;

    public static Form newInstance() {
        return new Form();
    }

    /**
     * By sort number, lowest first.
     */
    @Override
    public int compareTo(Form another) {
        return Integer.compare(sort, another.sort);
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public FormOwnerShip getOwnerShip() {
        return ownerShip;
    }

    public void setOwnerShip(FormOwnerShip ownerShip) {
        this.ownerShip = ownerShip;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public FormStatus getStatus() {
        return status;
    }

    public void setStatus(FormStatus status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public FormCategory getFormCategory() {
        return formCategory;
    }

    public void setFormCategory(FormCategory formCategory) {
        this.formCategory = formCategory;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getLayoutId() {
        return layoutId;
    }
}
