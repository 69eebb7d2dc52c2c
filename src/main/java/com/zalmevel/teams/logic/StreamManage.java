package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.StreamDao;
import com.zalmevel.teams.db.impl.IStreamService;
import com.zalmevel.teams.logic.impl.IStreamManageCallback;
import com.zalmevel.teams.logic.service.StreamService;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.StreamParam;
import com.zalmevel.teams.model.StreamUser;
import com.zalmevel.teams.model.StreamVo;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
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

/**
 * Process-wide manager for stream records. It fetches them from the server, stores them through
 * StreamDao and reports results to every registered IStreamManageCallback.
 */
public class StreamManage extends BaseManage implements IStreamService{

    @SuppressLint("StaticFieldLeak")
    private static StreamManage streamManage = null;

    /**
     * Results are observed on the main thread, so callbacks run there. Register and unregister on
     * the main thread too, so the list is not changed while it is being iterated.
     */
    private List<IStreamManageCallback> streamManageCallbacks = new ArrayList<>();

    private StreamService mStreamService;
    /**
     * Doc modules use this second client, built by createDocApi; every other module uses
     * mStreamService.
     */
    private StreamService mDocStreamService;

    private StreamManage(Context context) {
        super(context);
        context = context.getApplicationContext();
        mStreamService = RetrofitHelper.createApi(StreamService.class);
        mDocStreamService = RetrofitHelper.createDocApi(StreamService.class);
        streamDao = StreamDao.getInstance(context);
    }

    public void regStreamManageListener(IStreamManageCallback streamManageCallback) {
        streamManageCallbacks.add(streamManageCallback);
    }

    public void unRegStreamManageListener(IStreamManageCallback streamManageCallback) {
        streamManageCallbacks.remove(streamManageCallback);
    }

    /**
     * A new instance is built when none exists or when isNeedReSetup() returns true. The new
     * instance starts with an empty listener list, so listeners registered on the old one are no
     * longer notified.
     */
    public static StreamManage getInstance(Context context) {
        if (streamManage == null || streamManage.isNeedReSetup()) {
            synchronized (CustomerManage.class) {
                if (streamManage == null || streamManage.isNeedReSetup()) {
                    streamManage = new StreamManage(context);
                }
            }
        }
        return streamManage;
    }

    /**
     * A negative pageNo becomes 1 and a negative pageSize becomes 1000; zero is passed through
     * unchanged.
     */
    public void getStreamList(String targetId, int pageNo, int pageSize, Module module) {
        if (pageNo < 0) {
            pageNo = 1;
        }
        if (pageSize < 0) {
            pageSize = 1000;
        }
        StreamVo streamVo = new StreamVo();
        streamVo.setId(targetId);
        streamVo.setModule(module);
        streamVo.setPageNo(pageNo);
        streamVo.setPageSize(pageSize);

        StreamParam streamParam = new StreamParam();
        streamParam.setStreamFilter(streamVo);

        JSONObject streamJson = null;
        Gson gson = new Gson();
        try {
            // The request body is StreamParam serialized by Gson and parsed back into a
            // JSONObject. If that fails, streamJson stays null and the request is still made with
            // it.
            String gpsInfoJson = gson.toJson(streamParam);
            streamJson = new JSONObject(gpsInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = null;
        // CRM modules use the crmapp path and all others use the common path.
        if (Utility.isCrmModule(module)) {
            url = "crmapp/common/stream/show.common";
        } else {
            url = "common/stream/app/show.common";
        }

        // This check comes after the CRM test, so workflow always ends up on the flowapp path.
        if (module == Module.workflow) {
            url = "flowapp/common/stream/app/show.common";
        }

        // The client is chosen apart from the URL: a doc module can combine the doc client with
        // any of the paths above.
        StreamService streamService = mStreamService;
        if (Utility.isDocModule(module)) {
            streamService = mDocStreamService;
        }

        streamService.getStreamListNew(url, streamJson).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject object) {
                        if (object != null) {
                            try {
                                // The response is expected as {"data": {"result": [...]}}. Rows
                                // are written to the DAO before listeners are called, so a
                                // listener that calls loadStreams already sees them.
                                JSONObject records = object.optJSONObject("data");
                                JSONArray jsonArray = records.getJSONArray("result");
                                Type type = new TypeToken<ArrayList<Stream>>() {
                                }.getType();
                                ArrayList<Stream> streamList = new Gson().fromJson(jsonArray.toString(), type);
                                streamDao.insertStream(streamList);
                                if (streamManageCallbacks != null) {
                                    for (IStreamManageCallback streamManageCallback : streamManageCallbacks) {
                                        streamManageCallback.onGetStreamListSuccess(streamList);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // This runs after every onNext, including a null response or a
                        // JSONException, but not from onError.
                        onApiFinished();
                    }
                });
    }


    /**
     * The module is omitted from the filter when it is null. pageNo and pageSize are sent exactly
     * as given, with no defaults applied.
     */
    public void getUnReadUsers(String targetId, int pageNo, int pageSize, Module module) {
        Map<String, Object> streamFilter = new HashMap<>();
        streamFilter.put("id", targetId);
        if (module != null) {
            streamFilter.put("module", module.name());
        }
        streamFilter.put("pageNo", pageNo);
        streamFilter.put("pageSize", pageSize);
        mStreamService.getUnReadUsers(streamFilter)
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
                    public void onNext(JSONObject object) {
                        if (object != null) {
                            try {
                                ArrayList<StreamUser> streamUsers = new ArrayList<>();
                                // Read users are added before unread ones. Only read entries carry
                                // activeDate as their opt time, and every key used here is
                                // required in each entry.
                                if (object.has("empRead")) {
                                    String key = "empRead";
                                    JSONArray jsonArray = object.getJSONArray(key);
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);
                                        String id = jobj.getString("id");
                                        String username = jobj.getString("username");
                                        long activeDate = jobj.getLong("activeDate");
                                        StreamUser streamUser = new StreamUser();
                                        streamUser.setOptTime(activeDate);
                                        EmployeeInfo employeeInfo = new EmployeeInfo();
                                        employeeInfo.setUsername(username);
                                        employeeInfo.setId(id);
                                        streamUser.setOptUser(employeeInfo);
                                        streamUser.setRead(true);
                                        streamUsers.add(streamUser);
                                    }
                                }

                                if (object.has("empUnread")) {
                                    String key = "empUnread";
                                    JSONArray jsonArray = object.getJSONArray(key);
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);
                                        String id = jobj.getString("id");
                                        String username = jobj.getString("username");
                                        StreamUser streamUser = new StreamUser();
                                        EmployeeInfo employeeInfo = new EmployeeInfo();
                                        employeeInfo.setUsername(username);
                                        employeeInfo.setId(id);
                                        streamUser.setOptUser(employeeInfo);
                                        streamUser.setRead(false);
                                        streamUsers.add(streamUser);
                                    }
                                }
                                if (streamManageCallbacks != null) {
                                    for (IStreamManageCallback streamManageCallback : streamManageCallbacks) {
                                        // targetId is passed back so a listener can match the
                                        // result to the item it requested.
                                        streamManageCallback.onfindNewStreamSuccess(targetId, streamUsers);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Signals every listener that a request cycle has ended, whether or not data was delivered.
     */
    private void onApiFinished() {
        if (streamManageCallbacks != null) {
            for (IStreamManageCallback streamManageCallback : streamManageCallbacks) {
                streamManageCallback.onApiFinished();
            }
        }
    }

    private StreamDao streamDao;

    @Override
    public long insertStream(Stream stream) {
        return streamDao.insertStream(stream);
    }

    @Override
    public void insertStream(ArrayList<Stream> xtaskTypeList) {
        streamDao.insertStream(xtaskTypeList);

    }

    @Override
    public ArrayList<Stream> loadStreams(String targetId) {
        return streamDao.loadStreams(targetId);
    }
}
