/*
 * Declares the Retrofit calls for sign-up, password reset and joining, applying to or creating
 * tenants. Most use fixed relative paths with GET query parameters. Only sign-up, tenant lookup
 * and company creation post form fields. checkRegister and reSendVerificationCode take their
 * address from the caller. The calls are independent requests, and any order between them is left
 * to the callers.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface RegisterService {

    @GET("password/sendValidCode.json")
    Observable<JSONObject> sendValidCode(@Query("account") String account);

    @GET("password/checkValidCode.json")
    Observable<JSONObject> checkValidCode(@Query("code") String code, @Query("account") String account);

    /**
     * newPwd and confirmPwd are both sent as given, and this interface does not compare them.
     */
    @GET("password/resetPassword.json")
    Observable<JSONObject> resetPassword(@Query("account") String account, @Query("newPwd") String newPwd, @Query("confirmPwd") String confirmPwd);

    @GET("tenant/acceptInvite.json")
    Observable<JSONObject> acceptInvite(@Query("account") String account, @Query("tenantKey") String tenantKey);

    /**
     * Unlike acceptInvite, the tenant key goes out under the name tenant.tenantKey, not tenantKey.
     */
    @GET("tenant/rejectInvite.json")
    Observable<JSONObject> rejectInvite(@Query("account") String account, @Query("tenant.tenantKey") String tenantKey);

    /**
     * check phone account is register
     */
    @GET
    Observable<JSONObject> checkRegister(@Url String url,
                                         @Query("account") String account);

    /**
     * re send captcha
     */
    @GET
    Observable<JSONObject> reSendVerificationCode(@Url String url,
                                                  @Query("account") String account);

    /**
     * verification phone account
     *
     * @param key     mobilePhone
     * @param captcha code
     */
    @GET("signup/validatePhoneCaptcha.json")
    Observable<JSONObject> verificationPhoneAccount(@Query("key") String key,
                                                    @Query("captcha") String captcha);

    /**
     * Posts the three values as form fields, and the Java parameter name is sent as the username
     * field.
     */
    @FormUrlEncoded
    @POST("signup.json")
    Observable<JSONObject> register(@Field("account") String account,
                                    @Field("username") String name,
                                    @Field("password") String password);

    @GET("tenant.json")
    Observable<JSONObject> getApplyAndInviteCompany(@Query("account") String account);

    @FormUrlEncoded
    @POST("tenant/queryTenant.json")
    Observable<JSONObject> getTenants(@Field("keywords") String keywords,
                                    @Field("userId") String userId);

    @GET("password/checkAccount.json")
    Observable<JSONObject> checkPasswordAccount(@Query("account") String account);

    /**
     * Sends the tenant key and the remark as query parameters on a GET, and a null remark is
     * dropped.
     */
    @GET("tenant/saveApply.json")
    Observable<JSONObject> applyCompany(@Query("tenant.tenantKey") String tenantKey, @Query("remark") String remark);

    @GET("tenant/skipTenant.json")
    Observable<JSONObject> skipTenant(@Query("account") String account, @Query("mobile") String mobile);


    @GET("tenant/cancleApply.json")
    Observable<JSONObject> cancelApply(@Query("tenant.tenantKey") String tenantKey);

    /**
     * skip verification email
     *
     * @param code code
     * @return return success or error
     */
    @GET("signup/confirm.json")
    Observable<JSONObject> skipVerificationEmail(@Query("key") String code);

    /**
     * Uses the same tenant.json path as getApplyAndInviteCompany, but as a form POST with the new
     * company's tenant.* fields instead of a GET by account.
     */
    @FormUrlEncoded
    @POST("tenant.json")
    Observable<JSONObject> createNewCompany(@Field("tenant.tenantName") String tenantName,
                                            @Field("tenant.mobile") String mobile,
                                            @Field("tenant.telephone") String telephone,
                                            @Field("tenant.address") String address);

}
