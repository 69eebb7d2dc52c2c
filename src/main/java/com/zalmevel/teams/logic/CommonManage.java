/*
 * Deletes a relevance link on the server and tells registered BaseCommonCallback listeners when
 * each attempt has ended, whether it worked or not. One shared instance comes from getInstance,
 * which builds a new one when isNeedReSetup() reports true, and each new instance starts with an
 * empty listener list. deleteRelevance builds a JSON body from a Relevance, sends it on the io
 * scheduler and calls onApiFinished on the main thread; the reply body is ignored.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.logic.service.CommonManageService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonManage extends BaseManage {
	private CommonManageService mService;

	private static @SuppressLint("StaticFieldLeak") CommonManage commonManage;

	private ArrayList<BaseCommonCallback> mCallbackList = new ArrayList<>();

	private CommonManage(Context context) {
		super(context);
		mService=RetrofitHelper.createApi(CommonManageService.class);
	}

	public static CommonManage getInstance(Context mContext) {
		if (commonManage == null || commonManage.isNeedReSetup()) {
			synchronized (CommonManage.class) {
				if (commonManage == null || commonManage.isNeedReSetup()) {
					commonManage = new CommonManage(mContext);
				}
			}
		}
		return commonManage;
	}

	
	public void deleteRelevance(long targetId,Relevance relevance){
		// A missing relevance or a missing module returns at once without notifying listeners,
		// unlike the JSON failure path below, which does notify them.
		if(null==relevance||null==relevance.getTargetModule()||null==relevance.getObjectModule()) return;
		JSONObject param = new JSONObject();
		try {
			JSONObject relevancejson = new JSONObject();
			relevancejson.put("objectId", relevance.getObjectId());
			// The object module is sent as the enum constant's name().
			relevancejson.put("objectModule", relevance.getObjectModule().name());
			relevancejson.put("targetId", relevance.getTargetId());
			// For marketActivity the target module is sent as its getName() in lower case, and
			// left out if that name is empty. For other modules the Module value itself is put,
			// not its name().
			if(relevance.getTargetModule()==Module.marketActivity){
				if(relevance!=null && !TextUtils.isEmpty(relevance.getTargetModule().getName())) {
					relevancejson.put("targetModule", relevance.getTargetModule().getName().toLowerCase());
				}
			}else{
				relevancejson.put("targetModule", relevance.getTargetModule());
			}
			relevancejson.put("targetName", relevance.getTargetName());
			param.put("relevance", relevancejson);
		} catch (Exception e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}

		// onApiFinished is called on the JSON-building failure path and when the request
		// completes or fails.
		mService.deleteRelevance(param).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
				// In RxJava 1 a subscriber gets onCompleted or onError but not both, so listeners
				// hear onApiFinished once per request that is sent.
				onApiFinished();
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {

			}
		});
	}
	
	public void regCommonManageListener(BaseCommonCallback callback){
		mCallbackList.add(callback);
	}
	public void unCommonManageListener(BaseCommonCallback callback){
		mCallbackList.remove(callback);
	}
	/**
	 * Runs on the main thread after a request, or on the caller's thread when building the JSON
	 * fails.
	 */
	private void onApiFinished() {
		for (BaseCommonCallback callback : mCallbackList) {
			callback.onApiFinished();
		}
	}
}
