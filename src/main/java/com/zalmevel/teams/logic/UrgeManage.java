/*
 * Sends an urge request to the server through a Retrofit-built UrgeService and reports the result
 * to every registered IUrgeCallback. getInstance keeps one shared instance and builds a new one
 * whenever the base class's isNeedReSetup returns true. A caller registers a listener and then
 * calls urge. The request runs on the RxJava io scheduler, and each listener gets OnUrgeSuccess or
 * OnUrgeFaile on the Android main thread. The listener list is the only state that requests share,
 * so every request's result reaches all listeners, not only the one that started it.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.logic.service.UrgeService;
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UrgeManage extends BaseManage {
    /**
     * Holds the one shared instance. The lint suppression covers a Context that stays reachable
     * from this static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static UrgeManage urgeManage = null;
    /**
     * A plain ArrayList with no duplicate check. A callback registered twice is called twice per
     * result, and unregistering removes one occurrence.
     */
    private List<IUrgeCallback> mIUrgeCallBackList = new ArrayList<>();
    private UrgeService mUrgeService;

    private UrgeManage(Context context) {
        super(context);

        // Each new instance builds its own service proxy, so a rebuilt instance gets a fresh one.
        mUrgeService = RetrofitHelper.createApi(UrgeService.class);
    }

    /**
     * Double-checked creation. The unlocked test skips the lock on the common path. The second
     * test inside the lock stops two threads that both saw null, or a stale instance, from each
     * building one. The lock object is the DocumentManage class, so this code also waits on any
     * other code that synchronizes on that class.
     */
    public static UrgeManage getInstance(Context context) {
        if (urgeManage == null || urgeManage.isNeedReSetup()) {
            synchronized (DocumentManage.class) {
                if (urgeManage == null || urgeManage.isNeedReSetup()) {
                    urgeManage = new UrgeManage(context);
                }
            }
        }
        return urgeManage;
    }

    public void regUrgeManageListener(IUrgeCallback uc) {
        mIUrgeCallBackList.add(uc);
    }

    public void unRegUrgeManageListener(IUrgeCallback uc) {
        mIUrgeCallBackList.remove(uc);
    }

    /**
     * 催办接口
     */
    public void urge(UrgeParam param) {
        // Form body for the plain branch. Each text field is sent, and null or empty values become
        // an empty string, so the server always receives the same set of keys.
        Map<String, Object> params = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(param.getCheckStr())) {
            params.put("checkStr", param.getCheckStr());
        } else {
            params.put("checkStr", "");
        }

        if (!TextUtils.isEmpty(param.getIds())) {
            params.put("ids", param.getIds());
        } else {
            params.put("ids", "");
        }

        if (!TextUtils.isEmpty(param.getType())) {
            params.put("type", param.getType());
        } else {
            params.put("type", "");
        }

        if (!TextUtils.isEmpty(param.getCheckStr())) {
            params.put("checkStr", param.getCheckStr());
        } else {
            params.put("checkStr", "");
        }

        if (!TextUtils.isEmpty(param.getTargetId())) {
            params.put("targetId", param.getTargetId());
        } else {
            params.put("targetId", "");
        }

        if (!TextUtils.isEmpty(param.getContent())) {
            params.put("content", param.getContent());
        } else {
            params.put("content", "");
        }

        // The client tag and app version are added only to this map.
        params.put("client", "android");
        params.put("version", Utility.getVersion(mContext));

        // With a flow remind set, the body is the whole UrgeParam serialized by Gson into a
        // JSONObject, so Gson's field names become the keys. The map above, with its client and
        // version entries, is sent only by the other branch.
        if (param.getFlowRemindSet() != null) {
            JSONObject jsonObject = null;
            Gson gson = new Gson();
            try {
                // org.json parses the Gson output back into an object. If that throws, the trace
                // is printed and jsonObject stays null.
                jsonObject = new JSONObject(gson.toJson(param));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // subscribeOn puts the network call on the io scheduler, and observeOn delivers onNext
            // and onError on the main thread, so listeners run on the UI thread.
            mUrgeService.urge(jsonObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {

                        // Nothing is done on completion; all listener calls happen in onNext or
                        // onError.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport and parse errors are printed, and listeners get OnUrgeFaile
                            // with the localized nav_urge_false text.
                            e.printStackTrace();
                            if (mIUrgeCallBackList != null) {
                                Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                while (iterator.hasNext()) {
                                    IUrgeCallback urgeCallback = iterator.next();
                                    // Every listener gets the same localized text, whichever
                                    // caller started this request.
                                    urgeCallback.OnUrgeFaile(mContext.getResources().getString(R.string.nav_urge_false));
                                }
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // A null body fails with nav_urge_false. If actionMsg.code is "0" the
                            // request succeeds, and a numeric 0 also matches because optString
                            // converts it to "0". Any other code, including a missing one, fails
                            // with actionMsg.message, and optString returns an empty string when
                            // that is absent. Example: {"actionMsg":{"code":"1","message":"x"}}
                            // gives OnUrgeFaile("x").
                            if (jsonObject != null) {
                                JSONObject result = jsonObject.optJSONObject("actionMsg");
                                // If actionMsg is missing or is not an object, no listener is
                                // called for this response.
                                if (result != null) {
                                    String code = result.optString("code");
                                    String message = result.optString("message");

                                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                        if (mIUrgeCallBackList != null) {
                                            Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                            while (iterator.hasNext()) {
                                                IUrgeCallback urgeCallback = iterator.next();
                                                urgeCallback.OnUrgeSuccess();
                                            }
                                        }
                                    } else {
                                        if (mIUrgeCallBackList != null) {
                                            Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                            while (iterator.hasNext()) {
                                                IUrgeCallback urgeCallback = iterator.next();
                                                urgeCallback.OnUrgeFaile(message);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (mIUrgeCallBackList != null) {
                                    Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                    while (iterator.hasNext()) {
                                        IUrgeCallback urgeCallback = iterator.next();
                                        urgeCallback.OnUrgeFaile(mContext.getResources().getString(R.string.nav_urge_false));
                                    }
                                }
                            }

                        }
                    });
        } else {
            // The plain branch posts the map built above. Its subscriber handles results the same
            // way as the flow remind branch.
            mUrgeService.urge(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (mIUrgeCallBackList != null) {
                                Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                while (iterator.hasNext()) {
                                    IUrgeCallback urgeCallback = iterator.next();
                                    urgeCallback.OnUrgeFaile(mContext.getResources().getString(R.string.nav_urge_false));
                                }
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                JSONObject result = jsonObject.optJSONObject("actionMsg");
                                if (result != null) {
                                    String code = result.optString("code");
                                    String message = result.optString("message");

                                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                        if (mIUrgeCallBackList != null) {
                                            Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                            while (iterator.hasNext()) {
                                                IUrgeCallback urgeCallback = iterator.next();
                                                urgeCallback.OnUrgeSuccess();
                                            }
                                        }
                                    } else {
                                        if (mIUrgeCallBackList != null) {
                                            Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                            while (iterator.hasNext()) {
                                                IUrgeCallback urgeCallback = iterator.next();
                                                urgeCallback.OnUrgeFaile(message);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (mIUrgeCallBackList != null) {
                                    Iterator<IUrgeCallback> iterator = mIUrgeCallBackList.iterator();
                                    while (iterator.hasNext()) {
                                        IUrgeCallback urgeCallback = iterator.next();
                                        urgeCallback.OnUrgeFaile(mContext.getResources().getString(R.string.nav_urge_false));
                                    }
                                }
                            }

                        }
                    });
        }

    }
}
