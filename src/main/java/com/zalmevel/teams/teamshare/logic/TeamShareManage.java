/*
 * A process-wide singleton that sends team-share requests through a Retrofit service and passes
 * the results to every registered listener. Each call builds a JSON body, runs the request on the
 * io scheduler and handles the result on the main thread. Fetching parses the page's result array
 * with Gson and fills in each comment's mentioned users before onGetShareTeamSuccess is called.
 * Praise and publish parse the returned object for their own callbacks. onApiFinished is broadcast
 * by the fetch path and by request-building failures, but not after a praise, publish or edit
 * response.
 */
package com.zalmevel.teams.teamshare.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.AttachmentManage;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.service.TeamShareService;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.teamshare.Module.Praise;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.Module.TeamSharePropery;
import com.zalmevel.teams.teamshare.Module.WorkDynaFilter;
import com.zalmevel.teams.teamshare.logic.impl.ITeamShareManageCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamShareManage extends BaseManage {
	/**
	 * The instance is replaced when it is null or isNeedReSetup returns true; the new instance
	 * starts with an empty listener list, so earlier registrations are lost.
	 */
	@SuppressLint("StaticFieldLeak")
	private static TeamShareManage teamShareManage;

	private List<ITeamShareManageCallback> iTeamShareManageCallbacks = new ArrayList<>();
	public CommentManage commentManage;
	public AttachmentManage attachmentManage;
	private TeamShareService mTeamShareService;
	private TeamShareService mDocTeamShareService;

	private TeamShareManage(Context context) {
		super(context);
		this.mTeamShareService = RetrofitHelper.createApi(TeamShareService.class);
		this.mDocTeamShareService = RetrofitHelper.createDocApi(TeamShareService.class);
		commentManage = CommentManage.getInstance(context);
		attachmentManage = AttachmentManage.getInstance(context);
	}

	public static TeamShareManage getInstance(Context context) {
		if (teamShareManage == null || teamShareManage.isNeedReSetup()) {
			synchronized (TeamShareManage.class) {
				if (teamShareManage == null || teamShareManage.isNeedReSetup()) {
					teamShareManage = new TeamShareManage(context);
				}
			}
		}
		return teamShareManage;
	}

	public void regTaskManageListener(ITeamShareManageCallback l) {
		// There is no duplicate check, so a listener registered twice gets every callback twice.
		iTeamShareManageCallbacks.add(l);
	}

	public void unRegTaskManageListener(ITeamShareManageCallback l) {
		iTeamShareManageCallbacks.remove(l);
	}

	/**
	 * 获取发布说说
	 */
	public void getTeamShare(int pageNo, int pageSize, WorkDynaFilter fileter,final long requestId) {
		JSONObject parameter = new JSONObject();
		try {
			parameter.put("pageNo", pageNo);
			parameter.put("pageSize", pageSize);
			// A null filter sends no request, and listeners only get onApiFinished.
			if (fileter != null){
				Gson gson = new Gson();
				// The filter is serialised with Gson and re-parsed, so it is nested as a JSON
				// object rather than a string.
				parameter.put("workDynaFilter", new JSONObject(gson.toJson(fileter) ));
			}else {
				onApiFinished();
				return ;
			}
		} catch (JSONException e) {
			onApiFinished();
			e.printStackTrace();
			return ;
		}

		mTeamShareService.getTeamShare(parameter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {}
					@Override
					public void onError(Throwable e) {
						// Errors are logged. Listeners get no success callback, only onApiFinished.
						e.printStackTrace();
						onApiFinished();
					}
					@Override
					public void onNext(JSONObject jsonObject) {
						// A null response, or one without workDynaPage or result, gives no success
						// callback; only onApiFinished runs.
						if(jsonObject!=null){
							try {
								JSONObject workDynaPage = jsonObject.optJSONObject("workDynaPage");
								if (workDynaPage!=null){
									JSONArray jsonArray = workDynaPage.optJSONArray("result");
									if (jsonArray!=null){
										Type type = new TypeToken<ArrayList<TeamShare>>() {
										}.getType();
										Gson gson = new Gson();
										ArrayList<TeamShare> teamShares = gson.fromJson(jsonArray.toString(), type);
										if (teamShares!=null ){
											for (TeamShare team: teamShares ) {
												if (team!=null){
													ArrayList<Comment> comments = team.getComments();//评论的处理
													if (comments!=null ){
														for (Comment comment : comments) {
															if (comment!=null && comment.getUserData()!=null){
																// userData holds a JSON array as text; malformed
																// text throws JSONException, which skips the success
																// callback for the whole page.
																JSONArray array = new JSONArray(comment.getUserData());
																Type userDatatype = new TypeToken<ArrayList<CommentAtUser>>() {
																}.getType();
																ArrayList<CommentAtUser> userDatas = gson.fromJson(array.toString(), userDatatype);
																comment.setUserDatas(userDatas);
															}
														}
													}
												}
											}
										}
										for (ITeamShareManageCallback callBack : iTeamShareManageCallbacks) {
											callBack.onGetShareTeamSuccess(teamShares, requestId);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reached after success, an empty response or a parse failure; on a
						// network error, onError calls it instead.
						onApiFinished();
					}
				});
	}

	/**
	 * 点赞
	 * @param teamShare
	 */
	public void praise(final TeamShare teamShare,final long requestId) {
		JSONObject parameter = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			object.put("module", "share");
			// teamShare must be non-null, because only JSONException is caught here.
			object.put("entityId", teamShare.getId());
			parameter.put("praise", object);
		} catch (JSONException e) {
			onApiFinished();
			e.printStackTrace();
			return ;
		}

		mTeamShareService.praise(parameter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {}
					@Override
					public void onError(Throwable e) {
						// Unlike the fetch path, a failed praise reports nothing to listeners, not
						// even onApiFinished.
						e.printStackTrace();
					}
					@Override
					public void onNext(JSONObject jsonObject) {
						if(jsonObject!=null){
							// A response without hasPraise is dropped silently.
							if (jsonObject.has("hasPraise")) {
								try {
									boolean hasPraise = jsonObject.getBoolean("hasPraise");
									JSONObject object = jsonObject.getJSONObject("praise");
									Type dataType = new TypeToken<Praise>() {
									}.getType();
									Gson gson = new Gson();
									Praise praise = gson.fromJson(object.toString(), dataType);
									for (ITeamShareManageCallback callBack : iTeamShareManageCallbacks) {
										callBack.onPraiseSuccess(teamShare, praise, hasPraise, requestId);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}


	/**
	 * 分享
	 * @param content
	 * @param shareScope
	 * @param index
	 * @param userIds
	 * @param attachments
	 * @param requestId
	 */
	public void publish(String content, TeamSharePropery shareScope, ArrayList<Integer> index, ArrayList<String> userIds, ArrayList<Attachment> attachments,final long requestId) {
		JSONObject parameter = new JSONObject();
		JSONObject blog = new JSONObject();
		try {
			parameter.put("publishtype", "share");
			blog.put("content", content);
			// shareScope must be non-null.
			blog.put("shareScope", shareScope.getValue());
			if (attachments != null && attachments.size() > 0) {
				Gson gson = new Gson();
				blog.put("attachments", new JSONArray(gson.toJson(attachments)));
			}
			if (userIds != null && userIds.size() > 0) {
				Gson gson = new Gson();
				blog.put("userIds", new JSONArray(gson.toJson(userIds)));
			}
			// Entries pair each id with its index, e.g. ids ["u7","u9"] and index [3,12] give
			// ["u7-3","u9-12"]; if the sizes differ, only userIds is sent.
			if (userIds != null && index != null && userIds.size() == index.size()) {
				ArrayList<String> userIdIndexs = new ArrayList<>();
				for (int i = 0; i < userIds.size(); i++) {
					userIdIndexs.add(userIds.get(i) + "-" + String.valueOf(index.get(i)));
				}
				if (userIdIndexs.size() > 0) {
					Gson gson = new Gson();
					blog.put("userIdIndex", new JSONArray(gson.toJson(userIdIndexs)));
				}
			}
			parameter.put("blog", blog);
		} catch (JSONException e) {
			onApiFinished();
			e.printStackTrace();
			return ;
		}

		mTeamShareService.publish(parameter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {}
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
					@Override
					public void onNext(JSONObject jsonObject) {
						if(jsonObject!=null){
							if (jsonObject.has("blog")) {
								try {
									JSONObject object = jsonObject.getJSONObject("blog");
									Type dataType = new TypeToken<TeamShare>() {
									}.getType();
									Gson gson = new Gson();
									TeamShare share = gson.fromJson(object.toString(), dataType);
									for (ITeamShareManageCallback callBack : iTeamShareManageCallbacks) {
										callBack.onCreateTeamShareSuccess(requestId, share);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * 编辑说说
	 */
	public void editTeamShare(String content, String id, ArrayList<Integer> index, ArrayList<String> userIds) {
		// When userIds is given, index must be non-null and the same size; a mismatch returns
		// silently without onApiFinished.
		if(userIds!=null && index.size()!=userIds.size()) return;
		JSONObject parameter = new JSONObject();
		try {
			JSONObject blog = new JSONObject();
			Gson gson = new Gson();
			blog.put("content", content);
			blog.put("id", id);
			if (userIds != null) {
				blog.put("userIds", new JSONArray(gson.toJson(userIds)));
				ArrayList<String> userIdIndexs = new ArrayList<>();
				for (int i = 0; i < userIds.size(); i++) {
					userIdIndexs.add(userIds.get(i)+"-"+String.valueOf(index.get(i)));
				}
				blog.put("userIdIndex", new JSONArray(gson.toJson(userIdIndexs)));
			}
			parameter.put("blog", blog);
		} catch (JSONException e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}

		mTeamShareService.editTeamShare(parameter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {}
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
					@Override
					public void onNext(JSONObject jsonObject) {
						try {
							// Success only shows a toast-style message; no listener is notified.
							if (isApiSuccess(jsonObject)){
								showMessage(R.string.message_update_success);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void onApiFinished() {
		for (ITeamShareManageCallback callBack : iTeamShareManageCallbacks) {
			callBack.onApiFinished();
		}
	}
}
