/*
 * Searches CRM records that can be linked to another item (orders, contracts, SMS, clues,
 * marketing activities, work reports and competitors) and passes the parsed results to registered
 * ICrmManageCallback listeners. Most searches serialise a BusinessParam with Gson, run the
 * CrmService call on the io scheduler and handle the reply on the main thread. Each reply first
 * triggers onApiFinished. If the expected key is present, listeners then get a typed result:
 * Contract or Competitor lists built by Gson, or Relevance lists of name and id pairs tagged with
 * the caller's callback id, so several pickers can share one listener. One instance is kept
 * through getInstance and rebuilt when isNeedReSetup() reports true.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.logic.impl.ICrmManageCallback;
import com.zalmevel.teams.logic.service.CrmService;
import com.zalmevel.teams.model.BusinessParam;
import com.zalmevel.teams.model.Competitor;
import com.zalmevel.teams.model.Contract;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CrmManage extends BaseManage {

	private static @SuppressLint("StaticFieldLeak") CrmManage mCrmManage;
	
	/**
	 * Shared by every search, so each listener hears the onApiFinished of every request, not just
	 * its own.
	 */
	private List<ICrmManageCallback> mCallbackList = new ArrayList<>();

	private CrmService mCrmService;

	private CrmManage(Context context) {
		super(context);
		mCrmService=RetrofitHelper.createApi(CrmService.class);
	}

	/**
	 * Double-checked creation. A rebuilt instance has a fresh listener list, so earlier
	 * registrations are lost.
	 */
	public static CrmManage getInstance(Context ctx) {

        if(mCrmManage==null||mCrmManage.isNeedReSetup()) {
            synchronized (CrmManage.class) {
                if(mCrmManage==null||mCrmManage.isNeedReSetup()) {
					mCrmManage=new CrmManage(ctx);
                }
            }
        }
		return mCrmManage;
	}

	public void regCrmManageListener(ICrmManageCallback listener) {
		mCallbackList.add(listener);
	}

	public void unRegCrmManageListener(ICrmManageCallback listener) {
		mCallbackList.remove(listener);
	}


	/**
	 * 搜索相关一执行单
	 *
	 * @param param
	 */
	public void getRelevantOrderList(final BusinessParam param,String keyword) {
		// BusinessParam is serialised twice here, once for the log line and once for the request.
		Gson gson = new Gson();
		String str = gson.toJson(param);
		if (!TextUtils.isEmpty(str)) {
			Log.i("searchRelateParam", str);
		}


		// Order results are delivered through onGetRelevantContractList, the same callback as the
		// contract search, so a listener cannot tell the two apart by which method is called.
		mCrmService.getRelevantOrderList(new Gson().toJson(param),keyword).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// onApiFinished fires for every reply before parsing, even without "data". Request
				// errors also call it.
				onApiFinished();
				// Replies without "data" produce only the onApiFinished signal.
				if (jsonObject != null&&jsonObject.has("data")) {
					List<Contract> list=new ArrayList<>();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The TypeToken keeps the generic element type, so Gson builds Contract
                        // objects rather than generic maps.
                        java.lang.reflect.Type type = new TypeToken<ArrayList<Contract>>() {
                        }.getType();
                        list.addAll((ArrayList<Contract>) new Gson().fromJson(jsonArray.toString(), type));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
					if(!mCallbackList.isEmpty())
						for (ICrmManageCallback callback : mCallbackList) {
							callback.onGetRelevantContractList(list);
						}
				}
			}
		});
	}
	/**
	 * 搜索相关合同
	 *
	 * @param param
	 */
	public void getRelevantContractList(final BusinessParam param,String keyword) {
		Gson gson = new Gson();
		String str = gson.toJson(param);
		if (!TextUtils.isEmpty(str)) {
			Log.i("searchRelateParam", str);
		}

		// Sends the same string that was logged above.
		mCrmService.getRelevantContractList(str,keyword).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				onApiFinished();
				if (jsonObject != null&&jsonObject.has("data")) {
					List<Contract> list=new ArrayList<>();
					try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
						java.lang.reflect.Type type = new TypeToken<ArrayList<Contract>>() {
						}.getType();
						list.addAll((ArrayList<Contract>) new Gson().fromJson(jsonArray.toString(), type));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(!mCallbackList.isEmpty())
					for (ICrmManageCallback callback : mCallbackList) {
						callback.onGetRelevantContractList(list);
					}
                }
			}
		});
	}
	/***************************
	 * 短信
	 *******************************/

	public void getRelevantSmsList(final long callbackID,final BusinessParam param) {

		// The SMS search takes no keyword. callbackID is passed through unchanged to the
		// listeners.
		mCrmService.getRelevantSmstList(new Gson().toJson(param)).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				onApiFinished();
				// The whole parse is wrapped in one catch, so any exception stops delivery after
				// onApiFinished has already fired.
				try {
                    if (jsonObject != null&&jsonObject.has("data")) {
						List<Relevance> list=new ArrayList<>();
                        JSONArray dataObject=jsonObject.optJSONArray("data");
						if(dataObject!=null&&dataObject.length()>0){
							for(int i=0;i<dataObject.length();i++){
								JSONObject object=dataObject.optJSONObject(i);
								if(object!=null){
									Relevance rel=new Relevance();
									// SMS rows use "subject" as the display name, while
									// page-shaped replies use "name".
									rel.setTargetName(object.optString("subject"));
									rel.setTargetId(object.optString("id"));
									list.add(rel);
								}
							}
						}

						if(!mCallbackList.isEmpty())
						for (ICrmManageCallback callback : mCallbackList) {
							callback.onGetRelevantCommonRelevanceList(callbackID,list);
						}
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		});
	}

	/***************************
	 * 线索
	 *******************************/

	public void getRelevantClueList(final long callBackId,final BusinessParam param,String keyword) {
        // Unlike the order and contract searches, the clue search logs the param whenever the
        // string is non-null.
        String str = new Gson().toJson(param);
        if(str!=null) {
            Log.i("searchRelateParam", str);
        }
		mCrmService.getRelevantCluetList(str,keyword).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				onApiFinished();
				// Clue replies use the page.result shape and share its parser.
				dealCommonRelevanceResult(callBackId, jsonObject);
			}
		});
	}
	/***************************
	 * 营销
	 *******************************/

	public void getRelevantActivityList(final long callBackId,final BusinessParam param,String keyword) {

		mCrmService.getRelevantActivitytList(new Gson().toJson(param),keyword).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				onApiFinished();
				// Marketing-activity replies use the same page.result parser as clues.
				dealCommonRelevanceResult(callBackId,jsonObject);
			}
		});
	}
	
	public void getRelevantWorkreportList(final long callBackId,final BusinessParam param){
		// object stays null if turning the Gson output into a JSONObject fails, and the request is
		// then made with null.
		JSONObject object=null;
		try {
			Gson gson=new Gson();
			object=new JSONObject(gson.toJson(param));
		} catch (Exception e) {
			e.printStackTrace();
		}


		mCrmService.getRelevantWorkreportList(object).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				onApiFinished();
				dealCommonRelevanceResult(callBackId,jsonObject);
			}
		});
	}

	/**
	 * Shared parser for page-shaped replies: it reads page.result and keeps the name and id of
	 * each non-null entry. For example, {"page":{"result":[{"id":"7","name":"Expo"},null]}} gives
	 * one Relevance (7, "Expo"). Replies without "page" deliver nothing, and exceptions are caught
	 * and logged.
	 */
	private void dealCommonRelevanceResult(final long callBackId, JSONObject jsonObject) {
		try {
			if (jsonObject != null&&jsonObject.has("page")) {
				JSONObject object=jsonObject.optJSONObject("page");
				List<Relevance> list=new ArrayList<>();
				JSONArray dataObject=object.optJSONArray("result");
				if(dataObject!=null&&dataObject.length()>0){
					for(int i=0;i<dataObject.length();i++){
						JSONObject dataobject=dataObject.optJSONObject(i);
						if(dataobject!=null){
							Relevance rel=new Relevance();
							rel.setTargetName(dataobject.optString("name"));
							rel.setTargetId(dataobject.optString("id"));
							list.add(rel);
						}
					}
				}

				if(!mCallbackList.isEmpty())
					for (ICrmManageCallback callback : mCallbackList) {
						callback.onGetRelevantCommonRelevanceList(callBackId,list);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The competitor search sends plain paging arguments instead of a BusinessParam and carries no
	 * callback id.
	 */
	public void getRelevantCompetitorList(int pageNo,int pageSize,String keyword) {
		mCrmService.getRelevantCompetitorList(pageNo,pageSize,keyword).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				onApiFinished();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// Competitor results follow the same rules as contracts: onApiFinished first, then
				// a Gson-built list only when "data" exists.
				onApiFinished();
				if (jsonObject != null&&jsonObject.has("data")) {
					List<Competitor> list=new ArrayList<>();
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						java.lang.reflect.Type type = new TypeToken<ArrayList<Competitor>>() {
						}.getType();
						list.addAll((ArrayList<Competitor>) new Gson().fromJson(jsonArray.toString(), type));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(!mCallbackList.isEmpty())
						for (ICrmManageCallback callback : mCallbackList) {
							callback.onGetRelevantCompetitorList(list);
						}
				}
			}
		});
	}

	/**
	 * Called from every onNext in this class before parsing, and from every onError.
	 */
	private void onApiFinished() {
		// The isEmpty check only skips a loop that would do nothing anyway.
		if(!mCallbackList.isEmpty())
		for (ICrmManageCallback callback : mCallbackList) {
			callback.onApiFinished();
		}
	}
}
