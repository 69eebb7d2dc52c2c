package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ISearchManageCallback;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UnreadItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Empty ISearchManageCallback adapter on BaseManageCallback. It covers searches over forms, data
 * sources, customers, business records, documents, domain entities, tags, schedules, tasks,
 * mainlines, workflows and unread items. Hooks that take a callbackId parameter hide the inherited
 * field of that name inside an override, so use getCallbackId() there.
 */
public class BaseSearchManagerCallback extends BaseManageCallback implements ISearchManageCallback {

    /**
     * The first five searches come as success and failure pairs. The failure halves take no
     * arguments, so an override cannot match them to a request by id.
     */
    @Override
    public void onSearchBiaogeListSuccess(long callbackId, ArrayList<Relevance> list) {
    }

    @Override
    public void onSearchBiaogeListFailed() {

    }

    @Override
    public void onSearchDataSourceSuccess(long callbackId, ArrayList<Relevance> list) {
    }

    @Override
    public void onSearchDataSourceFaile() {

    }

    @Override
    public void onSearchFormDataSuccess(long callbackId, ArrayList<Relevance> list) {
    }

    @Override
    public void onSearchFormDataFaile() {

    }

    @Override
    public void onSearchRelateFormDataSuccess(long callbackId, ArrayList<Relevance> list) {
    }

    @Override
    public void onSearchRelateFormDataFaile() {

    }

    @Override
    public void onSearchFormDataReportSuccess(long callbackId, ArrayList<Relevance> list) {
    }

    @Override
    public void onSearchFormDataReportFaile() {

    }

    /**
     * Unlike the searches above it, this one has no matching failure hook.
     */
    @Override
    public void onSearchRelateScheduleSuccess(long callbackId, ArrayList<Relevance> list) {
    }

    /**
     * From here on, the typed searches pass a typeId string before the result list, except
     * onSearchMainlineTagItemSuccess; the base bodies ignore it.
     */
    @Override
    public void onSearchCustomerSuccess(long callbackId, String typeId,
                                        ArrayList<Customer> list) {

    }

    @Override
    public void onSearchBusinessSuccess(long callbackId, String typeId,
                                        ArrayList<BusinessVo> list) {

    }

    @Override
    public void onSearchDocumentSuccess(long callbackId, String typeId,
                                        ArrayList<EDocument> list) {

    }

    @Override
    public void onSearchDomainEntitySuccess(long callbackId, String typeId, ArrayList<DomainEntity> data) {

    }

    @Override
    public void onSearchTagSuccess(long callbackId, String typeId, ArrayList<Tag> data) {

    }

    @Override
    public void onSearchScheduleSuccess(long callbackId, String typeId,
                                        ArrayList<Schedule> list) {

    }

    @Override
    public void onSearchTaskSuccess(long callbackId, String typeId,
                                    ArrayList<Task> list) {

    }

    /**
     * The only success hook here without a callbackId; it is keyed by tagId instead.
     */
    @Override
    public void onSearchMainlineTagItemSuccess(String tagId, ArrayList<DomainEntity> data) {

    }

    @Override
    public void onSearchMainlineSuccess(long callbackId, String typeId,
                                        ArrayList<Mainline> list) {

    }

    @Override
    public void onSearchWorkflowSuccess(long callbackId, String typeId,
                                        ArrayList<FlowRequest> list) {

    }

    @Override
    public void onSearchUnreadItemSuccess(long callbackId, String keyWord, ArrayList<UnreadItem> list) {
    }

    @Override
    public void onQueryFormDataOptionsNew(long callbackId, ArrayList<Relevance> list) {

    }

    @Override
    public void onQueryFieldOptions(long callbackId, String fieldName, ArrayList<String> keylist, ArrayList<String> fieldName_valuelist) {

    }


    /**
     * Statistics arrive as the matching Relevance list, the names of the sum types, and a map from
     * Integer keys to lists of result strings.
     */
    @Override
    public void onReturnFormStatisticsResult(long callbackId, ArrayList<Relevance> list, ArrayList<String> sumTypeName, Map<Integer, ArrayList<String>> sumResult) {

    }
}
