/*
 * Declares the storage contract for FlowRequest records. It covers single and batch insert and
 * update, plus delete and lookup by a String key. Most queries are filtered lists that take a
 * String and two ints, and several of those filters have a matching int count method. Status
 * setters come in pairs, one for a single String id and one for an ArrayList of ids. No state is
 * declared, and all behaviour, including what the int arguments mean, is left to implementers.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.FlowRequest;

import java.util.ArrayList;
import java.util.List;

public abstract interface IFlowRequestService
{
  /**
   * The single insert returns a long, while the ArrayList overload returns void, so batch callers
   * get no per-item result.
   */
  public abstract long insertFlowRequest(FlowRequest paramFlowRequest);

  public abstract void insertFlowRequest(ArrayList<FlowRequest> paramArrayList);

  public abstract int updateFlowRequest(FlowRequest paramFlowRequest);

  /**
   * Takes a list of FlowRequest objects and a separate list of Strings; how the two lists line up
   * is decided by the implementation, not by this signature.
   */
  public abstract void updateFlowRequest(List<FlowRequest> paramList, List<String> paramList1);

  public abstract int deleteFlowRequest(String paramString);

  public abstract FlowRequest loadFlowRequest(String paramString);

  public abstract ArrayList<FlowRequest> loadFlowRequestsByMainline(String paramString);

  public abstract ArrayList<FlowRequest> loadMyCreateFlowRequest(String paramString);

  /**
   * Overloads the one-argument form with two extra ints, the same String-plus-two-ints shape used
   * by the filtered list queries that follow.
   */
  public abstract ArrayList<FlowRequest> loadMyCreateFlowRequest(String paramString, int paramInt1, int paramInt2);

  public abstract ArrayList<FlowRequest> loadFlowRequestTodo(String paramString, int paramInt1, int paramInt2);

  public abstract ArrayList<FlowRequest> loadFlowRequestDone(String paramString, int paramInt1, int paramInt2);

  public abstract ArrayList<FlowRequest> loadFlowRequestDoneRead(String paramString, int paramInt1, int paramInt2);

  public abstract int loadFlowRequestDoneReadCount(String paramString);

  public abstract ArrayList<FlowRequest> loadFlowRequestDoneNewComment(String paramString, int paramInt1, int paramInt2);

  public abstract int loadFlowRequestDoneNewCommentCount(String paramString);

  public abstract ArrayList<FlowRequest> loadFlowRequestTodoRead(String paramString, int paramInt1, int paramInt2);

  public abstract int loadFlowRequestTodoReadCount(String paramString);

  public abstract ArrayList<FlowRequest> loadFlowRequestTodoNewComment(String paramString, int paramInt1, int paramInt2);

  public abstract int loadFlowRequestTodoNewCommentCount(String paramString);

  public abstract ArrayList<FlowRequest> loadUnreadRequests(String paramString, int paramInt1, int paramInt2);

  public abstract ArrayList<FlowRequest> loadFlowRequestFinished(String paramString, int paramInt1, int paramInt2);

  /**
   * Three boolean flags shape the query. The six-argument overload and loadMineFlowRequestCount
   * take the same first four arguments, so callers must pass the flags in the same order to each,
   * or a count and its list will not match.
   */
  public abstract ArrayList<FlowRequest> loadMineFlowRequest(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3);

  public abstract ArrayList<FlowRequest> loadMineFlowRequest(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt1, int paramInt2);

  public abstract int loadMineFlowRequestCount(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3);

  public abstract ArrayList<FlowRequest> loadAllFlowRequest();

  /**
   * The annotation only silences an Android lint warning about locale-dependent string handling;
   * it adds nothing to the contract implementers must meet.
   */
  @SuppressLint({"DefaultLocale"})
  public abstract ArrayList<FlowRequest> loadAllFlowRequest(int paramInt1, int paramInt2);

  public abstract int loadFlowRequestCount();

  public abstract boolean existFlowRequest(String paramString);

  public abstract int updateFlowRequestStatusTodo(String paramString);

  /**
   * Returns one int for the whole ArrayList rather than a result per id.
   */
  public abstract int updateFlowRequestStatusTodo(ArrayList<String> paramArrayList);

  public abstract int updateFlowRequestStatusDone(String paramString);

  public abstract int updateFlowRequestStatusDone(ArrayList<String> paramArrayList);

  public abstract int updateFlowRequestStatusUnread(String paramString);

  public abstract int updateFlowRequestStatusUnread(ArrayList<String> paramArrayList);

  public abstract int updateFlowRequestStatusFinish(String paramString);

  public abstract int updateFlowRequestStatusFinish(ArrayList<String> paramArrayList);

  public abstract int updateFlowRequestStatusNewComment(String paramString);

  public abstract int updateFlowRequestStatusNewComment(ArrayList<String> paramArrayList);

  /**
   * These methods take no id at all, so none of them can be aimed at a single request.
   */
  public abstract int updateAllFlowReuqestUnToDo();

  public abstract int updateAllFlowRequestUnFinish();

  public abstract int updateAllFlowRequestRead();

  public abstract int updateAllFlowRequestUnNewComment();

  /**
   * Receives all ids packed into one String instead of a collection; the expected format is set by
   * the implementation.
   */
  @SuppressLint({"DefaultLocale"})
  public abstract ArrayList<FlowRequest> loadFlowRequestsByIds(String paramString);

  /**
   * Unlike loadMineFlowRequest, takes two Strings and no boolean flags.
   */
  public abstract ArrayList<FlowRequest> loadMineFlowRequests(String paramString1, String paramString2);

  public abstract int loadFlowCountCreatedBy(String paramString);

  public abstract int loadFlowRequestTodoCount(String paramString);

  public abstract int loadFlowRequestTodoUreadCount(String paramString);

  public abstract ArrayList<FlowRequest> loadFlowRequestTodoUread(String paramString, int paramInt1, int paramInt2);

  public abstract int loadFlowRequestDoneCount(String paramString);
}
