package com.zalmevel.teams.activity;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.AbsListView;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.FilterFormDataManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.OrderFormDataParam;
import com.zalmevel.teams.model.OrderParam;
import com.zalmevel.teams.model.QueryFormDataStaParam;
import com.zalmevel.teams.model.SearchEquation;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONObject;

// This file is an excerpt of CommonSelectActivity, holding the logic that picks and starts
// data loading for the selected module and the helpers that fetch each kind of related list.
// Members used below but declared in other parts of the class:
//   ICustomerManageCallback customerManageCallback
//   IFilterFormDataCallback filterFormDataCallback
//   BaseSearchManagerCallback mBaseSearchManagerCallback
//   private void getStatisticsFormData(String s)
//   private void reloadData()
//   private void getDomainEntityInfo(String s)
//   private void getBusinessList(String s)
//   private void getProductList(String s)
//   private void getCommonRelevanceList(String s, com.zalmevel.teams.model.Module module)
//   private void geCrmList(String s)
//   private void getFormData(String s, com.zalmevel.teams.model.Module module)
//   private void getFormDataReport(String s)
//   private void getContact()
//   private void getCompetitorList(String s)
//   private void updateFootView(String s)
//   private void getDocuments()
//   private void getAdSearchTask()
//   private void getCustomerSearchResult()
public class CommonSelectActivity extends SwipeBaseActivity implements
        AbsListView.OnScrollListener {

    private String mKeyword = "";
    private boolean isFromWorkflowStatistical;
    private String mKeyword2 = "";

    private boolean isDataLoading = false;
    private int currentPage = 1;
    private static int PAGESIZE = 12;
    private boolean isCreateContactRemind = false;

    private SearchHistoryManage mSearchHistoryManage;
    private Set<String> mModifiedIds;
    private ArrayList<String> mSelectedIds;
    private ArrayList<String> mForbidDeselectIds;
    private String mObjectId;
    private com.zalmevel.teams.model.Module mObjectModule;
    private com.zalmevel.teams.model.Module mCurrentModule;
    private int mPermission;
    private QueryFormDataStaParam mQueryFormDataStaParams = new QueryFormDataStaParam();

    private FilterFormDataManage mFilterManage;

    private ArrayList<CusAdvancedSearchEntity> mCustomerEntities;
    private ArrayList<FilterFormData> mTaskEntities;
    private ArrayList<SearchEquation> mEquationList;
    private FilterFormData mFilterFormData;
    private String mFiltParam;

    /**
     * 是否为单选
     */
    private boolean mIsSingleChoice = false;

    private FormCommonRelateVo mFormCommonRelateVo;
    private com.zalmevel.teams.model.Module mCustomTargetModule;
    private boolean mFromModifyRelevances;
    private boolean mCanEdit = true;
    @StringRes
    private int mForbidDeselectMsg;
    private int pageFlag = 0;
    private String mRelateFormId = "";
    private String mSourceModule = "";
    private String mLinkCustomerId = "";

    private CustomerManage mCustomerManage;

    private void initData() {

        mCustomTargetModule = (com.zalmevel.teams.model.Module) getIntent().getSerializableExtra("EXTRA_CUSTOM_TARGET_MODULE");

        Intent intent = getIntent();
        // Every extra is optional. A missing MODULE leaves mCurrentModule null and stops setup at
        // the check below.
        mObjectModule = (com.zalmevel.teams.model.Module) intent
                .getSerializableExtra("EXTRA_OBJECT_MODULE");
        mObjectId = intent.getStringExtra("EXTRA_OBJECTID");
        mCurrentModule = (com.zalmevel.teams.model.Module) intent
                .getSerializableExtra("MODULE");
        mSelectedIds = (ArrayList<String>) intent
                .getStringArrayListExtra("SELECTED_IDS");

        mIsSingleChoice = intent.getBooleanExtra("SINGLE_CHOICE", false);
        mCanEdit = intent.getBooleanExtra("CANEDIT", true);
        mPermission = intent.getIntExtra("EXTRA_PERMISSION", -1);

        mFromModifyRelevances = intent.getBooleanExtra(
                "KEY_FROM_MODIFY_RELEVANCES", false);

        // Normalised to an empty list so the selection code never has to null-check it.
        if (mSelectedIds == null) {
            mSelectedIds = new ArrayList<>();
        }
        // Starts as a copy of the incoming selection. Duplicate ids collapse into one entry, and
        // later edits here do not touch mSelectedIds.
        mModifiedIds = new HashSet<String>(mSelectedIds);

        isCreateContactRemind = getIntent().getBooleanExtra(
                "EXTRA_CREATE_CONTACT_REMIND", false);

        // Ids the user may not deselect. A missing extra means none are protected.
        mForbidDeselectIds = intent.getStringArrayListExtra("EXTRA_FORBID_DESELECT_IDS");
        if (mForbidDeselectIds == null) {
            mForbidDeselectIds = new ArrayList<>();
        }
        // Falls back to the default deselect error text when the caller gives no message resource.
        mForbidDeselectMsg = intent.getIntExtra("EXTRA_FORBID_MSG", com.zalmevel.teams.R.string.common_select_deselect_error);
        // With no module there is nothing to title or load, so the screen stays empty.
        if (mCurrentModule == null) {
            return;
        }

        // Calendar shows the schedule title instead of the module's display name.
        if (mCurrentModule == com.zalmevel.teams.model.Module.calendar) {
            setCustomTitle(getResourcesString(com.zalmevel.teams.R.string.title_menu_schedule));
        } else {
            setCustomTitle(mCurrentModule.getDisplayName());
        }
        getDataNew();

    }

    /**
     * Loads the options of one form field. It silently does nothing unless a filter field id and a
     * custom target module are both set.
     */
    private void getCustomRelateData() {

        if (mFilterFormData != null
                && !TextUtils.isEmpty(mFilterFormData.getFieldId())
                && mCustomTargetModule != null) {
            String searchType = Utility.getSearchTypeByModule(mCurrentModule);
            mSearchHistoryManage.queryFormDataOptions(
                    mBaseSearchManagerCallback.getCallbackId(),
                    mFilterFormData.getFieldId(), mCustomTargetModule,
                    mCurrentModule, searchType, mKeyword, currentPage, PAGESIZE);
        }
    }

    /**
     * With no source module there is nothing to query, so only the "no data" footer is shown. The
     * template id stays empty when there is no relate config.
     */
    private void getDataSourceList() {
        if (!TextUtils.isEmpty(mSourceModule)) {

            String dataModuleId = "";
            if (mFormCommonRelateVo != null) {
                dataModuleId = mFormCommonRelateVo.getDataTemplateId();
            }
            mSearchHistoryManage.getSearchDataSource(
                    mBaseSearchManagerCallback.getCallbackId(), currentPage,
                    PAGESIZE, mSourceModule, dataModuleId, mKeyword);
        } else {
            updateFootView(getString(com.zalmevel.teams.R.string.no_data));
        }

    }

    /**
     * Picks the loader for mCurrentModule, using the keyword and page in the current fields. Many
     * branches do nothing when offline, and the caller gets no signal.
     */
    private void getDataNew() {

        // Statistical mode sends every module except dataSource to the form-field option query.
        if (isFromWorkflowStatistical && mCurrentModule != com.zalmevel.teams.model.Module.dataSource) {
            getCustomRelateData();
            return;
        }

        switch (mCurrentModule) {
            case form:
                // A filter parameter for forms is turned into a filter request instead of a plain
                // load. Invalid JSON is logged and falls back to the server query below.
                if (!TextUtils.isEmpty(mFiltParam)) {

                    try {
                        if (!TextUtils.isEmpty(mFiltParam)) {
                            JSONObject jsonObject = new JSONObject(mFiltParam);
                            if (mCurrentModule == com.zalmevel.teams.model.Module.form) {
                                mFilterManage
                                        .formatFormJSON(filterFormDataCallback.getCallbackId(),
                                                jsonObject);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getFormServerData();
                break;
            case clue:
                if (Utility.isConnnection(mContext)) {

                    // PAGESIZE is static, so this change is shared by every instance and kept for
                    // later pages and modules. With 20 preselected ids it becomes 25, room for all
                    // of them plus 5.
                    if (mSelectedIds != null && mSelectedIds.size() > 12) {
                        PAGESIZE = mSelectedIds.size() + 5;
                    }

                    getCommonRelevanceList(mKeyword, com.zalmevel.teams.model.Module.clue);
                }
                break;
            case saleChance:
                if (Utility.isConnnection(mContext)) {
                    if (mSelectedIds != null && mSelectedIds.size() > 12) {
                        PAGESIZE = mSelectedIds.size() + 5;
                    }

                    getBusinessList(mKeyword);
                }
                break;
            case production:
                if (Utility.isConnnection(mContext)) {
                    if (mSelectedIds != null && mSelectedIds.size() > 12) {
                        PAGESIZE = mSelectedIds.size() + 5;
                    }

                    getProductList(mKeyword);
                }
                break;
            case agenda:
                getScheduleList();
                break;
            // Without a linked customer the general contact list is used. Otherwise only that
            // customer's contacts are fetched.
            case contact:
                if (TextUtils.isEmpty(mLinkCustomerId)) {
                    getContact();
                } else {
                    getContactList();
                }
                break;
            case competitor:
                getCompetitorList(mKeyword);
                break;
            case email:
                if (Utility.isConnnection(mContext)) {
                    if (mSelectedIds != null && mSelectedIds.size() > 12) {
                        PAGESIZE = mSelectedIds.size() + 5;
                    }
                    getCommonRelevanceList(mKeyword, com.zalmevel.teams.model.Module.email);
                }
                break;
            case orderform:
            case contract:
                getCrmServerData(mKeyword);
                break;
            case marketActivity:
                if (Utility.isConnnection(mContext)) {
                    if (mSelectedIds != null && mSelectedIds.size() > 12) {
                        PAGESIZE = mSelectedIds.size() + 5;
                    }
                    getCommonRelevanceList(mKeyword, com.zalmevel.teams.model.Module.marketActivity);
                }
                break;
            case task:
            case belongMainline:
            case mainline:
            case customer:
            case document:
            case calendar:
            case workflow:
                // An active equation list switches documents to the advanced search and skips the
                // plain load.
                if (mCurrentModule == com.zalmevel.teams.model.Module.document) {
                    if (mEquationList != null && mEquationList.size() > 0) {
                        getDocuments();

                        return;
                    }

                }

                // Saved advanced-search entities switch customers to the search-result loader.
                if (mCurrentModule == com.zalmevel.teams.model.Module.customer) {
                    if (mCustomerEntities != null && mCustomerEntities.size() > 0) {
                        getCustomerSearchResult();
                        return;
                    }
                }

                // Tasks with filter entities also go to the customer search-result loader and
                // return here.
                if (mCurrentModule == com.zalmevel.teams.model.Module.task) {
                    if (mTaskEntities != null && mTaskEntities.size() > 0) {
                        getCustomerSearchResult();

                        return;
                    }
                }

                if (mCurrentModule == com.zalmevel.teams.model.Module.task) {
                    if (mTaskEntities != null && mTaskEntities.size() > 0) {
                        getAdSearchTask();
                        return;
                    }
                }

                // Only workflow acts on mFiltParam here. For the other modules the JSON is parsed
                // and ignored. A parse error is logged and loading falls through.
                try {

                    if (!TextUtils.isEmpty(mFiltParam)) {
                        JSONObject jsonObject = new JSONObject(mFiltParam);
                        if (mCurrentModule == com.zalmevel.teams.model.Module.workflow) {
                            mFilterManage.formatWorkflowJSON(
                                    filterFormDataCallback.getCallbackId(), jsonObject);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Offline, the list is reloaded from what is already available instead of being
                // queried.
                if (Utility.isConnnection(mContext)) {
                    getDataByServer();
                } else {
                    reloadData();
                }
                break;
            case kpiFlow:
                getkpiFlowList();
                break;
            case formdatareport:
                if (isFromWorkflowStatistical) {
                    getStatisticsFormData(mKeyword);
                } else {
                    // pageFlag 0 is the first level and searches with mKeyword. Any other value
                    // queries the report with mKeyword2.
                    if (pageFlag == 0) {
                        getFormData(mKeyword, com.zalmevel.teams.model.Module.formdatareport);

                    } else {
                        getFormDataReport(mKeyword2);
                    }
                }


                break;

            case workreport:
                if (Utility.isConnnection(mContext)) {
                    if (mSelectedIds != null && mSelectedIds.size() > 12) {
                        PAGESIZE = mSelectedIds.size() + 5;
                    }
                    getCommonRelevanceList(mKeyword, com.zalmevel.teams.model.Module.workreport);
                }
                break;
            case dataSource:
                if (Utility.isConnnection(mContext)) {

                    getDataSourceList();
                }
                break;
            case biaoge:
                getFormData(mKeyword, com.zalmevel.teams.model.Module.biaoge);
                break;
            default:
                break;
        }
    }

    private void getContactList() {
        mCustomerManage.getCustomerContactsByIds(mLinkCustomerId, customerManageCallback.getCallbackId());
    }

    /**
     * mQueryFormDataStaParams is one shared object. When there is no order content, an order set
     * earlier on it is sent again.
     */
    private void getScheduleList() {
        if (mFormCommonRelateVo != null && mFormCommonRelateVo.getOrderContent() != null) {
            OrderParam order = new OrderParam();
            order.setDirection(mFormCommonRelateVo.getOrderContent().getDirection());
            order.setProperty(mFormCommonRelateVo.getOrderContent().getProperty());
            mQueryFormDataStaParams.setOrder(order);
        }
        // Paging and keyword are overwritten on every call, so each request reflects the current
        // page.
        mQueryFormDataStaParams.setPageNo(currentPage);
        mQueryFormDataStaParams.setPageSize(PAGESIZE);
        mQueryFormDataStaParams.setKeywords(mKeyword);
        mSearchHistoryManage.queryRelateScheduleData(mBaseSearchManagerCallback.getCallbackId(),
                mQueryFormDataStaParams);
    }

    private void getkpiFlowList() {
        mSearchHistoryManage.queryKpiFlowDatas(mBaseSearchManagerCallback.getCallbackId(), currentPage, PAGESIZE,
                mKeyword);
    }

    /**
     * Nothing is sent while offline. The form id, page and fields are written into the shared
     * query object before sending.
     */
    private void getFormServerData() {
        if (Utility.isConnnection(mContext)) {
            mQueryFormDataStaParams.setFormId(mRelateFormId);
            mQueryFormDataStaParams.setPageNo(currentPage);
            mQueryFormDataStaParams.setPageSize(PAGESIZE);

            // A sort is added only when both direction and property are present. Property "name"
            // with direction "asc" gives the content "name asc". Otherwise any order list set
            // earlier stays on the query object.
            if (mFormCommonRelateVo.getOrderContent() != null &&
                    !TextUtils.isEmpty(mFormCommonRelateVo.getOrderContent().getDirection()) &&
                    !TextUtils.isEmpty(mFormCommonRelateVo.getOrderContent().getProperty())) {
                ArrayList<OrderFormDataParam> orders = new ArrayList<>();
                OrderFormDataParam orderFormDataParam = new OrderFormDataParam();
                orderFormDataParam.setContent(mFormCommonRelateVo.getOrderContent().getProperty() + " " + mFormCommonRelateVo.getOrderContent().getDirection());
                orders.add(orderFormDataParam);
                mQueryFormDataStaParams.setOrderFormDatas(orders);
            }
            mQueryFormDataStaParams.setAllData(mFormCommonRelateVo.isAllFormData());
            mQueryFormDataStaParams.setFormFields(mFormCommonRelateVo.getColumnFields());
            mQueryFormDataStaParams.setKeywords(mKeyword);
            if (mFormCommonRelateVo != null) {
                mSearchHistoryManage.queryFormDataStatListData(mBaseSearchManagerCallback.getCallbackId(),
                        mQueryFormDataStaParams);
            }
        }
    }

    /**
     * Contracts and order forms are fetched by customer only when the config links a customer and
     * a customer id is known. Otherwise the general CRM list is used.
     */
    private void getCrmServerData(String keyword) {

        if (mFormCommonRelateVo != null &&  mFormCommonRelateVo.isLinkCustomer() && !TextUtils.isEmpty(mLinkCustomerId)) {
            mCustomerManage.getContractsByCustomers(mLinkCustomerId, keyword, customerManageCallback.getCallbackId());

        } else {
            geCrmList(keyword);
        }
    }


    private void getDataByServer() {
        // The progress dialog is skipped while a load is already marked as running, so paging does
        // not stack dialogs.
        if (!isDataLoading) {
            showProgressDialog(false);
        }

        getDomainEntityInfo(mKeyword);


    }

    /**
     * dataKey is passed on as the page URL and dataTitle as the title.
     */
    private void createRelate(String dataKey, String dataTitle) {
        Intent intent = new Intent(CommonSelectActivity.this,
                WebViewActivity.class);
        intent.putExtra("TITLE", dataTitle);
        intent.putExtra("EXTRA_URL", dataKey);
        startActivity(intent);
    }

}
