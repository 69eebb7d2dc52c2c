/*
 * Declares Retrofit calls for publishing, editing, listing and liking shared posts. Each call
 * takes one JSONObject, sends it as the POST body, and returns the server's reply as a JSONObject
 * Observable.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every method posts a JSON body, so nothing is form-encoded, and the caller builds the whole
 * request object, including the nested share fields.
 */
public interface TeamShareService {

	// 发布（发布到公司动态传参：{"notifiedUserIds","share":{"share":"1"},"share.content":"","uploadfile":""},
	// 发布到团队传参：{"share":{"teamId":""},"share.content":"","uploadfile":""}）
	@POST("app/portal/publish.json")
	Observable<JSONObject> publish(@Body JSONObject params);

	// 修改发布（发布到公司动态传参：{"notifiedUserIds","share":{"share":"1","id":""},"share.content":"","uploadfile":""},
	// 发布到团队传参：{"share":{"id":""},"share.content":"","uploadfile":""}）
	@POST("app/portal/editAfterPublish.json")
	Observable<JSONObject> editTeamShare(@Body JSONObject params);

	// 获取公司或团队关联的列表
	// pageNo
	// shareId
	// commentId
	// type(team,company)
	@POST("app/portal/workdyna.json")
	Observable<JSONObject> getTeamShare(@Body JSONObject params);

	// 赞或取消赞时调用接口
	// id=23737&praised=zan
	// id=23737&praised=del
	@POST("app/portal/praise.json")
	Observable<JSONObject> praise(@Body JSONObject params);

}
