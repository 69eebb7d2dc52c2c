/*
 * Declares storage for task steps: single and list inserts and updates, plus loading and deleting
 * every step of one task id.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Step;

import java.util.ArrayList;

public interface IStepService {

    public void insertStep(Step step);

    public void updateStep(Step step);

    public void insertSteps(ArrayList<Step> steps);

    public void deleteSteps(String taskId);

    public void updateSteps(ArrayList<Step> nSteps);

    public ArrayList<Step> loadSteps(String taskId);

}
