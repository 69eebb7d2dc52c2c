/*
 * Declares Retrofit endpoints for forms: loading layouts and data, saving and validating field
 * values, linking form data ids to tasks and other modules, uploads, electronic signatures, leave
 * time recalculation, workflow drafts and added approval steps. Paths fall under the app/,
 * formapp/app/, crmapp/ and formsapp/ prefixes relative to the base URL, while several methods
 * take their full target as an @Url argument. Each method returns an RxJava 1 Observable of the
 * JSONObject response.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 表单接口
 */
public interface FormService {

	/**
	 * 通过用户Id查看blog表单Id
	 * 
	 * @param userId
	 *            用户Id
	 */
	@FormUrlEncoded
	@POST("app/blog/findCurBlogForm.json")
	Observable<JSONObject> getBlogFormId(
			@Field("userId") String userId);

	/**
	 * 获得最新表单布局
	 * 
	 * @param formId
	 *            表单的id
	 */
	@GET("app/form/findNewestLayout.json")
	Observable<JSONObject> getFormLayoutCopy(
			@Query("formId") String formId);

	/**
	 * These crmapp paths carry no .json suffix, unlike the app/ and formapp/ endpoints.
	 */
	@FormUrlEncoded
	@POST("crmapp/freeform/updateFormDataId")
	Observable<JSONObject> updateCustomFormDataId(
			@FieldMap Map<String, Object> map);

	/**
	 * targetId is a long and goes out as its decimal string form.
	 */
	@FormUrlEncoded
	@POST("crmapp/freeform/getFormByTargetId")
	Observable<JSONObject> getFormByTargetId(
			@Field("targetId") long targetId, @Field("module") String module);

	@FormUrlEncoded
	@POST("crmapp/mobile/freeform/getCrmRelFormData")
	Observable<JSONObject> getCustomerCrmRelData(
			@Field("entityId") String entityId, @Field("module") String module);

	/**
	 * Map entries become query parameters; a null key or value makes Retrofit throw when the
	 * request is built.
	 */
	@GET("formapp/app/freeform/findFormData.json")
	Observable<JSONObject> getFreeFormData(
			@QueryMap Map<String, Object> map);

	/**
	 * Creates custom-form data from a JSON body on the formapp path, whereas FormDataCreate posts
	 * to app/formdata instead.
	 */
	@POST("formapp/app/freeform/saveData.json")
	Observable<JSONObject> CustomFormDataCreate(
			@Body JSONObject jsonObject);
	/**
	 * 获得表单布局
	 * 
	 * @param formId
	 *            表单的id
	 */
	@GET("app/form/findPreviewFrom.json")
	Observable<JSONObject> getFormLayout(
			@Query("formId") String formId);

	/**
	 * Like getFormLayout, but on the formapp path and with an extra module query parameter.
	 */
	@GET("formapp/app/freeform/findPreviewFrom.json")
	Observable<JSONObject> getCustomerFormLayout(
			@Query("formId") String formId, @Query("module") String module);

	@POST("formapp/app/freeform/findFormDatas.json")
	Observable<JSONObject> queryCustomerFormDatas(
			@Body JSONObject jsonObject);
	
	/** 获取表单数据 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> getFormData(
			@Url String url, @Field("dataId") String dataId,
			@Field("module") com.zalmevel.teams.model.Module module, @Field("currentStep") String currentStep);
	/** 保存表单字段数据 */
	@POST("formapp/app/freeform/saveFieldData.json")
	Observable<JSONObject> saveFormField(
			@Body JSONObject jsonObject);

	/**
	 * The prefix here is formsapp, not formapp.
	 */
	@POST("formsapp/biaoge/msgCreateReport.json")
	Observable<JSONObject> messageConvertToNeed(
			@Body JSONObject jsonObject);

	/**
	 * updateTaskFormDataId and updateModuleFormDataId are identical apart from their names: the
	 * caller supplies both the target URL and the JSON body.
	 */
	@POST
	Observable<JSONObject> updateTaskFormDataId(
			@Url String url,
			@Body JSONObject jsonObject);

	@POST
	Observable<JSONObject> updateModuleFormDataId(
			@Url String url,
			@Body JSONObject jsonObject);

	@Multipart
	@POST
	Observable<JSONObject> upload(
			@Url String url,
			@QueryMap Map<String, Object> map, @Part MultipartBody.Part file);

	/**
	 * 校验表单权限
	 * 
	 * @param formId
	 *            表单的id
	 */
	@GET("app/form/queryFormAuthByFormId.json")
	Observable<JSONObject> verifyFormPermission(
			@Query("formId") String formId);

	/** 校验字段的唯一性 */
	@POST("formapp/app/freeform/checkUnique.json")
	Observable<JSONObject> checkUnique(
			@Body JSONObject jsonObject);

	/**
	 * The signature is read with a parameterless GET and written back through
	 * saveElectronicSignature as a JSON body.
	 */
	@GET("app/flow/queryFixedSignature.json")
	Observable<JSONObject> queryElectronicSignature();

	@POST("app/flow/saveFixedSignature.json")
	Observable<JSONObject> saveElectronicSignature(
			@Body JSONObject jsonObject);

	/** 查询数据明细 */
	@POST("app/datasources/queryDateDetailsByDetails.json")
	@FormUrlEncoded
	Observable<JSONObject> queryDataDetailByIds(
			@FieldMap Map<String, Object> map);

	/** 重新计算请假时间 */
	@POST("app/attend/queryWorkingTime.json")
	@FormUrlEncoded
	Observable<JSONObject> reCalculateTime(
			@Field("beginTimeStr") String beginTimeStr,
			@Field("endTimeStr") String endTimeStr,
			@Field("resultType") String resultType,
			@Field("vacationId") String vacationId);

	/**
	 * Drafts go to the flow path, while FormDataCreate and FormDataSave post to separate create
	 * and save paths under app/formdata.
	 */
	@POST("app/flow/save.json")
	Observable<JSONObject> saveToDraftWorkflow(
			@Body JSONObject jsonObject);

	@POST("app/formdata/create.json")
	Observable<JSONObject> FormDataCreate(
			@Body JSONObject jsonObject);

	@POST("app/formdata/save.json")
	Observable<JSONObject> FormDataSave(
			@Body JSONObject jsonObject);

	/** 添加流程加签步骤 */
	@POST("app/flow/joinStep.json")
	Observable<JSONObject> addJoinStep(
			@Body JSONObject jsonObject);

}
