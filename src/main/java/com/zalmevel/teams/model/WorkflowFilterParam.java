/*
 * Holds the condition lists for filtering a workflow list. There are ten ArrayLists of
 * WorkflowConditionParam, covering names, create and finish times, types, public and personal
 * tags, operators, departments, form data and current steps. It uses the same ten list names as
 * WorkflowAdSearchParam but a different element type, and it has no module, paging or form id. The
 * class only stores values; getters and setters pass the list references through unchanged.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Writing this object with Java serialization also writes each list's elements, so
 * WorkflowConditionParam must be Serializable for the write to succeed.
 */
public class WorkflowFilterParam implements Serializable{



    /**
     * Each list is null until set, and callers must check for null before iterating, because
     * for-each over null throws NullPointerException.
     */
    private ArrayList<WorkflowConditionParam> names;

    private ArrayList<WorkflowConditionParam> createTimes;

    private ArrayList<WorkflowConditionParam> finishTimes;

    private ArrayList<WorkflowConditionParam> types;

    private ArrayList<WorkflowConditionParam> publicTags;

    private ArrayList<WorkflowConditionParam> personalTags;

    private ArrayList<WorkflowConditionParam> operators;

    private ArrayList<WorkflowConditionParam> departments;

    private ArrayList<WorkflowConditionParam> filterFormDatas;

    /**
     * Like the other nine lists, null until setFlowCurrentSteps runs.
     */
    private ArrayList<WorkflowConditionParam> flowCurrentSteps;
    public ArrayList<WorkflowConditionParam> getNames() {
        return names;
    }

    /**
     * Keeps the caller's list, so later edits to that list also show up here.
     */
    public void setNames(ArrayList<WorkflowConditionParam> names) {
        this.names = names;
    }

    public ArrayList<WorkflowConditionParam> getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(ArrayList<WorkflowConditionParam> createTimes) {
        this.createTimes = createTimes;
    }

    public ArrayList<WorkflowConditionParam> getFinishTimes() {
        return finishTimes;
    }

    public void setFinishTimes(ArrayList<WorkflowConditionParam> finishTimes) {
        this.finishTimes = finishTimes;
    }

    public ArrayList<WorkflowConditionParam> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<WorkflowConditionParam> types) {
        this.types = types;
    }

    public ArrayList<WorkflowConditionParam> getPublicTags() {
        return publicTags;
    }

    public void setPublicTags(ArrayList<WorkflowConditionParam> publicTags) {
        this.publicTags = publicTags;
    }

    public ArrayList<WorkflowConditionParam> getPersonalTags() {
        return personalTags;
    }

    public void setPersonalTags(ArrayList<WorkflowConditionParam> personalTags) {
        this.personalTags = personalTags;
    }

    public ArrayList<WorkflowConditionParam> getOperators() {
        return operators;
    }

    public void setOperators(ArrayList<WorkflowConditionParam> operators) {
        this.operators = operators;
    }

    public ArrayList<WorkflowConditionParam> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<WorkflowConditionParam> departments) {
        this.departments = departments;
    }

    public ArrayList<WorkflowConditionParam> getFilterFormDatas() {
        return filterFormDatas;
    }

    public void setFilterFormDatas(ArrayList<WorkflowConditionParam> filterFormDatas) {
        this.filterFormDatas = filterFormDatas;
    }

    public ArrayList<WorkflowConditionParam> getFlowCurrentSteps() {
        return flowCurrentSteps;
    }

    public void setFlowCurrentSteps(ArrayList<WorkflowConditionParam> flowCurrentSteps) {
        this.flowCurrentSteps = flowCurrentSteps;
    }
}
