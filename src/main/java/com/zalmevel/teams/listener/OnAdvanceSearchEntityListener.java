/*
 * Callbacks from advanced search filters. Tasks, documents and customers each have a finish and a
 * clear callback that carry their condition list, and workflow has an ok and a clear callback.
 * Three more report a nearby-customer search and the adding or deleting of all conditions.
 * BaseAdvancedSearchListener implements them all as no-ops.
 */
package com.zalmevel.teams.listener;

import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.WorkflowAdSearchParam;

import java.util.ArrayList;

public interface OnAdvanceSearchEntityListener {
    void onFilterTaskConditionFinish(ArrayList<FilterFormData> dataList,TaskForm mTaskForm);
    void onFilterTaskClear(ArrayList<FilterFormData> dataList);
    void onFilterDocumentConditionFinish(ArrayList<SearchEquation> searchEquationList);
    void onFilterDocumentClear(ArrayList<SearchEquation> searchEquationList);
    void onFilterCustomerConditionFinish(ArrayList<CusAdvancedSearchEntity> mSearchEntity);
    void onFilterCustomerClear(ArrayList<CusAdvancedSearchEntity> mSearchEntity);
    void onSearchNearbyCustomer();
    void onFilterWorkflowOk(WorkflowAdSearchParam mAdSearchParam);
    void onFilterWorkflowClear();
    void onAddConditionFinish();
    void onDeleteAllConditionFinish();
}
