/*
 * Declares the Retrofit HTTP endpoints a CRM mobile client uses for customers, contacts, the
 * customer open sea, bulk SMS, the recycle bin, custom forms and field permissions. Each method is
 * a request template. Retrofit builds the request from the annotations and resolves relative paths
 * against its base URL. The response is declared as a JSONObject delivered through an RxJava 1
 * Observable. No state is kept here. Some endpoints are reached by more than one method or
 * overload that differ only in parameters: createAndAddress, customer search.json and both show
 * paths. Form-encoded methods send @Field and @FieldMap values in the body, while GET methods
 * carry everything in the query string or path.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * TeamWork CRM App 服务器接口
 * 
 */

public interface CustomerService {

	/**
	 * 名片识别
	 * 
	 */
	@GET("crmapp/common/addBusinessCard")
	Observable<JSONObject> contactNetScan(@Query("tenantKey") String tenantKey,
			@Query("userId") String userId,
			@Query("client") String client);

	/**
	 * 创建客户调用
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/create")
	Observable<JSONObject> createCustomer(@FieldMap Map<String, Object> options);

	/**
	 * 编辑客户调用
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/update/{customerId}")
	Observable<JSONObject> modifyCustomer(@Path("customerId") String customerId,
			@FieldMap Map<String, Object> options);

	/**
	 * Reassigns a customer's manager with a GET, so all three values go in the query string and no
	 * body is sent. If any argument is null, Retrofit leaves that query parameter out rather than
	 * sending it empty.
	 */
	@GET("crmapp/mobile/customer/updateManagerThreshold")
	Observable<JSONObject> modifyCustomerManager(@Query("id") String id,
			@Query("managerId") String managerId,
			@Query("shareType") String shareType);

	/**
	 * 创建联系人调用
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/contact/createAndAddress")
	Observable<JSONObject> createContact(@FieldMap Map<String, Object> options);

	/**
	 * 名片识别保存调用
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/contact/createAndAddress")
	Observable<JSONObject> createContactByNetScan(
			@FieldMap Map<String, Object> options);

	/**
	 * 编辑联系人调用
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/contact/update/{contactId}")
	Observable<JSONObject> modifyContact(@Path("contactId") String contactId,
			@FieldMap Map<String, Object> options);

	/**
	 * Contact counterpart of modifyCustomerManager, using the same id, managerId and shareType
	 * query names on the contact controller's path. For example, id "12", managerId "34" and
	 * shareType "1" produce
	 * crmapp/mobile/contact/updateManagerShare?id=12&managerId=34&shareType=1.
	 */
	@GET("crmapp/mobile/contact/updateManagerShare")
	Observable<JSONObject> modifyContactManager(@Query("id") String id,
			@Query("managerId") String managerId,
			@Query("shareType") String shareType);

	/**
	 * 根据customerId 获取该客户名下的联系人列表
	 */
	@FormUrlEncoded
	@POST("crmapp/contact/getCustomerContacts")
	Observable<JSONObject> getCustomerContacts(@Field("customerId") String customerId);

	/**
	 * Searches contacts with arbitrary criteria, and every map entry becomes one form field whose
	 * value is converted with toString by default. Retrofit throws IllegalArgumentException if the
	 * map itself, any key or any value is null. Callers must therefore drop empty criteria instead
	 * of putting nulls in the map.
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/contact/findContacts")
	Observable<JSONObject> getContactsThroughAdvancedSearch(
			@FieldMap Map<String, Object> options);

	/**
	 * 根据customerId 获取机会列表
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/entity/getCustomerSaleChances")
	Observable<JSONObject> getOppertunitiesOfCustomer(
			@Field("customerId") String customerId);

	/**
	 * 根据customerId 获取合同列表
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/entity/getCustomerContracts")
	Observable<JSONObject> getContractsOfCustomer(
			@Field("customerId") String customerId);

	/**
	 * 根据多个customerId和关键字获取合同列表
	 */
	@FormUrlEncoded
	@POST("crmapp/contract/remoteContractByCustomers.json")
	Observable<JSONObject> getContractsByCustomerIds(@Field("customerIds") String customerIds,
			@Field("keyword") String keyword);

	/**
	 * 获取客户属性列表
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> getCustomerPropertyList(@Url String url,
			@Field("propertyType") String propertyType,
			@Field("pageNo") int pageNo,
			@Field("pageSize") int pageSize);

	/**
	 * 删除客户业务属性
	 * 
	 * @param propertyId
	 *            业务属性的ID
	 */
	@GET("crmapp/mobile/customerproperty/delete/{propertyId}/{customerId}")
	Observable<JSONObject> destroyCustomerProperty(@Path("propertyId") String propertyId,
			@Path("customerId") String customerId);

	/**
	 * 创建客户属性
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customerproperty/create")
	Observable<JSONObject> createCustomerProperty(
			@FieldMap Map<String, Object> options);

	/**
	 * Loads the menu configuration for one module and one employee, both sent as form fields; a
	 * null argument is left out of the body.
	 */
	@FormUrlEncoded
	@POST("crmapp/menu/getMenus")
	Observable<JSONObject> getCustomMenu(@Field("module") String module, @Field("employeeId") String employeeId);

	/**
	 * 获取联系人的相关信息
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/contact/getContactRelData")
	Observable<JSONObject> getContactRelevances(
			@Field("contactId") String contactId);

	/**
	 * 获取客户的相关信息
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/customer/getRelData")
	Observable<JSONObject> getCustomerContract(@Field("customerId") long customerId,
			@Field("key") String key);

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////////////配置接口部分//////////////////////////////
	// ///////////////////////////////////////////////////////////////////////

	@FormUrlEncoded
	@POST("crmapp/FieldSetting/findByModuleAndTenantKey")
	Observable<JSONObject> getCustomerDefaultKey(@Field("module") String module);

	/**
	 * Reads the UI settings for a module. It mirrors getCustomerDefaultKey above, which posts the
	 * same single module field to the identically named action of the FieldSetting controller. No
	 * other parameter is sent, so the request body carries only the module.
	 */
	@FormUrlEncoded
	@POST("crmapp/CrmUiSetting/findByModuleAndTenantKey")
	Observable<JSONObject> getCrmUISetting(@Field("module") String module);

	/**
	 * 获取所选待合并客户的详细信息
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/customer/getMergeCustomersDetail")
	Observable<JSONObject> getMergeCustomersDetail(
			@Field("customerIds") String customerIds);

	/**
	 * 选择合并的客户 判断是否可以合并所选的客户
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/customer/canMergeCustomers")
	Observable<JSONObject> canMergeCustomers(
			@Field("customerIds") String customerIds);

	// /////////////////////////////////////////////////////////////////////////
	// ////////////////////////////联系人相关接口///////////////////////////////
	// ///////////////////////////////////////////////////////////////////////

	/***
	 * 获取所有联系人列表
	 */
	@FormUrlEncoded
	@POST("crmapp/contact/search.json")
	Observable<JSONObject> getAllContacts(@FieldMap Map<String, Object> options);

	/***
	 * 获取单个联系人详情
	 */
	@GET("crmapp/mobile/contact/show/{contactId}")
	Observable<JSONObject> getSingleContact(@Path("contactId") String contactId);

	/**
	 * Overload of getSingleContact that reaches the same show path but also appends objectId and
	 * objectModule as query parameters. objectModule is a model type written into the URL through
	 * Retrofit's string conversion, which is toString() unless a converter factory supplies its
	 * own. Null query values are skipped, so passing null for both extras yields the same request
	 * as the one-argument form.
	 */
	@GET("crmapp/mobile/contact/show/{contactId}")
	Observable<JSONObject> getSingleContact(
			@Path("contactId") String contactId, @Query("objectId") String objectId,
			@Query("objectModule") com.zalmevel.teams.model.Module objectModule);

	/***
	 * delete contact
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/contact/del/{contactId}")
	Observable<JSONObject> destroyContact(@Path("contactId") String contactId,
			@Field("_method") String method);

	/***
	 * 批量转正联系人
	 */
	@FormUrlEncoded
	@POST("crmapp/common/mobile/batchPart")
	Observable<JSONObject> batchAddJoinUser(
			@FieldMap Map<String, Object> options);

	/***
	 * 更改头像
	 */
	@Multipart
	@POST("crms/uploadContactHead/{contactId}.json")
	Observable<JSONObject> changeUserPhoto(@Path("contactId") String contactId,
			@Part MultipartBody.Part file);

	/***
	 * 获取所有表单的信息
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/freeform/getFormFields")
	Observable<JSONObject> getContactsFormFiled(@Field("module") String module);

	/**
	 * 当前用户可编辑范围内的用户列表
	 */
	@FormUrlEncoded
	@POST("crmapp/common/mobile/getCanOperateEntitys")
	Observable<JSONObject> getCanOperateEntitys(
			@FieldMap Map<String, Object> options);

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////////////客户相关接口///////////////////////////////
	// ///////////////////////////////////////////////////////////////////////

	@GET(value = "crmapp/mobile/customer/completeDeleteCustomers")
	Observable<JSONObject> physicalDeletedCustomersServer(
			@Query("selectedAllCustomers") boolean isAll,
			@Query("customerIds") String customerIds);

	/**
	 * 获取全部范围的客户列表
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/search.json")
	Observable<JSONObject> getCustomersThroughAdvancedSearch(
			@FieldMap Map<String, Object> options);

	/**
	 * 获取客户公海的客户列表
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/search.json")
	Observable<JSONObject> getCustomerSeaListData(
			@Field("employeeId") String employeeId,
			@Field("queryStr") String options);

	/**
	 * 判断是否可以查看客户公海
	 */
	@GET("crmapp/customer/openSea/canViewOpenSea")
	Observable<JSONObject> getCustomerSea();

	/**
	 * 获取有转移权限的客户列表
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/common/getCanOperateEntitys")
	Observable<JSONObject> getTransferPermissionCustomers(
			@FieldMap Map<String, Object> options2);

	/**
	 * 批量转移客户
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/customer/mobile/transfer")
	Observable<JSONObject> batchTransferCustomers(
			@FieldMap Map<String, Object> options2);

	/***
	 * delete customer
	 */
	@POST("crmapp/mobile/customer/del/{customerId}")
	Observable<JSONObject> destoryCustomer(
			@Path("customerId") String customerId);

	/**
	 * 获取已启用的公海列表
	 */
	@GET("crmapp/customer/openSea/findEnableOpenSeaSetting")
	Observable<JSONObject> getOpenSeaListWithNoAuth();

	/**
	 * 判断客户公海是否启用
	 */
	@GET("crmapp/customer/openSea/isEnabled")
	Observable<JSONObject> getOpenSeaIsEnable();

	/**
	 * 获取有权进入的公海列表
	 */
	@GET("crmapp/customer/openSea/findHasAuthOpenSea")
	Observable<JSONObject> getOpenSeaListWithAuth();

	/**
	 * 创建客户获取当前的查重规则
	 * 
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/getCustomerThresholdSetting")
	Observable<JSONObject> createCustomerConfirmMax(
			@FieldMap Map<String, Object> options);

	/*
	 * 获取默认属性
	 */
	@GET("crmapp/customer/getDefaultProperty")
	Observable<JSONObject> getDefaultProperty();

	/*
	 * queryCustomer keywords
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/getCommonVisitTypeInfo")
	Observable<JSONObject> queryRepeatCustomer(
			@FieldMap Map<String, Object> options);

	/*
	 * queryCustomer keywords
	 */
	@FormUrlEncoded
	@POST("crmapp/customer/getAlikeCustomers.json")
	Observable<JSONObject> queryRepeatCustomerNew(
			@FieldMap Map<String, Object> options);

	/**
	 * 从联系人添加机会接口 判断是否能够添加
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/canAddSaleChance")
	Observable<JSONObject> canAddSaleChance(@Field("customerId") String customerId);

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////短信////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 发送短信接口
	 */
	@FormUrlEncoded
	@POST("smsapp/app/bulksms/sendMessage")
	Observable<JSONObject> batchSendMessage(
			@Field("taskDescribe") String taskDes,
			@Field("content") String content);

	/**
	 * 保存列表选中的客户接口
	 */
	@FormUrlEncoded
	@POST("smsapp/app/bulksms/setCustomerNumberCache")
	Observable<JSONObject> setCustomerNumberCache(
			@FieldMap Map<String, Object> options);

	/**
	 * 保存列表选中的联系人接口
	 */
	@FormUrlEncoded
	@POST("smsapp/app/bulksms/setContactNumberCache")
	Observable<JSONObject> setContactNumberCache(
			@FieldMap Map<String, Object> options);

	/**
	 * 获取选中的客户信息
	 */
	@FormUrlEncoded
	@POST("smsapp/app/bulksms/getCustomerDatasByIds")
	Observable<JSONObject> getSendMessageCustomerCount(
			@Field("selectIds") String selectIds);

	/**
	 * 获取选中的联系人信息
	 */
	@FormUrlEncoded
	@POST("smsapp/app/bulksms/getContactDatasByIds")
	Observable<JSONObject> getSendMessageContactCount(
			@Field("selectIds") String selectIds);

	/**
	 * 获取短信签名
	 */
	@GET("smsapp/app/bulksms/getCompanyAutograph")
	Observable<JSONObject> getSendMessageCompanyAutograph();

	/**
	 * 历史记录刷新数据
	 */
	@FormUrlEncoded
	@POST("smsapp/app/bulksms/queryList")
	Observable<JSONObject> getSendMessageList(@Field("pageNo") int pageNo,
			@Field("pageSize") int pageSize, @Field("content") String queryStr);

	/***
	 * 更新联系人扩展属性
	 */
	@FormUrlEncoded
	@POST("crmapp/contact/updateContactExtendProperty")
	Observable<JSONObject> updateContactExtendProperty(
			@FieldMap Map<String, Object> options);

	/**
	 * 回收站数据刷新
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/recycleBin/search.json")
	Observable<JSONObject> getRecycleBinData(
			@Field("employeeId") String employeeId,
			@Field("module") String module, @Field("queryStr") String queryStr);

	/**
	 * 领取单个客户
	 * 
	 * @param customerId
	 *            客户ID
	 */
	@GET("crmapp/customer/openSea/receive")
	Observable<JSONObject> requestCustomerReceive(@Query("customerId") String customerId);

	/**
	 * 申请领取单个客户
	 * 
	 * @param customerId
	 *            客户ID
	 */
	@GET("crmapp/customer/openSea/applyReceive")
	Observable<JSONObject> requestCustomerApplyReceive(
			@Query("customerId") String customerId);

	/**
	 * 分配客户
	 * 
	 * @param customerId
	 *            客户ID
	 * @param receiverId
	 *            用户ID
	 */
	@GET("crmapp/customer/openSea/distribute")
	Observable<JSONObject> requestDistributeCustomer(
			@Query("customerId") String customerId,
			@Query("receiverId") String receiverId);

	/**
	 * 释放单个客户
	 * 
	 * @param customerId
	 *            客户ID
	 * @param openSeaId
	 *            公海ID
	 */
	@FormUrlEncoded
	@POST("crmapp/customer/openSea/release")
	Observable<JSONObject> requestCustomerRelease(
			@Field("customerId") String customerId,
			@Field("openSeaId") String openSeaId);

	/**
	 * 更新客户地址及地图坐标
	 * 
	 * @param customerId
	 *            客户的ID
	 * @param address
	 *            客户地址,以名称表示
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/updateAddress")
	Observable<JSONObject> updateAddressMap(
			@Field("customerId") String customerId,
			@Field("address") String address, @Field("lon") double longitude,
			@Field("lat") double latitude);

	/**
	 * 修改客户头像
	 * 
	 * @param customerId
	 *            客户的ID
	 * @param file
	 *            图片的文件
	 */
	@Multipart
	@POST("crms/uploadCustomerHead/{customerId}.json")
	Observable<JSONObject> changeCustomerPhoto(
			@Path("customerId") String customerId, @Part MultipartBody.Part file);

	/***
	 * 新增客户重复性检查
	 */
	@FormUrlEncoded
	@POST("crmapp/common/getSameEntities")
	Observable<JSONObject> checkRepeateInformation(
			@FieldMap Map<String, Object> options);

	/**
	 * Submits a job to the crmextapp service rather than crmapp. The whole parameter map becomes
	 * form fields, and a null key or value makes Retrofit throw before anything is sent.
	 */
	@FormUrlEncoded
	@POST("crmextapp/job/addJob")
	Observable<JSONObject> addJob(@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("crmextapp/batch/getEntities")
	Observable<JSONObject> getAuthCustomer(@FieldMap Map<String, Object> params);

	/**
	 * Asks for the creation types of a module, which is passed as the only form field.
	 */
	@FormUrlEncoded
	@POST("crmapp/createtype/getCreateType")
	Observable<JSONObject> getCustomerContactStaus(@Field("module") String module);

	/**
	 * Loads contacts for several customers in one call. Unlike getCustomerContacts, which takes
	 * one id on another path, customerIds travels as a single form field, so the caller must join
	 * the ids into one string beforehand.
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/contact/getCustomersContacts")
	Observable<JSONObject> getCustomerContactsByIds(@Field("customerIds") String customerIds);

	/**
	 * Looks up the sub-form for a module and target. It is one of three calls here on the
	 * crmapp/freeform controller, alongside getCustomerTypeFormDataId and
	 * postCustomerTypeFormData, and each posts form fields.
	 */
	@FormUrlEncoded
	@POST("crmapp/freeform/getSubForm")
	Observable<JSONObject> getCustomerTypeFormId(@Field("module") String module,
	                                             @Field("targetId") String targetId);

	/**
	 * Finds the form data id linked to an entity and a type id. Both values are plain string form
	 * fields, and a null one is dropped from the body.
	 */
	@FormUrlEncoded
	@POST("crmapp/freeform/getRelFormDataId")
	Observable<JSONObject> getCustomerTypeFormDataId(@Field("entityId") String entityId,
	                                                 @Field("typeId") String typeId);

	/**
	 * Writes form data back through the freeform updateFormDataId action using a caller-built map;
	 * Retrofit rejects null keys or values in it.
	 */
	@FormUrlEncoded
	@POST("crmapp/freeform/updateFormDataId")
	Observable<JSONObject> postCustomerTypeFormData(@FieldMap Map<String, Object> params);

	/**
	 * Resolves an area for a phone number, which is sent unchanged as one form field; no
	 * formatting or validation of the number happens here.
	 */
	@FormUrlEncoded
	@POST("crmapp/remote/phoneNumber/getPhoneNumber")
	Observable<JSONObject> getCustomerAreaByPhoneNumber(@Field("phoneNumber") String phoneNumber);

	/**
	 * Fetches app-side form fields with a caller-built map. Unlike getContactsFormFiled, which
	 * sends only a module, this variant lets the caller pass any set of form fields.
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/freeform/getFormFieldsOnApp")
	Observable<JSONObject> getCustomerConditionsType(@FieldMap Map<String, Object> params);

	/**
	 * The leading slash makes Retrofit resolve this path against the host root, discarding any
	 * path segment of the base URL; methods without the slash stay under it. The merge
	 * instructions travel as one pre-serialized string field, while canMergeCustomers and
	 * getMergeCustomersDetail above take only the candidate ids.
	 */
	@FormUrlEncoded
	@POST("/crmapp/customer/mergeCustomers")
	Observable<JSONObject> mergeCustomers(@Field("customerMergeStr") String customerMergeStr);

	/**
	 * Adds a memorable date to a contact, and the leading slash anchors the path at the host root.
	 * key, value and description go as separate form fields, and a null one is left out of the
	 * body.
	 */
	@FormUrlEncoded
	@POST("/crmapp/mobile/contact/addImportantDay")
	Observable<JSONObject> getAddMemorialDay(@Field("contactId") String contactId, @Field("key") String key,
	                                         @Field("value") String value, @Field("description") String description);

	/**
	 * Updates an existing memorable date, addressed by importantDayId together with contactId. The
	 * other fields match getAddMemorialDay, and the path is likewise host-rooted.
	 */
	@FormUrlEncoded
	@POST("/crmapp/mobile/contact/updateImportantDay")
	Observable<JSONObject> updataMemorialDay(@Field("contactId") String contactId,
	                                         @Field("importantDayId") String importantDayId,
	                                         @Field("key") String key, @Field("value") String value,
	                                         @Field("description") String description);

	/**
	 * Fetches one customer's detail by substituting customerId into the path, which Retrofit
	 * URL-encodes. A null id raises IllegalArgumentException, because path parameters cannot be
	 * null.
	 */
	@GET("crmapp/mobile/customer/show/{customerId}")
	Observable<JSONObject> getSingleCustomer(
			@Path("customerId") String customerId);

	/**
	 * Same endpoint as the one-argument getSingleCustomer, with objectId and objectModule appended
	 * as query parameters. Either may be null and is then omitted, so with both null the request
	 * matches the shorter overload.
	 */
	@GET("crmapp/mobile/customer/show/{customerId}")
	Observable<JSONObject> getSingleCustomer(
			@Path("customerId") String customerId, @Query("objectId") String objectId,
			@Query("objectModule") com.zalmevel.teams.model.Module objectModule);

	/**
	 * Removes one memorable date from a contact, using a host-rooted path; both ids are sent to
	 * address the entry.
	 */
	@FormUrlEncoded
	@POST("/crmapp/mobile/contact/deleteImportantDay")
	Observable<JSONObject> deleteMemorialDay(@Field("contactId") String contactId,
	                                         @Field("importantDayId") String importantDayId);

	/**
	 * Finds customers around a point, and the doubles and the int radius are written with
	 * String.valueOf. For example, lat 31.23, lon 121.47 and radius 500 post
	 * circleLat=31.23&circleLon=121.47&radius=500. A very small double such as 0.0001 is sent as
	 * 1.0E-4.
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/getPerCustomers")
	Observable<JSONObject> getPerCustomers(@Field("circleLat") double circleLat,
	                                       @Field("circleLon") double circleLon, @Field("radius") int radius);

	/**
	 * Reads field permissions for one entity within a module and app, with all three values sent
	 * as form fields.
	 */
	@FormUrlEncoded
	@POST("crmapp/comp/permission/field/getEntityFieldPermissions")
	Observable<JSONObject> getSettingPermission(@Field("module") String module,
	                                            @Field("appId") String appId, @Field("entityId") String entityId);

	/**
	 * Batch form of getSettingPermission covering several entities at once. The caller builds the
	 * whole form map, so its field names must match what the endpoint reads.
	 */
	@FormUrlEncoded
	@POST("crmapp/comp/permission/field/getEntitiesFieldPermissions")
	Observable<JSONObject> getEntitiesFieldPermissions(@FieldMap Map<String, Object> params);

	/**
	 * Requests a create URL for a target module, starting from a given entity. All three values go
	 * in the query string of a GET, and null ones are omitted.
	 */
	@GET("crmapp/mobile/common/getCrmCreateUrl")
	Observable<JSONObject> getCrmCreateUrl(@Query("targetModule") String targetModule,
	                                       @Query("entityModule") String entityModule, @Query("entityId") String entityId);

	/**
	 * 按条件获取客户列表
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/search.json")
	Observable<JSONObject> getCustomerListByFilter(@Field("employeeId") String employeeId,
	                                               @Field("queryStr") String queryStr);

	/**
	 * 还原新版手机端客户回收站
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/recycleBin/restoreCustomers.json")
	Observable<JSONObject> restoreCustomerNew(@Field("customerIds") String customerIds,
	                                          @Field("module") String module);
	/**
	 * 物理删除新版手机端客户回收站
	 */
	@GET(value = "crmapp/mobile/recycleBin/completeDeleteCustomers.json")
	Observable<JSONObject> physicalDeletedCustomersServerNew(@Query("customerIds") String customerIds,
	                                                         @Query("module") String module);

	/**
	 * 批量还原客户回收站
	 */
	@GET(value = "crmapp/mobile/customer/restoreCustomers")
	Observable<JSONObject> restoreCustomerServer(@Query("selectedAllCustomers") boolean isAll,
	                                             @Query("customerIds") String customerIds);

}
