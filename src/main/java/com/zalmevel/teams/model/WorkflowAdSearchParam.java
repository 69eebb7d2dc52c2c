/*
 * Gathers advanced-search settings for a workflow list. There are ten lists of
 * AdvanceSearchWorkflowConditionParam, one for each filter: name, create and finish times, type,
 * public and personal tags, operators, departments, form data and current step. It also holds a
 * module, paging values and a form id. The class only stores values; it builds no query and
 * validates nothing. Setters keep the reference they are given and getters return that same list,
 * so a caller that edits a returned list edits this object.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作流列表 高级查询参数
 */
public class WorkflowAdSearchParam implements Serializable {


    /**
     * Null until set. A null list and an empty list are kept as different values, and this class
     * never turns one into the other.
     */
    private ArrayList<AdvanceSearchWorkflowConditionParam> names;

    private ArrayList<AdvanceSearchWorkflowConditionParam> createTimes;

    private ArrayList<AdvanceSearchWorkflowConditionParam> finishTimes;

    private ArrayList<AdvanceSearchWorkflowConditionParam> types;

    private ArrayList<AdvanceSearchWorkflowConditionParam> publicTags;

    private ArrayList<AdvanceSearchWorkflowConditionParam> personalTags;

    private ArrayList<AdvanceSearchWorkflowConditionParam> operators;

    private ArrayList<AdvanceSearchWorkflowConditionParam> departments;

    private ArrayList<AdvanceSearchWorkflowConditionParam> filterFormDatas;

    /**
     * Java serialization writes the whole object graph, so Module and the condition element type
     * must be Serializable too, or writeObject throws NotSerializableException.
     */
    private Module module;

    /**
     * Both paging values default to 0 and are passed through with no range check.
     */
    private int pageNo;

    private int pageSize;

    private String formId;

    /**
     * Treated like the other nine lists even though it is declared last: null until
     * setFlowCurrentSteps is called.
     */
    private ArrayList<AdvanceSearchWorkflowConditionParam> flowCurrentSteps;
    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<AdvanceSearchWorkflowConditionParam> getNames() {
        return names;
    }

    /**
     * Stores the list itself, not a copy.
     */
    public void setNames(ArrayList<AdvanceSearchWorkflowConditionParam> names) {
        this.names = names;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(ArrayList<AdvanceSearchWorkflowConditionParam> createTimes) {
        this.createTimes = createTimes;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getFinishTimes() {
        return finishTimes;
    }

    public void setFinishTimes(ArrayList<AdvanceSearchWorkflowConditionParam> finishTimes) {
        this.finishTimes = finishTimes;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<AdvanceSearchWorkflowConditionParam> types) {
        this.types = types;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getPublicTags() {
        return publicTags;
    }

    public void setPublicTags(ArrayList<AdvanceSearchWorkflowConditionParam> publicTags) {
        this.publicTags = publicTags;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getPersonalTags() {
        return personalTags;
    }

    public void setPersonalTags(ArrayList<AdvanceSearchWorkflowConditionParam> personalTags) {
        this.personalTags = personalTags;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getOperators() {
        return operators;
    }

    public void setOperators(ArrayList<AdvanceSearchWorkflowConditionParam> operators) {
        this.operators = operators;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<AdvanceSearchWorkflowConditionParam> departments) {
        this.departments = departments;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getFilterFormDatas() {
        return filterFormDatas;
    }

    public void setFilterFormDatas(ArrayList<AdvanceSearchWorkflowConditionParam> filterFormDatas) {
        this.filterFormDatas = filterFormDatas;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public ArrayList<AdvanceSearchWorkflowConditionParam> getFlowCurrentSteps() {
        return flowCurrentSteps;
    }

    public void setFlowCurrentSteps(ArrayList<AdvanceSearchWorkflowConditionParam> flowCurrentSteps) {
        this.flowCurrentSteps = flowCurrentSteps;
    }
}
