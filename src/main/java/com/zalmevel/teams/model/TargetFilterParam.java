/*
 * Holds one set of filter criteria for targets as plain bean state, with no logic beyond get and
 * set. Every criterion except the target type is a list of TargetConditionParam, so one field can
 * carry several conditions at once. A field that was never set stays null, and readers must handle
 * null separately from an empty list. Setters store the list reference they are given and getters
 * return that same reference, so a caller that edits a returned list changes this filter in place.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance writes every list and form it holds, so each element's runtime
 * type must itself be serializable or writing fails with NotSerializableException.
 */
public class TargetFilterParam implements Serializable {
    // 描述
    private ArrayList<TargetConditionParam> description;

    // 名称
    private ArrayList<TargetConditionParam> names;

    // 创建日期
    private ArrayList<TargetConditionParam> createdates;

    // 截止日期
    private ArrayList<TargetConditionParam> duedates;

    // 开始时间
    private ArrayList<TargetConditionParam> startTime;

    // 进度
    private ArrayList<TargetConditionParam> progress;

    // 负责人员
    private ArrayList<TargetConditionParam> managers;

    // 参与人员
    private ArrayList<TargetConditionParam> participants;

    // 发起人
    private ArrayList<TargetConditionParam> creator;

    // 分享人
    private ArrayList<TargetConditionParam> shareMan;

    // 是否完成
    private ArrayList<TargetConditionParam> isFinished;

    // 私有标签
    private ArrayList<TargetConditionParam> personalTags;

    // 公有标签
    private ArrayList<TargetConditionParam> publicTags;

    // 相关目标
    private ArrayList<TargetConditionParam> releOthers;

    // 目标类型
    private TaskForm mainlineForm;

    /**
     * Unlike the criteria above, its elements are FilterFormData rather than TargetConditionParam;
     * the accessors below neither copy nor check it, so null and empty lists arrive exactly as
     * they were set.
     */
    private ArrayList<FilterFormData> filterFormDatas;

    /**
     * Returns the stored list itself, or null until setCreatedates is called; every other list
     * getter below behaves the same way for its own field.
     */
    public ArrayList<TargetConditionParam> getCreatedates() {
        return createdates;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * show up in this filter.
     */
    public void setCreatedates(ArrayList<TargetConditionParam> createdates) {
        this.createdates = createdates;
    }

    public ArrayList<TargetConditionParam> getNames() {
        return names;
    }

    public void setNames(ArrayList<TargetConditionParam> names) {
        this.names = names;
    }

    public ArrayList<TargetConditionParam> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<TargetConditionParam> description) {
        this.description = description;
    }

    public ArrayList<TargetConditionParam> getDuedates() {
        return duedates;
    }

    public void setDuedates(ArrayList<TargetConditionParam> duedates) {
        this.duedates = duedates;
    }

    public ArrayList<TargetConditionParam> getStartTime() {
        return startTime;
    }

    public void setStartTime(ArrayList<TargetConditionParam> startTime) {
        this.startTime = startTime;
    }

    public ArrayList<TargetConditionParam> getProgress() {
        return progress;
    }

    public void setProgress(ArrayList<TargetConditionParam> progress) {
        this.progress = progress;
    }

    public ArrayList<TargetConditionParam> getManagers() {
        return managers;
    }

    public void setManagers(ArrayList<TargetConditionParam> managers) {
        this.managers = managers;
    }

    public ArrayList<TargetConditionParam> getParticipants() {
        return participants;
    }

    public void setParticipants(ArrayList<TargetConditionParam> participants) {
        this.participants = participants;
    }

    public ArrayList<TargetConditionParam> getCreator() {
        return creator;
    }

    public void setCreator(ArrayList<TargetConditionParam> creator) {
        this.creator = creator;
    }

    public ArrayList<TargetConditionParam> getShareMan() {
        return shareMan;
    }

    public void setShareMan(ArrayList<TargetConditionParam> shareMan) {
        this.shareMan = shareMan;
    }

    public ArrayList<TargetConditionParam> getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(ArrayList<TargetConditionParam> isFinished) {
        this.isFinished = isFinished;
    }

    public ArrayList<TargetConditionParam> getPersonalTags() {
        return personalTags;
    }

    public void setPersonalTags(ArrayList<TargetConditionParam> personalTags) {
        this.personalTags = personalTags;
    }

    public ArrayList<TargetConditionParam> getPublicTags() {
        return publicTags;
    }

    public void setPublicTags(ArrayList<TargetConditionParam> publicTags) {
        this.publicTags = publicTags;
    }

    public ArrayList<TargetConditionParam> getReleOthers() {
        return releOthers;
    }

    public void setReleOthers(ArrayList<TargetConditionParam> releOthers) {
        this.releOthers = releOthers;
    }

    /**
     * mainlineForm is the only single-valued criterion, so a filter holds at most one TaskForm
     * here, and it reads as null when none was set.
     */
    public TaskForm getMainlineForm() {
        return mainlineForm;
    }

    public void setMainlineForm(TaskForm mainlineForm) {
        this.mainlineForm = mainlineForm;
    }

    /**
     * Returns the same list reference given to setFilterFormDatas, with no copy and no null
     * replacement.
     */
    public ArrayList<FilterFormData> getFilterFormDatas() {
        return filterFormDatas;
    }

    public void setFilterFormDatas(ArrayList<FilterFormData> filterFormDatas) {
        this.filterFormDatas = filterFormDatas;
    }

}
