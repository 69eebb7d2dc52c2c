/*
 * Implements the customer manage callback interface with methods that each do nothing, so a caller
 * can pass an instance, or an anonymous subclass overriding a few methods, wherever the interface
 * is expected. Every argument, whether a result list, a request id, a status code or an error
 * message, is dropped unless a subclass overrides that method. No fields are kept and no method
 * returns a value, so the order in which the callbacks arrive makes no difference to this base.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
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

public class BaseCustomerManageCallback extends BaseManageCallback implements ICustomerManageCallback {

	/**
	 * The flag is ignored whether true or false; a subclass that reacts to it must override this.
	 */
	@Override
	public void onCustomerReachLimit(boolean bool) {

	}

	@Override
	public void onCustomerCreateSuccess(Customer customer) {

	}

	@Override
	public void onChangeCustomerImgSuccess(Attachment attachment) {

	}

	/**
	 * Create-contact success and failure both carry the same tempId and contact and both bodies
	 * are empty, so a subclass overriding one but not the other drops the other outcome without
	 * notice.
	 */
	@Override
	public void onCreateContactSuccess(long tempId, Contact contact) {

	}

	@Override
	public void onCreateContactFailed(long tempId, Contact contact) {

	}

	/**
	 * Both failTitle and msg are discarded here, so a failed create produces no output unless this
	 * is overridden.
	 */
	@Override
	public void onCustomerCreateFailed(Customer customer, String failTitle, String msg) {

	}

	@Override
	public void onCreateCustomerProperySuccess(CustomerPropery cp) {

	}

	@Override
	public void onGetCustomerPropertySuccess(ArrayList<CustomerPropery> properties) {
	}

	@Override
	public void onGetCustomerSuccess(String customerId, ArrayList<Customer> customers) {

	}

	/**
	 * The entity argument travels with the id and the customers list; none of them is read here.
	 */
	@Override
	public void onGetCustomersByFilterSuccess(String id, ArrayList<Customer> customers, CrmSearchParamEntity entity) {
	}

	@Override
	public void onGetCustomersByAdvancedSearch(long id, ArrayList<Customer> customers) {
	}

	/**
	 * The ActionMessage is ignored, so errors reported through this method vanish unless a
	 * subclass handles them.
	 */
	@Override
	public void onGetCustomerInfoError(String info, ActionMessage actionMessage) {

	}

	@Override
	public void onGetContactsSuccess(String customerId, ArrayList<Contact> contacts) {

	}

	@Override
	public void onGetAllContactsByUserId(List<Contact> contacts, boolean result) {
	}

	@Override
	public void onGetCustomerContacts(ArrayList<Contact> arrayList, long tempId) {
	}

	/**
	 * Two lists and a tempId arrive together; none is read.
	 */
	@Override
	public void onSearchRepeat(List<Customer> customers, List<Contact> contacts, long tempId) {
	}

	/**
	 * Whatever value code holds, nothing happens; requestId and dataId are dropped as well.
	 */
	@Override
	public void onModifyContactProperty(long requestId, int code, String dataId) {
	}

	@Override
	public void onAdvanceSearchContactsSuccess(long tempId, ArrayList<Contact> contacts) {

	}

	/**
	 * Single-customer success and failure are separate methods with different arguments (customer
	 * and tempId versus customerId and errMsg); both are empty.
	 */
	@Override
	public void onGetSingleCustomerSuccess(Customer customer, long tempId) {
	}

	@Override
	public void onGetSingleCustomerFailed(String customerId, String errMsg) {

	}

	@Override
	public void onCustomerModifySuccess(Customer customer) {
	}

	/**
	 * Nothing is reported on a failed modify; field, message and dynamicValue are ignored unless a
	 * subclass overrides this.
	 */
	@Override
	public void onCustomerModifyFailed(Customer customer, Customer.CustomerProperty field, String message, Object dynamicValue) {

	}

	@Override
	public void onContactModifySuccess(Contact contact) {
	}

	/**
	 * result is ignored, so true and false are handled alike.
	 */
	@Override
	public void onAddJobResult(long id, boolean result) {
	}

	@Override
	public void onContactManagerModifySuccess(Contact contact) {
	}

	/**
	 * The customerProperties list arrives under an id and is not kept.
	 */
	@Override
	public void onGetCustomerDefaultProperty(long id, ArrayList<CustomerPropertyDomain> customerProperties) {
	}

	@Override
	public void onCustomerManagerModifySuccess(Customer customer) {
	}

	@Override
	public void onCustomerManagerModifyFail(String msg) {
	}

	@Override
	public void onCustomerDestroySuccess(String customerId) {
	}

	@Override
	public void onContactDestroySuccess(String contactId) {
	}

	@Override
	public void onRestoreDeletedCustomersSuccess(long id, ArrayList<Customer> customers) {
	}

	@Override
	public void onPhysicalDeletedCustomersSuccess(long id, ArrayList<Customer> customers) {
	}

	@Override
	public void onGetAuthCustomersSuccess(long callbackId, ArrayList<Customer> customers) {
	}

	@Override
	public void onGetBatchPermissionCustomer(long id, ArrayList<String> customerIds) {
	}

	@Override
	public void onShowRepeatCustomerOrContactInformation(long callbackId, ContactorRepetionVo contactorRepetionVo) {
	}

	/**
	 * The four request callbacks from here through distribute all take id, code and msg and all do
	 * nothing, so any code, whatever it signals, is dropped.
	 */
	@Override
	public void onRequestCustomerReleaseSuccess(long id, int code, String msg) {
	}

	@Override
	public void onRequestCustomerReceiveSuccess(long id, int code, String msg) {
	}

	@Override
	public void onRequestCustomerApplyReceiveSuccess(long id, int code, String msg) {
	}

	@Override
	public void onRequestCustomerDistributeSuccess(long id, int code, String msg) {
	}

	/**
	 * The can-merge success and failure callbacks and the merge ones after them are empty; only
	 * the failure variant carries a message, and it is discarded.
	 */
	@Override
	public void onCanMergeCustomersSuccess(long id) {
	}

	@Override
	public void onCanMergeCustomersFailure(long id, String msg) {
	}

	@Override
	public void onMergeCustomerSuccess(long id) {
	}

	@Override
	public void onReturnMergeCustomersDetail(long id, ArrayList<Customer> mergeResult) {
	}

	@Override
	public void onSearchCustomerSuccess(ArrayList<Customer> customers) {
	}

	@Override
	public void onReturnCanAddSaleChance(long id, boolean b) {
	}

	@Override
	public void getCustomerAreaByPhoneNumber(long id, CustomerAreaInfo info) {
	}

	@Override
	public void onGetCommonFieldViewShow(ArrayList<CustomerDefaultKey> pros) {
	}

	/**
	 * The sea list and id are ignored, like the open-sea lists further down.
	 */
	@Override
	public void onGetCustomerSeaListSuccess(long id, ArrayList<Customer> customers) {
	}

	@Override
	public void onModifyAddressMap(String customerId, long id) {
	}

	@Override
	public void onTransferCustomer(long id, boolean result) {
	}

	@Override
	public void onSearchPerCustomersSuccess(List<Customer> customers, long tempId) {
	}

	@Override
	public void onSearchRepeatNew(List<Customer> customers, long tempId) {
	}

	@Override
	public void onGetContactCountSuccess(long id, int count) {
	}

	/**
	 * Both enable flags here and in isCustomerSeaEnable are received, not queried: these methods
	 * return void and ignore the boolean.
	 */
	@Override
	public void isOpenSeaEnable(long id, boolean enableOpenSeaType) {
	}

	@Override
	public void isCustomerSeaEnable(long id, boolean enableTransCustomerSeaType) {
	}

	@Override
	public void onGetOpenSeaListSuccessWithNoAuth(long id, ArrayList<OpenSea> openSeas) {
	}

	@Override
	public void onGetOpenSeaListSuccessWithAuth(long id, ArrayList<OpenSea> openSeas) {
	}

	@Override
	public void onGetContactRelevanceSuccess(long id, RelevanceAndMainLine relevance) {
	}

	@Override
	public void onGetCustomerContactSuccess(Contact customerContact) {
	}

	/**
	 * No arguments arrive, so an override learns only that the call was made.
	 */
	@Override
	public void onChangeUserPhotoSuccess() {
	}

	@Override
	public void onGetCompanyAutoGraphSuccess(long id, CompanyAutograph autoGraphInfo) {
	}

	/**
	 * status and text are dropped together.
	 */
	@Override
	public void onGetSmsStatus(long id, SmsStatus status, String text) {
	}

	@Override
	public void onGetSendMessageListFail(long id, String info) {
	}

	@Override
	public void onGetSendMessageListSuccess(long id, ArrayList<SendMessage> sendMessages) {
	}

	@Override
	public void onBatchAddJoinUserSuccess(long id, String msg) {
	}

	@Override
	public void onBatchSendMessageSuccess(long id, String msg) {
	}

	@Override
	public void onGetCustomerFormFieldSuccess(long id, ArrayList<CustomerFormField> fields) {
	}

	/**
	 * Two permission lists arrive in one call; neither is stored.
	 */
	@Override
	public void onReturnPermissionList(long id, ArrayList<CrmSettingPermissionVo> createPermissions,
			ArrayList<CrmSettingPermissionVo> summaryPermissions) {
	}

	@Override
	public void onGetCustomMenuSuccess(long id, ArrayList<CustomMenu> customMenus) {
	}

	@Override
	public void onGetCrmUISetting(long id, ArrayList<UiSetting> uiSettings) {
	}

	@Override
	public void onGetCrmCreateUrl(long id, String module, String url) {
	}

	/**
	 * Three counts arrive in one call and are discarded.
	 */
	@Override
	public void onGetCustomerCountSuccess(long id, int customerCount, int contactCount, int firstContactCount) {
	}

	@Override
	public void onGetCustomerConditionType(long id, ArrayList<CustomerFormField> sql,
			ArrayList<CustomerConditionType> conditionsTypes) {
	}

	/**
	 * The three type-form callbacks receive raw data as an unparsed String; any parsing is left to
	 * an override.
	 */
	@Override
	public void onGetTypeFormIdSuccess(String rawData) {
	}

	@Override
	public void onGetTypeFormDataIdSuccess(String rawData) {
	}

	@Override
	public void onPostTypeFormDataIdSuccess(String rawData) {
	}

	/**
	 * The map of permission lists keyed by String is not read or kept.
	 */
	@Override
	public void onReturnMultiPermissionMap(long id, HashMap<String, ArrayList<CrmSettingPermissionVo>> map) {
	}

	@Override
	public void onGetCustomerConfirmList(long id, ArrayList<CustomerHasAuthority> customerList) {
	}

	/**
	 * code and message arrive with the contract list; nothing here checks code, so no outcome is
	 * told apart from another.
	 */
	@Override
	public void onGetContractsOfCustomerSucess(ArrayList<ContractOfCustomer> contracts, int code, String message) {
	}

	@Override
	public void onGetCustomerContractSuccess(long id, ArrayList<ContractOfCustomer> list) {
	}

	@Override
	public void onGetOppertunitiesOfCustomerSucess(ArrayList<OppertunityOfCustomer> oppertunities, int code,
			String message) {
	}

	/**
	 * Last callback in the class; module is written with its fully qualified type name and, like
	 * result, is ignored.
	 */
	@Override
	public void onGetCustomerContactStatus(long id, boolean result, com.zalmevel.teams.model.Module module) {
	}

}
