/*
 * Declares the Retrofit request shapes for mainline work, and Retrofit generates the
 * implementation. Every method takes its full or relative address through @Url at call time, so
 * the endpoint paths live with the callers and not here. Parameters travel in one of four ways: a
 * JSON object as the body, form-encoded fields or field maps, a multipart part for logo files, or,
 * in a few GET calls, query parameters. Each call returns an RxJava Observable of the JSON
 * response, and the caller subscribes to it to run the request.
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

public interface MainlineService {

    /**
     * The JSONObject is handed to the registered converter to become the whole request body, and
     * this interface fixes none of its keys.
     */
    @POST
    Observable<JSONObject> getMainlineLinkNew(@Url String url, @Body JSONObject body);

    /**
     * Each map entry becomes one form field. Retrofit rejects a null key or a null value in the
     * map with an IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> editLinkMainline(@Url String url, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<JSONObject> saveRelevance(@Url String url, @FieldMap Map<String, Object> params);

    @POST
    Observable<JSONObject> queryMainlinLinkTask(@Url String url, @Body JSONObject body);

    /**
     * 查询未完成的目标
     *
     * @param url  url
     * @param body body
     * @return return
     */
    @POST
    Observable<JSONObject> getUnFinishMainline(@Url String url, @Body JSONObject body);

    /**
     * Sends a multipart POST with the one part the caller builds, so the part's name, file name
     * and media type are all set by the caller.
     */
    @Multipart
    @POST
    Observable<JSONObject> uploadMainlineLogo(@Url String url, @Part MultipartBody.Part file);

    /**
     * 创建目标
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> createMainline(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * 查询目标的动态列表
     */

    @GET
    Observable<JSONObject> getTargetDynamicList(@Url String pageName, @QueryMap Map<String, Object> params);

    /**
     * 获取目标的表单类型
     */
    @GET
    Observable<JSONObject> getMainlineFormType(@Url String url);


    /**
     * A GET that carries its three ids as query parameters. Retrofit leaves out any of them that
     * is null instead of sending an empty value.
     */
    @GET
    Observable<JSONObject> switchTaskStage(@Url String pageName, @Query("id") String id, @Query("targetId") String targetId, @Query("stageId") String stageId);

    /**
     * 修改目标阶段
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> modifyStage(@Url String pageName, @FieldMap Map<String, Object> params);


    /**
     * This change is made through a GET, with id and userId appended to the given URL as query
     * parameters.
     */
    @GET
    Observable<JSONObject> modifyMainlineManager(@Url String pageName, @Query("id") String id, @Query("userId") String userId);

    /**
     * 修改目标信息
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> modifyMainlineInfo(@Url String pageName, @FieldMap Map<String, Object> params);

    /**
     * 修改目标图标
     */
    @Multipart
    @POST
    Observable<JSONObject> modifyMainlineInfoLogo(@Url String url, @Part MultipartBody.Part file);


    /**
     * The id is the only form field, and a null id is left out of the form.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> makeMainlineRead(@Url String url, @Field("id") String id);

    /**
     * This GET adds no parameters, so everything the server needs must already be in the URL.
     */
    @GET
    Observable<JSONObject> getMainlineInfo(@Url String pageName);

    /**
     * 删除目标分组
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> deleteMainlineGroup(@Url String url, @Field("id") String id);

    /**
     * 验证删除条件
     *
     * @param advCondition Json格式的高级查询条件
     */
    @POST
    Observable<JSONObject> existsAdvCondition(@Url String url, @Body JSONObject advCondition);

    /**
     * Posts with an empty request body, so the URL alone must identify what is unlinked.
     */
    @POST
    Observable<JSONObject> unlinkMainline(@Url String url);

    @POST
    Observable<JSONObject> getDomainEntityListByFilter(@Url String url, @Body JSONObject body);

    @POST
    Observable<JSONObject> queryMainlineFormByCategoryId(@Url String url, @Body JSONObject body);

    @POST
    Observable<JSONObject> updateMainlineCategory(@Url String url, @Body JSONObject body);

    @FormUrlEncoded
    @POST
    Observable<JSONObject> queryAdvConditionById(@Url String url, @Field("advConditionId") String advConditionId);

    @POST
    Observable<JSONObject> queryAdvCondition(@Url String url, @Body JSONObject body);

    @POST
    Observable<JSONObject> saveAdvCondition(@Url String url, @Body JSONObject body);

    /**
     * The map is form-encoded under the same null rules as the other field-map calls, and the
     * caller decides which keys pick the condition.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> deleteAdvCondition(@Url String url, @FieldMap Map<String, Object> params);


    @POST
    Observable<JSONObject> getMainlineListByFilter(@Url String url, @Body JSONObject body);

    /**
     * 获取目标的统计信息
     */
    @POST
    Observable<JSONObject> queryMainlineStatisticsList(@Url String url, @Body JSONObject body);

    /**
     * 获取目标的人员统计信息
     */
    @POST
    Observable<JSONObject> queryMainlinePeopleStatisticsList(@Url String url, @Body JSONObject body);


    /**
     * pageName is used as the request URL, so it may be absolute or relative to the Retrofit base
     * URL.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> queryLeftMenu(@Url String pageName, @FieldMap Map<String, Object> paramMap);

    @FormUrlEncoded
    @POST
    Observable<JSONObject> queryMainlineLinkMenuConfig(@Url String pageName, @FieldMap Map<String, Object> paramMap);

    /**
     * 查询搜索的字段
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> findSearchField(@Url String url, @Field("formId") String formId);


    @POST
    Observable<JSONObject> copyMainLine(@Url String url, @Body JSONObject body);


    /**
     * 开启或关闭阶段排序
     */
    @POST
    Observable<JSONObject> StageSortSwitch(@Url String url, @Body JSONObject body);

    /**
     * 修改目标分组名称
     */
    @POST
    Observable<JSONObject> updateMainlineGroupName(@Url String url, @Body JSONObject body);


    /**
     * The Java parameter targetsId is sent as the form field ids, while targetId goes out as
     * targetId, so swapping the arguments swaps the fields.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> saveCalendarRelevance(@Url String url, @Field("ids") String targetsId, @Field("targetId") String targetId);


    /**
     * 删除目标
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> destroyMainline(@Url String url, @Field("_method") String value);

    /**
     * 删除目标阶段
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> destroyStage(@Url String url, @Field("mainlineId") String value, @Field("_method") String value2);

    /**
     * 创建目标阶段
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> createStage(@Url String url, @Field("stage.name") String value, @Field("stage.mainlineId") String mainlineId);
    /**
     * 分页查询目标分组
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> queryMainlineGroups(@Url String pageName, @Field("pageNo") int page, @Field("pageSize") int pageSize);

    /**
     * 获取目标模板
     *
     * @param url          url
     * @param status       status
     * @param templateType templateType
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> queryTargetTemplate(@Url String url, @Field("status") String status, @Field("templateType") String templateType);

    /**
     * As with the other JSON-body calls, the body object is converted as a whole, so the caller
     * sets every key.
     */
    @POST
    Observable<JSONObject> convertTargetTemplate(@Url String url, @Body JSONObject body);

    /**
     * 取消提醒
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> CancelReminder(@Url String url, @Field("entityId") String targetId, @Field("module") String module);

    /**
     * 创建目标分组
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> addMainlineGroup(@Url String url, @Field("name") String name);

    /**
     * Has the same form-map shape as ScheduleService.addReminder, but the address comes from the
     * caller instead of a fixed path.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> addReminder(@Url String url, @FieldMap Map<String, Object> paramMap);
}
