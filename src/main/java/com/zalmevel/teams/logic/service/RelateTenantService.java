/*
 * Declares three form-posted calls that list, link and unlink tenants for an entity named by
 * module and entityId. The link and unlink calls also send the tenantKey.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface RelateTenantService {

    @FormUrlEncoded
    @POST("crmapp/mobile/common/getTenants")
    Observable<JSONObject> getTenantList(@Field("module") String module, @Field("entityId") String entityId);

    @FormUrlEncoded
    @POST("crmapp/mobile/common/relTenant")
    Observable<JSONObject> relateTenant(@Field("module") String module, @Field("entityId") String entityId, @Field("tenantKey") String tenantKey);

    /**
     * Takes the same three fields as relateTenant and differs only in the path.
     */
    @FormUrlEncoded
    @POST("crmapp/mobile/common/deleteRelTenant")
    Observable<JSONObject> deleteTenant(@Field("module") String module, @Field("entityId") String entityId, @Field("tenantKey") String tenantKey);
}
