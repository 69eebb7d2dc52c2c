/*
 * Declares Retrofit endpoints for CRM contact reminders: listing them by customer, contact or sale
 * chance, creating, updating, finishing and deleting one or many, adding contact records, saving
 * drafts and loading more. Every method is a POST, and most are form-encoded.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ContactRemindService {

	@FormUrlEncoded
	@POST("crmapp/contactRemind/findContactRemindByCustomerIdOrContactId")
	Observable<JSONObject> getContactRemindList(
			@Field("customerId") String customerId, @Field("contactId") String contactId);
	/**
	 * Overload of the list query on the same path that sends customerId, saleChanceId and module
	 * instead of contactId.
	 */
	@FormUrlEncoded
	@POST("crmapp/contactRemind/findContactRemindByCustomerIdOrContactId")
	Observable<JSONObject> getContactRemindList(
			@Field("customerId") String customerId,
			@Field("saleChanceId") String saleChanceId,
			@Field("module") String module);

	@FormUrlEncoded
	@POST("crmapp/contactRemind/createOrUpdateRemind")
	Observable<JSONObject> createContactRemind(@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("crmapp/contactRemind/addContactRecord")
	Observable<JSONObject> addContactRecord(@FieldMap Map<String, Object> params);

	/**
	 * This request is not form-encoded and has no parameters beyond the path, so the POST carries
	 * an empty body.
	 */
	@POST("crmapp/contactRemind/getRemindDetailByid/{id}")
	Observable<JSONObject> getContactRemindById(@Path("id") String id);

	/**
	 * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
	 * the base URL; the id is sent both in the path and as the id form field.
	 */
	@FormUrlEncoded
	@POST("/crmapp/contactRemind/deleteRemind/{id}")
	Observable<JSONObject> deleteContactRemind(@Path("id") String id,@Field("id") String _id);

	@FormUrlEncoded
	@POST("crmapp/contactRemind/updateStatusByRemindId")
	Observable<JSONObject> finishContactRemind(@Field("remindId") String remindId,@Field("status") String status);


	@FormUrlEncoded
	@POST("crmapp/contactRemind/findMyContactRemind")
	Observable<JSONObject> getCustomerTotalContactReminder(@FieldMap Map<String, Object> params);


	@FormUrlEncoded
	@POST("crmapp/contactRemind/deleteRemindByIds")
	Observable<JSONObject> batchDeleteContactRemind(@FieldMap Map<String, Object> params);


	/**
	 * Posts to the same path as createContactRemind; the two differ only in name.
	 */
	@FormUrlEncoded
	@POST("crmapp/contactRemind/createOrUpdateRemind")
	Observable<JSONObject> updateContactRemind(@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("crmapp/contactRemind/mobile/createOrUpdateTemporary")
	Observable<JSONObject> saveContactToDraft(@FieldMap Map<String, Object> params);


	@FormUrlEncoded
	@POST("crmapp/contactRemind/findMoreMyContactRemind")
	Observable<JSONObject> loadMoreContactRemind(@FieldMap Map<String, Object> params);


	/**
	 * Uses the mobile/ variant of the createOrUpdateRemind path.
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/contactRemind/createOrUpdateRemind")
	Observable<JSONObject> batchNewContact(@FieldMap Map<String, Object> params);
}
