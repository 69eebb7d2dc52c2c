/*
 * Fetches pages of subordinate-effect records from a Retrofit service, caches them through
 * SubordnateEffectDao and reports results to registered listeners. It runs as a lazily built
 * singleton holding a listener list and a DAO. getSubeffects parses each response, assigns ids
 * where needed, stores the rows, then notifies listeners with the list and onApiFinished. The
 * remaining methods pass reads and writes through to the DAO, with rxLoadSubEffectsByUserId
 * running the local page query off the main thread.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.db.SubordnateEffectDao;
import com.zalmevel.teams.db.impl.IsubeffectService;
import com.zalmevel.teams.logic.impl.IsubEffectManageCallback;
import com.zalmevel.teams.logic.service.SubordnateEffectService;
import com.zalmevel.teams.model.SubordnateEffect;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubordnateEffectManage extends BaseManage implements IsubeffectService {

    /**
     * Declared as BaseSubeffectManageCallback but iterated as IsubEffectManageCallback, so the
     * former must be a subtype of the latter. Callbacks fire on the main thread because responses
     * are observed there.
     */
    private ArrayList<BaseSubeffectManageCallback> mIsubEffectManageCallback;

    /**
     * The shared instance, replaced whenever the base class reports it needs a re-setup.
     */
    @SuppressLint("StaticFieldLeak")
    private static SubordnateEffectManage subeffectManage = null;

    private SubordnateEffectService mSubordnateEffectService;

    private SubordnateEffectManage(Context context) {
        super(context);
        // Only the DAO receives the application context; super already received the caller's
        // context.
        context = context.getApplicationContext();
        mIsubEffectManageCallback = new ArrayList<>();
        mSubordnateEffectService = RetrofitHelper.createApi(SubordnateEffectService.class);
        subeffectDao = SubordnateEffectDao.getInstance(context);
    }

    /**
     * An ArrayList allows duplicates, so registering a listener twice makes it receive every
     * callback twice. remove drops only one occurrence.
     */
    public void regTaskManageListener(BaseSubeffectManageCallback baseSubeffectManageCallback) {
        mIsubEffectManageCallback.add(baseSubeffectManageCallback);
    }

    public void unRegTaskManageListener(BaseSubeffectManageCallback baseSubeffectManageCallback) {
        mIsubEffectManageCallback.remove(baseSubeffectManageCallback);
    }

    public static SubordnateEffectManage getInstance(Context context) {
        // The check is repeated inside the lock so that two threads racing past the first test
        // build only one instance.
        if (subeffectManage == null || subeffectManage.isNeedReSetup()) {
            synchronized (SubordnateEffectManage.class) {
                if (subeffectManage == null || subeffectManage.isNeedReSetup()) {
                    subeffectManage = new SubordnateEffectManage(context);
                }
            }
        }
        return subeffectManage;
    }

    /**
     * callBackId is passed back unchanged so a listener can match a result to its request. pageNo
     * also decides whether the cache is reset first.
     */
    public void getSubeffects(String userId, int type, final int pageNo, final long callBackId) {
        mSubordnateEffectService.getSubeffects(userId, type, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinish();
                    }

                    @Override
                    public void onNext(JSONObject object) {
                        if (object != null) {
                            try {
                                // The response must be shaped as resultsPage with an int
                                // totalCount and a result array. Any missing key raises
                                // JSONException, which skips storing and success callbacks but
                                // still reaches onApiFinish.
                                JSONObject resultsPage = object.getJSONObject("resultsPage");
                                int totalCount = resultsPage.getInt("totalCount");
                                JSONArray jsonArray = resultsPage.getJSONArray("result");

                                Type type = new TypeToken<ArrayList<SubordnateEffect>>() {
                                }.getType();
                                ArrayList<SubordnateEffect> subbeffectList = new Gson().fromJson(jsonArray.toString(), type);
                                // Page 1 wipes the table before inserting, so a refresh replaces
                                // the cache. For example, pageNo 2 appends to whatever pages 1 and
                                // earlier left behind.
                                if (pageNo == 1) {
                                    deleteAllSubeffects();
                                }
                                for (SubordnateEffect subordnateEffect : subbeffectList) {
                                    // Records arriving without an id get a generated one and are
                                    // marked not logged in. Records with an id are marked logged
                                    // in, so the flag records whether the server supplied the id.
                                    if (TextUtils.isEmpty(subordnateEffect.getId())) {
                                        String id = String.valueOf(BaseManage.generateID());
                                        subordnateEffect.setId(id);
                                        subordnateEffect.setLogin(false);
                                    } else {
                                        subordnateEffect.setLogin(true);
                                    }
                                }

                                insertSubbeffects(subbeffectList);
                                // Success callbacks run only after the rows are inserted, so a
                                // listener reading the DAO sees the new page.
                                if (mIsubEffectManageCallback != null) {
                                    for (IsubEffectManageCallback isubEffectManageCallback : mIsubEffectManageCallback) {
                                        isubEffectManageCallback.getSubeffectsSuccessed(subbeffectList, totalCount, callBackId);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // This runs after every onNext, including a null response or a parse
                        // failure, and also from onError.
                        onApiFinish();
                    }
                });

    }

    /**
     * Set once in the constructor; every persistence method below delegates to it.
     */
    private SubordnateEffectDao subeffectDao;

    @Override
    public void insertSubbeffects(ArrayList<SubordnateEffect> xtaskTypeList) {
        subeffectDao.insertSubbeffects(xtaskTypeList);
    }

    /**
     * Signals that a request has ended, whether it succeeded, failed or returned nothing, so
     * listeners can stop loading indicators.
     */
    private void onApiFinish() {
        if (mIsubEffectManageCallback != null) {
            for (IsubEffectManageCallback isubEffectManageCallback : mIsubEffectManageCallback) {
                isubEffectManageCallback.onApiFinished();
            }
        }

    }

    @Override
    public void insertSubeffect(SubordnateEffect stream) {
        subeffectDao.insertSubeffect(stream);
    }

    @Override
    public ArrayList<SubordnateEffect> loadSubEffectsByUserId(int pageSize, int pageNo) {
        return subeffectDao.loadSubEffectsByUserId(pageSize, pageNo);
    }

    /**
     * Each subscription runs the DAO query on an io thread and delivers the list on the main
     * thread.
     */
    public Observable<ArrayList<SubordnateEffect>> rxLoadSubEffectsByUserId(final int pageSize, final int pageNo) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<SubordnateEffect>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SubordnateEffect>> subscriber) {
                // A failing query is reported through onError instead of being thrown out of call.
                try {
                    subscriber.onNext(subeffectDao.loadSubEffectsByUserId(pageSize, pageNo));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public int getSubeffectCount() {
        return subeffectDao.getSubeffectCount();
    }

    /**
     * Also called by getSubeffects before inserting page 1.
     */
    @Override
    public void deleteAllSubeffects() {
        subeffectDao.deleteAllSubeffects();
    }

    @Override
    public Cursor querySuggestionsByContent(String filter) {
        return null;
    }
}
