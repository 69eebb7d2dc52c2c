/*
 * Declares storage for FlowStep records. It covers single and batch insert, update, lookup and an
 * existence check. Steps can also be loaded or deleted as a group, keyed by a flow request id or a
 * sequence id.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.FlowStep;

import java.util.ArrayList;

public abstract interface IFlowStepService
{
  public abstract long insertFlowStep(FlowStep paramFlowStep);

  public abstract void insertFlowStep(ArrayList<FlowStep> paramArrayList);

  public abstract int updateFlowStep(FlowStep paramFlowStep);

  /**
   * Takes an int, unlike the String parameters of loadFlowStep and existFlowStep.
   */
  public abstract int deleteFlowStep(int paramInt);

  public abstract FlowStep loadFlowStep(String paramString);

  public abstract ArrayList<FlowStep> loadFlowStepsByFlowId(String paramString);

  public abstract int deleteFlowStepByFlowRequest(String paramString);

  public abstract ArrayList<FlowStep> loadFlowsStepsBySequenceId(String paramString);

  public abstract int deleteFlowStepByFlowSequenceId(String paramString);

  public abstract ArrayList<FlowStep> loadAllFlowStep();

  @SuppressLint({"DefaultLocale"})
  public abstract ArrayList<FlowStep> loadAllFlowStep(int paramInt1, int paramInt2);

  public abstract int loadFlowStepCount();

  public abstract boolean existFlowStep(String paramString);

  /**
   * Receives all ids packed into one String rather than a collection.
   */
  @SuppressLint({"DefaultLocale"})
  public abstract ArrayList<FlowStep> loadFlowStepsByIds(String paramString);
}
