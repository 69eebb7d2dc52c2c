/*
 * Declares storage for FlowSequence records in the FLOW_SEQUENCE table. Records are looked up and
 * deleted either by their own id or by a form id, and the column names are fixed as shared
 * constants.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.FlowSequence;

import java.util.ArrayList;

public abstract interface IFlowSequenceService
{
  /**
   * Interface fields are implicitly public, static and final. These string values are the table
   * and column names, so editing one changes what every user of the constant reads or writes.
   */
  public static final String TABLE_FLOW_SEQUENCE = "FLOW_SEQUENCE";
  public static final String FIELD_ID = "ID";
  public static final String FIELD_TYPE = "TYPE";
  public static final String FIELD_NAME = "NAME";
  public static final String FIELD_FORM_ID = "FORM_ID";
  public static final String FIELD_CREATOR = "CREATOR";
  public static final String FIELD_CREATE_TIME = "CREATE_TIME";
  public static final String FIELD_LAST_UPDATOR = "LAST_UPDATER";
  public static final String FIELD_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

  public abstract long insertFlowSequence(FlowSequence paramFlowSequence);

  public abstract void insertFlowSequences(ArrayList<FlowSequence> paramArrayList);

  public abstract int updateSequence(FlowSequence paramFlowSequence);

  public abstract FlowSequence loadFlowSequence(String paramString);

  public abstract FlowSequence loadFlowSequenceByFormId(String paramString);

  public abstract int deleteSequence(String paramString);

  public abstract int deleteSequenceByFormId(String paramString);
}
