/*
 * Sends application-message requests through ApiDataClient and reports results to registered
 * IApplicationManageCallback listeners. One private method serves three list kinds (follow,
 * applyJoin, shareJoin); each is fetched, parsed with Gson, stored through ApplyDao and then
 * passed to listeners. Four accept/refuse posts report success with the object they were given. A
 * null response only triggers onApiFinished, and each request's recheck re-sends the same request.
 */
package com.zalmevel.teams.logic;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.db.ApplyDao;
import com.zalmevel.teams.logic.impl.IApplicationManageCallback;
import com.zalmevel.teams.model.JoinApplication;
import com.zalmevel.teams.model.WatchApplicationInfo;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationManage extends BaseManage {

    /**
     * Replaced by getInstance whenever isNeedReSetup() reports true; the old instance and its
     * listener list are then dropped.
     */
    private static ApplicationManage applicationManage = null;
    private ApiDataClient client;
    /**
     * The notify loops iterate this list with for-each. A listener that registers or unregisters
     * from inside a callback makes the loop throw ConcurrentModificationException.
     */
    private ArrayList<IApplicationManageCallback> IApplicationManageCallbacks = null;

    public ApplicationManage(Context context) {
        super(context);
        client = new ApiDataClient(context);
        IApplicationManageCallbacks = new ArrayList<IApplicationManageCallback>();
    }

    /**
     * The first check skips the lock on the common path. The second, inside the lock, keeps two
     * threads from both building an instance. A rebuilt instance starts with an empty listener
     * list, so earlier registrations do not carry over.
     */
    public static ApplicationManage getInstance(Context context) {

        if (null == applicationManage || applicationManage.isNeedReSetup()) {
            synchronized (ApplicationManage.class) {
                if (null == applicationManage
                        || applicationManage.isNeedReSetup()) {
                    ApplicationManage temp = new ApplicationManage(context);
                    applicationManage = temp;
                }
            }
        }
        return applicationManage;
    }

    public void regApplicationManageListener(IApplicationManageCallback callback) {
        // Duplicates are kept: a callback added twice gets every event twice, and each unregister
        // call removes one occurrence.
        IApplicationManageCallbacks.add(callback);
    }

    public void unRegApplicationManageListener(IApplicationManageCallback callback) {
        IApplicationManageCallbacks.remove(callback);
    }

    /**
     * Used only when a response is null; parsed results use the type-specific success methods
     * instead.
     */
    private void onApiFinished() {
        for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
            callback.onApiFinished();
        }
    }

    /**
     * The three public list methods differ only in the messageType sent to the server.
     */
    public void getWatchingApplicationList(String userId) {
        this.getApplicationList(userId, "follow");
    }

    public void getJoinAppliactionList(String userId) {
        this.getApplicationList(userId, "applyJoin");
    }

    public void getShareJoinAppliactionList(String userId) {
        this.getApplicationList(userId, "shareJoin");
    }

    /**
     * Asks for the first page of unread messages of the given type, at most 1000 entries. The body
     * must carry them at page.result.
     */
    private void getApplicationList(final String userId, final String type) {
        String url = "blog-message/unreadMessage.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("employeeId", userId);
        params.put("messageType", type);
        params.put("pageSize", "1000");
        params.put("pageNo", 1);
        client.get(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apidata,
                                 AjaxStatus status) {
                super.callback(url, apidata, status);
                // A null response tells the listeners only that the call has finished.
                if (apidata != null) {
                    JSONArray applicationlist;
                    JSONArray joinapplicationlist;
                    ArrayList<WatchApplicationInfo> applicationInfos1;
                    ArrayList<JoinApplication> joinapplyList;
                    try {
                        // TypeToken keeps the ArrayList element type that erasure would lose, so
                        // Gson builds WatchApplicationInfo objects. A result of [] parses to an
                        // empty list: it is passed to inserFollows, updateFollowsToOther is then
                        // called, and listeners receive the empty list.
                        if (type.equals("follow")) {
                            applicationlist = apidata.getJSONObject("page")
                                    .getJSONArray("result");
                            Type listOfTestObject = new TypeToken<ArrayList<WatchApplicationInfo>>() {
                            }.getType();
                            Gson gson = new Gson();
                            applicationInfos1 = gson.fromJson(applicationlist.toString(),
                                    listOfTestObject);
                            ApplyDao
                                    .getInstance(mContext)
                                    .inserFollows(applicationInfos1);
                            if (applicationInfos1 != null && applicationInfos1.size() == 0) {
                                ApplyDao
                                        .getInstance(mContext)
                                        .updateFollowsToOther();
                            }
                            if (IApplicationManageCallbacks != null) {
                                for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
                                    callback.onGetWatchApplicationListSuccess(applicationInfos1);

                                }
                            }

                        } else if (type.equals("applyJoin")) {
                            // Same flow as the follow branch, but each JoinApplication's message
                            // is itself JSON text that must be parsed further.
                            joinapplicationlist = apidata.getJSONObject("page")
                                    .getJSONArray("result");
                            Type listOfTestObject = new TypeToken<ArrayList<JoinApplication>>() {
                            }.getType();
                            Gson gson = new Gson();
                            joinapplyList = gson.fromJson(joinapplicationlist.toString(), listOfTestObject);
                            if (joinapplyList != null && joinapplyList.size() > 0) {
                                for (JoinApplication obj : joinapplyList) {
                                    // The message string is parsed into a JSONObject and then into
                                    // a JoinMessage, which is attached with setMessageobj. A
                                    // message that is not valid JSON throws JSONException, and the
                                    // whole branch stops before the DAO insert and the listener
                                    // calls.
                                    JSONObject messageobj = new JSONObject(obj.getMessage());
                                    Gson gson1 = new Gson();
                                    JoinApplication.JoinMessage Messageobj = gson1.fromJson(messageobj.toString(), JoinApplication.JoinMessage.class);
                                    obj.setMessageobj(Messageobj);
                                }
                            }
                            ApplyDao
                                    .getInstance(mContext)
                                    .inserJoins(joinapplyList);
                            if (joinapplyList != null && joinapplyList.size() == 0) {
                                ApplyDao
                                        .getInstance(mContext)
                                        .updateJoinsToOther();
                            }
                            if (IApplicationManageCallbacks != null) {
                                for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
                                    callback.onGetJoinApplicationSuccess(joinapplyList);

                                }
                            }
                        } else if (type.equals("shareJoin")) {
                            // Parsed like the follow list, but stored with inserWatchs and
                            // reported through onGetjionshareApplicationSuccess. The list field is
                            // never null after construction, so this loop runs without the check
                            // the other branches make.
                            applicationlist = apidata.getJSONObject("page").getJSONArray("result");
                            Type listOfTestObject = new TypeToken<ArrayList<WatchApplicationInfo>>() {
                            }.getType();
                            Gson gson = new Gson();
                            applicationInfos1 = gson.fromJson(applicationlist.toString(), listOfTestObject);
                            ApplyDao
                                    .getInstance(mContext)
                                    .inserWatchs(applicationInfos1);
                            if (applicationInfos1 != null && applicationInfos1.size() == 0) {
                                ApplyDao
                                        .getInstance(mContext)
                                        .updateSharesToOther();
                            }
                            for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
                                callback.onGetjionshareApplicationSuccess(applicationInfos1);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else {
                    onApiFinished();
                }
            }

            // ApiCallback calls this hook to repeat the call, and it re-sends the same list
            // request with the captured userId and type.
            @Override
            protected void recheck() {
                super.recheck();
                getApplicationList(userId, type);
            }

        });
    }

    /**
     * Posts the id to the accept endpoint. On success listeners get the same object that was
     * passed in. The join variant below uses the same URL and differs only in the listener method
     * it calls.
     */
    public void onSetAgreeWatchApplication(final WatchApplicationInfo appliaction) {
        String url = "blog-message/accept.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", appliaction.getId());

        client.post(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apidata,
                                 AjaxStatus status) {
                super.callback(url, apidata, status);
                if (apidata != null) {
                    if (IApplicationManageCallbacks != null) {
                        for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
                            callback.onAgreeApplictionSuccess(appliaction);
                        }
                    }
                } else {
                    onApiFinished();
                }
            }

            @Override
            protected void recheck() {
                super.recheck();
                onSetAgreeWatchApplication(appliaction);
            }

        });
    }

    /**
     * Same shape as the accept call, but posts to the refuse endpoint and reports through
     * onRefuseApplicationSuccess.
     */
    public void onSetRefuseWatchApplication(final WatchApplicationInfo appliaction) {
        String url = "blog-message/refuse.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", appliaction.getId());

        client.post(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apidata,
                                 AjaxStatus status) {
                super.callback(url, apidata, status);
                if (apidata != null) {
                    if (IApplicationManageCallbacks != null) {
                        for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
                            callback.onRefuseApplicationSuccess(appliaction);
                        }
                    }
                } else {
                    onApiFinished();
                }
            }

            @Override
            protected void recheck() {
                super.recheck();
                onSetRefuseWatchApplication(appliaction);
            }

        });
    }

    public void onSetAgreeJoinApplication(final JoinApplication joinapply) {
        String url = "blog-message/accept.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", joinapply.getId());

        client.post(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apidata,
                                 AjaxStatus status) {
                super.callback(url, apidata, status);
                if (apidata != null) {
                    if (IApplicationManageCallbacks != null) {
                        for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
                            callback.onAgreeJoinApplictionSuccess(joinapply);
                        }
                    }
                } else {
                    onApiFinished();
                }
            }

            @Override
            protected void recheck() {
                super.recheck();
                onSetAgreeJoinApplication(joinapply);
            }

        });
    }

    /**
     * Needs getMessageobj() to be set, which happens when the applyJoin list is parsed. Otherwise
     * a NullPointerException is thrown before any request is sent. Besides the id, it sends the
     * applicant's username and email.
     */
    public void onSetRefuseJoinApplication(final JoinApplication joinapply) {
        String url = "blog-message/refuse.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("joinUser.username", joinapply.getMessageobj().getUsername());
        params.put("joinUser.email", joinapply.getMessageobj().getEmail());
        params.put("id", joinapply.getId());

        client.post(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apidata,
                                 AjaxStatus status) {
                super.callback(url, apidata, status);
                if (apidata != null) {
                    if (IApplicationManageCallbacks != null) {
                        for (IApplicationManageCallback callback : IApplicationManageCallbacks) {
                            callback.onRefuseJoinApplicationSuccess(joinapply);
                        }
                    }
                } else {
                    onApiFinished();
                }
            }

            @Override
            protected void recheck() {
                super.recheck();
                onSetRefuseJoinApplication(joinapply);
            }

        });
    }
}
