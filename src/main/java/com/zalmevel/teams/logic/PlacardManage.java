/*
 * Combines the server calls in PlacardService with the local PlacardDao store behind one shared
 * instance. Each network method builds its request, runs it on the RxJava io scheduler and handles
 * the reply on the Android main thread, where Gson turns the JSON into Placard objects. History,
 * mark-read, create, update and single-placard fetches pass their results to insertPlacard before
 * telling the listeners, so a listener that reads local data in its callback already sees them.
 * Listeners are read from placardCallbacks when a reply arrives, not when the call is made.
 * deletePlacard reports only through showMessage.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.PlacardDao;
import com.zalmevel.teams.db.impl.IplacardService;
import com.zalmevel.teams.logic.service.PlacardService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Placard;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 公告管理
 */
public class PlacardManage extends BaseManage implements IplacardService {

    /**
     * Holds the single shared instance. The instance is built from a Context, which is why the
     * lint warning on this static field is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static PlacardManage placardManage;
    /**
     * A Retrofit proxy is created once per instance, and every network method below goes through
     * it.
     */
    private PlacardService mPlacardService = RetrofitHelper.createApi(PlacardService.class);
    /**
     * Listeners called back on the main thread. ArrayList allows duplicates, so a listener added
     * twice gets every callback twice. Each loop over this list skips null entries.
     */
    private ArrayList<BasePlacardManageCallback> placardCallbacks = new ArrayList<>();
    /**
     * Set in the constructor, so it is never null once getInstance has returned.
     */
    private PlacardDao mPlacardDao;

    private PlacardManage(Context context) {
        super(context);
        // Uses mContext from BaseManage, which super(context) must have prepared before this line
        // runs.
        mPlacardDao = PlacardDao.getInstance(mContext);
    }

    /**
     * The check is repeated inside the lock, so two threads that both saw null build only one
     * instance. A fresh instance is also built whenever the current one reports isNeedReSetup().
     * It starts with an empty listener list, so listeners registered on the old instance stop
     * hearing events.
     */
    public static PlacardManage getInstance(Context context) {
        if (placardManage == null || placardManage.isNeedReSetup()) {
            synchronized (PlacardManage.class) {
                if (placardManage == null || placardManage.isNeedReSetup()) {
                    placardManage = new PlacardManage(context);
                }
            }
        }
        return placardManage;
    }

    /**
     * Adds the listener for every later reply from any method here. Pair it with
     * unRegScheduleManageListener so the list does not keep it after its owner is gone.
     */
    public void regScheduleManageListener(BasePlacardManageCallback listener) {
        placardCallbacks.add(listener);
    }

    /**
     * ArrayList.remove drops only the first entry equal to the listener. A listener that is not in
     * the list is a no-op, and one added twice must be removed twice.
     */
    public void unRegScheduleManageListener(BasePlacardManageCallback listener) {
        placardCallbacks.remove(listener);
    }

    /**
     * Reached from onNext, and from onError only in getPlacardPublishRecord. Elsewhere, listeners
     * waiting on it to stop a loading state get no signal on a transport error.
     */
    private void onApiFinish() {
        // Calls onApiFinished on each non-null listener, in the order they were registered.
        for (BasePlacardManageCallback listener : placardCallbacks) {
            if (listener != null) {
                listener.onApiFinished();
            }
        }
    }

    /**
     * 获取用户发布的公告
     */
    public void getPlacardPublishRecord(JSONArray jsonFieldNames, final int pageIndex, int pageSize, String status, final long callbackId) {

        // The JSON array of field names is flattened into a String array for the request. The
        // status string is passed through unchanged.
        mPlacardService.getPlacardPublishRecord(Utility.convertJSONArray2StringArray(jsonFieldNames), pageIndex, pageSize, status).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Prints the error and then still signals onApiFinished, so a loading
                        // state can end after a transport failure.
                        e.printStackTrace();
                        onApiFinish();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A null body skips the success callback, but onApiFinish below still
                        // runs.
                        if (jsonObject != null) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("placards");
                            boolean hasNext = jsonObject1.optBoolean("hasNext");
                            JSONArray jsonArray = jsonObject1.optJSONArray("result");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // ArrayList<Placard> at runtime, which a plain class literal would
                            // lose, so Gson builds Placard elements.
                            Type listType = new TypeToken<ArrayList<Placard>>() {
                            }.getType();

                            // Published-record results are handed to listeners only. Unlike the
                            // history list, they are not stored through the DAO.
                            ArrayList<Placard> placards = gson.fromJson(jsonArray.toString(), listType);
                            for (BasePlacardManageCallback listener : placardCallbacks) {
                                if (listener != null) {
                                    listener.getPlacardPublishRecordSuccess(placards, hasNext, callbackId);
                                }
                            }
                        }
                        onApiFinish();
                    }
                });

    }

    /**
     * status is an int here, unlike the String in getPlacardPublishRecord. The logged-in user id
     * is read from shared preferences on each call and sent with the query.
     */
    public void getHistoryPlacards(final int pageIndex, int pageSize, int status, String type, final long callbackId) {
        mPlacardService.getHistoryPlacards(pageIndex, pageSize,
                status, SharedPreferencesUtil.getLoginUserId(mContext), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (json != null) {
                            try {
                                // getJSONObject and getJSONArray throw JSONException when a key is
                                // missing. The catch below then skips the DAO write and the
                                // listeners, but onApiFinish still runs.
                                JSONObject jsonObject = json.getJSONObject("placards");
                                boolean hasNext = jsonObject.getBoolean("hasNext");
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<Placard>>() {
                                }.getType();
                                ArrayList<Placard> placards = gson.fromJson(jsonArray.toString(), listType);
                                // Stored before listeners run, so any of them reading the DAO sees
                                // this page.
                                insertPlacard(placards);
                                for (BasePlacardManageCallback listener : placardCallbacks) {
                                    if (listener != null) {
                                        listener.getHistoryplacardSuccessed(placards, hasNext, callbackId);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinish();
                    }
                });
    }

    /**
     * placardId is final so the subscriber can hand it back to listeners.
     */
    public void markPlacardRead(final String placardId) {
        mPlacardService.markPlacardRead(placardId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (json != null) {
                            try {
                                // The reply carries the placard object itself. It is parsed and
                                // passed to insertPlacard before listeners are told.
                                JSONObject jsonObject = json.getJSONObject("placard");

                                Placard placard = new Gson().fromJson(jsonObject.toString(),
                                        Placard.class);

                                insertPlacard(placard);

                                for (BasePlacardManageCallback listener : placardCallbacks) {
                                    if (listener != null) {
                                        // Listeners receive only the id passed in, not the placard
                                        // parsed from the reply.
                                        listener.markreadSuccess(placardId);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinish();
                    }
                });
    }

    /**
     * A null placard returns at once, with no request and no callback.
     */
    public void appCreatePlacard(final Placard content, final long callBackId) {
        if (content == null) {
            return;
        }
        // Form fields use a "placard." prefix. docs and atts are added only when they have values.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("placard.content", content.getContent());
        params.put("placard.name", content.getName());
        params.put("placard.contentHtml", content.getContent());
        ArrayList<String> docIds = new ArrayList<String>();
        ArrayList<String> attIds = new ArrayList<String>();
        // Collects relevance target ids and skips null relevances and empty ids. For example, ids
        // "a", "" and "b" give docs = "a,b".
        if (content.getRelevances() != null && content.getRelevances().size() > 0) {
            for (int i = 0; i < content.getRelevances().size(); i++) {
                Relevance relevance = content.getRelevances().get(i);
                if (relevance != null && !TextUtils.isEmpty(relevance.getTargetId())) {
                    docIds.add(relevance.getTargetId());
                }
            }
        }
        // An empty id list leaves the docs key out rather than sending an empty string.
        if (docIds.size() > 0) {
            params.put("docs", TextUtils.join(",", docIds));
        }
        if (content.getAttachments() != null
                && content.getAttachments().size() > 0) {
            // Uses the same rule for attachments. Ids "x" and "y" become atts = "x,y".
            for (int i = 0; i < content.getAttachments().size(); i++) {
                Attachment attachment = content.getAttachments().get(i);
                if (attachment != null && !TextUtils.isEmpty(attachment.getId())) {
                    attIds.add(attachment.getId());
                }
            }
        }
        if (attIds.size() > 0) {
            params.put("atts", TextUtils.join(",", attIds));
        }
        params.put("placard.notityScope", content.getNotityScope());
        params.put("placard.statusStr", content.getStatus());
        params.put("placard.timingStr",content.getTiming());
        // Runs after every put, so every entry set above goes through it before the request is
        // made.
        filterNullValue(params);

        mPlacardService.appCreatePlacard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    // Failure listeners get the caller's original content object, since no server
                    // copy exists.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        for (BasePlacardManageCallback listener : placardCallbacks) {
                            if (listener != null) {
                                listener.createPlacardFailed(content);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (json != null) {
                            try {
                                // A reply without a "placard" object counts as a failed create,
                                // and listeners get the original content.
                                if(json.has("placard")){
                                    JSONObject jsonObject = json.getJSONObject("placard");
                                    Placard placard = new Gson().fromJson(jsonObject.toString(),
                                            Placard.class);
                                    // Stores the server's copy, not the content that was sent, so
                                    // local data holds the returned fields.
                                    insertPlacard(placard);

                                    for (BasePlacardManageCallback listener : placardCallbacks) {
                                        if (listener != null) {
                                            listener.createPlacardSuccess(placard, callBackId);
                                        }
                                    }
                                }else{
                                    for (BasePlacardManageCallback listener : placardCallbacks) {
                                        if (listener != null) {
                                            listener.createPlacardFailed(content);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            onApiFinish();
                        }
                    }

                });
    }


    /**
     * Sends each field as its own argument, including the id that picks the placard to update.
     */
    public void appUpdatePlacard(final Placard placard, final long callBackId) {

        mPlacardService.appUpdatePlacard(
                placard.getContent(),
                placard.getContentHtml(),
                placard.getId(),
                placard.getName(),
                placard.getNotityScope(),
                placard.getStatus(),
                placard.getTiming()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (json != null) {
                            try {
                                // If "placard" is missing, the JSONException is caught, no
                                // listener is told of success, and onApiFinish still runs.
                                JSONObject jsonObject = json.getJSONObject("placard");

                                Placard result = new Gson().fromJson(jsonObject.toString(),
                                        Placard.class);

                                insertPlacard(result);

                                for (BasePlacardManageCallback listener : placardCallbacks) {
                                    if (listener != null) {
                                        // Listeners get the placard parsed from the reply together
                                        // with the caller's callBackId, which they can use to
                                        // match the request.
                                        listener.updatePlacardSuccess(result, callBackId);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinish();
                    }

                });
    }

    /**
     * Sends the placard id together with the logged-in user id from shared preferences.
     */
    public void getPlacard(String placardId) {
        mPlacardService.getPlacard(placardId, SharedPreferencesUtil.getLoginUserId(mContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (json != null) {
                            try {
                                // If the reply has no "placard" object, listeners get
                                // getplacardNewFailed instead of a success callback.
                                if(json.has("placard")){
                                    JSONObject jsonObject = json.getJSONObject("placard");
                                    Placard placard = new Gson().fromJson(jsonObject.toString(),
                                            Placard.class);
                                    insertPlacard(placard);

                                    for (BasePlacardManageCallback listener : placardCallbacks) {
                                        if (listener != null) {
                                            listener.getPlacardByIdSuccess(placard);
                                        }
                                    }
                                }else{
                                    for (BasePlacardManageCallback listener : placardCallbacks) {
                                        if (listener != null) {
                                            listener.getplacardNewFailed();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinish();
                    }

                });
    }


    /**
     * No listener is notified here. The outcome is shown only through showMessage, and the local
     * copy is left alone, because deleteLocalPlacard is a separate call.
     */
    public void deletePlacard(String placardId) {
        mPlacardService.deletePlacard(placardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<JSONObject>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport errors show the same delete_fail message as a rejected
                                // reply.
                                showMessage(R.string.delete_fail);
                            }

                            @Override
                            public void onNext(JSONObject json) {
                                if (json != null) {
                                    // With an actionMsg, a non-zero code shows delete_fail and a
                                    // code of 0 shows nothing. Without one, the delete counts as a
                                    // success. For example, {"actionMsg":{"code":3}} fails,
                                    // {"actionMsg":{"code":0}} is silent and {} shows
                                    // delete_success.
                                    if (json.has("actionMsg")) {
                                        JSONObject actionMsg = json.optJSONObject("actionMsg");
                                        ActionMessage msg = new Gson().fromJson(actionMsg.toString(), ActionMessage.class);
                                        if (msg != null && msg.getCode() != 0) {
                                            showMessage(R.string.delete_fail);
                                        }
                                    } else {
                                        showMessage(R.string.delete_success);
                                    }
                                } else {
                                    // A null body is treated as a failed delete.
                                    showMessage(R.string.delete_fail);
                                }
                            }

                        });
    }


    /**
     * Reads straight from the DAO on the caller's thread. No network call is made.
     */
    @Override
    public ArrayList<Placard> getLocalPlacards(int pageIndex, int pageSize) {
        return mPlacardDao.getLocalPlacards(pageIndex, pageSize);
    }

    /**
     * Called from the network handlers on the main thread, so the DAO write runs there too.
     */
    @Override
    public void insertPlacard(ArrayList<Placard> placards) {
        mPlacardDao.insertPlacard(placards);
    }

    @Override
    public void insertPlacard(Placard placard) {
        mPlacardDao.insertPlacard(placard);
    }


    @Override
    public void deleteLocalPlacard(String id) {
        mPlacardDao.deleteLocalPlacard(id);
    }
}
