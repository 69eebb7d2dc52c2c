/*
 * Declares Retrofit endpoints for sale chance records under crmapp: listing, details, property
 * lookup, create, edit, manager change and delete. Every request is a form-encoded POST.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface BusinessService {

	/**
	 * The caller supplies the list URL, so one method can serve any list path, with the filter
	 * values sent as form fields.
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> getBusinessList(@Url String url,@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("crmapp/mobile/saleChance/showSaleChance.json")
	Observable<JSONObject> getBusinessInfo(@Field("id") String business_id);

	/**
	 * The argument business_id is sent as the type field and modelName as searchType; the paging
	 * values travel as strings.
	 */
	@FormUrlEncoded
	@POST("crmapp/dictionarySetting/property")
	Observable<JSONObject> getBusinessProperties(@Field("type") String business_id,@Field("searchType") String modelName,@Field("pageNo") String pageNo,@Field("pageSize") String pageSize);

	@FormUrlEncoded
	@POST("crmapp/mobile/saleChance/deleteSaleChance")
	Observable<JSONObject> deleteBusiness(@Field("saleChanceId") String business_id);

	@FormUrlEncoded
	@POST("crmapp/saleChance/updateSaleChancePropertyField")
	Observable<JSONObject> modifyBusinessProperties(@FieldMap Map<String, Object> params);


	@FormUrlEncoded
	@POST("crmapp/mobile/saleChance/updateSaleChance")
	Observable<JSONObject> modifyBusiness(@FieldMap Map<String, Object> entity);

	@FormUrlEncoded
	@POST("crmapp/mobile/saleChance/updateManager")
	Observable<JSONObject> modifyBusinessManager(@Field("id") String id,@Field("managerId") String managerId);

	/**
	 * The whole new record goes as one form field, entity, so the caller must encode it into a
	 * single string first.
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/saleChance/createSaleChance")
	Observable<JSONObject> addBusiness(@Field("entity") String entity);
}
