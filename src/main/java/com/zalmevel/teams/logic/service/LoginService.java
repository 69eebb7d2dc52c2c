/*
 * Declares Retrofit endpoints for signing in and device binding: password and third-party logins,
 * linking and unlinking third-party accounts, binding a device lock to an employee, WeChat token
 * and user lookups, invoice token and info queries, and switching the interface language. Device
 * identity travels as adviceInfo plus one or two IMEI fields on the login and bind calls. The
 * WeChat methods take their full URL from the caller, so an absolute URL bypasses the base URL.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 登录接口
 * 
 */
public interface LoginService {

	/**
	 * 查询设备锁信息
	 */
	@GET("app/adviceconfig/myAdvice.json")
	Observable<JSONObject> getDeviceLockInfo(
			@Query("employeeId") String employeeId);

	/**
	 * Credentials go as form fields in the body, together with the device description and IMEI.
	 */
	@FormUrlEncoded
	@POST("advice/bind.json")
	Observable<JSONObject> bindDeviceLock(
			@Field("employeeId") String employeeId,
			@Field("account") String account,
			@Field("password") String password,
			@Field("adviceInfo") String adviceInfo, @Field("imei") String imei);

	@FormUrlEncoded
	@POST("advice/bindThird.json")
	Observable<JSONObject> bindDeviceLockThird(
			@Field("employeeId") String employeeId,
			@Field("openId") String openId,
			@Field("thirdType") String thirdType,
			@Field("adviceInfo") String adviceInfo, @Field("imei") String imei);

	@FormUrlEncoded
	@POST("app/adviceconfig/removebind.json")
	Observable<JSONObject> unbindDeviceLock(
			@Field("employeeId") String employeeId,
			@Field("imei") String imei);

	/**
	 * This path has neither the app/ prefix nor the .json suffix, and the last argument is sent as
	 * secondImei.
	 */
	@FormUrlEncoded
	@POST("teamsLogin")
	Observable<JSONObject> doLogin(
			@Field("username") String name,
			@Field("password") String password,
			@Field("adviceInfo") String adviceInfo,
			@Field("imei") String imei, @Field("secondImei") String second);

	@FormUrlEncoded
	@POST("appThird/bindAccount.json")
	Observable<JSONObject> bindAccount(
			@Field("account") String name,
			@Field("password") String password,
			@Field("openId") String openId,
			@Field("thirdType") String thirdType,
			@Field("imei") String imei, @Field("secondImei") String second);

	@FormUrlEncoded
	@POST("appThird/thirdLogin.json")
	Observable<JSONObject> doThirdLogin(
			@Field("openId") String openId,
			@Field("nickname") String nickname,
			@Field("thirdType") String thirdType,
			@Field("adviceInfo") String adviceInfo,
			@Field("imei") String imei,
			@Field("secondImei") String secondImei);

	/**
	 * Sends the same third-party identity as doThirdLogin but without adviceInfo.
	 */
	@FormUrlEncoded
	@POST("appThird/skipBindAccount.json")
	Observable<JSONObject> skipBindAccount(
			@Field("openId") String openId,
			@Field("nickname") String nickname,
			@Field("thirdType") String thirdType, @Field("imei") String imei,
			@Field("secondImei") String secondImei);

	/**
	 * These third-party account calls are GETs, so userId, thirdType and openId end up in the URL
	 * query string.
	 */
	@GET("appThird/appCheckThird.json")
	Observable<JSONObject> doCheckThird(
			@Query("userId") String userId);

	@GET("appThird/removeThird.json")
	Observable<JSONObject> doRemoveThird(
			@Query("userId") String userId, @Query("thirdType") String thirdType);

	@GET("appThird/appBindThird.json")
	Observable<JSONObject> internalBindAccount(
			@Query("userId") String userId,
			@Query("thirdType") String thirdType, @Query("openId") String openId);

	/**
	 * 获取微信AccessToken
	 */
	@GET
	Observable<JSONObject> getAccessToken(
			@Url String url,
			@Query("appid") String userId, @Query("secret") String thirdType,
			@Query("code") String code, @Query("grant_type") String openId);

	/**
	 * 获取微信用户信息
	 */
	@GET
	Observable<JSONObject> getWeChatUserInfo(
			@Url String url,
			@Query("access_token") String mAccessToken, @Query("openid") String openId);

	/**
	 * Here the parameter names match the query keys, unlike getAccessToken, where userId goes out
	 * as appid, thirdType as secret and openId as grant_type.
	 */
	@GET
	Observable<JSONObject> getApi_Ticket(
			@Url String url,
			@Query("access_token") String access_token, @Query("type") String type);

	/**
	 * Takes no parameters, so the POST carries an empty body.
	 */
	@POST("formapp/app/freeform/queryAccessToken.json")
	Observable<JSONObject> getInvoiceToken();

	@POST("formapp/app/freeform/queryEinvoiceInfo.json")
	Observable<JSONObject> queryInvoiceInfo(
			@Body JSONObject jsonObject);

	/**
	 * The dotted keys config.configKey and config.configValue are sent verbatim as form field
	 * names.
	 */
	@FormUrlEncoded
	@POST("app/base/configuration/updateLanType.json")
	Observable<JSONObject> switchLanguage(
			@Field("config.configKey") String propertyName,
			@Field("config.configValue") String propertyValue);

}
