package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.EmployeeInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String updateTimeStamp;
    private FormLayout formLayout;
    private ArrayList<FormDataDetail> dataDetails;
    private String id;
    private Form form;
    private long createTime;
    private EmployeeInfo creator;
    private FormDataStatus dataStatus;
    private long updateTime;
    private int maxIndex;
    private long flowCreateTime;
    private long flowFinishTime;
    private EmployeeInfo operator;
    private String flowName;
    private String field;
    private String content;
    private List<FormDataOption> dataOptions;

    public static FormData newInstance() {
        return new FormData();
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public FormLayout getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayout formLayout) {
        this.formLayout = formLayout;
    }

    public ArrayList<FormDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(ArrayList<FormDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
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

    public FormDataStatus getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(FormDataStatus dataStatus) {
        this.dataStatus = dataStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public long getFlowCreateTime() {
        return flowCreateTime;
    }

    public long getFlowFinishTime() {
        return flowFinishTime;
    }

    public EmployeeInfo getOperator() {
        return operator;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataOptions(List<FormDataOption> dataOptions) {
        this.dataOptions = dataOptions;
    }
}
