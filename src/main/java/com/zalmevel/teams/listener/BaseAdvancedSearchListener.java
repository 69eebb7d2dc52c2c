/*
 * Do-nothing adapter for OnAdvanceSearchEntityListener in which every callback has an empty body.
 * A subclass or anonymous instance can override only the task, document, customer or workflow
 * filter events it cares about, and the rest are ignored. Calling super from an override adds no
 * behaviour, and none of the passed lists or parameters is read or changed here.
 */
package com.zalmevel.teams.listener;

import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.WorkflowAdSearchParam;

import java.util.ArrayList;

public class BaseAdvancedSearchListener implements OnAdvanceSearchEntityListener {
    @Override
    public void onFilterTaskConditionFinish(ArrayList<FilterFormData> dataList, TaskForm mTaskForm) { }

    @Override
    public void onFilterTaskClear(ArrayList<FilterFormData> dataList) { }

    @Override
    public void onFilterDocumentConditionFinish(ArrayList<SearchEquation> searchEquationList) { }

    @Override
    public void onFilterDocumentClear(ArrayList<SearchEquation> searchEquationList) { }

    @Override
    public void onFilterCustomerConditionFinish(ArrayList<CusAdvancedSearchEntity> mSearchEntity) { }

    @Override
    public void onFilterCustomerClear(ArrayList<CusAdvancedSearchEntity> mSearchEntity) { }

    @Override
    public void onSearchNearbyCustomer() { }

    @Override
    public void onFilterWorkflowOk(WorkflowAdSearchParam mAdSearchParam) { }

    @Override
    public void onFilterWorkflowClear() { }

    @Override
    public void onAddConditionFinish() { }

    @Override
    public void onDeleteAllConditionFinish() { }
}
