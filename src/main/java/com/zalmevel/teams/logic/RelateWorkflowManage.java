/*
 * Sends two workflow requests, and reports each outcome to registered listeners: one fetches the
 * steps a request can be returned to, and the other returns a request to a chosen step with an
 * optional comment and mentions. A single shared instance, obtained through getInstance, owns the
 * Retrofit service and the listener list. Each call runs its network work on the RxJava io
 * scheduler. It then switches to the Android main thread, parses the JSON reply with Gson and
 * calls every listener in registration order. A listener must be registered before a call starts
 * for that call's result to reach it.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.logic.impl.IRelateWorkflowManageCallback;
import com.zalmevel.teams.logic.service.RelateWorkflowService;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.ReturnBackStepVo;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RelateWorkflowManage extends BaseManage {

    /**
     * Process-wide instance that getInstance replaces with a new one whenever isNeedReSetup()
     * reports true, so callers should fetch it through getInstance each time rather than keep a
     * reference.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelateWorkflowManage relateWorkflowManage;

    /**
     * Listeners are notified in list order. A listener added twice is called twice, and one
     * unregister call removes only one of its entries.
     */
    private List<IRelateWorkflowManageCallback> mIRelateWorkflowManageCallbacks = new ArrayList<>();

    private RelateWorkflowService mRelateWorkflowService;

    /**
     * Double-checked creation: the first test skips the lock while the instance is usable, and the
     * second test inside the lock stops two threads from each building a new instance.
     */
    public static RelateWorkflowManage getInstance(Context context) {
        if (relateWorkflowManage == null || relateWorkflowManage.isNeedReSetup()) {
            synchronized (DocumentManage.class) {
                if (relateWorkflowManage == null || relateWorkflowManage.isNeedReSetup()) {
                    relateWorkflowManage = new RelateWorkflowManage(context);
                }
            }
        }
        return relateWorkflowManage;
    }

    private RelateWorkflowManage(Context context) {
        super(context);
        // The Retrofit proxy is made once per instance and shared by both requests below.
        mRelateWorkflowService = RetrofitHelper.createApi(RelateWorkflowService.class);
        mIRelateWorkflowManageCallbacks = new ArrayList<>();
    }

    public void regRelateWorkflowManageListener(IRelateWorkflowManageCallback RelateWorkflowManageCallback) {
        mIRelateWorkflowManageCallbacks.add(RelateWorkflowManageCallback);
    }

    public void unRegRelateWorkflowManageListener(IRelateWorkflowManageCallback RelateWorkflowManageCallback) {
        mIRelateWorkflowManageCallbacks.remove(RelateWorkflowManageCallback);
    }

    /**
     * 获取当前流程可退回节点
     */
    public void getCanReturnStepList(String requestId, String nodeId) {
        // The request runs on the io scheduler, and the observeOn switch makes every listener
        // callback below run on the main thread.
        mRelateWorkflowService.getCanReturnStepList(requestId, nodeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network or parse errors are logged and reported as a failure to listeners.
                e.printStackTrace();
                if (mIRelateWorkflowManageCallbacks != null) {
                    for (IRelateWorkflowManageCallback callback : mIRelateWorkflowManageCallbacks) {
                        callback.onGetCanReturnBackStepFaile();
                    }
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Gson maps the whole reply. If flowSteps is missing or is an empty array, the
                // code takes the failure branch, so a success callback always carries at least one
                // step.
                ReturnBackStepVo returnBackStepVo = new Gson().fromJson(jsonObject.toString(), ReturnBackStepVo.class);
                if (returnBackStepVo != null && returnBackStepVo.getFlowSteps() != null && returnBackStepVo.getFlowSteps().size() > 0) {
                    if (mIRelateWorkflowManageCallbacks != null) {
                        for (IRelateWorkflowManageCallback callback : mIRelateWorkflowManageCallbacks) {
                            callback.onGetCanReturnBackStepSuccess(returnBackStepVo);
                        }
                    }

                } else {
                    if (mIRelateWorkflowManageCallbacks != null) {
                        for (IRelateWorkflowManageCallback callback : mIRelateWorkflowManageCallbacks) {
                            callback.onGetCanReturnBackStepFaile();
                        }
                    }

                }
            }
        });
    }

    /**
     * 退回工作流
     *
     * @param requestid
     * @param content
     * @param targetStepId
     */
    public void returnBackWorkflow(String requestid, String content, String targetStepId, ArrayList<Atlink> mentions) {
        // Only non-empty arguments become keys. For example, a null or empty content leaves
        // comment.content out entirely instead of sending an empty value.
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(requestid)) {
            params.put("id", requestid);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("comment.content", content);
        }
        if (!TextUtils.isEmpty(targetStepId)) {
            params.put("stepId", targetStepId);
        }
        if (mentions != null && mentions.size() > 0) {

            Gson gson = new Gson();
            try {
                // Each mention is changed in place, so the caller's Atlink objects lose their
                // userName. The name moves to atName and userName is set to null, which Gson's
                // default null skipping then leaves out of the JSON.
                for (int i = 0; i < mentions.size(); i++) {
                    Atlink atlink = mentions.get(i);
                    atlink.setAtName(atlink.getUserName());
                    atlink.setUserName(null);
                }
                String atStr = gson.toJson(mentions);
                // Reparsing the Gson output as a JSONArray checks that it is an array. If that
                // throws, only the mentions key is left out and the request is still sent.
                JSONArray jsonArray = new JSONArray(atStr);
                params.put("comment.atLinkListStr", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        filterNullValue(params);
        mRelateWorkflowService.returnBackWorkflow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (mIRelateWorkflowManageCallbacks != null) {
                    for (IRelateWorkflowManageCallback callback : mIRelateWorkflowManageCallbacks) {
                        callback.onReturnBackFaile();
                    }
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.has("flowRequest")) {
                        // Success depends on the reply having a flowRequest key and on Gson
                        // producing a non-null FlowRequest from the full reply object, not just
                        // from that member.
                        FlowRequest flowRequest = new Gson().fromJson(jsonObject.toString(), FlowRequest.class);
                        if (flowRequest != null) {
                            if (mIRelateWorkflowManageCallbacks != null) {
                                for (IRelateWorkflowManageCallback callback : mIRelateWorkflowManageCallbacks) {
                                    callback.onReturnBackSuccess();
                                }
                            }

                        } else {
                            if (mIRelateWorkflowManageCallbacks != null) {
                                for (IRelateWorkflowManageCallback callback : mIRelateWorkflowManageCallbacks) {
                                    callback.onReturnBackFaile();
                                }
                            }

                        }
                    }
                } else {
                    // A null reply is reported to listeners as a failed return.
                    if (mIRelateWorkflowManageCallbacks != null) {
                        for (IRelateWorkflowManageCallback callback : mIRelateWorkflowManageCallbacks) {
                            callback.onReturnBackFaile();
                        }
                    }

                }

            }
        });
    }
}
