package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.EmployeeInfo;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormLayout implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldReadString;
    private String fieldWriteString;
    private String id;
    private String layoutDetail;
    private List<Map<String,Boolean>> fieldReadMapList;
    private List<Map<String,Boolean>> fieldWriteMapList;
    private Form form;
    private String colorPlan;
    private long createTime;
    private EmployeeInfo creator;
    private FormLayoutType layout_type;
    private long updateTime;

    public static FormLayout newInstance() {
        return new FormLayout();
    }

    public String getFieldReadString() {
        return fieldReadString;
    }

    public void setFieldReadString(String fieldReadString) {
        this.fieldReadString = fieldReadString;
    }

    public String getFieldWriteString() {
        return fieldWriteString;
    }

    public void setFieldWriteString(String fieldWriteString) {
        this.fieldWriteString = fieldWriteString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public List<Map<String,Boolean>> getFieldReadMapList() {
        return fieldReadMapList;
    }

    public void setFieldReadMapList(List<Map<String,Boolean>> fieldReadMapList) {
        this.fieldReadMapList = fieldReadMapList;
    }

    public List<Map<String,Boolean>> getFieldWriteMapList() {
        return fieldWriteMapList;
    }

    public void setFieldWriteMapList(List<Map<String,Boolean>> fieldWriteMapList) {
        this.fieldWriteMapList = fieldWriteMapList;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getColorPlan() {
        return colorPlan;
    }

    public void setColorPlan(String colorPlan) {
        this.colorPlan = colorPlan;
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

    public FormLayoutType getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(FormLayoutType layout_type) {
        this.layout_type = layout_type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
