/*
 * Declares Retrofit endpoints for a customer's external dynamics: a paged list by customer,
 * adding, updating, deleting and fetching more by id.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;



public interface CustomerDynamicService {

	@FormUrlEncoded
	@POST("crmapp/mobile/externalDynamic/getByCustomerId")
	Observable<JSONObject> getAllDynamicByCustomerId(@Field("customerId") String customerId,
													 @Field("pageNo") int pageNo,
													 @Field("pageSize") int pageSize);


	/**
	 * Adding goes out as a GET, so every value, name and keyword included, travels in the query
	 * string, together with pageNo and pageSize.
	 */
	@GET("crmapp/mobile/externalDynamic/add")
	Observable<JSONObject> addDynamic(@Query("customerId") String customerId,
									  @Query("name") String name,
									  @Query("keyword") String keyword,
									  @Query("pageNo") int pageNo,
									  @Query("pageSize") int pageSize);


	/**
	 * Mirrors addDynamic but identifies the record by id rather than by customerId.
	 */
	@GET("crmapp/mobile/externalDynamic/update")
	Observable<JSONObject> updateDynamicsById(@Query("id") String id,
											  @Query("name") String name,
											  @Query("keyword") String keyword,
											  @Query("pageNo") int pageNo,
											  @Query("pageSize") int pageSize);


	@GET("crmapp/mobile/externalDynamic/delete")
	Observable<JSONObject> deleteDynamicsById(@Query("id") String id);


	/**
	 * Takes the record id together with pageNo and pageSize to fetch the next page of that
	 * record's dynamics.
	 */
	@GET("crmapp/mobile/externalDynamic/getById")
	Observable<JSONObject> getMoreDynamicsById(@Query("id") String id,
											   @Query("pageNo") int pageNo,
											   @Query("pageSize") int pageSize);
}
