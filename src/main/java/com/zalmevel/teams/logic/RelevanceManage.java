/*
 * Keeps links between records of different modules in step with the server and with local storage.
 * editRelevance serializes one target's links into a JSON body and sends it through a Retrofit
 * service on the io scheduler, then handles the reply on the main thread. The IRelevanceService
 * methods pass straight through to RelevanceDao. A reply is first checked for an action message,
 * which is forwarded to listeners as a permission error. Otherwise the edit flow ends by calling
 * onApiFinished on every listener. One shared instance from getInstance holds the listener list
 * and both collaborators.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.db.RelevanceDao;
import com.zalmevel.teams.db.impl.IRelevanceService;
import com.zalmevel.teams.logic.impl.IRelevanceManageCallback;
import com.zalmevel.teams.logic.service.RelevanceService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Module;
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

public class RelevanceManage extends BaseManage implements IRelevanceService {

    /**
     * Callbacks run in registration order. Adding the same listener twice makes it fire twice.
     */
    private List<IRelevanceManageCallback> relevanceManageCallbacks = new ArrayList<>();

    private RelevanceDao mRelevanceDao;

    @SuppressLint("StaticFieldLeak")
    private static RelevanceManage relevanceManage;

    /**
     * The instance is rebuilt whenever isNeedReSetup() reports true, so callers should not cache
     * the returned object.
     */
    public static RelevanceManage getInstance(Context context) {
        if (relevanceManage == null || relevanceManage.isNeedReSetup()) {
            synchronized (RelevanceManage.class) {
                if (relevanceManage == null || relevanceManage.isNeedReSetup()) {
                    relevanceManage = new RelevanceManage(context);
                }
            }
        }
        return relevanceManage;
    }

    private RelevanceService mRelevanceService;

    private RelevanceManage(Context context) {
        super(context);
        // The DAO is given the application context rather than the caller's context.
        mRelevanceDao = RelevanceDao.getInstance(context.getApplicationContext());
        mRelevanceService = RetrofitHelper.createApi(RelevanceService.class);
        relevanceManageCallbacks = new ArrayList<>();
    }

    public void regRelevanceManageListener(IRelevanceManageCallback callback) {
        relevanceManageCallbacks.add(callback);
    }

    public void unRegRelevanceManageListener(IRelevanceManageCallback callback) {
        relevanceManageCallbacks.remove(callback);
    }

    /**
     * A null list is treated as empty, which sends an empty relevances array along with targetId
     * and targetModule.
     */
    public void editRelevance(String targetId, ArrayList<Relevance> relevances, Module targetModule) {

        if (relevances == null) {
            relevances = new ArrayList<>();
        }
        JSONObject object;
        try {
            object = new JSONObject();
            JSONArray array = new JSONArray();
            if (relevances.size() < 1) {
                object.putOpt("relevances", array);
            } else {
                // Each entry's objectModule is the method's targetModule, not the link's own
                // module. Its targetId, targetModule and targetName come from the link itself.
                for (Relevance r : relevances) {
                    JSONObject obj = new JSONObject();
                    obj.put("objectId", r.getObjectId());
                    obj.put("objectModule", targetModule.name());
                    obj.put("targetId", r.getTargetId());
                    // For a marketActivity link, targetModule is its lower-cased getName() text,
                    // and it is added only when that name is non-empty. Every other module stores
                    // the enum value itself.
                    if (r.getTargetModule() == Module.marketActivity) {
                        if (relevances != null && !TextUtils.isEmpty(r.getTargetModule().getName())) {
                            obj.put("targetModule", r.getTargetModule().getName().toLowerCase());
                        }
                    } else {
                        obj.put("targetModule", r.getTargetModule());
                    }
                    obj.put("targetName", r.getTargetName());
                    array.put(obj);
                }
                object.put("relevances", array);
            }
            object.put("targetId", targetId);
            object.put("targetModule", targetModule);
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mRelevanceService.editRelevance(object).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Request errors are logged here, and listeners then get onApiFinished.
                e.printStackTrace();
                onApiFinished();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealEditRelevanceResult(jsonObject);
            }
        });

    }

    /**
     * A null reply skips the success callbacks and goes straight to onApiFinished.
     */
    private void dealEditRelevanceResult(JSONObject result) {
        try {
            if (result != null) {
                // A true result returns at once. Listeners then get onApiPermissionError from the
                // override below, but neither onEditRelevanceSuccess nor onApiFinished for this
                // call.
                if (isApiHasActionMessage("", result)) {
                    return;
                }
                if (relevanceManageCallbacks != null) {
                    for (IRelevanceManageCallback callback : relevanceManageCallbacks) {
                        // Each listener gets its own new, empty list rather than the links that
                        // were sent.
                        ArrayList<Relevance> relevances = new ArrayList<>();
                        callback.onEditRelevanceSuccess(relevances);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    private void onApiFinished() {
        if (relevanceManageCallbacks != null) {
            for (IRelevanceManageCallback callback : relevanceManageCallbacks) {
                callback.onApiFinished();
            }
        }
    }

    /**
     * This method and the local-store methods after it hand off to RelevanceDao unchanged, with no
     * network call and no listener notification.
     */
    @Override
    public long insertRelevance(Relevance relevance) {
        return mRelevanceDao.insertRelevance(relevance);
    }

    @Override
    public void insertRelevance(ArrayList<Relevance> relevances) {
        mRelevanceDao.insertRelevance(relevances);
    }

    @Override
    public int updateRelevance(Relevance relevance) {
        return mRelevanceDao.updateRelevance(relevance);
    }

    @Override
    public int deleteRelevanceByObjectId(String objectId) {
        return mRelevanceDao.deleteRelevanceByObjectId(objectId);
    }

    @Override
    public int loadRelevanceCount() {
        return mRelevanceDao.loadRelevanceCount();
    }

    @Override
    public boolean existRelevance(String objectId, String targetId) {
        return mRelevanceDao.existRelevance(objectId, targetId);
    }

    @Override
    public ArrayList<Relevance> loadRelevances(String objectId) {
        return mRelevanceDao.loadRelevances(objectId);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public ArrayList<Relevance> loadAllRelevance(int start, int offset) {
        return mRelevanceDao.loadAllRelevance(start, offset);
    }

    /**
     * Parses actionMsg into an ActionMessage and gives it to every listener as
     * onApiPermissionError, then returns the base class's verdict. Listeners are therefore
     * notified even when the caller only checks whether a message exists.
     */
    @Override
    protected boolean isApiHasActionMessage(String apiName, JSONObject result) throws JSONException {
        if (result.has("actionMsg")) {
            JSONObject actionMsgObj = result.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage actionMsg = gson.fromJson(actionMsgObj.toString(), ActionMessage.class);
            if (relevanceManageCallbacks != null) {
                for (IRelevanceManageCallback callback : relevanceManageCallbacks) {
                    callback.onApiPermissionError(apiName, actionMsg);
                }
            }
        }
        return super.isApiHasActionMessage(apiName, result);
    }

}
