/*
 * Groups target search conditions by attribute, with a list of TargetConditionParam for each
 * attribute. A TaskForm and a list of TaskFilterFormDataVo carry the form-based filters. Getters
 * return the stored list itself and setters store the given reference, so the caller and the bean
 * share one list. Nothing is initialized, so any field may be null until its setter is called.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 目标搜索条件列表
 * 
 */
public class TargetCommonConditionParam implements Serializable {

	/**
	 * One condition list per searchable attribute. A null list and an empty list are both possible
	 * states, and this class neither tells them apart nor normalizes them.
	 */
	private ArrayList<TargetConditionParam> names;
	private ArrayList<TargetConditionParam> description;
	private ArrayList<TargetConditionParam> createdates;
	private ArrayList<TargetConditionParam> duedates;
	private ArrayList<TargetConditionParam> startTime;
	private ArrayList<TargetConditionParam> progress;
	private ArrayList<TargetConditionParam> managers;
	private ArrayList<TargetConditionParam> participants;
	private ArrayList<TargetConditionParam> creator;
	private ArrayList<TargetConditionParam> shareMan;
	/**
	 * isFinished is a list of conditions like the others, not a boolean flag.
	 */
	private ArrayList<TargetConditionParam> isFinished;
	private ArrayList<TargetConditionParam> personalTags;
	private ArrayList<TargetConditionParam> publicTags;
	private ArrayList<TargetConditionParam> releOthers;
	/**
	 * Unlike the fields above, this is a single TaskForm object rather than a list.
	 */
	private TaskForm mainlineForm;
	/**
	 * Java serialization of this bean succeeds only if the objects in these lists, and in every
	 * other field, are serializable too.
	 */
	private ArrayList<TaskFilterFormDataVo> filterFormDatas;

	/**
	 * @return names
	 */
	public ArrayList<TargetConditionParam> getNames() {
		// Returns the live list, so adding to it changes this bean's conditions.
		return names;
	}

	/**
	 * @param names
	 */
	public void setNames(ArrayList<TargetConditionParam> names) {
		// Stores the caller's list without copying, so later changes to that list show up here.
		// Every setter below works the same way.
		this.names = names;
	}

	/**
	 * @return description
	 */
	public ArrayList<TargetConditionParam> getDescription() {
		return description;
	}

	/**
	 * @param description
	 */
	public void setDescription(ArrayList<TargetConditionParam> description) {
		this.description = description;
	}

	/**
	 * @return createdates
	 */
	public ArrayList<TargetConditionParam> getCreatedates() {
		return createdates;
	}

	/**
	 * @param createdates
	 */
	public void setCreatedates(ArrayList<TargetConditionParam> createdates) {
		this.createdates = createdates;
	}

	/**
	 * @return duedates
	 */
	public ArrayList<TargetConditionParam> getDuedates() {
		return duedates;
	}

	/**
	 * @param duedates
	 */
	public void setDuedates(ArrayList<TargetConditionParam> duedates) {
		this.duedates = duedates;
	}

	/**
	 * @return startTime
	 */
	public ArrayList<TargetConditionParam> getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 */
	public void setStartTime(ArrayList<TargetConditionParam> startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return progress
	 */
	public ArrayList<TargetConditionParam> getProgress() {
		return progress;
	}

	/**
	 * @param progress
	 */
	public void setProgress(ArrayList<TargetConditionParam> progress) {
		this.progress = progress;
	}

	/**
	 * @return managers
	 */
	public ArrayList<TargetConditionParam> getManagers() {
		return managers;
	}

	/**
	 * @param managers
	 */
	public void setManagers(ArrayList<TargetConditionParam> managers) {
		this.managers = managers;
	}

	/**
	 * @return participants
	 */
	public ArrayList<TargetConditionParam> getParticipants() {
		return participants;
	}

	/**
	 * @param participants
	 */
	public void setParticipants(ArrayList<TargetConditionParam> participants) {
		this.participants = participants;
	}

	/**
	 * @return creator
	 */
	public ArrayList<TargetConditionParam> getCreator() {
		return creator;
	}

	/**
	 * @param creator
	 */
	public void setCreator(ArrayList<TargetConditionParam> creator) {
		this.creator = creator;
	}

	/**
	 * @return shareMan
	 */
	public ArrayList<TargetConditionParam> getShareMan() {
		return shareMan;
	}

	/**
	 * @param shareMan
	 */
	public void setShareMan(ArrayList<TargetConditionParam> shareMan) {
		this.shareMan = shareMan;
	}

	/**
	 * @return isFinished
	 */
	public ArrayList<TargetConditionParam> getIsFinished() {
		return isFinished;
	}

	/**
	 * @param isFinished
	 */
	public void setIsFinished(ArrayList<TargetConditionParam> isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * @return personalTags
	 */
	public ArrayList<TargetConditionParam> getPersonalTags() {
		return personalTags;
	}

	/**
	 * @param personalTags
	 */
	public void setPersonalTags(ArrayList<TargetConditionParam> personalTags) {
		this.personalTags = personalTags;
	}

	/**
	 * @return publicTags
	 */
	public ArrayList<TargetConditionParam> getPublicTags() {
		return publicTags;
	}

	/**
	 * @param publicTags
	 */
	public void setPublicTags(ArrayList<TargetConditionParam> publicTags) {
		this.publicTags = publicTags;
	}

	/**
	 * @return releOthers
	 */
	public ArrayList<TargetConditionParam> getReleOthers() {
		return releOthers;
	}

	/**
	 * @param releOthers
	 */
	public void setReleOthers(ArrayList<TargetConditionParam> releOthers) {
		this.releOthers = releOthers;
	}

	/**
	 * @return mainlineForm
	 */
	public TaskForm getMainlineForm() {
		return mainlineForm;
	}

	/**
	 * @param mainlineForm
	 */
	public void setMainlineForm(TaskForm mainlineForm) {
		this.mainlineForm = mainlineForm;
	}

	/**
	 * Like the other getters, returns the stored list directly, or null if it was never set.
	 */
	public ArrayList<TaskFilterFormDataVo> getFilterFormDatas() {
		return filterFormDatas;
	}

	/**
	 * Passing null clears the form-data filters; nothing here checks the argument.
	 */
	public void setFilterFormDatas(ArrayList<TaskFilterFormDataVo> filterFormDatas) {
		this.filterFormDatas = filterFormDatas;
	}

}
