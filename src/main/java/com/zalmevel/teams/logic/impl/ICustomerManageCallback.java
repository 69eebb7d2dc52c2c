/*
 * Callback through which customer, contact and related CRM results reach the caller: creation,
 * modification, deletion, search, duplicate checks, merging, pool receive and release actions,
 * permissions, form fields and settings. Most methods carry a long request, callback or refresh id
 * so that an asynchronous result can be matched to the call that started it. Several results are
 * keyed instead by a customer id, a contact id, an orderBy string or a string actionId. Most
 * failure methods pass a message string with the failed data.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CompanyAutograph;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactorRepetionVo;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.CustomMenu;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerAreaInfo;
import com.zalmevel.teams.model.CustomerConditionType;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.CustomerFormField;
import com.zalmevel.teams.model.CustomerHasAuthority;
import com.zalmevel.teams.model.CustomerPropertyDomain;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.OppertunityOfCustomer;
import com.zalmevel.teams.model.RelevanceAndMainLine;
import com.zalmevel.teams.model.SendMessage;
import com.zalmevel.teams.model.SmsStatus;
import com.zalmevel.teams.model.UiSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ICustomerManageCallback extends IBaseCallback {
    /**
     * 获得属性框
     * 
     * @param customerPropertyList
     */
    public void onGetCustomerPropertySuccess(ArrayList<CustomerPropery> customerPropertyList);

    /**
     * 创建客户信息成功
     * 
     * @param info
     */
    public void onCustomerCreateSuccess(Customer info);

    /**
     * Both outcomes arrive through isSuccess rather than through separate success and failure
     * methods.
     */
    void onAddJobResult(long callbackId, boolean isSuccess);

    /**
     * 向好友批量发送消息
     * 
     * @param requestId
     * @param success
     */
    void onBatchSendMessageSuccess(long requestId, String success);

    /**
     * Separate from onContactModifySuccess, although both take the same single Contact argument.
     */
    void onContactManagerModifySuccess(Contact contact);

    void onCreateCustomerProperySuccess(CustomerPropery propery);

    /**
     * Returns the customer that was sent, plus failure title and error text, so the entered data is
     * still available after failure.
     */
    void onCustomerCreateFailed(Customer createCustomer, String failTitle, String errorMessage);

    /**
     * Keyed by the customer id string, as onContactDestroySuccess is keyed by the contact id.
     */
    void onCustomerDestroySuccess(String customerId);

    /**
     * Failure passes only a message string, while the matching success returns the modified
     * Customer.
     */
    void onCustomerManagerModifyFail(String msg);

    void onCustomerManagerModifySuccess(Customer modifyCustomer);

    /**
     * Returns the customer, the property that failed, the message and the attempted value, so the
     * caller knows which field and which value were rejected.
     */
    void onCustomerModifyFailed(Customer info, Customer.CustomerProperty propertyName,
            String message, Object value);

    void onCustomerModifySuccess(Customer info);

    void onGetAuthCustomersSuccess(long callbackId, ArrayList<Customer> customerList);

    /**
     * Returns only customer ids as strings, not Customer objects.
     */
    void onGetBatchPermissionCustomer(long requestId, ArrayList<String> customerIdList);

    void onGetCompanyAutoGraphSuccess(long requestId, CompanyAutograph result);

    void onGetContactRelevanceSuccess(long requestId, RelevanceAndMainLine relevanceAndMainLine);

    /**
     * Keyed by the orderBy string instead of a request id, so each result is matched to the sort
     * order it was requested with.
     */
    void onGetContactsSuccess(String orderBy, ArrayList<Contact> contacts);

    void onGetCustomMenuSuccess(long requestId, ArrayList<CustomMenu> customMenuList);

    void onGetCustomersByAdvancedSearch(long requestId, ArrayList<Customer> customerList);

    void onGetSendMessageListFail(long requestId, String errorMessage);

    void onGetSendMessageListSuccess(long requestId, ArrayList<SendMessage> sendMessageList);

    /**
     * Gives the customerId, not the requestId of onGetSingleCustomerSuccess.
     */
    void onGetSingleCustomerFailed(String customerId, String errMsg);

    /**
     * Here the requestId comes after the customer, the reverse of most methods in this interface.
     */
    void onGetSingleCustomerSuccess(Customer customer, long requestId);

    void onMergeCustomerSuccess(long requestId);

    /**
     * Reports only the customer id and requestId, with no address data.
     */
    void onModifyAddressMap(String customerId, long requestId);

    void onPhysicalDeletedCustomersSuccess(long requestId, ArrayList<Customer> customerList);

    void onRestoreDeletedCustomersSuccess(long requestId, ArrayList<Customer> customerList);

    void onReturnMergeCustomersDetail(long requestId, ArrayList<Customer> customerList);

    void onSearchCustomerSuccess(ArrayList<Customer> result);

    /**
     * Duplicate-search results: onSearchRepeat splits matches into customers and contacts, while
     * this method and onSearchRepeatNew return customers only.
     */
    void onSearchPerCustomersSuccess(List<Customer> perCustomerData, long requestId);

    void onSearchRepeat(List<Customer> perCustomerData, List<Contact> perContactData,
            long requestId);

    /**
     * Keyed by the contact id string rather than a request id.
     */
    void onContactDestroySuccess(String contactId);

    /**
     * 根据关键字搜索联系人
     * 
     * @param requestId
     * @param contactList
     */
    void onAdvanceSearchContactsSuccess(long requestId, ArrayList<Contact> contactList);

    /**
     * 获取通讯录所有的联系人
     * 
     * @param contacts
     */
    void onGetAllContactsByUserId(List<Contact> contacts, boolean hasMore);

    void onGetCrmUISetting(long callbackId, ArrayList<UiSetting> uiSettingList);

    /**
     * Three counts arrive together, customers, contacts and first contacts, all tagged with
     * refreshId.
     */
    void onGetCustomerCountSuccess(long refreshId, int customerCount,
            int contactCount, int firstContactCount);

    void onCreateContactSuccess(long requestId, Contact info);

    /**
     * Creation failure returns the Contact that was sent with no message, unlike
     * onCustomerCreateFailed.
     */
    void onCreateContactFailed(long requestId, Contact info);

    void onGetContactCountSuccess(long requestId, int result);

    /**
     * The three type-form results arrive as plain strings rather than model objects.
     */
    void onGetTypeFormIdSuccess(String typeformList);

    void onGetTypeFormDataIdSuccess(String typeformList);

    void onPostTypeFormDataIdSuccess(String typeformList);

    void onGetCommonFieldViewShow(ArrayList<CustomerDefaultKey> list);

    void onGetCustomerSuccess(String orderBy, ArrayList<Customer> customers);

    /**
     * Echoes the userId and the CrmSearchParamEntity used, so the filter that produced the list is
     * known.
     */
    void onGetCustomersByFilterSuccess(String userId, ArrayList<Customer> customers,
            CrmSearchParamEntity crmSearchParamEntity);

    void onGetCustomerFormFieldSuccess(long requestId, ArrayList<CustomerFormField> fields);

    void onGetCustomerContractSuccess(long requestId, ArrayList<ContractOfCustomer> contracts);

    /**
     * The callbackId comes last here, after the contact list.
     */
    void onGetCustomerContacts(ArrayList<Contact> customerContactList, long callbackId);

    /**
     * Reports a boolean status together with the Module the request came from.
     */
    void onGetCustomerContactStatus(long requestId, boolean result,
            com.zalmevel.teams.model.Module fromModule);

    void onGetCustomerContactSuccess(Contact contactResult);

    void onGetCustomerDefaultProperty(long requestId, ArrayList<CustomerPropertyDomain> data);

    void getCustomerAreaByPhoneNumber(long requestId, CustomerAreaInfo info);

    /**
     * Success and failure of the merge check form a pair keyed by requestId; only failure carries
     * a message.
     */
    void onCanMergeCustomersSuccess(long requestId);

    void onCanMergeCustomersFailure(long requestId, String errorMessage);

    /**
     * Keyed by a string actionId and an ActionMessage, not by the numeric ids used elsewhere.
     */
    void onGetCustomerInfoError(String actionId, ActionMessage message);

    /*
     * crm查重
     */
    void onSearchRepeatNew(List<Customer> perCustomerData, long requestId);

    /*
     * crm查重客户和联系人信息展示
     */
    void onShowRepeatCustomerOrContactInformation(long callbackId,
            ContactorRepetionVo repetitionVo);

    /*
     * 获取可选销售机会回调
     */
    void onReturnCanAddSaleChance(long requestId, boolean result);

    /*
     * 批量共享数据
     */
    void onBatchAddJoinUserSuccess(long requestId, String msg);

    /*
     * 上传客户形象接口回调
     */
    void onChangeCustomerImgSuccess(Attachment info);

    /*
     * 上传用户形象接口回调
     */
    void onChangeUserPhotoSuccess();


    /**
     * Echoes code and message with requestId. The same shape is used by release, distribute and
     * apply-receive below.
     */
    void onRequestCustomerReceiveSuccess(long requestId, int code, String message);


    void onRequestCustomerReleaseSuccess(long requestId, int code, String message);

    /*
     * 查询公海池客户
     */
    void onGetCustomerSeaListSuccess(long requestId, ArrayList<Customer> customers);


    void onRequestCustomerDistributeSuccess(long requestId, int code, String message);


    void onRequestCustomerApplyReceiveSuccess(long requestId, int code, String message);

    /**
     * Customer and contact permission settings come as two separate lists in one call.
     */
    void onReturnPermissionList(long requestId,
            ArrayList<CrmSettingPermissionVo> crmCustomerSettingList,
            ArrayList<CrmSettingPermissionVo> crmContactSettingList);


    /*
     * 获取当前人线路的可转移员工数
     */
    void onTransferCustomer(long requestId, boolean success);


    /*
     * 获取公海池客户列表(有权限(是管理员且允许查看))
     */
    void onGetOpenSeaListSuccessWithAuth(long requestId, ArrayList<OpenSea> openSeas);


    /*
     * 获取公海池客户列表(无权限)
     */
    void onGetOpenSeaListSuccessWithNoAuth(long requestId, ArrayList<OpenSea> openSeas);


    /*
     * 批量获取相关联的客户信息
     */
    void onReturnMultiPermissionMap(long requestId,
            HashMap<String, ArrayList<CrmSettingPermissionVo>> hashMap);

    /*
     * 判断是否开启公海池
     */
    void isOpenSeaEnable(long requestId, boolean enable);

    /*
     * 判断是否开启客户池
     */
    void isCustomerSeaEnable(long requestId, boolean enable);

    /*
     * 根据客户id获取相应的合同列表
     */
    void onGetContractsOfCustomerSucess(ArrayList<ContractOfCustomer> list, int code,
            String message);

    /*
     * 根据客户id获取相应的销售机会
     */
    void onGetOppertunitiesOfCustomerSucess(ArrayList<OppertunityOfCustomer> list,
            int code, String message);

    /*
     * 获取短信状态
     */
    void onGetSmsStatus(long requestId, SmsStatus smsStatus, String msg);

    /*
     * 获取客户状态
     */
    void onGetCustomerConfirmList(long requestId,
            ArrayList<CustomerHasAuthority> customerHasAuthorityList);

    /**
     * Returns the form fields together with the condition types, both for one requestId.
     */
    void onGetCustomerConditionType(long requestId,
            ArrayList<CustomerFormField> customerFormField,
            ArrayList<CustomerConditionType> customerConditionTypeList);


    void onContactModifySuccess(Contact contact);

    /**
     * Carries only the limit flag, with no request id.
     */
    void onCustomerReachLimit(boolean isReachLimit);

    /**
     * Returns the create URL for one module.
     */
    void onGetCrmCreateUrl(long callbackId, String module, String url);


    /**
     * Reports the int code and the affected dataId with the requestId.
     */
    void onModifyContactProperty(long requestId, int code, String dataId);


}
