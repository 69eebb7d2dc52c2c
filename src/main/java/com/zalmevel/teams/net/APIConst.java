/*
 * Holds the server paths and absolute web addresses the app requests, plus helpers that turn them
 * into full URLs. Most constants are relative paths that get appended to a host kept in
 * SharedPreferencesUtil. getHost and getCommonHost supply that prefix; the latter picks a
 * per-module backend segment or a separately stored host. Templates with %s are filled
 * positionally by String.format, while {name} segments are left for the caller to replace. The
 * download and photo helpers add the session id from shared preferences, getSocketHost rewrites
 * the host into a WebSocket address, and operation is a separate arithmetic helper that rounds its
 * result to two decimals.
 */
package com.zalmevel.teams.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class is used without instances. The String fields are
 * compile-time constants, which Java inlines into the classes that read them. After a value
 * changes, those classes must be recompiled before the new path takes effect there.
 */
public class APIConst {

    /**
     * Lower-case key that matches the literal jsessionid= query parameter written into the
     * templates and helpers below.
     */
    public static final String JSESSIONID = "jsessionid";

    public static final String ETEAMSID = "ETEAMSID";

    public static final String CLIENT = "client";

    public static final String VERSION = "version";

    /**
     * Default number of rows asked for per page in paged list calls. A list of 100 rows takes 4
     * requests at this size, so changing it changes both the request count and how much each
     * response carries.
     */
    public static final int PARAM_PAGE_SIZE = 25;

    /**
     * Larger page size for calls that want a whole list at once; even at 1000, a list of 2500 rows
     * still needs three requests.
     */
    public static final int PARAM_PAGESIZE_MAX = 1000;

    /**
     * Paths like this have no leading slash and no host. They are appended directly to a host
     * string that already ends in /, so a leading slash here would produce a double slash in the
     * joined URL.
     */
    public static final String API_URL_PRAISE = "app/portal/praise.json";

    /**
     * The _H5_URL entries and other mobile/ paths have no .json suffix, unlike the data endpoints.
     * They are still relative and joined to the host the same way.
     */
    public static final String API_URL_TASK_H5_URL = "mobile/task/list";

    public static final String API_URL_TARGET_H5_URL = "mobile/mainlines";

    /**
     * This path already carries a query string with module and info parameters. Anything appended
     * must begin with & or extend the info value with |key_value pairs, which is how the customer
     * URL helpers at the end of the class build theirs.
     */
    public static final String API_URL_CONTACT_H5_URL = "mobile/crms?module=key_contact&info=view_ContactListView";

    public static final String API_URL_CRM_H5_URL = "mobile/crms";


    public static final String API_URL_DOCUMENT_H5_URL = "mobile/documents";

    public static final String API_URL_TIMECARD_H5_URL = "mobile/timecard";

    public static final String API_URL_REPORT_H5_URL = "mobile/workreport";

    public static final String API_URL_BLOG_H5_URL = "mobile/blog";

    public static final String API_URL_WORKFLOW_H5_URL = "mobile/workflows";

    public static final String API_URL_FORMDATAREPORT_H5_URL = "mobile/formdatareport";

    /**
     * Differs from the next constant only in the info value, a single view versus a list view.
     * Picking the wrong one changes the page returned, not the endpoint.
     */
    public static final String API_URL_SALE_CHANGE_H5_URL_BY_ID = "mobile/crms?module=key_salechance&info=view_SaleChanceView";

    public static final String API_URL_SALE_CHANGE_H5_URL = "mobile/crms?module=key_salechance&info=view_SaleChanceListView";

    /**
     * Takes one String.format argument, the user id, which lands inside the info value as
     * userId_<id>; the rest of the info value and the menu parameter are fixed. Formatting with 42
     * gives ...|userId_42|sex_1&menu=key_mineManager.
     */
    public static final String API_URL_SALE_CHANGE_H5_URL_OTHER_USER = "mobile/crms?module=key_salechance&info=view_SaleChanceListView|userId_%s|sex_1&menu=key_mineManager";

    public static final String API_URL_GET_CREATE_CONTACT_QUICKLY = "mobile/crms?module=key_contact&info=view_ContactNonFastCreateView";

    public static final String API_URL_GET_CREATE_CUSTOMER_QUICKLY = "mobile/crms?module=key_customer&info=view_CustomerNonFastCreateView";

    public static final String API_URL_CUSTOMER_CONTRACT_CREATE_QUICKLY = "mobile/crms?module=key_contract&info=view_ContractNewView";

    /**
     * Three positional %s slots, filled in this order: a path segment after mobile/crms/, the
     * record id inside the info value as id_<id>, and the session id as the jsessionid parameter.
     * With fewer than three arguments, String.format throws MissingFormatArgumentException.
     */
    public static final String API_URL_ORDER_FORM_URL = "mobile/crms/%s?module=key_orderform&info=view_OrderformView|id_%s&jsessionid=%s";

    /**
     * Same three-slot layout and argument order as the order-form template above; only the module
     * and view names differ. The market activity, capital and clue templates that follow keep the
     * same order.
     */
    public static final String API_URL_PRICE_H5_URL = "mobile/crms/%s?module=key_price&info=view_PriceView|id_%s&jsessionid=%s";

    public static final String API_URL_MARKET_ACTIVITY_URL = "mobile/crms/%s?module=key_marketactivity&info=view_MarketactivityView|id_%s&jsessionid=%s";

    public static final String API_URL_CAPITAL_H5_URL = "mobile/crms/%s?module=key_capital&info=view_CapitalView|id_%s&jsessionid=%s";

    public static final String API_URL_CLUE_URL = "mobile/crms/%s?module=key_clue&info=view_ClueView|id_%s&jsessionid=%s";

    /**
     * Two slots: first the mail id, which follows a literal id_ inside the id parameter, then the
     * session id. With arguments 7 and S the tail reads id=id_7&jsessionid=S.
     */
    public static final String API_URL_EMAIL_FORM_URL = "mobile/bulksms?module=key_email&info=view_emailinfo&from=from_inbox&id=id_%s&jsessionid=%s";

    /**
     * Full-text search endpoints use the fullsearch/ prefix instead of app/; like the others they
     * are relative to the stored host.
     */
    public static final String API_URL_GLOBALSEARCH_SUGGEST = "fullsearch/app/searchSuggestion";

    public static final String API_URL_GET_LOGIN_LOG_DATA = "app/logs/loginLogStatic.json";

    public static final String API_URL_GET_LOGIN_LOG_LIST_DATA = "app/logs/loginLogStaticDetail.json";

    public static final String API_URL_GET_TASK_FINISH_INFO = "app/tasks/statisticsByFinished.json";

    public static final String API_URL_GET_SUBTASK_SETTING = "app/tasks/findSubtaskWeight.json";

    public static final String API_URL_GET_TASK_URGEN_INFO = "app/tasks/statisticsByUrgency.json";

    public static final String API_URL_GET_TASK_STATISTICAL_BY_DIMENSION = "app/tasks/statisticsByDimension.json";

    public static final String API_URL_GET_TASK_STATISTICAL_DETAIL = "app/tasks/queryDetailByDimension.json";

    public static final String API_URL_GET_WORKFLOW_PEOPLE_EFFECIENCY_BY_PEOPLE = "app/workflows/findPerByStepEffiStat.json";

    public static final String API_URL_GET_WORKFLOW_PEOPLE_EFFECIENCY_BY_DEPARMENT = "app/workflows/findDepByStepEffiStat.json";

    public static final String API_URL_GET_WORKFLOW_PEOPLE_EFFECIENCY_LIST_URL = "app/workflows/findPerByStepEffiList.json";

    public static final String API_URL_GET_WORKFLOW_PEOPLE_EFFECIENCY_List_Two = "app/workflows/findDepHandEffiList.json";

    public static final String API_URL_GET_WORKFLOW_PEOPLE_EFFECIENCY_List_ONE = "app/workflows/findPerHandEffiList.json";

    public static final String API_URL_GET_WORKFLOW_ONE_EFFECIENCY = "app/workflows/findFlowEffiList.json";

    public static final String API_URL_GET_WORKFLOW_TWO_EFFECIENCY = "app/workflows/findStepEffiList.json";

    public static final String API_URL_GET_WORKFLOW_THREE_EFFECIENCY = "app/workflows/findPersonEffiList.json";

    public static final String API_URL_FIND_FLOW_EFFICIENT_STATISTICS = "app/workflows/findFlowEfficientStat.json";

    public static final String API_URL_FIND_FLOW_STEP_EFFICIENT_STATISTICS = "app/workflows/findStepEfficientStat.json";

    public static final String API_URL_FIND_FLOW_PEOPLE_EFFICIENT_STATISTICS = "app/workflows/findPersonEfficientStat.json";

    public static final String API_URL_FIND_FLOW_EFFECIENCY_PEOPLE_BY_PEOPLE = "app/workflows/findPersonEffiStat.json";

    public static final String API_URL_FIND_FLOW_EFFECIENCY_PEOPLE_BY_DEPARMENT = "app/workflows/findDepartEffiStat.json";

    public static final String API_URL_GET_WORKFLOW_USAGE_HOME = "app/workflows/findFlowStatCount.json";

    public static final String API_URL_GET_WORKFLOW_USAGE_TOP_DATA = "app/workflows/findFlowStatTopTen.json";

    public static final String API_URL_GET_WORKFLOW_USAGE_CHART_DATA = "app/workflows/findFlowStatByEmp.json";

    public static final String API_URL_GET_WORKFLOW_USAGE_LIST_DATA = "app/workflows/queryEmpFlowListPage.json";

    public static final String API_URL_GET_MAINLINE_FINISH_INFO = "app/mainline/statisticsByFinished.json";

    public static final String API_URL_GET_MAINLINE_STATISTICAL_BY_DIMENSION = "app/mainline/statisticsMainlineByDimensions.json";

    public static final String API_URL_GET_SINGLE_MAINLINE_INFO = "app/mainline/statisticsByMember.json";

    public static final String API_URL_GET_MAINLINE_TASK_FIVE = "app/mainline/statisticsByRank.json";

    public static final String API_URL_GET_MAINLINE_STATISTICAL_DETAIL = "app/mainline/queryDetailByDimension.json";

    /**
     * The {id} segment is not a format specifier, and String.format leaves braces unchanged. It
     * must be replaced by the caller's own substitution.
     */
    public static final String API_URL_GET_REMIND_CONTACT_BY_ID = "crmapp/contactRemind/getRemindDetailByid/{id}";

    public static final String API_URL_GET_SINGLE_MAINLINE_TASK_LIST = "app/mainline/queryMainlineTasks.json";

    public static final String API_URL_GET_TEAM_MAINLINE_INFO = "app/mainline/statisticsMainlineByFinished.json";

    public static final String API_GET_BLOG_STATISTICAL_INFO = "app/blog/statisticsBlogByPieChart.json";

    public static final String API_GET_BLOG_STATISTICAL_BAR_CHART = "app/blog/statisticsBlogByDimensions.json";

    public static final String API_GET_BLOG_STATISTICAL_LIST = "app/blog/queryDetailByDimension.json";

    // week report
    public static final String ApI_URL_REPORT_REPLY = "app/workreport.json";

    /**
     * Reply, create and bind share the path app/workreport.json as three separate constants.
     * Editing one leaves the other two on the old path.
     */
    public static final String ApI_URL_REPORT_CREATE = "app/workreport.json";

    public static final String ApI_URL_REPORT_BIND = "app/workreport.json";

    public static final String ApI_URL_REPORT_GET_FORM_ID = "app/workreport/findCurrentForm.json";

    public static final String ApI_URL_REPORT_SEND = "app/workreport/sendReport.json";

    public static final String ApI_URL_GET_REPORT_PIE_CHART_DATA = "app/workreport/statisByCommitStatus.json";

    public static final String ApI_URL_GET_REPORT_BAR_CHART_DATA = "app/workreport/statisByDimensions.json";

    public static final String API_URL_WORK_TIME_STATISTICS = "app/attend/queryWorkHour.json";

    /**
     * Same path as API_URL_WORKFLOW_MODIFT_LIST further down; {workflowId} is replaced by the
     * caller, like the other brace placeholders.
     */
    public static final String API_URL_WORKFLOW_INFO = "app/flow/{workflowId}.json";

    /**
     * Two %s slots filled in order by String.format. Arguments 5 and 9 give
     * app/relevance/delete/5/9.json; the order of the two ids is set by the caller and not checked
     * here.
     */
    public static final String API_URL_RELEVANCE_DELETE = "app/relevance/delete/%s/%s.json";

    public static final String API_URL_RELEVANCE_ADD = "app/relevance.json";

    public static final String API_URL_RELEVANCE_EDIT = "app/relevance/edit.json";

    /**
     * Endpoints ending in .common sit under common/ rather than app/ and use that suffix instead
     * of .json. They are still relative and joined the same way.
     */
    public static final String API_URL_RELEVANCE_EDIT_NEW_API = "common/relevance/app/edit.common";

    public static final String API_URL_CUSTOMER_GET_SINGLE_CONTACT_FORMATTER = "crmapp/mobile/contact/show/{contactId}";

    public static final String API_URL_CUSTOMER_GET_SINGLE_CUSTOMER_FORMATTER = "crmapp/mobile/customer/show/{customerId}";

    public static final String API_URL_CUSTOMER_GET_ALL_CONTACTS_FORMATTER = "app/contacts/viewlist/%s.json";

    /**
     * One %s slot; argument 3 yields app/customers/3.json. The contacts template above also has
     * one slot, placed after a viewlist/ segment.
     */
    public static final String API_URL_CUSTOMER_GET_ALL_CUSTOMERS_FORMATTER = "app/customers/%s.json";

    /**
     * crmapp/ paths like this are relative to the plain host. getCommonHost for a CRM module
     * already ends in crmapp/, so joining the two would repeat the segment.
     */
    public static final String API_URL_CUSTOMER_GET_ALL_CONTACTS_BY_USERID = "crmapp/contact/search.json";

    public static final String API_URL_AGENDA_SEARCH = "app/agendas/search.json";

    /**
     * Two brace placeholders, property first and customer second. Both must be replaced before the
     * path is used.
     */
    public static final String API_URL_CUSTOMER_DESTROY_REF_PROPERTY = "crmapp/mobile/customerproperty/delete/{propertyId}/{customerId}";

    public static final String API_URL_CUSTOMER_ADD_CONTACT = "crmapp/mobile/contact/create";

    public static final String API_URL_CUSTOMER_ADD_CONTACT_AND_ADDRESS = "crmapp/mobile/contact/createAndAddress";

    public static final String API_URL_CUSTOMER_ADD_CUSTOMER = "crmapp/mobile/customer/create";

    /**
     * Unlike most entries, this path starts with /, as do the update and delete variants after it.
     * Plain concatenation to a host ending in / gives a double slash, so whatever joins it decides
     * how that slash is handled.
     */
    public static final String API_URL_CUSTOMER_ADDMEMORIALDAY = "/crmapp/mobile/contact/addImportantDay";

    public static final String API_URL_CUSTOMER_UPDATEMEMORIALDAY = "/crmapp/mobile/contact/updateImportantDay";

    public static final String API_URL_CUSTOMER_DELETEMEMORIALDAY = "/crmapp/mobile/contact/deleteImportantDay";

    /**
     * The repeat search has a mobile/ path here and a .json path on the next constant. Both stay
     * defined, so each caller picks one explicitly.
     */
    public static final String API_URL_CUSTOMER_SEARCH_REPEAT = "crmapp/mobile/customer/getCommonVisitTypeInfo";

    public static final String API_URL_CUSTOMER_SEARCH_REPEAT_NEW = "crmapp/customer/getAlikeCustomers.json";

    public static final String API_URL_CUSTOMER_ADD_CUSTOMERPROPERTY = "crmapp/mobile/customerproperty/create";

    public static final String API_URL_CUSTOMER_DELETE_CONTACT_FORMATTER = "crmapp/mobile/contact/del/{contactId}";

    public static final String API_URL_CUSTOMER_DELETE_CUSTOMER_FORMATTER = "crmapp/mobile/customer/del/{customerId}";

    public static final String API_URL_CUSTOMER_FORM_UPDATEFORMDATAID = "crmapp/freeform/updateFormDataId";

    public static final String API_URL_CUSTOMER_GETPERCUSTOMERS = "crmapp/mobile/customer/getPerCustomers";

    public static final String API_URL_CUSTOMER_MODIFY_CONTACT_FORMATTER = "crmapp/contact/update/{contactId}";

    public static final String API_URL_CUSTOMER_MODIFY_CUSTOMER_FORMATTER = "crmapp/mobile/customer/update/{customerId}";

    public static final String API_URL_CUSTOMER_MODIFY_CUSTOMER_MAPADDRESS = "crmapp/mobile/customer/updateAddress";

    public static final String API_URL_CUSTOMER_MODIFY_CUSTOMER_MANAGER_FORMATTER = "crmapp/mobile/customer/updateManagerThreshold";

    @Deprecated
    public static final String API_URL_CUSTOMER_ADD_CUSTOMER_CONFIRM_MAX = "crmapp/mobile/customer/getCustomerThresholdSetting";

    /**
     * Permanent deletion, like restore further down, has one path here and a recycleBin/ path on
     * the next constant. The two are independent strings.
     */
    public static final String API_URL_CUSTOMER_PHYSICAL_DELETED = "crmapp/mobile/customer/completeDeleteCustomers";

    public static final String API_URL_CUSTOMER_PHYSICAL_DELETED_NEW = "crmapp/mobile/recycleBin/completeDeleteCustomers.json";

    public static final String API_URL_CUSTOMER_SEARCH = "crmapp/mobile/customer/search.json";

    /**
     * Upload targets keyed by {contactId} or {customerId}. They start with crms/ rather than the
     * crmapp/ prefix most customer endpoints use.
     */
    public static final String API_URL_CUSTOMER_TAILOR = "crms/uploadContactHead/{contactId}.json";

    public static final String API_URL_CUSTOMER_HEAD_IMAGE = "crms/uploadCustomerHead/{customerId}.json";

    public static final String API_URL_CUSTOMER_GET_CUSTOMERCONTACTS = "crmapp/contact/getCustomerContacts";

    public static final String API_URL_CUSTOMER_GET_CUSTOMERPROPERTYS = "crmapp/mobile/customerproperty/property";

    public static final String API_URL_CUSTOMER_GET_CUSTOMERPROPERTYSNEW = "crmapp/customerSetting/findPropertyByTypeAndKey";

    public static final String API_URL_CUSTOMER_CONTRACT = "crmapp/mobile/entity/getCustomerContracts";

    public static final String API_URL_CUSTOMER_SALE_CHANCE = "crmapp/mobile/entity/getCustomerSaleChances";

    public static final String API_URL_GET_CONTACTS_BY_CUSTOMER_IDS = "crmapp/mobile/contact/getCustomersContacts";

    public static final String API_URL_CONTACT_ADVANCE_SEARCH = "crmapp/mobile/contact/findContacts";

    public static final String API_URL_GET_AUTH_CUSTOMERS = "crmextapp/batch/getEntities";

    public static final String API_URL_CUSTOMER_FIELD_SETTING = "crmapp/FieldSetting/findByModuleAndTenantKey";

    public static final String API_URL_CUSTOMER_CAN_ADD_SALE_CHANCE = "crmapp/mobile/customer/canAddSaleChance";

    public static final String API_URL_CONTACT_ADVANCE_SEARCH_CONDITION = "crmapp/mobile/freeform/getFormFields";

    /**
     * Same path as API_URL_CUSTOMER_ADD_CONTACT_AND_ADDRESS. The two are separate constants, so a
     * path change must be made in both.
     */
    public static final String API_URL_CONTACT_CREATE_BY_HANWANG = "crmapp/mobile/contact/createAndAddress";

    public static final String API_URL_CONTACT_MANAGER_UPDATE = "crmapp/mobile/contact/updateManagerShare";

    public static final String API_URL_BACTCH_TRANSFER_CUSTOMER = "crmapp/customer/mobile/transfer";

    public static final String API_URL_BACTCH_TRANSFER_CUSTOMER_PERMISSION = "crmapp/common/getCanOperateEntitys";

    public static final String API_URL_CUSTOMER_TYPE_FORM_LAYOUT = "crmapp/freeform/getSubForm";

    public static final String API_URL_CUSTOMER_TYPE_FORM_DATA = "crmapp/freeform/getRelFormDataId";

    /**
     * Same path as API_URL_CUSTOMER_FORM_UPDATEFORMDATAID; both constants must change together if
     * the path moves.
     */
    public static final String API_URL_CUSTOMER_TYPE_FORM_POST_DATA = "crmapp/freeform/updateFormDataId";

    /**
     * Two brace placeholders, target user first and fan second. The follow and unfollow formatters
     * further down use the same pair in the same order.
     */
    public static final String API_URL_DELETEFANS_FORMATTER = "app/users/cancelMyFans/{targetUserId}/{fansId}.json";

    public static final String API_URL_USER_FOLLOW_FORMATTER = "app/users/myfollow/{userId}.json";

    public static final String API_URL_USER_BEFOLLOWED = "app/users/myfans/{userId}.json";

    /**
     * Two %s slots followed by a fixed query. The image-preview variant below only adds
     * downloadType=picPre, so both take the same two arguments in the same order.
     */
    public static final String API_URL_ATTACHMENT_VERSION_DOWNLOAD = "remotedownload/%s/%s/true?type=version";

    public static final String API_URL_ATTACHMENT_IMAGE_PREVIEW = "remotedownload/%s/%s/true?type=version&downloadType=picPre";

    public static final String API_URL_ATTACHMENT_DOCUMENT_CHECKVERSION = "app/base/upload/findVersionList.json";

    public static final String API_URL_ATTACHMENT_DOCUMENT_CONTENT_REVERT = "app/base/upload/restoreVersion.json";

    /**
     * Chat endpoints are split between the manager/app/chat/ and app/chatmessage/ prefixes; both
     * are relative to the stored host.
     */
    public static final String API_URL_WECHAT_GETHISTORYCHATS = "manager/app/chat/getRecentChatMessagesByTimestamp.json";

    public static final String API_URL_WECHAT_READ_MESSAGE = "app/chatmessage/readed.json";

    public static final String API_URL_WECHAT_SEND_CHATMESSAGE = "manager/app/chat/sendMessage.json";

    public static final String API_URL_WECHAT_READ_CHATMESSAGE = "manager/app/chat/markRead.json";

    public static final String API_URL_DOCUMENT_CONTENT_CHECKVERSION = "app/km/documentversion/search.json";

    public static final String API_URL_DOCUMENT_CONTENT_REVERT = "app/km/documentversion/restoreVersion.json";

    public static final String API_URL_WECHAT_CHANNEL = "app/channel.json";

    /**
     * One %s slot for the channel. The remove template below takes two, so the argument count
     * differs between these channel paths.
     */
    public static final String API_URL_WECHAT_CHANNEL_ADD_USER = "app/channel/addMembers/%s.json";

    public static final String API_URL_BATCH_ADD_JOIN_USER = "crmapp/common/mobile/batchPart";

    public static final String API_URL_WECHAT_CHANNEL_FORMATTER = "app/channel/%s.json";

    public static final String API_URL_WECHAT_CHANNEL_ROMOVE_USER = "app/channel/remove/%s/%s.json";

    public static final String API_URL_GET_NEW_FORM_LAYOUT = "app/form/findNewestLayout.json";

    public static final String API_URL_DEPARTMENT_SEARCH = "app/base/tree/department.json";

    public static final String API_URL_DEPARTMENT_SAVE = "app/base/department/saveProperty.json";

    public static final String API_URL_DEPARTMENT_ADD = "app/base/department.json";

    public static final String API_URL_DEPARTMENT_DELETE = "app/base/department/delete.json";

    public static final String API_URL_DEPARTMENT_INFORMATION = "app/base/department/%s.json";

    public static final String API_URL_BATCH_CUSTOMER_SHARE = "crmapp/mobile/entity/share";

    public static final String API_URL_BATCH_CUSTOMER_QUIT_SHARE = "crmapp/mobile/entity/cancelShare";

    public static final String API_URL_BATCH_CUSTOMER_DELETE = "crmapp/mobile/entity/delete";

    /**
     * One %s slot; formatting with an id yields base/upload/<id>.json, a path with no app/ prefix.
     */
    public static final String API_URL_DELETE_FILE = "base/upload/%s.json";

    public static final String API_URL_ORG_GROUP_GET_LIST = "app/group/group.json";

    public static final String API_URL_ORG_GROUP_GET_USERLIST = "app/base/employee/queryGroupEmp.json";

    public static final String API_URL_ORG_GROUP_DELETE = "app/group/delete.json";

    public static final String API_URL_ORG_GROUP_DELETE_SINGLE_USER = "app/group/deleteUser.json";

    public static final String API_URL_ORG_GROUP_CREATE = "app/group.json";

    public static final String API_URL_ORG_GROUP_UPDATE = "app/group/saveProperty.json";

    public static final String API_URL_ORG_GROUP_ADD_SINGLE_USER = "app/group/addUser.json";

    public static final String API_URL_DOCUMENT_ADVANCED_SEARCH = "app/km/document/getFormFields.json";

    public static final String API_URL_DOCUMENT_ATTACHMENT_LIST = "app/km/document/getAttsByIds.json";

    // get folder authority
    public static final String API_URL_DOCUMENT_GET_FOLDER_DOWNLOAD_SETTING = "app/km/documentsetting/getDownload.json";

    // set the folder authority
    public static final String API_URL_DOCUMENT_FOLDER_DOWNLOAD_SETTING_ALLOW_USERS = "app/km/documentsetting/saveDefaultDownload.json";

    public static final String API_URL_DOCUMENT_CREATE = "app/km/document.json";

    public static final String API_URL_DOCUMENT_SEARCH = "app/documents/search.json";

    public static final String API_URL_DOCUMENT_SEARCH_NOTES = "app/documents/searchNotes";

    public static final String API_URL_DOCUMENT_STATE = "app/km/document/checkEditLock.json";

    /**
     * Two brace placeholders, file first and user second. Like the other brace paths,
     * String.format does not touch them.
     */
    public static final String API_URL_DOCUMENT_MANAGER = "app/km/document/updateAuthor/{fileId}/{userId}.json";

    public static final String API_URL_DOCUMENT_LOCKCLEAR = "app/km/document/clearLock.json";

    public static final String API_URL_DOCUMENT_INFO = "app/km/document/{fileId}.json";

    public static final String API_URL_DOCUMENT_MOVE = "app/documents/move.json";

    public static final String API_URL_DOCUMENT_DELETE = "app/km/document/{id}.json";

    public static final String API_URL_DOCUMENT_DELETEFOLDER = "app/folders/delete.json";

    public static final String API_URL_DOCUMENT_UPDATEFOLDERNAME = "app/folders/updateName.json";

    public static final String API_URL_DOCUMENT_QUERYFOLDER = "app/folders/queryFolder.json";

    public static final String API_URL_DOCUMENT_QUERYFOLDERLIST = "app/folders/queryList.json";

    public static final String API_URL_DOCUMENT_CREATEFOLDER = "app/folders/create.json";

    public static final String API_URL_DOCUMENT_GETALLFOLDER = "app/folders/getAll.json";

    public static final String API_URL_DOCUMENT_QUERY_SPECIFIED_PERMISSION = "app/folderpermission/querySpecifiedPermission.json";

    public static final String API_URL_DOCUMENT_QUERY_ALL_PERMISSION_BY_PARENTFOLDERID = "app/folderpermission/queryAllByParentFolderId.json";

    public static final String API_URL_PLACARD_PUBLISH_RECORD = "app/placard/findByStatus.json";

    public static final String API_URL_POSITION_SEARCH = "base/tree/appPosition.json";

    public static final String API_URL_WEI_CARD_SEARCH = "app/visitcard/queryVisitCard.json";

    public static final String API_URL_WEI_CARD_EDIT = "app/visitcard/updateVisitCard.json";

    public static final String API_URL_CONTACT_NET_SCAN = "crmapp/common/addBusinessCard";

    public static final String API_URL_IF_SHOW_WIFI = "app/attend/showAttendWifi.json";

    public static final String API_URL_ADD_WIFI = "app/attend/addWifi.json";

    public static final String API_URL_DELETE_WIFI = "app/attend/deleteWifi.json";

    // 办公通知历史权限接口
    public static final String API_URL_HISTORYPLACARD_NEW = "app/placard/placardHistorys.json";

    /**
     * One %s slot. The save and cancel entries that follow are spelled APIC_URL, so a search on
     * the API_URL prefix misses them.
     */
    public static final String API_URL_QUERY_TASK_ENTITY_REPEAT = "app/entityrepeat/%s.json";

    public static final String APIC_URL_SAVE_TASK_ENTITY_REPEAT = "app/entityrepeat/save.json";

    public static final String APIC_URL_CANCEL_TASK_ENTITY_REPEAT = "app/entityrepeat/cancelRepeat.json";

    public static final String API_URL_QUERY_DISABLE_MODULES = "app/base/configuration/queryDisableModules.json";

    /**
     * The formsapp/ prefix matches the segment getCommonHost appends for biaoge. The formapp/
     * paths elsewhere differ by one letter and do not match it.
     */
    public static final String API_URL_MESSAGE_CONVERT_TO_NEED = "formsapp/biaoge/msgCreateReport.json";

    public static final String API_URL_NEW_REJECTINVITE = "tenant/rejectInvite.json";

    public static final String API_URL_NEW_ACCEPTINVITE = "tenant/acceptInvite.json";

    public static final String API_URL_NEW_CREATNEWCOMPAY = "tenant.json";

    /**
     * Same path as API_URL_NEW_CREATNEWCOMPAY; the two differ only in name.
     */
    public static final String API_URL_NEW_APPLYANDINVITER = "tenant.json";

    public static final String API_URL_NEW_CANCLEAPPLY = "tenant/cancleApply.json";

    public static final String API_URL_NEW_SAVEAPPLY = "tenant/saveApply.json";

    public static final String API_URL_NEW_REGISTERCHECK_PHONE = "signup/validateMobile.json";

    public static final String API_URL_NEW_REGISTERCHECK_EMAIL = "signup/validateEmail.json";

    public static final String API_URL_NEW_RESENDVERIFICATIONEMAIL = "signup/sendConfirmEmail.json";

    public static final String API_URL_NEW_RESENDVERIFICATIONCODE = "signup/sendMsg.json";

    public static final String API_URL_NEW_SKIPVERIFICATION = "signup/confirm.json";

    public static final String API_URL_BLOG_EDIT = "app/blog/{id}.json";

    public static final String API_URL_BLOG_PUBLIC_BY_DRAFT = "app/blog/updasteBolg.json";

    public static final String API_URL_BLOG_SAVE_DRAFT = "app/blog/saveDraft.json";

    public static final String API_URL_BLOG_REPLAYME = "app/blog/queryReplayMe.json";

    public static final String API_URL_BLOG_UNREAD = "app/blog/queryUnread.json";

    public static final String API_URL_BLOG_READ = "app/blog/read.json";

    public static final String API_URL_BLOG_READALL = "app/blog/readAll.json";

    public static final String API_URL_MAINLINE_QUERY_FORM_BY_CATEGORY = "app/mainline-form/queryMainlineFormLink.json";

    public static final String API_URL_MAINLINE_MARK_READ = "app/mainline/readed.json";

    public static final String API_URL_MAINLINE_SAVE_RELEVANT = "app/mainline/saveRelevanceTask.json";

    public static final String API_URL_MAINLINE_SEARCH_NEW = "app/mainline/linkDomain.json";

    public static final String API_URL_MAINLINE_GET_ALL = "app/mainline/search.json";

    /**
     * One %s slot. API_URL_MAINLINE_DELETE, API_URL_MAINLINE_GET_INFO_FORMATTER and
     * API_URL_MAINLINE_MODIFY_FORMATTER format to this same path, so only the request made with it
     * tells them apart.
     */
    public static final String API_URL_MAINLINE_SEARCH = "app/mainline/%s.json";

    public static final String API_URL_MAINLINE_MODIFY_MANAGER = "app/mainline/updateManager.json";

    /**
     * Two %s slots filled in the caller's order; arguments 1 and 2 give
     * app/mainline/unlink/1/2.json.
     */
    public static final String API_URL_MAINLINE_UNLINK = "app/mainline/unlink/%s/%s.json";

    public static final String API_URL_MAINLINE_STAGE_SORT_SWITCH = "app/stage/switchStageSort.json";

    public static final String API_URL_MAINLINE_STAGE_SWITCH = "app/mainline/switchTaskToStage.json";

    public static final String API_URL_TENANT = "app/info.json";

    public static final String API_URL_GETMYALLTENANTS = "app/users/myAllTenants.json";

    /**
     * Bare paths with no app/ prefix and no .json suffix; API_URL_LOGIN further down has the same
     * form.
     */
    public static final String API_URL_CHANGETENANT = "changeTenant";

    public static final String API_URL_EMPLOGOUT = "teamsLogout";

    public static final String API_URL_GETIMETEAMSHOMEMESSAGE = "app/message-center/queryImEteamsHomeMessage.json";

    public static final String API_URL_IMMSGACCEPT = "app/message-center/imMsgAgree.json";

    public static final String API_URL_IMMSGREFUSE = "app/message-center/imMsgRefuse.json";

    public static final String API_URL_MARKPLACARDREAD = "app/pla/placard/readed.json";

    public static final String API_URL_HISTORYPLACARD = "app/home/appPlacardHistorys.json";

    public static final String API_URL_GETSOUNDCOMMENT = "app/customsetting/showCommentPush.json";

    public static final String API_URL_GETPLACARD = "app/home/appSearch.json";

    public static final String API_URL_APPCREATEPLACARD = "app/home/createPlacard.json";

    public static final String API_URL_APPUPDATEPLACARD = "app/home/updatePlacard.json";

    public static final String API_URL_GETTEAMSHARE = "app/portal/workdyna.json";

    public static final String API_URL_GETGENERALPUSH = "app/customsetting/showGeneralPush.json";

    public static final String API_URL_SAVEGENERALPUSH = "app/customsetting/setGeneralPush.json";

    public static final String API_URL_SAVECOMMENTPUSH = "app/customsetting/setCommentPush.json";

    public static final String API_URL_SHARE_ADD = "app/share/addUser.json";

    /**
     * Same path as API_URL_OUT_SIGN_COMMENT. The CRM comment save further down differs only by its
     * crmapp/ prefix.
     */
    public static final String API_URL_COMMENT_SAVE = "common/comment/app/createComment.common";


    public static final String API_URL_COMMENT_GET_FORMATTER = "common/comment/app/commentPage.common";

    public static final String API_URL_CRM_GET_COMMENT_FOMATTER = "crmapp/common/comment/app/commentPage.common";

    public static final String API_URL_CUSTOMER_COMMENT_ATME = "crmapp/comment/atmeComment.json";

    public static final String API_URL_CUSTOMER_COMMENT_EMPLOYEECOMMENT = "crmapp/comment/employeeComment.json";

    public static final String API_URL_CUSTOMER_COMMENT_DOMINE = "crmapp/comment/domainComment.json";

    public static final String API_URL_CUSTOMER_COMMENT_OTHERS = "crmapp/comment/others.json";

    public static final String API_URL_CUSTOMER_COMMENT_REPLY = "crmapp/comment/reply.json";

    public static final String API_URL_CUSTOMER_COMMENT_UNREAD = "crmapp/comment/unread.json";

    public static final String API_URL_CUSTOMER_SHARE_MODIFY = "crmapp/share/editUser.json";

    public static final String API_URL_CUSTOMER_SHARE_ADD = "crmapp/share/addUser.json";

    public static final String API_URL_GETCONTACTREMIND = "crmapp/contactRemind/findContactRemindByCustomerIdOrContactId";

    /**
     * Starts with / like the memorial-day paths above and also carries an {id} placeholder. Both
     * the slash and the brace must be handled by whatever builds the final address.
     */
    public static final String API_URL_DELETECONTACTREMIND = "/crmapp/contactRemind/deleteRemind/{id}";

    public static final String API_URL_FINISHCONTACTREMIND = "crmapp/contactRemind/updateStatusByRemindId";

    public static final String API_URL_UPDATEREMIND = "crmapp/contactRemind/createOrUpdateRemind";

    public static final String API_URL_CREATEREMIND = "crmapp/contactRemind/mobile/createRemind";

    public static final String API_URL_REPORT_SELECT_CONTACTREMIND = "crmapp/mobile/contactRemind/findRemindByKeyWords.json";

    public static final String API_URL_SAVE_CONTACT_TO_DRAFT = "crmapp/contactRemind/mobile/createOrUpdateTemporary";

    public static final String API_URL_CUSTOMER_TOTAL_CONTACT_REMINDER = "crmapp/contactRemind/findMyContactRemind";

    public static final String API_URL_LOAD_MORE_CONTACT_REMIND = "crmapp/contactRemind/findMoreMyContactRemind";

    public static final String API_URL_BACTCH_NEW_CONTACT_REMIND = "crmapp/mobile/contactRemind/createOrUpdateRemind";

    public static final String API_URL_BATCH_DELETE_CONTACT_REMIND = "crmapp/contactRemind/deleteRemindByIds";

    public static final String API_URL_CRM_COMMENT_SAVE = "crmapp/common/comment/app/createComment.common";

    public static final String API_URL_COMMENT_UNREAD = "app/comment/unread.json";

    public static final String API_URL_COMMENT_REPLY = "app/comment/reply.json";

    public static final String API_URL_PROCESSIMGROUPSHARE = "app/share/processImGroupShare.json";

    public static final String API_URL_URGE = "app/remind/sendRemindMessage.json";

    public static final String API_URL_DETECTCAPTCHA = "app/base/account/detectCaptcha.json";

    public static final String API_URL_SENDCAPTCHA = "app/base/account/sendCaptcha.json";

    public static final String API_URL_RESETPASSWORD = "app/base/account/resetPassword.json";

    public static final String API_URL_SETATTANCEREMIND = "app/customsetting/setPersonalRemind.json";

    public static final String API_URL_PUBLISH = "app/portal/publish.json";

    public static final String API_URL_BINDACCOUNT = "appThird/bindAccount.json";

    public static final String API_URL_CANCEL_REMINDER = "app/entityremind/cancelRemind.json";

    public static final String API_URL_ADD_REMINDER = "app/entityremind/setRemind.json";

    public static final String API_URL_CHECKTHIRD = "appThird/appCheckThird.json";

    public static final String API_URL_THIRDLOGIN = "appThird/thirdLogin.json";

    public static final String API_URL_INTERNAL_BIND_ACCOUNT = "appThird/appBindThird.json";

    public static final String API_URL_REMOVETHIRD = "appThird/removeThird.json";

    public static final String API_URL_UPDATEBINDING = "app/base/account/updateBinding.json";

    public static final String API_URL_SKIPBINDACCOUNT = "appThird/skipBindAccount.json";

    public static final String API_URL_NEW_HOMEPAGE_SUBCONUTANDMYTASKWORKFLOW = "app/portal/domainCount.json";

    public static final String API_URL_QUERYATTENDANCEREMIND = "app/attend/queryAttendRemind.json";

    /**
     * An absolute address with two %s slots inside its embedded file address. It goes to
     * String.format as it is and is never prefixed with the stored host.
     */
    public static final String API_URL_PDF_PREVIEW = "http://docviewer2.teamwork.example/?furl=https://dl.teamwork.example/remotedownload/%s/%s/true&ssl=1";

    public static final String API_URL_WECHAT_GET_CHAT_HISTORY = "app/chatmessage/history.json";

    public static final String API_URL_SHAREAPPLY = "app/blog-message/shareApply.json";

    public static final String API_URL_MAINLINE_CREATE_STAGE = "app/stage.json";

    public static final String API_URL_MAINLINE_MODIFY_STAGE = "app/stage/%s.json";

    public static final String API_URL_MAINLINE_DELETE = "app/mainline/%s.json";

    /**
     * Same path as API_URL_MAINLINE_OF_COPY.
     */
    public static final String API_URL_MAINLINE = "app/mainline.json";

    public static final String API_URL_SET_ORDINATE = "app/base/employee/appSaveLower.json";

    public static final String API_URL_QUERYSUBORDINATES = "app/base/employee/querySubordinates.json";

    public static final String API_URL_DELETE_ORDINATE = "app/base/employee/deleteLower.json";

    public static final String API_URL_MODIFY_MANAGER = "app/task/updateManager.json";

    public static final String API_URL_DELETEASSISTANT = "app/base/employee/deleteAssistant.json";

    public static final String API_URL_SAVEASSISTANT = "app/base/employee/editAssistant.json";

    /**
     * Same path as API_URL_SCHEDULEDETAIL; only the {scheduleId} value and the request differ.
     */
    public static final String API_URL_DELETESCHEDULE = "app/agenda/{scheduleId}.json";

    public static final String API_URL_CHECKTIME = "app/timecard/checkTime.json";

    public static final String API_URL_ADD_JOB = "crmextapp/job/addJob";

    public static final String API_URL_CHECK = "app/timecard/check.json";

    public static final String API_URL_CHECKS = "app/timecard/checks.json";

    public static final String API_URL_QUERYMONTHTIMECARDS_DETAIL = "app/timecard/queryMonthTimecardsAndAppeal.json";

    public static final String API_URL_QUERY_ATTENDANCE_TRACK = "app/attendorbit/queryOrbitInfo.json";

    /**
     * Page paths under mobile/timecard with no suffix. The orbit map template below takes two %s
     * slots as path segments, in the caller's order.
     */
    public static final String API_URL_QUERY_ATTENDANCE_INSTITUTION = "mobile/timecard/attendancerules/myScheduling";

    public static final String API_URL_ATTENDANCE_TRACK_PAGE = "mobile/timecard/orbitmap/%s/%s";

    /**
     * Deprecated like the threshold setting above. Its save counterpart,
     * API_URL_SAVE_ATTENDANCE_TRACK_CONFIG, is not marked.
     */
    @Deprecated
    public static final String API_URL_QUERY_ATTENDANCE_TRACK_CONFIG = "app/attendorbit/queryReportDate.json";

    public static final String API_URL_REPORTFORM_ATTENDANCE = "app/timecard/reportAllByMonth.json";

    public static final String API_URL_REPORTFORM_WORKTIME = "app/timecard/workhour.json";

    public static final String API_URL_REPORTFORM_LONINBLOG = "app/logs.json";

    public static final String API_URL_REPORTFORM_WORKFLOW = "app/workflows/flowReport.json";

    public static final String API_URL_REPORTFORM_ATTENDANCEDETAIL = "app/timecard/checkDetail.json";

    public static final String API_URL_REPORTFORM_LOGINDETAIL = "app/logs/detail.json";

    public static final String API_URL_OTHERCHECKS = "app/timecard/otherChecks.json";

    public static final String API_URL_VERINFO_GET = "app/remote/version/findbytype.json";

    public static final String API_URL_USUALLY_PERSONAL_FORM_LIST = "app/form/queryMostUsedPersonalFormForFlow.json";

    public static final String API_URL_PERSONAL_FORM_LIST = "app/form/findPersonal.json";

    public static final String API_URL_COMPANY_FORM_LIST = "app/form/queryMyApplyWorkflow.json";

    public static final String API_URL_FIXED_FORM_LIST = "app/form/findFixedForms.json";

    public static final String API_URL_USUALLY_COMPANY_FORM_LIST = "app/form/queryMostUsedCompanyFormForFlow.json";

    public static final String API_URL_COMPANY_FORM_LIST_FOR_STATISTICS = "app/form/findAll.json";

    public static final String API_URL_SCHEDULEDETAIL = "app/agenda/{scheduleId}.json";

    /**
     * An absolute address on another service. It is used whole and never joined to the stored
     * host, so changing that host does not affect it.
     */
    public static final String API_URL_UPLOAD_INTSIG = "http://bcr1.intsig.net/BCRService/BCR_VCF2";

    public static final String API_URL_BIND_DEVICE = "advice/bind.json";

    public static final String API_URL_BIND_DEVICE_THIRD = "advice/bindThird.json";

    public static final String API_URL_UNBIND_DEVICE = "app/adviceconfig/removebind.json";

    public static final String API_URL_GET_DEVICE_LOCK_INFO = "app/adviceconfig/myAdvice.json";

    public static final String API_URL_GET_CREATE_TASK_H5 = "mobile/task/add/today";

    public static final String API_URL_TASK_SAVE = "app/task.json";

    public static final String API_URL_GET_BIAOGE_LIST = "app/form/queryMyFormsNoCategory.json";

    public static final String API_URL_GET_OPERATE_ENTITY_LIST = "crmapp/common/mobile/getCanOperateEntitys";

    public static final String API_URL_QUERY_REAL_TIME_URL = "app/task/queryWorkingTimeRealbyDate.json";

    public static final String API_URL_QUERY_INVOICE_INFO = "formapp/app/freeform/queryEinvoiceInfo.json";

    public static final String API_URL_QUERY_INVOICE_TOKEN = "formapp/app/freeform/queryAccessToken.json";

    public static final String API_URL_QUERY_REAL_TIME_DETAIL_URL = "app/task/queryOneDateWorkingTimeRecord.json";

    public static final String API_URL_QUERY_PLAN_WORK_TIME_URL = "app/task/queryPlanWorkingTimeByTaskId.json";

    public static final String API_URL_UPDATE_PLAN_WORK_TIME_URL = "app/task/updatePlanWorkingTime.json";

    /**
     * Same path as API_URL_TASK_IS_CREATE_QUICKLY.
     */
    public static final String API_URL_QUERY_FILL_WAY_URL = "app/tasks/queryP_Msetting.json";

    public static final String API_URL_REAL_TIME_SAVE_RECORD = "app/task/saveWorkingTimeFillRecord.json";

    public static final String API_URL_QUERY_REAL_TIME_RECORD_BY_ID = "app/task/queryFillRecordById.json";

    public static final String API_URL_QUERY_SUB_TASK_URL = "task/querySubTasks.json";

    public static final String API_URL_WIFI_REMIND_MSG = "app/attend/wifiRemindMsg.json";

    public static final String API_URL_TASK_IS_CREATE_QUICKLY = "app/tasks/queryP_Msetting.json";

    /**
     * No app/ prefix, unlike its neighbours; the string is joined exactly as written.
     */
    public static final String API_URL_MAINLINE_GET_FORMTYPE = "mainline-form.json";

    public static final String API_URL_MAINLINE_GET_INFO_FORMATTER = "app/mainline/%s.json";

    public static final String API_URL_MAINLINE_MODIFY_FORMATTER = "app/mainline/%s.json";

    public static final String API_URL_MAINLINE_LOGO_UPLOAD = "app/mainline/upload.json";

    public static final String API_URL_MAINLINE_LOGO_MODIFY = "app/mainline/appcut/%s.json";

    public static final String API_URL_MAINLINE_OF_COPY = "app/mainline.json";

    public static final String API_URL_MAINLINE_GET_LINK_TASK_URL = "app/mainline/linkTask.json";

    public static final String API_URL_TASKFORM = "app/task-form.json";

    public static final String API_URL_VERIFY_FORM_PERMISSION = "app/form/queryFormAuthByFormId.json";

    public static final String API_URL_MAINLINE_CREATE_BY_TEMPLATE_H5 = "mobile/mainline/mtcategory";

    public static final String API_URL_MAINLINE_LINK = "app/mainline/link.json";

    public static final String API_URL_BLOG_DETAIL = "app/blog/details.json";

    public static final String API_URL_COMMENT_OTHERS = "app/comment/others.json";

    public static final String API_URL_RE_UPLOAD = "app/base/upload/reUpload.json";

    public static final String API_URL_COMMENT_ATME = "app/comment/atmeComment.json";

    public static final String API_URL_COMMENT_DOMINE = "app/comment/domainComment.json";

    public static final String API_URL_COMMENT_EMPLOYEECOMMENT = "app/comment/employeeComment.json";

    public static final String API_URL_SUBEFFECTS = "app/portal/subblog.json";

    public static final String API_URL_MAINLINE_GET_FORM_FIELD = "formdatastat/findAdvSearchField.json";

    public static final String API_URL_STRAEM_FIND_NEW = "app/stream/findNewStream.json";

    /**
     * One %s slot. The CRM stream template below takes the same single argument under crmapp/.
     */
    public static final String API_URL_STRAEM_GET_FORMATTER = "app/stream/%s.json";

    public static final String API_URL_STREAM_CLICK_DETAIL = "app/stream/queryContentDetailById.json";

    public static final String API_URL_STREAM_UNREAD_USERS = "app/stream/readinfo.json";

    public static final String API_URL_STRAEM_GET_FORMATTER_NEW = "common/stream/app/show.common";

    public static final String API_URL_STRAEM_CUSTOMER_GET_FORMATTER = "crmapp/stream/%s.json";

    public static final String API_URL_COMPETITOR_RELEVANT_LIST = "crmapp/relationCompetitor/relCompetitorSearch.json";

    public static final String API_URL_QUERY_ATTENDANCE_STATISTICS_DATA_APP = "app/attend/queryAppStatis.json";

    public static final String API_URL_SWITCH_WIFI_ATTENDANCE = "app/attend/switchWifiAttend.json";

    public static final String API_URL_QUERY_ATTENDANCE_STATISTICS_DATA = "app/attend/queryAttendStatis.json";

    public static final String API_URL_QUERY_ATTENDANCE_STATISTICS_ASK_FOR_LEAVE_DATA = "app/attend/queryVacationInfo.json";

    public static final String API_URL_QUERY_VACATION_TYPE = "app/attend/queryVacationTypes.json";

    public static final String API_URL_SMS_RELEVANT_LIST = "smsapp/mobile/mongo/emailinbox/getAlldata";

    public static final String API_URL_ORDER_RELEVANT_LIST = "crmapp/orderform/relOrderformSeach";

    public static final String API_URL_WORKREPORT_RELEVANT_LIST = "app/workreport/search.json";

    public static final String API_URL_PRODUCT_RELEVANT_LIST = "crmapp/production/relProductionSeach.json";

    public static final String API_URL_CLUE_RELEVANT_LIST = "crmapp/mobile/clue/search.json";

    public static final String API_URL_CONTRACT_RELEVANT_LIST = "crmapp/contract/relContractSearch.json";

    public static final String API_URL_ACTIVITY_RELEVANT_LIST = "crmapp/mobile/marketactivity/search.json";

    public static final String API_URL_CONTACT_RELEVANT_LIST = "crmapp/contact/relContactSearch.json";

    public static final String API_URL_GET_PRODUCT_LIST_URL = "crmapp/mobile/production/search.json";

    public static final String API_URL_QUICKSEARCH = "fullsearch/app/search/appSearch.json";

    public static final String API_URL_QUERY_ATTEND_STATUS = "app/timecard/queryAttendStatus.json";

    public static final String API_URL_DEAL_WITH_APPEAL = "app/attend/dealAttendAppeal.json";

    /**
     * Both help hosts end in /, so appending one of the relative app-guide pages below gives a
     * complete address with no extra separator.
     */
    public static final String API_URL_HELP_RELEASE_HOST = "http://www.teamwork.example/";

    public static final String API_URL_HELP_TEST_HOST = "http://www.teamtest.example/";

    public static final String API_URL_HELP_AGENDA = "app-guide/app-agenda.html";

    public static final String API_URL_HELP_ATTEND = "app-guide/app-attend.html";

    public static final String API_URL_HELP_BLOG = "app-guide/app-blog.html";

    public static final String API_URL_HELP_CUSTOMER = "app-guide/app-customer.html";

    public static final String API_URL_HELP_DOC = "app-guide/app-doc.html";

    public static final String API_URL_HELP_FLOW = "app-guide/app-flow.html";

    public static final String API_URL_HELP_NOTICE = "app-guide/app-notice.html";

    public static final String API_URL_HELP_PROJECT = "app-guide/app-project.html";

    public static final String API_URL_HELP_REPORT = "app-guide/app-report.html";

    public static final String API_URL_HELP_SEARCH = "app-guide/app-search.html";

    public static final String API_URL_HELP_TASK = "app-guide/app-task.html";

    public static final String API_URL_MCACCEPT = "manager/feed/mcAccept.json";

    public static final String API_URL_MCMARKREADED = "manager/feed/mcMarkReaded.json";

    public static final String API_URL_MCREFUSE = "manager/feed/mcRefuse.json";

    public static final String API_URL_GETMESSAGESWITCHES = "message-center/mcQueryMobileSwitches.json";

    public static final String API_URL_UPDATEMESSAGESWITCHES = "message-center/mcUpdateMobileSwitches.json";

    public static final String API_URL_WATCHUSER_FORMATTER = "app/users/follow/{targetUserId}/{fansId}.json";

    public static final String API_URL_WATCHING_FORMATTER = "app/watch/{targetUserId}.json";

    public static final String API_URL_WATCHING_COUNT = "app/home/countByType.json";

    public static final String API_URL_FOLLOWITEM = "app/search/watched.json";

    public static final String API_URL_DELETEOPENACCESS = "app/base/employee/deleteOpenAccess.json";

    public static final String API_URL_SAVEOOPENACCESS = "app/base/employee/saveOpenAccess.json";

    public static final String API_URL_DELETEOTHERSENIOR = "app/base/employee/deleteOtherSenior.json";

    public static final String API_URL_UPDATEUSERROLE = "app/base/role/updateUserRole.json";

    public static final String API_URL_QUERYAUTHORITYS = "app/base/employee/queryAuthoritys.json";

    public static final String API_URL_QUERYATTENDSTATISTIC = "app/timecard/queryAttendStatistic.json";

    public static final String API_URL_SAVEOTHERSENIOR = "app/base/employee/saveOtherSenior.json";

    public static final String API_URL_CHECKVERSION = "app/remote/version/latest.json";

    public static final String API_URL_EDIT_AFTER_PUBLISH = "app/portal/editAfterPublish.json";

    public static final String API_URL_INVITE_PERSON = "app/invite.json";

    public static final String API_URL_SAVEPROPERTY = "app/base/employee/saveProperty.json";

    public static final String API_URL_SAVE_DEPARMENT = "app/base/employee/editEDLink.json";

    public static final String API_URL_SAVE_POSITION = "app/base/employee/editEPLink.json";

    public static final String API_URL_NEW_CHANGEPW_STRING = "app/base/account/changePassword.json";

    public static final String API_URL_CHANGEPW = "app/base/employee/changePassword.json";

    public static final String API_URL_RESIGNATION = "app/base/account/resignation.json";

    public static final String API_URL_REHIRE = "app/base/account/rehire.json";

    public static final String API_URL_QUIT_COMPANY = "app/base/account/quitCompany.json";

    public static final String API_URL_FORM_LAYOUT = "app/form/findPreviewFrom.json";

    public static final String API_URL_FORM_DATA = "app/formdata/findFormData.json";

    public static final String API_URL_CUSTOMER_FORM_LAYOUT = "formapp/app/freeform/findPreviewFrom.json";

    public static final String API_URL_CUSTOMER_SAVEDATA = "formapp/app/freeform/saveData.json";

    public static final String API_URL_CUSTOMER_FINDFORMDATA = "formapp/app/freeform/findFormData.json";

    public static final String API_URL_FORM_DATA_CREATE = "app/formdata/create.json";

    /**
     * 重复检查
     */
    public static final String API_URL_CHECK_REPEATE_INFORMATION = "crmapp/common/getSameEntities";

    public static final String API_URL_PSD_SEND_VAILD_CODE = "password/sendValidCode.json";

    public static final String API_URL_PSD_CHECK_VAILD_CODE = "password/checkValidCode.json";

    public static final String API_URL_PSD_CHECK_ACCOUNT = "password/checkAccount.json";

    public static final String API_URL_PSD_RESET_PASSWORD = "password/resetPassword.json";

    public static final String API_URL_QUERY_ELECTRONIC_SIGNATURE = "app/flow/queryFixedSignature.json";

    public static final String API_URL_SAVE_ELECTRONIC_SIGNATURE = "app/flow/saveFixedSignature.json";

    // document
    public static final String API_URL_DL_HOST = "http://dl.teamwork.example/";

    // doc list
    public static final String API_URL_DOCUMENT_SEARCH_FILTER = "documents/pcSearch.json";

    // collection
    public static final String API_URL_FOLDER_MOVE = "app/folders/move.json";

    // blog
    public static final String API_URL_BLOG_LIST = "app/blog/blogs.json";

    public static final String API_URL_BLOG_PUBLISH = "app/blog.json";

    // edite blog
    public static final String API_URL_BLOG_GET_FORMID = "app/blog/findCurBlogForm.json";

    // Workflow

    public static final String API_URL_WORKFLOW_ADD_LIST = "app/flow/addList.json";

    public static final String API_URL_WORKFLOW_DELETE_LIST = "app/flow/deleteList.json";

    public static final String API_URL_WORKFLOW_MODIFY_PROPERTY = "app/flow/changeProperty.json";

    public static final String API_URL_WORKFLOW_FORM_INFO = "app/form/{formId}.json";

    public static final String API_URL_WORKFLOW_INSTRUCTION_URL = "app/flow/instruction.json";

    public static final String API_URL_WORKFLOW_REJECT = "app/flow/reject.json";

    public static final String API_URL_WORKFLOW_GET_RETURN_BACK = "app/flow/freeReject.json";

    public static final String API_URL_WORKFLOW_RESUBMIT = "app/flow/reSubmit.json";

    public static final String API_URL_WORKFLOW_RETURN_BACK = "app/flow/takeBack.json";

    public static final String API_URL_WORKFLOW_REQUEST = "app/flow/request.json";

    public static final String API_URL_WORKFLOW_SUBMIT = "app/flow/submit.json";

    /**
     * Appeal endpoints sit under flowapp/, the same segment getCommonHost appends for the workflow
     * module. Concatenating them to that module's host would repeat it.
     */
    public static final String API_URL_WORKFLOW_SAVE_APPEAL = "flowapp/app/flow/saveAppeal.json";

    public static final String API_URL_WORKFLOW_REFUSE_APPEAL = "flowapp/app/flow/rejectedFlowAppean.json";

    /**
     * Shares the file name freeReject.json with API_URL_WORKFLOW_GET_RETURN_BACK, but sits under
     * the flowapp/ prefix, so the two are different paths.
     */
    public static final String API_URL_WORKFLOW_ACCEPT_APPEAL = "flowapp/app/flow/freeReject.json";

    public static final String API_URL_WORKFLOW_JOINSTEP = "app/flow/joinStep.json";

    public static final String API_URL_WORKFLOW_APPROVE = "app/flow/approve.json";

    public static final String API_URL_WORKFLOW_SEARCH = "app/workflows/search.json";

    public static final String API_URL_RECYCLEBINLIST = "app/workflows/queryDelFlow.json";

    public static final String API_URL_WATCH_FORMREPORT_ADD = "formsapp/app/reportwatch/addWatch.json";

    public static final String API_URL_WATCH_FORMREPORT_CANCEL = "formsapp/app/reportwatch/cancelWatch.json";

    public static final String API_URL_WATCH_VERSION_DOCUMENT_CONTENT = "app/km/documentversion/showVersion.json";

    public static final String API_URL_QUERY_DOCUMENT_LEFT_MENU = "app/km/moduleleftmenu.json";

    public static final String API_URL_QUERY_MAINLINE_LEFT_MENU = "app/moduleleftmenu/queryAllLeftMenus.json";

    public static final String API_URL_QUERY_MAINLINE_TEMPLATE = "app/mainlinecategory/queryCategoryInfos.json";

    public static final String API_URL_MAINLINE_CONVERT_TO_TEMPLATE = "app/mainlinetemplate/uploadToTemplate.json";

    public static final String API_URL_MAINLINE_TEMPLATE_SET = "mobile/mainline/mtcategory/set";

    public static final String API_URL_MAINLINE_DYNAMIC_LIST = "app/blog/mainlineLinkBlogs.json";

    public static final String API_URL_QUERY_MAINLINE_LIST_STATISTICS = "app/mainline/mainlineReport.json";

    public static final String API_URL_QUERY_MAINLINE_LIST_PEOPLE_STATISTICS = "app/mainline/memberReport.json";

    public static final String API_URL_QUERY_MAINLINE_LINK_MENU_CONFIG = "app/mainlinelinkmenuconfig/queryByMainlineId.json";

    public static final String API_URL_GET_ALL_DYNAMIC_BY_CUSTOMER_ID = "crmapp/mobile/externalDynamic/getByCustomerId";

    public static final String API_URL_GET_DYNAMICS_ADD = "crmapp/mobile/externalDynamic/add";

    public static final String API_URL_GET_DYNAMICS_UPDATE = "crmapp/mobile/externalDynamic/update";

    public static final String API_URL_GET_DYNAMICS_DELETE = "crmapp/mobile/externalDynamic/delete";

    public static final String API_URL_GET_MORE_DYNAMIC_BY_ID = "crmapp/mobile/externalDynamic/getById";

    public static final String API_URL_BATCH_SHARE = "app/share/shareAll.json";

    /**
     * Same path as ApI_URL_REPORT_STATISTICS_URGE near the end of the constants.
     */
    public static final String API_URL_BATCH_URGE = "app/remind/send.json";

    public static final String API_URL_WECHAT_SEND_MESSAGE = "app/chatmessage.json";

    /**
     * Same path as API_URL_WECHAT_SEND_MESSAGE.
     */
    public static final String API_URL_WECHAT_GET_CHATS = "app/chatmessage.json";

    public static final String API_URL_RECYCLEBIN_REDUCATION = "app/flow/recover.json";

    /**
     * The name begins API_RUL rather than API_URL, so a search on the usual prefix misses it.
     */
    public static final String API_RUL_RECYCLEBIN_DELETE = "app/flow/thorougDestroy.json";

    public static final String API_URL_MAINLINE_QUERY_ADVCONDITION = "app/mainline/queryAdvConditions.json";

    public static final String API_URL_MAINLINE_QUERY_CONDITION_BY_ID = "app/mainline/queryAdvConditionById.json";

    public static final String API_URL_MAINLINE_DELETE_ADVCONDITION = "app/mainline/deleteAdvConditionById.json";

    public static final String API_URL_MAINLINE_EXISTS_ADVCONDITION = "app/mainline/existsAdvCondition.json";

    public static final String API_URL_MAINLINE_SAVE_ADVCONDITION = "app/mainline/saveAdvCondition.json";

    public static final String API_URL_CALENDAR_UPDATE_CONDITION = "app/calendar/updateCondition.json";

    public static final String API_URL_BATCH_DEAL_WITH_ATTENDANCE = "app/attend/batchDealAppeals.json";

    public static final String API_URL_GET_CALCULATE_DAY_BY_TIME = "app/attend/queryWorkingTime.json";

    public static final String API_URL_DELETE_BLOG_ATTACHMENT = "app/blog/deleteAttachments/{attachmentId}/{blogId}.json";

    public static final String API_URL_TASK_BATCH_FINISH_CHECK = "app/task-review/batchFinishTaskCheck.json";

    public static final String API_URL_TASK_TRANSMIT = "app/task/transmit.json";

    public static final String API_URL_WECHAT_SEND_FORWARD_CHATMESSAGE = "manager/app/chat/forwardChatMessage.json";

    public static final String API_URL_TASK_ADD_POST_TASK = "app/task/linkPostTasks.json";

    /**
     * Two %s slots filled in order; arguments 4 and 8 yield app/task/unlinkDependTask/4/8.json.
     */
    public static final String API_URL_TASK_DELETE_POST_TASK = "app/task/unlinkDependTask/%s/%s.json";

    public static final String API_URL_TASK_UPDATE_PRE_TASK = "app/task/updatePreTask.json";

    public static final String API_URL_TASK_BATCH_FINISH = "app/task-review/batchFinishReview.json";

    public static final String API_URL_RELATE_TENANT_GET_LIST = "crmapp/mobile/common/getTenants";

    public static final String API_URL_RELATE_TENANT_SET_TENANT_KEY = "crmapp/mobile/common/relTenant";

    public static final String API_URL_RELATE_TENANT_DELETE_TENANT = "crmapp/mobile/common/deleteRelTenant";

    public static final String API_URL_GET_CREATE_DOC_AUTH = "app/km/documentsetting/getDefaultNewCreate.json";

    public static final String API_URL_TASK_CHECK_SUB_TASK_REVIEW = "app/task-review/checkSubTaskNeedReview.json";

    public static final String API_URL_GET_CREATE_FOLDER_AUTH = "app/km/documentsetting/getDefaultNewCreateFolder.json";

    public static final String API_URL_DOCUMENT_SAVE_FOLDER_DOWNLOAD_SETTING = "app/km/documentsetting/saveFolderDocIsDown.json";

    public static final String API_URL_ENTRUST_WORK_FLOW = "app/flow/entrust.json";

    /**
     * Same path as API_URL_ENTRUST_WORK_FLOW.
     */
    public static final String API_URL_BATCH_ENTRUST = "app/flow/entrust.json";

    public static final String API_URL_FORM_DATA_SAVE = "app/formdata/save.json";

    public static final String API_URL_FORM_DATA_SAVE_TO_DRAFT = "app/flow/save.json";

    public static final String API_URL_INVITE = "app/base/employee/save.json";

    public static final String API_URL_INVITE_PERSONS = "app/invite/saves.json";

    public static final String API_URL_EMPLOYEE_GET_Grade = "app/base/grade/appGrade.json";

    public static final String API_URL_EMPLOYEE_GET_ALL_BY_DEPARTMENT = "app/base/employee/queryEmp.json";

    public static final String API_URL_EMPLOYEE_GET_ALL = "app/users.json";

    public static final String API_URL_COMMENT_RELATE_ADD_ONE_BY_ONE = "app/comment/addCommentRelevance.json";

    public static final String API_URL_COMMENT_RELATE_DELETE_ONE_BY_ONE = "app/comment/deleteCommentRelevance.json";

    public static final String API_URL_APP_QUERY_SHARE_AND_PART = "common/share/app/show.common";

    public static final String API_URL_BATCH_REMOVE_SUB_TASKS = "app/task/removeChildrens.json";

    public static final String API_URL_DELETE_SUN_TASK = "app/task/removeParent.json";

    /**
     * One %s slot; the unfinished-task template further down has the same single-slot form under
     * app/tasks/.
     */
    public static final String API_URL_TASK_GET_FORMATTER = "app/task/%s.json";

    public static final String API_URL_COMMIT_ATTEND_APPEAL = "app/attend/commitAttendAppeal.json";

    public static final String API_URL_QUERY_APPEAL_DETAIL = "app/attend/attendAppealInfo.json";

    public static final String API_URL_CHANGELOG = "app/profile/upload/{userId}.json";

    public static final String API_URL_CARDINFO = "app/profile/summary/{userId}.json";

    public static final String API_URL_CARDINFOEDIT = "app/base/employee/{userId}.json";

    public static final String API_URL_WORKFLOW_GET_HISTORY_RECORD = "app/workflows/flowHistory.json";

    public static final String API_URL_WECHAT_SEND_MEDIA_CHATMESSAGE = "app/base/chatattachment/sendChatAttachment.json";

    public static final String API_URL_QUERY_ALL_ROOMS = "app/room/queryRooms.json";

    public static final String API_URL_TAG = "app/tag.json";

    public static final String API_URL_MAINLINE_ADD_GROUP = "app/mainlinegroup/createGroup.json";

    public static final String API_URL_MAINLINE_DELETE_GROUP_BY_ID = "app/mainlinegroup/deleteGroup.json";

    public static final String API_URL_MAINLINE_UPDATE_GROUP = "app/mainlinegroup/updateGroupName.json";
    
    public static final String API_URL_MAINLINE_UPDATE_COTEGORY = "app/mainlinegroup/updateMainlineToOther.json";

    public static final String API_URL_MAINLINE_UPDATE_FORMDATA_ID = "app/mainline-form/saveFormData.json";

    public static final String API_URL_GENERAL_FULL_SEARCH = "fullsearch/app/search/simple.json";

    /**
     * Begins with /, unlike the merge-detail path that follows, so the two join to a host
     * differently under plain concatenation.
     */
    public static final String API_URL_MERGE_CUSTOMERS = "/crmapp/customer/mergeCustomers";

    public static final String API_URL_MERGE_CUSTOMER_DETAIL = "crmapp/customer/getMergeCustomersDetail";

    public static final String API_URL_WORKFLOW_SCAN_INFO_DETAIL = "formsapp/app/formreportdatastat/queryScanFormDatas.json";

    public static final String API_URL_CRM_UI_SETTING = "crmapp/CrmUiSetting/findByModuleAndTenantKey";

    public static final String API_URL_QUERY_GROUPS = "app/mainlinegroup/queryGroups.json";

    public static final String API_URL_REPORT_DETAIL = "app/workreport/view.json";

    public static final String API_URL_TAG_GET_ALL = "app/tag/search.json";

    public static final String API_URL_REPORT_UPDATE_PROGRESS = "app/workreport/updateTargetProgress.json";

    public static final String API_URL_REPORT_ADD_RELEVANCE = "app/workreport/relevanceEntity.json";

    public static final String API_URL_REPORT_DELETE_RELEVANCE = "app/workreport/deleteEntity.json";

    /**
     * {reportId} placeholder. Update uses this id path, while reply, create and bind use the bare
     * app/workreport.json.
     */
    public static final String API_URL_REPORT_UPDATE = "app/workreport/{reportId}.json";

    public static final String API_URL_WORKFLOW_GET_CAN_RETURN_BACK_STEPS = "app/flow/findStepsPassed.json";

    public static final String API_URL_FORM_CHECK_UNIQUE = "formapp/app/freeform/checkUnique.json";

    public static final String API_URL_AGENDA_CONFLICT = "app/agenda/agendaConfict.json";

    public static final String API_URL_FIND_AGENDA_RECEIPT = "app/agenda/findAgendaReceipts.json";

    public static final String API_URL_SAVE_AGENDA_RECEIPT = "app/agenda/saveAgendaReceipt.json";

    public static final String API_URL_AGENDA_CHANGE_PROPERTY = "app/agenda/changeProperty/{scheduleId}.json";

    /**
     * One %s slot for the tag id. The rename and destroy-by-name paths below take no id in the
     * path.
     */
    public static final String API_URL_TAG_DELETE_BYID = "app/tag/%s.json";

    public static final String API_URL_TAG_CHANGENAME_BYNAME = "app/tag/update.json";

    public static final String API_URL_TAG_DELETE_BYNAME = "app/tag/destroy.json";

    public static final String API_URL_TAG_LOAD = "app/tag/loadTags.json";

    public static final String API_URL_SAVE_ATTENDANCE_TRACK_CONFIG = "app/attendorbit/saveReportTime.json";

    public static final String API_URL_UPDATE_APP_LIST_SETTING = "app/base/employee/saveAppModulesAndGroups.json";

    public static final String API_URL_QUERY_CHANNEL_BY_IDS = "common/search/app/querySimplyChannels.common";

    public static final String API_URL_QUERY_HANDLER_ATTENDANCE_LIST_DATA = "app/attend/queryAttendAppeals.json";

    public static final String API_URL_QUERY_FILTER_CONDITION_BY_FIELDID_AND_NAME = "formapp/app/freeform/queryByFieldIdAndNames.json";

    public static final String API_URL_RESET_MENU_LIST_SETTING = "app/base/employee/resetEmpNavsetting.json";

    public static final String API_URL_FORM_STATISTICS_SEARCH_FIELDS = "app/formdatastat/findAdvSearchField.json";

    public static final String API_URL_QUERY_FORM_DATA_OPTIONS = "formapp/app/freeform/queryFormDataOptions.json";

    public static final String API_URL_QUERY_FORM_DATA_BY_KEY_WORDS = "formdatastat/findRowListStatForReport.json";

    public static final String API_URL_GET_FORM_HEADER_FIELD = "app/formdatastat/findFormColumn.json";

    public static final String API_URL_QUERY_TASK_REVIEW_NUMBER = "app/task-review/queryTaskTodoReviewCount.json";

    /**
     * Page path with one %s slot after the last /. Like the other mobile/ pages, it has no suffix.
     */
    public static final String API_URL_TASK_REVIEW_RECORD = "mobile/task/taskreviewrecord/%s";

    public static final String API_URL_TASK_COMMIT_REVIEW = "app/task-review/finishReview.json";

    public static final String API_URL_FORMSTISTICS_SEARCHOPTION_NEW = "formapp/app/freeform/findFieldOptions.json";

    public static final String API_URL_GET_MODULE_STATUS = "app/info/queryModules.json";

    public static final String API_URL_GET_CRM_CREATE_URL = "crmapp/mobile/common/getCrmCreateUrl";

    public static final String API_URL_CONTACT_EXTEND_PROPERTY_UPDATE = "crmapp/contact/updateContactExtendProperty";

    public static final String API_URL_FORMSTISTICS_DATA_NEW = "app/formdatastat/findRowListStatForFlow.json";

    public static final String API_URL_FORMSTISTICS_FINDCOLUMNFIELD_NEW_NEW = "app/formdatastat/findStatFormColumn.json";

    public static final String API_URL_FORMSTISTICS_SAVEFORMCOLUMNFIELD = "app/formdatastat/saveFormColumns.json";

    public static final String API_URL_GET_SETTING_CRM_PERMISSION = "crmapp/comp/permission/field/getEntityFieldPermissions";

    public static final String API_URL_GET_ENTITIES_FIELD_PERMISSIONS = "crmapp/comp/permission/field/getEntitiesFieldPermissions";

    public static final String API_URL_CUSTOMER_CONTACT_MAINLINE = "crmapp/contact/getContactRelData";

    public static final String API_URL_GET_CUSTOMER_AREA_BY_PHONENUMBER = "crmapp/remote/phoneNumber/getPhoneNumber";

    public static final String API_URL_GET_CUSTOMER_CONTACT_STATUS = "crmapp/createtype/getCreateType";

    public static final String API_URL_GET_CUSTOMER_RECYCLE_BIN_DATA = "crmapp/mobile/recycleBin/search.json";

    public static final String API_URL_GET_CUSTOMER_CONTRACT = "crmapp/customer/getRelData";

    public static final String API_URL_CUSTOMER_GET_DEFAULT_PROPERTY = "crmapp/customer/getDefaultProperty";

    public static final String API_URL_BLOG_COMMENTME = "app/blog/queryCommentMe.json";

    public static final String API_URL_FORM_COPY_DATA = "formapp/app/freeform/findFlowSubmitSimpleFormdata.json";

    public static final String API_URL_SEARCH_KEYWORD = "app/search/keywords.json";

    /**
     * An absolute image address, used as it is and never joined to the stored host.
     */
    public static final String URL_SYSTEM_CHAT_ICON = "http://cdn.teamwork.example/app/img/logo/logo-72.png";

    public static final String API_URL_QUICKSEARCHMORE_COMMENT = "fullsearch/app/comment/appSearch.json";

    public static final String API_URL_QUICKSEARCHMORE = "fullsearch/app/search/keywords.json";

    public static final String API_URL_ADD_BUSINESS = "crmapp/mobile/saleChance/createSaleChance";

    public static final String API_URL_GET_BUSINESS_LIST = "crmapp/mobile/saleChance/search.json";

    public static final String API_URL_GET_BUSINESS_ENTITY = "crmapp/dictionarySetting/property";

    public static final String API_URL_GET_BUSINESS_DETAIL_INFO = "crmapp/mobile/saleChance/showSaleChance.json";

    public static final String API_URL_DELETE_BUSINESS = "crmapp/mobile/saleChance/deleteSaleChance";

    public static final String API_URL_UPDATE_BUSINESS_MANAGER = "crmapp/mobile/saleChance/updateManager";

    public static final String API_URL_MODIFY_BUSINESS = "crmapp/mobile/saleChance/updateSaleChance";

    public static final String API_URL_MODIFY_BUSINESS_ENTITY = "crmapp/saleChance/updateSaleChancePropertyField";

    public static final String API_URL_GET_RELATE_FORM_DATA_LIST = "app/formdata/queryFormDataDetailsForApp.json";

    public static final String API_URL_QUERY_DATA_DETAIL_BY_DETAILS = "app/datasources/queryDateDetailsByDetails.json";

    public static final String API_URL_GET_RELATE_FORM_DATA_STAT_LIST = "app/formdatastat/queryFormDataListForApp.json";

    /**
     * The hrapp/ prefix is the segment getCommonHost adds for kpiFlow and hr, so this path belongs
     * with the plain host.
     */
    public static final String API_URL_GET_RELATE_KPI_FLOW_DATA_LIST = "hrapp/app/kpiFlow/getKpiFlows.json";

    public static final String API_URL_GET_SEARCH_FORMDATA = "app/form/suggestion.json";

    public static final String API_URL_GET_SEARCH_FORMDATA_REPORT = "app/formdatareport/suggestion.json";

    public static final String API_URL_GETUNFINISH = "app/search/unfinish.json";

    public static final String API_URL_QUERY_RELATE_WORK_FLOW = "app/attend/queryFlows.json";

    public static final String API_URL_GET_RELATE_SCHEDULE = "agendas/searchAgendas.json";

    public static final String API_URL_SAVE_SUBTASK_WEIGHT = "app/tasks/saveTaskWeight.json";

    public static final String API_URL_SCHEDULE_DAY_LIST = "app/calendar.json";

    public static final String API_URL_SCHEDUEL_DARGUPDATE = "app/agenda/dragToChangeTime/{scheduleId}.json";

    public static final String API_URL_WORKFLOW_UPLOADIMAGE = "app/remote/uploadremote/uploadImage.json";

    public static final String API_URL_SUB_TASK_DRAG = "app/tasks/switchSubTaskOrder.json";

    public static final String API_URL_LINK_AGENDA_FOR_CALENDAR = "app/mainline/linkAgendaForCalendar.json";

    public static final String API_URL_SWIPE_DELETE_RELEVANCES = "common/relevance/app/delete.common";

    public static final String API_URL_SCHEDULE_FINDFREEFORM = "app/agenda/findFreeform.json";

    public static final String API_URL_TASK_REVIEW_HANDLE = "app/task-review/reviewHandle.json";

    public static final String API_URL_TASK_BATCH_AGREE_OR_REFUSE = "app/task-review/batchReviewHandle.json";

    public static final String API_URL_TASK_REVIEW_AUDIT_COMMIT = "app/task-review/modifyReview.json";

    public static final String API_URL_TASK_REVIEW_ENABLE = "app/task-review/checkReviewEnabled.json";

    public static final String API_URL_GET_HOLIDAY_STATISTICS_HEADER_DATA = "app/attendvacation/queryColumns.json";

    public static final String API_URL_GET_RULE_BY_CONFIG_ID = "app/attend/queryRuleByConfigId.json";

    public static final String API_URL_GET_HOLIDAY_STATISTICS_DATA = "app/attendvacation/queryVacationStatistics.json";

    public static final String API_URL_GET_HOLIDAY_STATISTICS_DETAIL_DATA = "app/attendvacation/queryStatisticsDetail.json";

    public static final String API_URL_QUERY_IS_EDIT_WORKFLOW = "app/flow/queryEditablePermission.json";

    public static final String API_URL_SCHEDUEL_SEARCHDATE = "app/calendar/searchDate.json";

    public static final String API_URL_SCHEDUEL_MULTI_SEARCHDATE = "app/calendar/searchDate4Multi.json";

    public static final String API_URL_QUERY_RELATE_ENTITY_URL = "formapp/app/freeform/queryRelateEntity.json";


    public static final String API_URL_CUSTOMER_SEA_ISENABLE = "crmapp/customer/openSea/canViewOpenSea";

    public static final String API_URL_CUSTOMER_GET_CUSTOMER_CRM_REL_DATA = "crmapp/mobile/freeform/getCrmRelFormData";

    public static final String API_URL_CUSTOMER_FORM_FIELD_SAVE = "formapp/app/freeform/saveFieldData.json";

    public static final String API_URL_CUSTOMER_GET_FORM_BY_TARGET_ID = "crmapp/freeform/getFormByTargetId";

    public static final String API_URL_GET_SEARCH_DATA_SOURCE_LIST = "formapp/app/freeform/queryDataSourceOption.json";

    public static final String API_URL_CUSTOM_MENU = "crmapp/menu/getMenus";

    /**
     * One %s slot; argument 12 gives app/chatmessage/view/12.json.
     */
    public static final String API_URL_WECHAT_GET_MESSAGE = "app/chatmessage/view/%s.json";

    public static final String API_URL_CUSTOMER_APPLY_RECEIVE = "crmapp/customer/openSea/applyReceive";

    public static final String API_URL_GET_OPEN_SEA_LIST_WITH_NO_AUTH = "crmapp/customer/openSea/findEnableOpenSeaSetting";

    public static final String API_URL_GET_OPEN_SEA_LIST_WITH_AUTH = "crmapp/customer/openSea/findHasAuthOpenSea";

    public static final String API_URL_CUSTOMER_RECEIVE = "crmapp/customer/openSea/receive";

    public static final String API_URL_CUSTOMER_DISTRIBUTE = "crmapp/customer/openSea/distribute";

    public static final String API_URL_CUSTOMER_RELEASE = "crmapp/customer/openSea/release";

    /**
     * Ends inside the info value so getCustomerOrderFormsUrl can append |key_value pairs and then
     * the jsessionid parameter. Appending anything else first would change the info value.
     */
    public static final String API_URL_CUSTOMER_ORDERFORMS = "mobile/crms?module=key_customer&info=view_relOrderForms";


    /**
     * Ends inside the info value like the order-forms path above; getCustomerPricesUrl appends the
     * same pairs to it.
     */
    public static final String API_URL_CUSTOMER_PRICES = "mobile/crms?module=key_customer&info=view_relPrices";

    public static final String API_URL_GET_ATTEND_CONFIGS = "app/attend/queryAttendConfigs.json";

    public static final String API_URL_OFFICE_CONVERT_PDF_URL = "printapp/app/documentconver/conversionDocumentByFileObj.json";

    /**
     * Three %s slots: two path segments, then the session id as the jsessionid parameter.
     */
    public static final String API_URL_SIGN_IN_FOR_MEETING = "mobile/agenda/sign/%s/%s?jsessionid=%s";

    public static final String API_URL_TASK_UI_SETTING = "app/tasks/queryUiSetting.json";

    /**
     * {tagId} placeholder, replaced by the caller just like the other brace segments.
     */
    public static final String API_URL_TAG_SEATCH = "app/search/tag/{tagId}.json";

    public static final String API_URL_TAG_RELATION = "app/tag/linkByName.json";

    public static final String API_URL_SCHEDULE_MULTI_USER = "app/calendar/calendarIndex.json";

    /**
     * Two %s slots filled in the caller's order, giving app/tag/unlink/<first>/<second>.json.
     */
    public static final String API_URL_TAG_UNLINK = "app/tag/unlink/%s/%s.json";

    public static final String API_URL_TAG_LINK = "app/tag/link.json";

    public static final String API_URL_SCHEDULE_PUBLICK_DEFAUT = "app/agenda/queryAgendaBaseConfig.json";

    public static final String API_URL_TAG_MYTAG = "app/tag/queryMyTag.json";

    public static final String API_URL_BATCH_WATCH = "app/watch/addAll.json";

    public static final String API_URL_BATCH_LOCK_UNLOCK_TACK = "app/task/lockTasks.json";

    public static final String API_URL_BATCH_DELETE_TASK = "app/tasks/batchDelete.json";

    public static final String API_URL_BATCH_AGREE = "app/flow/approveBatch.json";

    public static final String API_URL_FIND_SUBTASK = "app/tasks/findSubtask.json";

    public static final String API_URL_BATCH_QUERY_CUSTOMER_FORM_DATAS = "formapp/app/freeform/findFormDatas.json";

    public static final String API_URL_QUERY_RELATE_WORKFLOW_TYPE = "app/attend/checkAppealable.json";

    public static final String API_URL_QUERY_ATTEND_RULE_DETAIL = "attendapp/app/attendconfig/queryConfigInfo.json";

    public static final String API_URL_ATTEND_BASE_SETTING = "app/base/configuration/queryTenantConfig.json";

    public static final String API_URL_TASK_UPDATE_FINISH_TIME = "app/task-review/updateFinishTime.json";

    public static final String API_URL_SEND_WIFI_REMIND_MSG = "app/attend/sendWifiRemindMsgByConfig.json";

    /**
     * No module prefix, because getLaunchGroupChatUrl prepends getCommonHost(module). That host
     * may already end in a segment such as crmapp/.
     */
    public static final String API_LAUNCH_GROUP_CHAT = "common/chat/entityChatMembers.common";

    public static final String API_URL_LANGUAGE_SWITCH = "app/base/configuration/updateLanType.json";

    public static final String API_URL_DELETE_ATTACHMENT = "app/base/upload/{attachmentId}.json";

    public static final String API_URL_PLACARD_DELETE = "app/placard/deletePlacard.json";

    public static final String API_URL_QUERY_IS_EDIT_WORKFLOW_NAME = "flowapp/app/flow/queryFlowNameEditable.json";

    public static final String API_URL_QUERY_QUICK_CREATE_SETTING = "app/menuentrance/queryEmpMenuEntrances.json";

    public static final String API_GET_WORKREPORT_STATISTICAL_LIST = "app/workreport/queryStatisList.json";

    public static final String API_IM_EXECUTE_APPLY = "imApi/system-msg/executeApply";

    public static final String API_URL_ACTIVITYCHECK = "activity/check.json";

    public static final String API_URL_ACTIVITYRECORD = "activity/recordActivity.json";

    public static final String API_URL_ADDCONTACTRECORD = "crmapp/contactRemind/addContactRecord";

    public static final String API_URL_APP_LOAD_RELATE_MAINLINES = "common/relevance/app/loadMainlineRelevances.common";

    public static final String API_URL_APP_LOAD_RELEVANCE = "common/relevance/app/loadModuleRelevances.common";

    public static final String API_URL_APP_LOAD_RELEVANCE_CONVERT = "common/relevance/app/convertRelevances.common";

    public static final String API_URL_APP_SHARE_MODIFY = "common/share/app/editUser.common";

    public static final String API_URL_AVERAGE_TASK_WEIGHT = "app/tasks/averageSubtaskWeight.json";

    public static final String API_URL_BASE_QUERYCONFIG = "app/base/configuration/queryConfig.json";

    public static final String API_URL_BASE_UPDATECONFIG = "app/base/configuration/updateConfigValue.json";

    public static final String API_URL_BATCH_URGE_BLOG = "app/remind/batchSend.json";

    public static final String API_URL_BLOG_DAILY_CHECK = "blogapp/app/blog/dailyCheck.json";

    public static final String API_URL_CAN_MERGE_CUSTOMERS = "crmapp/customer/canMergeCustomers";

    public static final String API_URL_CLEAR_TASK_WEIGHT = "app/tasks/clearSubtaskWeight.json";

    public static final String API_URL_COMMENT_GET_FORMATTER_SEARCH_RESULT = "app/comment/pageQueryComment.json";

    public static final String API_URL_COMMENT_MAINLINE_ITEMS = "app/comment/mainline.json";

    /**
     * Three %s slots: the customer id, the isUrl value and the session id, in that order. The
     * first two sit inside the info value, the last is a separate parameter.
     */
    public static final String API_URL_CREATE_SALE_CHANCE_FROM_CUSTOMER = "mobile/crms?module=key_salechance&info=view_SaleChanceNonFastCreateView|customerId_%s|from_customerview|isUrl_%s&jsessionid=%s";

    public static final String API_URL_CREATE_SCHEDULE_ADD_REMINDER = "app/agenda/createWithRemind.json";

    public static final String API_URL_CREATE_SUBTASK_RELEVANCE = "app/relevance/createSubTaskRelevanceByList.json";

    public static final String API_URL_CRM_STRAEM_GET_FORMATTER_NEW = "crmapp/common/stream/show.common";

    public static final String API_URL_CRM_UPDATE_COMMENT = "crmapp/common/comment/updateComment.common";

    public static final String API_URL_CUSTOMER_RESTORE_DELETED = "crmapp/mobile/customer/restoreCustomers";

    public static final String API_URL_CUSTOMER_RESTORE_DELETED_NEW = "crmapp/mobile/recycleBin/restoreCustomers.json";

    public static final String API_URL_CUSTOMER_SEARCH_CONDITION_TYPE = "crmapp/mobile/freeform/getFormFieldsOnApp";

    /**
     * Joined by getBatchShareUrl to the module host; for Module.document that host comes from
     * SharedPreferencesUtil.getDocHost().
     */
    public static final String API_URL_DOCUMENT_BATCH_SHARE = "common/share/shareAll.common";

    public static final String API_URL_DOCUMENT_CREATE_NOTES = "app/km/document/addNote.json";

    public static final String API_URL_DOCUMENT_CREATE_SETTING = "app/km/documentsetting/saveDefaultNewCreate.json";

    public static final String API_URL_DOCUMENT_DEFAULT_SHARE = "app/km/documentsetting/getDefaultShare.json";

    public static final String API_URL_DOCUMENT_HTMLCREATE = "app/km/document/htmlCreate.json";

    public static final String API_URL_DOCUMENT_QUERY_FOLDER_BY_ID = "app/folders/queryFolder.json";

    public static final String API_URL_DOCUMENT_SHARE_OUT_CREATE_LINK = "app/shareout/queryShareout.json";

    public static final String API_URL_DOCUMENT_SHARE_OUT_DELETE_LINK = "app/shareout/deleteBytarget.json";

    public static final String API_URL_DOCUMENT_SHOW_NOTE = "app/km/document/showNote.json";

    /**
     * One %s slot after download/. The template on the next constant adds the session id as a
     * second slot.
     */
    public static final String API_URL_DOWNLOAD = "app/base/download/%s";

    /**
     * Two slots, file id then session id, filled by the download helpers below after the no-auth
     * download host is prepended. For id f1 and session S the tail is
     * dl/f1?jsessionid=S&type=true.
     */
    public static final String API_URL_DOWNLOAD_NEW = "dl/%s?jsessionid=%s&type=true";

    /**
     * Begins with / while its neighbour API_URL_DUCUMENT_DO_TOP does not, so the two join to a
     * host differently under concatenation.
     */
    public static final String API_URL_DUCUMENT_CANCEL_TOP = "/app/documenttop/topDelete.json";

    public static final String API_URL_DUCUMENT_DO_TOP = "app/documenttop/topOne.json";

    public static final String API_URL_DUCUMENT_GET_SHARE_PERMISSION = "km/documentsetting/getDocumentSharePremisstion.json";

    public static final String API_URL_FOLDER_CREATE_SETTING = "app/km/documentsetting/saveDefaultNewCreateFolder.json";

    public static final String API_URL_GETACTIVITATION = "app/inviteteams/findInviteRuleInfo.json";

    public static final String API_URL_GETACTIVITATIONSTATES = "app/inviteteams/queryUnread.json";

    public static final String API_URL_GETDISTURB = "app/silence/showSilence.json";

    public static final String API_URL_GET_CONTACT_RECORD = "app/comment/findCommentCount.json";

    public static final String API_URL_GET_CONTRACTS_BY_CUSTOMERIDS = "crmapp/contract/remoteContractByCustomers.json";

    public static final String API_URL_GET_MENU_LIST_SETTING = "app/info/queryEmpMobileModules.json";

    /**
     * Same path as API_URL_QUERY_FORM_DATA_OPTIONS.
     */
    public static final String API_URL_GET_SEARCH_STATISTICS_FORM_DATA = "formapp/app/freeform/queryFormDataOptions.json";

    /**
     * The smsapp/ prefix matches the segment getCommonHost adds for email, so joining these to
     * that module's host would repeat it.
     */
    public static final String API_URL_GET_SEND_MESSAGE = "smsapp/app/bulksms/sendMessage";

    public static final String API_URL_GET_SEND_MESSAGE_COMPANY_AUTOGRAPH = "smsapp/app/bulksms/getCompanyAutograph";

    public static final String API_URL_GET_SEND_MESSAGE_CONTACT_CACHE = "smsapp/app/bulksms/setContactNumberCache";

    public static final String API_URL_GET_SEND_MESSAGE_CONTACT_COUNT = "smsapp/app/bulksms/getContactDatasByIds";

    public static final String API_URL_GET_SEND_MESSAGE_CUSTOMER_CACHE = "smsapp/app/bulksms/setCustomerNumberCache";

    public static final String API_URL_GET_SEND_MESSAGE_CUSTOMER_COUNT = "smsapp/app/bulksms/getCustomerDatasByIds";

    public static final String API_URL_GET_SEND_MESSAGE_QUERY_LIST = "smsapp/app/bulksms/queryList";

    public static final String API_URL_GET_UNLOGIN_LOG_DATA = "app/logs/unloginLogStaticDetail.json";

    /**
     * Same path as API_URL_INVITE_PERSON.
     */
    public static final String API_URL_INVITE_LIST = "app/invite.json";

    public static final String API_URL_IS_CREATOR_SUPER = "app/task/isCreaterSuperior.json";

    public static final String API_URL_IS_HAS_SUBORDINATE = "app/base/employee/existSubordinates.json";

    public static final String API_URL_LOGIN = "teamsLogin";

    public static final String API_URL_MAINLINE_SAVE_RELEVANT_CALENDAL = "mainline/linkAgenda.json";

    public static final String API_URL_NEW_VERIFICATION_PHONE = "signup/validatePhoneCaptcha.json";

    public static final String API_URL_OPEN_SEA_IS_ENABLE = "crmapp/customer/openSea/isEnabled";

    public static final String API_URL_OPINION = "app/advise.json";

    /**
     * Same path as API_URL_COMMENT_SAVE.
     */
    public static final String API_URL_OUT_SIGN_COMMENT = "common/comment/app/createComment.common";

    public static final String API_URL_QUERY_ATTENDANCE_AUTH_EMPS = "app/users/queryOtherEmps.json";

    public static final String API_URL_QUERY_CALENDAR_CONDITION = "app/calendar/queryCondition.json";

    public static final String API_URL_QUERY_FLOW_MENUS = "flowapp/app/flowmenu/queryFlowMenus.json";

    public static final String API_URL_QUERY_PERSONAL_FORM_IS_OPEN = "app/flow/findFlowMenuPersonal.json";

    public static final String API_URL_QUERY_SYSTEM_PERMISSION_CONFIG = "app/base/configuration/queryTenantPermission.json";

    public static final String API_URL_REGISTER = "signup.json";

    public static final String API_URL_REGISTER_SEARCH_TENANT = "tenant/queryTenant.json";

    public static final String API_URL_REGISTER_SKIP = "tenant/skipTenant.json";

    public static final String API_URL_SAVEDISTURB = "app/silence.json";

    /**
     * An absolute address without a trailing /, unlike the help hosts, so a relative page appended
     * to it needs its own separator.
     */
    public static final String API_URL_SETTING_H5_URL = "https://www.teamwork.example";

    public static final String API_URL_SIGN_OUT_DETAIL_URL = "app/timecard/{id}.json";

    public static final String API_URL_SUBTASKS = "app/task/subtaskList.json";

    public static final String API_URL_TASK_ADVCONDITION_IS_EXISTS = "app/tasks/existsTaskAdvCondition.json";

    public static final String API_URL_TASK_ADVCONDITION_SAVE = "app/tasks/saveTaskAdvCondition.json";

    public static final String API_URL_TASK_DELETE_ADVCONDITION_BY_ID = "app/tasks/deleteAdvConditionById.json";

    public static final String API_URL_TASK_FORM_UPDATEFORMDATAID = "app/task-form/saveFormData.json";

    public static final String API_URL_TASK_GET_FROM_COPY = "app/task/copyTasks.json";

    /**
     * One %s slot; argument unfinished gives app/tasks/unfinished.json.
     */
    public static final String API_URL_TASK_GET_UNFINISHED = "app/tasks/%s.json";

    public static final String API_URL_TASK_QUERY_ADVCONDITION = "app/tasks/queryAdvConditions.json";

    public static final String API_URL_TASK_QUERY_ADVCONDITION_BY_ID = "app/tasks/queryAdvConditionById.json";

    public static final String API_URL_TASK_QUERY_AFTER_TASK = "app/task/queryPostTask.json";

    public static final String API_URL_TASK_QUERY_PRE_TASK = "app/task/queryPreTask.json";

    public static final String API_URL_TASK_REVIEW_QUERY_NEED_MODIFY = "app/task-review/queryNeedModifyAudit.json";

    public static final String API_URL_TASK_SEARCH = "app/tasks/search.json";

    public static final String API_URL_TASK_SERNUM = "app/tasks/querySernums.json";

    public static final String API_URL_UNFINISH_COUNT = "app/portal/renderTheCount.json";

    public static final String API_URL_UNFINISH_FORMDATA = "app/formdatareport/search.json";

    /**
     * Target user first, fan second, in the same order as API_URL_WATCHUSER_FORMATTER and
     * API_URL_DELETEFANS_FORMATTER.
     */
    public static final String API_URL_UNWATCHUSER_FORMATTER = "app/users/unfollow/{targetUserId}/{fansId}.json";

    /**
     * Keeps the {scheduleId} placeholder and already has a fixed _method=put query, so anything
     * appended must begin with &, not ?.
     */
    public static final String API_URL_UPDATESCHEDULE = "app/agenda/{scheduleId}.json?_method=put";

    public static final String API_URL_UPDATE_COMMENT = "common/comment/app/updateComment.common";

    public static final String API_URL_UPDATE_SUBTASK_WEIGHT = "app/tasks/updateSubtaskWeightSetting.json";

    public static final String API_URL_UPLOAD = "app/base/upload.json";

    public static final String API_URL_UPLOAD_ATTENDANCE_TRACK = "app/timecard/commitReport.json";

    public static final String API_URL_UPLOAD_IMAGE = "km/ueditor/uploadimage";

    public static final String API_URL_URGE_CHECK_EMAIL = "smsapp/accoundEmail/getPublicAccound.json";

    public static final String API_URL_URGE_CHECK_MSG = "smsapp/bulksms/getRemainNumber.json";

    /**
     * Ends in /, so the caller appends its own final segment directly.
     */
    public static final String API_URL_WATCH_WORK_FLOW = "flowtemplateapp/app/flowchart/";

    public static final String API_URL_WORKFLOW_ADD_STEP = "app/flow/addStep.json";

    public static final String API_URL_WORKFLOW_AD_SAEARCH = "flowapp/app/flowdatastat/advanceFlowSearch.json";

    public static final String API_URL_WORKFLOW_AD_SAEARCH_QUERY_STEPS = "flowapp/app/flowsequence/queryFlowSequenceSteps.json";

    /**
     * Same path as API_URL_WORKFLOW_EXISTS_ADVCONDITION; likewise the save entry below matches
     * API_URL_WORKFLOW_SAVE_ADVCONDITION.
     */
    public static final String API_URL_WORKFLOW_AD_SEARCH_IS_EXIST = "flowapp/app/flowdatastat/existsFormDataQuery.json";

    public static final String API_URL_WORKFLOW_AD_SEARCH_QUERY_ALL_CONDITIONS = "flowapp/app/flowdatastat/findCompanyFormDataQueries.json";

    public static final String API_URL_WORKFLOW_AD_SEARCH_SAVE = "flowapp/app/flowdatastat/saveFormDataQuery.json";

    public static final String API_URL_WORKFLOW_COPY_URL = "app/flow/carboncopy.json";

    public static final String API_URL_WORKFLOW_DELETE_ADVCONDITION = "flowapp/app/flowdatastat/deleteFormDataQueryById.json";

    public static final String API_URL_WORKFLOW_EXISTS_ADVCONDITION = "flowapp/app/flowdatastat/existsFormDataQuery.json";

    /**
     * Same path as API_URL_WORKFLOW_INFO, with the same {workflowId} placeholder.
     */
    public static final String API_URL_WORKFLOW_MODIFT_LIST = "app/flow/{workflowId}.json";

    public static final String API_URL_WORKFLOW_QUERY_ADVCONDITION = "flowapp/app/flowdatastat/findFormDataQueryById.json";

    public static final String API_URL_WORKFLOW_QUERY_ALL_ADVCONDITION = "flowapp/app/flowdatastat/findFlowStatFrequentlyUsedList.json";

    public static final String API_URL_WORKFLOW_QUERY_SELECTED_OPTIONS_BY_FIELDID = "formapp/app/freeform/querySelectedTimesByFieldId.json";

    public static final String API_URL_WORKFLOW_QUERY_SELECTED_OPTIONS_BY_OPTIONID = "formapp/app/freeform/querySelectedTimesByOptionId.json";

    public static final String API_URL_WORKFLOW_QUERY_SUBMIT_SETPS = "app/flow/querySumbitSteps.json";

    public static final String API_URL_WORKFLOW_QUERY_SUBMIT_SETPS_FOR_RESUBMIT = "app/flow/queryReSumbitSteps.json";

    public static final String API_URL_WORKFLOW_SAVE_ADVCONDITION = "flowapp/app/flowdatastat/saveFormDataQuery.json";

    public static final String API_URL_WORKFLOW_UPDATE_FLOWAPPEARL_STATE = "flowapp/app/flow/updateFlowAppeanState.json";

    /**
     * Same path as API_URL_BATCH_URGE.
     */
    public static final String ApI_URL_REPORT_STATISTICS_URGE = "app/remind/send.json";

    /**
     * Not final, so any class can reassign it, and the new value is seen by every reader in the
     * process.
     */
    public static int CLICK_INTERVAL = 1000;

    /**
     * A fixed absolute address, independent of the stored host.
     */
    public static final String ETEAMS_COMMUNITY_URL = "https://www.teamwork.example/community/mobile/index";

    private static final String HOST = "https://www.teamwork.example/";

    private static final String TESTHOST = "https://www.teamwork.example/";

    // Whether the given host belongs to the service itself (one of its domains or a subdomain of
    // one) or is an address of a private network.
    public static boolean isEteamsHost(String host) {
        // TextUtils.isEmpty covers null and empty, so both return false before the regex runs.
        // String.matches must match the whole string, so a value with a scheme, port or path never
        // matches; only a bare host does. The optional (.+\.) prefix accepts any number of leading
        // labels before a listed name. In the numeric branch, the two trailing dotted parts must
        // each have one to three digits.
        return !TextUtils.isEmpty(host) && host.matches(
                "(.+\\.)?(cowork|teamwork|grovework|teamtest|teamcloud)\\.example|192\\.168(\\.\\d{1,3}){2}");
    }

    /**
     * Prefixes the module's backend host from getCommonHost, so the same relative path goes to a
     * different server per module. For customer this is the stored host plus crmapp/, then
     * common/chat/...
     */
    public static String getLaunchGroupChatUrl(Module module) {
        return getCommonHost(module) + API_LAUNCH_GROUP_CHAT;
    }

    /**
     * Same joining as getLaunchGroupChatUrl, applied to the document batch-share path.
     */
    public static String getBatchShareUrl(Module module) {
        return getCommonHost(module) + API_URL_DOCUMENT_BATCH_SHARE;
    }

    // Each module may be served from its own backend application.
    public static String getCommonHost(Module module) {
        // Document and room are checked before getHost is read, so those two modules never depend
        // on the main stored host. A null module passes both comparisons and then makes the switch
        // below throw NullPointerException, as a switch on a null enum does.
        if (module == Module.document) {
            return SharedPreferencesUtil.getDocHost();
        }
        if (module == Module.room) {
            return SharedPreferencesUtil.getRoomHost();
        }
        // Read once. It is used only by the branches below that append a segment and by the
        // default branch.
        String host = getHost(ETeamsApplication.getInstance());
        switch (module) {
            // task and mainline use a separately stored project host and ignore the host read
            // above.
            case task:
            case mainline:
                return SharedPreferencesUtil.getProjectHost();
            // Every CRM-type module shares one segment. The appended segments assume the stored
            // host ends in /; a host ending in / gives host + crmapp/.
            case customer:
            case saleChance:
            case clue:
            case contact:
            case marketActivity:
            case contract:
            case orderform:
            case production:
            case competitor:
            case crmSummary:
            case price:
            case capital:
                return host + "crmapp/";
            case workflow:
                return host + "flowapp/";
            case kpiFlow:
            case hr:
                return host + "hrapp/";
            case email:
                return host + "smsapp/";
            case biaoge:
                return host + "formsapp/";
            // Any module not named above, apart from the two handled before the switch, falls back
            // to the plain host.
            default:
                return host;
        }
    }

    /**
     * Builds an address under the no-auth download host with no session parameter; type=small is
     * the only query. For id f1 this is the no-auth host plus noauth/f1?type=small.
     */
    public static String getNoAuthSmallUrl(String fileId) {
        return SharedPreferencesUtil.getNoAuthDownloadHost() + "noauth/" + fileId + "?type=small";
    }

    /**
     * Same path as getNoAuthSmallUrl, without the type query.
     */
    public static String getNoAuthOriginUrl(String fileId) {
        return SharedPreferencesUtil.getNoAuthDownloadHost() + "noauth/" + fileId;
    }

    public static String getFileDownloadUrl(Context context, String fileId) {
        // An empty or null id is only reported through StatService.recordException and does not
        // stop the method. The URL is still built, with an empty id slot, or the word null for a
        // null id, since String.format writes null that way.
        if (TextUtils.isEmpty(fileId)) {
            StatService.recordException(ETeamsApplication.getInstance(),
                    new IllegalArgumentException("download file id is null!"));
        }
        // The host is concatenated in front of the template, and format then fills its two slots
        // with the file id and the session id, in that order.
        return String.format(SharedPreferencesUtil.getNoAuthDownloadHost() + API_URL_DOWNLOAD_NEW, fileId,
                SharedPreferencesUtil.getSessionId(context));
    }

    /**
     * Same empty-id reporting, template, host and argument order as getFileDownloadUrl, so both
     * return identical strings for the same id and session.
     */
    public static String getPhotoUrl(Context context, String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            StatService.recordException(ETeamsApplication.getInstance(),
                    new IllegalArgumentException("download file id is null!"));
        }
        return String.format(SharedPreferencesUtil.getNoAuthDownloadHost() + API_URL_DOWNLOAD_NEW, fileId,
                SharedPreferencesUtil.getSessionId(context));
    }

    /**
     * Uses the main stored host, not the no-auth download host, and inserts the image id by
     * concatenation; only the session id goes through the %s slot. For id 9 and session S the
     * result is host + base/download/img/9/image?jsessionid=S.
     */
    public static String getWorkflowImageUrl(Context context, String imageId) {
        return String.format(getHost(context) + "base/download/img/" + imageId + "/image?jsessionid=%s",
                SharedPreferencesUtil.getSessionId(context));
    }

    /**
     * Same template, host and argument order as getFileDownloadUrl, so the two return identical
     * strings for the same id and session.
     */
    public static String getSmallPhotoUrl(Context context, String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            StatService.recordException(ETeamsApplication.getInstance(),
                    new IllegalArgumentException("download file id is null!"));
        }
        return String.format(SharedPreferencesUtil.getNoAuthDownloadHost() + API_URL_DOWNLOAD_NEW, fileId,
                SharedPreferencesUtil.getSessionId(context));
    }

    public static String getAbsolutePhotoUrl(Context context, String path) {
        // A null or empty path returns an empty string rather than an address with only the host.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // A single leading / is dropped so it does not double the host's trailing /. Both
        // /img/a.png and img/a.png give host + img/a.png?jsessionid=S. Only the first character is
        // checked, so //x keeps one slash.
        return path.charAt(0) == '/'
                ? String.format(getHost(context) + path.substring(1) + "?jsessionid=%s",
                SharedPreferencesUtil.getSessionId(context))
                : String.format(getHost(context) + path + "?jsessionid=%s", SharedPreferencesUtil.getSessionId(context));
    }

    // Applies the operators strictly left to right (no precedence) and rounds the result to two decimals.
    public static double operation(List<Double> values, List<String> operators) {
        // One value with no operators is returned as given, skipping the two-decimal rounding of
        // the main path. So 1.2345 comes back as 1.2345, while 1.2345 + 0 comes back as 1.23.
        if (operators.size() == 0 && values.size() == 1) {
            return values.get(0).doubleValue();
        }
        // Interleaves values and operators into one token list, value first: values [2, 3, 4] with
        // operators [+, *] give 2.0, +, 3.0, *, 4.0. Operators beyond the value count are never
        // added. When there are as many operators as values, the last one ends the list.
        List<String> tokens = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // A null element becomes the text null here. Double.parseDouble then throws
            // NumberFormatException outside the try block, so that exception reaches the caller.
            tokens.add(String.valueOf(values.get(i)));
            if (i < operators.size()) {
                tokens.add(operators.get(i));
            }
        }
        // An empty value list produces no tokens and falls through to the final return of 0.0.
        if (tokens.size() > 0) {
            // The first value seeds the result. The loop then starts at index 0 again, but value
            // tokens land in the default case, so only operator tokens change the result.
            double result = Double.parseDouble(tokens.get(0));
            int i = 0;
            // i is advanced before the operand is read, so tokens.get(i) is always the token right
            // after the operator just taken.
            while (i < tokens.size()) {
                String token = tokens.get(i);
                i++;
                // An operator that is the last token has no operand after it and is skipped, so
                // [5] with [+] yields 5.0.
                if (i < tokens.size()) {
                    // Each operator applies at once to the running result, with no precedence. For
                    // 2.0, +, 3.0, *, 4.0 the result goes 2, 5, 20, where normal precedence would
                    // give 14.
                    switch (token) {
                        case "+":
                            result += Double.parseDouble(tokens.get(i));
                            break;
                        case "-":
                            result -= Double.parseDouble(tokens.get(i));
                            break;
                        case "*":
                            result *= Double.parseDouble(tokens.get(i));
                            break;
                        case "/":
                            result /= Double.parseDouble(tokens.get(i));
                            break;
                        // Value tokens and any operator other than the four above leave the result
                        // unchanged, so an unknown operator drops its operand: [6, 2] with [%]
                        // yields 6.0.
                        default:
                            break;
                    }
                }
            }
            // new BigDecimal(double) rounds the exact binary value, so 2.675, stored just below
            // that decimal, rounds to 2.67. Division by zero leaves Infinity or NaN, which
            // BigDecimal rejects with NumberFormatException; the catch turns that into 0.0.
            try {
                return new BigDecimal(result).setScale(2, RoundingMode.HALF_UP).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0;
            }
        }
        return 0.0;
    }

    /**
     * Appends pipe-separated key_value pairs to the info value of API_URL_CUSTOMER_ORDERFORMS,
     * then adds the session as a separate parameter. Only the name is passed through Uri.encode,
     * which also escapes |, & and =, so a name cannot break the separators; the id goes in raw.
     * For id 42, name A&B, canAdd true and permission 3, the tail is
     * |customerId_42|customerName_A%26B|canAdd_true|customerPermission_3&jsessionid=S.
     */
    public static String getCustomerOrderFormsUrl(Context context, String customerId, String customerName,
                                                  boolean canAdd, int customerPermission) {
        return getHost(context) + API_URL_CUSTOMER_ORDERFORMS + "|customerId_" + customerId
                + "|customerName_" + Uri.encode(customerName) + "|canAdd_" + String.valueOf(canAdd) + "|customerPermission_"
                + String.valueOf(customerPermission) + "&jsessionid=" + SharedPreferencesUtil.getSessionId(context);
    }

    /**
     * Same key order and encoding as getCustomerOrderFormsUrl; only the base path differs.
     */
    public static String getCustomerPricesUrl(Context context, String customerId, String customerName,
                                              boolean canAdd, int customerPermission) {
        return getHost(context) + API_URL_CUSTOMER_PRICES + "|customerId_" + customerId
                + "|customerName_" + Uri.encode(customerName) + "|canAdd_" + String.valueOf(canAdd) + "|customerPermission_"
                + String.valueOf(customerPermission) + "&jsessionid=" + SharedPreferencesUtil.getSessionId(context);
    }

    /** The REST host of the app's setting (KEY_HOST_URL), as RetrofitHelper and BaseManage read it. */
    public static String getHost(Context context) {
        // No slash is added or removed here. The relative constants in this class are joined by
        // plain concatenation, so the stored value must end in / for them to form valid paths.
        return SharedPreferencesUtil.getHost();
    }

    /**
     * WebSocket address of the message center (callers append "/mc?..."): the socket service
     * stored at login, else the REST host (KEY_HOST_URL) with a ws/wss scheme and no trailing "/".
     */
    public static String getSocketHost(Context context) {
        // The stored socket service address is used whenever it is non-empty; the REST host is
        // read only as a fallback.
        String socketHost = SharedPreferencesUtil.getSocketService(context);
        if (TextUtils.isEmpty(socketHost)) {
            socketHost = SharedPreferencesUtil.getHost();
        }
        // Only the scheme prefix is swapped, keeping host and port: an https value becomes wss and
        // an http value becomes ws. A value with any other scheme, or none, is left unchanged.
        if (socketHost.startsWith("https://")) {
            socketHost = "wss://" + socketHost.substring("https://".length());
        } else if (socketHost.startsWith("http://")) {
            socketHost = "ws://" + socketHost.substring("http://".length());
        }
        // Strips every trailing /, not just one, so host// becomes host and the path the caller
        // appends follows the host directly.
        while (socketHost.endsWith("/")) {
            socketHost = socketHost.substring(0, socketHost.length() - 1);
        }
        return socketHost;
    }

    /**
     * Returns a fixed absolute address ending in /, independent of any stored host.
     */
    public static String getTenantDetail() {
        return "https://tenant.teamwork.example/view/tenantDetail/";
    }

    /**
     * A fixed absolute address, not taken from the stored host.
     */
    public static String getTopHelpUrl(Context context) {
        return "http://www.teamwork.example/";
    }
}
