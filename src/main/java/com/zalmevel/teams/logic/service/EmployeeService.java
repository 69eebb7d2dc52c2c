/*
 * Declares the Retrofit HTTP endpoints for a team's organisation data. It covers departments,
 * employees and their links to superiors, subordinates, assistants and open access, attendance
 * checks, invitations, organisation groups, account and password changes, shares, business cards
 * and captchas, plus reverse geocoding through two public map services. Retrofit builds the
 * implementation from the annotations: relative paths resolve against the base URL the Retrofit
 * instance was built with, while the absolute map URLs and the @Url methods bypass it. Most
 * methods return an RxJava 1 Observable of the JSONObject response, and three return a Call for
 * blocking or callback use. The interface keeps no state, so calls may be made in any order.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.model.NominatimReGeoResult;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface EmployeeService {
	@GET("app/base/tree/department.json")
	Observable<JSONObject> getDepartments();

	@POST("app/users/queryOtherEmps.json")
	Observable<JSONObject> getOthersAttendUserList(@Body JSONObject jsonObject);

	/**
	 * @param tenantKey
	 *            企业号
	 */
	@GET("app/info.json")
	Observable<JSONObject> getTenant(@Query("tenantKey") String tenantKey);

	/**
	 * 查询各个模快的状态new
	 */
	@GET("app/info/queryModules.json")
	Observable<JSONObject> getTenantModuleStatus();

	/**
	 * userId is substituted into the path and URL-encoded by Retrofit, so a value containing a
	 * slash stays one path segment instead of splitting the path.
	 */
	@GET("app/profile/summary/{userId}.json")
	Observable<JSONObject> getCarInfo(@Path("userId") String userId);

	/**
	 * Same path substitution as getCarInfo, but it reads from the base employee resource rather
	 * than the profile summary.
	 */
	@GET("app/base/employee/{userId}.json")
	Observable<JSONObject> getCarInfoEdit(@Path("userId") String userId);

	/**
	 * @api {get} /weaver/../app/portal/renderTheCount.json 查询待办代办未查阅+异常考勤
	 * @apiGroup Homepage
	 * @apiDescription 根据人员获取个人待办未完成，异常考勤日期，未查阅数量
	 * 
	 */
	@GET("app/portal/renderTheCount.json")
	Observable<JSONObject> getUnfinishWatchCount(
			@Query("hasDueDate") String hasDueDate);

	/**
	 * This path lacks the app/ prefix its neighbours use, so it resolves to a different location
	 * under the base URL.
	 */
	@GET("base/tree/appPosition.json")
	Observable<JSONObject> getPositionList(@Query("employeeId") String employeeId);

	@GET("app/base/grade/appGrade.json")
	Observable<JSONObject> getGradeList(@Query("employeeId") String employeeId);

	/** 获取配置项列表 */
	@GET("app/base/configuration/queryTenantPermission.json")
	Observable<JSONObject> querySystemConfig();

	/**
	 * A null subordinateType makes Retrofit leave that query parameter out rather than send an
	 * empty value.
	 */
	@GET("app/base/employee/querySubordinates.json")
	Observable<JSONObject> getSubordinate(@Query("userId") String userId,
			@Query("subordinateType") String subordinateType);

	/**
	 * The attendance lookups from here to getOthersChecks send their criteria as a JSON body,
	 * while Addcheck records a check as form fields.
	 */
	@POST("app/timecard/checks.json")
	Observable<JSONObject> getEmployeeChecks(@Body JSONObject params);

	@POST("app/timecard/queryAttendStatus.json")
	Observable<JSONObject> getAttendStatus(@Body JSONObject params);

	@POST("app/timecard/check.json")
	@FormUrlEncoded
	Observable<JSONObject> Addcheck(@FieldMap Map<String, Object> map);

	@POST("app/timecard/checkTime.json")
	Observable<JSONObject> getCheckTime(@Body JSONObject params);

	@POST("app/timecard/otherChecks.json")
	Observable<JSONObject> getOthersChecks(@Body JSONObject params);

	/** 批量邀请同事 */
	@POST("app/invite/saves.json")
	Observable<JSONObject> InvitePersons(@Body JSONObject jsonObject);

	/**
	 * 邀请人员记录列表
	 */
	@GET("app/invite.json")
	Observable<JSONObject> getInvitedList(@Query("pageNo") int pageNo,
			@Query("pageSize") int pageSize,
			@Query("inviteInfo.invitee") String key);

	/**
	 * 邀请同事
	 */
	@FormUrlEncoded
	@POST("app/invite.json")
	Observable<JSONObject> Invitepersonnel(@FieldMap Map<String, Object> map);

	/**
	 * @api {post} /weaver/../app/base/department.json 新建部门
	 * @apiGroup 组织架构
	 * @apiDescription 新建部门
	 * 
	 */

	@FormUrlEncoded
	@POST("app/base/department.json")
	Observable<JSONObject> createDepartment(@FieldMap Map<String, Object> map);

	/**
	 * @api {post} /weaver/../app/base/department/saveProperty.json 编辑部门
	 * @apiGroup 组织架构
	 * @apiDescription 编辑部门
	 * 
	 */

	@FormUrlEncoded
	@POST("app/base/department/saveProperty.json")
	Observable<JSONObject> modifyDepartment(@FieldMap Map<String, Object> map);

	/**
	 * @api {post} /weaver/../app/base/department/delete.json 删除部门
	 * @apiGroup 组织架构
	 * @apiDescription 删除部门
	 * 
	 */

	@FormUrlEncoded
	@POST("app/base/department/delete.json")
	Observable<JSONObject> destroyDepartment(
			@Field("department.id") String departmentId,
			@Field("department.parent") String parentEntityId);

	/**
	 * @api {get} /weaver/../app/users.json 获取所有人员列表
	 * @apiGroup 组织架构
	 * @apiDescription 获得所有人员列表及信息
	 * 
	 */
	@GET("app/users.json")
	Observable<JSONObject> getUserList(
			@QueryMap Map<String, Object> map);

	/**
	 * @api {get} /weaver/../app/base/employee/queryEmp.json 根据条件搜索职员
	 * @apiGroup 组织架构
	 * @apiDescription 根据条件搜索职员
	 * 
	 */
	@GET("app/base/employee/queryEmp.json")
	Observable<JSONObject> getUserListByDepartment(
			@QueryMap Map<String, Object> map);

	/**
	 * @api {get} /weaver/../app/base/employee/queryGroupEmp.json 根据条件搜索职员
	 * @apiGroup 组织架构
	 * @apiDescription 根据条件搜索职员
	 * 
	 */
	@GET("app/base/employee/queryGroupEmp.json")
	Observable<JSONObject> getUserListByOrgGroup(
			@QueryMap Map<String, Object> map);

	@GET("app/base/employee/queryAuthoritys.json")
	Observable<JSONObject> QueryAuthoritys(
			@QueryMap Map<String, Object> map);

	/**
	 * Both passwords travel as form fields in the request body, not in the URL.
	 */
	@FormUrlEncoded
	@POST("app/base/account/changePassword.json")
	Observable<JSONObject> changeUserPasswordNew(
			@Field("employee.id") String id, @Field("oldPassword") String oldPassword,
			@Field("newPassword") String newPassword);

	/**
	 * Unlike changeUserPasswordNew, no old password is sent, only the employee id and the new
	 * password.
	 */
	@FormUrlEncoded
	@POST("app/base/account/resetPassword.json")
	Observable<JSONObject> resetUserPasswordNew(
			@Field("employee.id") String id, @Field("newPassword") String newPassword);

	/**
	 * userId goes into the path and the image travels as the single multipart part, whose name and
	 * content type are fixed where that MultipartBody.Part is created.
	 */
	@Multipart
	@POST("app/profile/upload/{userId}.json")
	Observable<JSONObject> changeUserPhoto(
			@Path("userId") String userId, @Part MultipartBody.Part file);

	/**
	 * Wire keys come from the annotations, not the parameter names: sids is sent as employeeId,
	 * superiorId as parentId and parentId as sids.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/editEPLink.json")
	Observable<JSONObject> saveOtherPosition(
			@Field("employeeId") String sids,
			@Field("parentId") String superiorId, @Field("sids") String parentId);

	/**
	 * Same key binding as saveOtherPosition, posted to the department link path.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/editEDLink.json")
	Observable<JSONObject> saveDeaprment(
			@Field("employeeId") String sids,
			@Field("parentId") String superiorId, @Field("sids") String parentId);

	/**
	 * saveProperty, saveSuperior and savePosition post to one endpoint with the same form-map
	 * shape, so only the map contents tell them apart on the wire.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/saveProperty.json")
	Observable<JSONObject> saveProperty(
			@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/base/employee/saveProperty.json")
	Observable<JSONObject> saveSuperior(
			@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/base/employee/saveProperty.json")
	Observable<JSONObject> savePosition(
			@FieldMap Map<String, Object> params);

	/**
	 * The parameter names are swapped against the keys here too: sids goes out as parentId and
	 * parentId as sids.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/deleteLower.json")
	Observable<JSONObject> deleteOrdinates(
			@Field("parentId") String sids,
			@Field("sids") String parentId);

	/**
	 * Same key binding as deleteOrdinates, posted to the save path.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/appSaveLower.json")
	Observable<JSONObject> setOrdinate(
			@Field("parentId") String sids,
			@Field("sids") String parentId);

	/**
	 * Despite the get prefix this is a form POST, and every field it sends comes from the map.
	 */
	@FormUrlEncoded
	@POST("app/group/group.json")
	Observable<JSONObject> ugetOrganizationGroups(
			@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/group.json")
	Observable<JSONObject> createOrgGroup(
			@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/group/saveProperty.json")
	Observable<JSONObject> modifyOrgGroup(
			@FieldMap Map<String, Object> params);

	/**
	 * Group deletion and the two member calls below identify the group by the id form field.
	 */
	@FormUrlEncoded
	@POST("app/group/delete.json")
	Observable<JSONObject> destroyOrgGroup(
			@Field("id") String entityId);

	/**
	 * entityId is sent as id and employeeId under its own name; adding and removing a member
	 * differ only in path.
	 */
	@FormUrlEncoded
	@POST("app/group/addUser.json")
	Observable<JSONObject> addUserForOrgGroup(
			@Field("id") String entityId,
			@Field("employeeId") String employeeId);

	@FormUrlEncoded
	@POST("app/group/deleteUser.json")
	Observable<JSONObject> destroyUserForOrgGroup(
			@Field("id") String entityId,
			@Field("employeeId") String employeeId);

	/**
	 * Takes no arguments, so no employee is named in the request.
	 */
	@GET("app/base/account/quitCompany.json")
	Observable<JSONObject> quitCompany();

	/**
	 * resignation and rehire send the same single employee.id field and differ only in path.
	 */
	@FormUrlEncoded
	@POST("app/base/account/resignation.json")
	Observable<JSONObject> resignation(
			@Field("employee.id") String entityId);

	@FormUrlEncoded
	@POST("app/base/account/rehire.json")
	Observable<JSONObject> rehire(
			@Field("employee.id") String entityId);

	/**
	 * The absolute URL makes Retrofit ignore the base URL for this call; latlng uses the Google
	 * Geocoding form "lat,lng", for example "39.9,116.4".
	 */
	@GET("https://maps.google.cn/maps/api/geocode/json")
	Observable<JSONObject> getAddressByLocation(
			@Query("latlng") String location, @Query("sensor") boolean sensor,
			@Query("language") String language, @Query("key") String key);

	/**
	 * Same request as getAddressByLocation, returned as a Call so the caller can block on
	 * execute() instead of subscribing.
	 */
	@GET("https://maps.google.cn/maps/api/geocode/json")
	Call<JSONObject> syncOverseaAddress(
			@Query("latlng") String location, @Query("sensor") boolean sensor,
			@Query("language") String language, @Query("key") String key);

	/**
	 * Reverse geocoding against the public Nominatim service; the response is parsed straight into
	 * NominatimReGeoResult, and zoom chooses the address detail level on Nominatim's 0 to 18
	 * scale.
	 */
	@GET("https://nominatim.openstreetmap.org/reverse")
	Call<NominatimReGeoResult> syncNominatimReGeo(
			@Query("lat") double lat, @Query("lon") double lon,
			@Query("format") String format, @Query("accept-language") String acceptLanguage,
			@Query("zoom") int zoom);

	/**
	 * module is sent as a plain string here, whereas FormService.getFormData passes a Module
	 * object for its module field.
	 */
	@FormUrlEncoded
	@POST("app/blog-message/shareApply.json")
	Observable<JSONObject> shareApply(
			@Field("entityId") String entityId, @Field("module") String module);

	/** 修改分享条目 */
	@FormUrlEncoded
	@POST()
	Observable<JSONObject> modifyShareEntry(
			@Url String url,
			@FieldMap Map<String, Object> map);

	/** 添加分享对象 */
	@FormUrlEncoded
	@POST()
	Observable<JSONObject> addShareEntry(
			@Url String url,
			@FieldMap Map<String, Object> map);

	/** 修改分享对象 */
	@POST("common/share/app/editUser.common")
	Observable<JSONObject> modifyShareEntries(
			@Body JSONObject map);

	/**
	 * asyncChannelByIds and syncChannelByIds send the same body to the same path; only the return
	 * type decides whether the request runs on subscribe or on execute() or enqueue().
	 */
	@POST("common/search/app/querySimplyChannels.common")
	Observable<JSONObject> asyncChannelByIds(
			@Body JSONObject map);

	@POST("common/search/app/querySimplyChannels.common")
	Call<JSONObject> syncChannelByIds(
			@Body JSONObject map);

	/**
	 * @api {post} /weaver/../app/visitcard/updateVisitCard.json 修改名片信息
	 * @apiDescription 修改名片信息
	 */
	@POST("app/visitcard/updateVisitCard.json")
	Observable<JSONObject> modifyWeiCardData(
			@Body JSONObject jsonObject);

	/**
	 * @api {post} /weaver/../app/visitcard/queryVisitCard.json 查询名片组
	 * @apiDescription 查询名片组
	 */
	@FormUrlEncoded
	@POST("app/visitcard/queryVisitCard.json")
	Observable<JSONObject> getWeiCard(
			@FieldMap Map<String, Object> params);

	/** 发送验证码 */
	@FormUrlEncoded
	@POST("app/base/account/sendCaptcha.json")
	Observable<JSONObject> sendCaptcha(
			@FieldMap Map<String, Object> params);

	/** 校验验证码 */
	@FormUrlEncoded
	@POST("app/base/account/detectCaptcha.json")
	Observable<JSONObject> detectCaptcha(
			@Field("employee.email") String accountName,
			@Field("employee.mobile") String mobile,
			@Field("captcha") String captcha);

	/** 更新账号绑定 */
	@FormUrlEncoded
	@POST("app/base/account/updateBinding.json")
	Observable<JSONObject> updateBinding(
			@FieldMap Map<String, Object> params);

	/**
	 * Dotted keys such as role.roleKey are sent verbatim as form field names.
	 */
	@FormUrlEncoded
	@POST("app/base/role/updateUserRole.json")
	Observable<JSONObject> updateUserRole(
			@Field("id") String userId,
			@Field("role.roleKey") String roleKey,
			@Field("type") String type);

	/**
	 * Despite the get prefix, the content id is posted as a form field.
	 */
	@FormUrlEncoded
	@POST("app/stream/queryContentDetailById.json")
	Observable<JSONObject> getOperateDetail(
			@Field("id") String id);

	/**
	 * superiorId is sent as subordinateUserId and subordinateId as sids; saveOtherSenior uses the
	 * same binding.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/deleteOtherSenior.json")
	Observable<JSONObject> clearOtherSenior(
			@Field("subordinateUserId") String superiorId,
			@Field("sids") String subordinateId);

	@FormUrlEncoded
	@POST("app/base/employee/saveOtherSenior.json")
	Observable<JSONObject> saveOtherSenior(
			@Field("subordinateUserId") String superiorId,
			@Field("sids") String subordinateId);

	/**
	 * accessUserId goes out as openAccessId and openUserId as sids, in both save and delete.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/saveOpenAccess.json")
	Observable<JSONObject> saveOpenAccess(
			@Field("openAccessId") String accessUserId,
			@Field("sids") String openUserId);

	@FormUrlEncoded
	@POST("app/base/employee/deleteOpenAccess.json")
	Observable<JSONObject> clearOpenAccess(
			@Field("openAccessId") String accessUserId,
			@Field("sids") String openUserId);

	/**
	 * assistantId is sent as sids and ids as assistantId; save and delete differ only in path.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/editAssistant.json")
	Observable<JSONObject> saveAssistant(
			@Field("sids") String assistantId,
			@Field("assistantId") String ids);

	@FormUrlEncoded
	@POST("app/base/employee/deleteAssistant.json")
	Observable<JSONObject> clearAssistant(
			@Field("sids") String assistantId,
			@Field("assistantId") String ids);

	/**
	 * Posts to the saveProperty endpoint but with two fixed fields: sids as employee.id and ids as
	 * propertyName.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/saveProperty.json")
	Observable<JSONObject> clearSuperior(
			@Field("employee.id") String sids,
			@Field("propertyName") String ids);

	/**
	 * The type goes out under the key subType, whereas getSubordinate and getSubDomainCount use
	 * subordinateType.
	 */
	@FormUrlEncoded
	@POST("app/base/employee/existSubordinates.json")
	Observable<JSONObject> getIsExistSubOrdinate(
			@Field("userId") String userId, @Field("subType") String subType);

	/**
	 * 多层组织等级
	 */
	@GET("app/portal/domainCount.json")
	Observable<JSONObject> getSubDomainCount(
			@Query("userId") String userId, @Query("subordinateType") String subordinateType);
}
