package com.zalmevel.teams.logic;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.event.RefreshEmployeeInfoEvent;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.LoadRelevanceVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmployeeManage extends BaseManage implements IEmployeeService,
        IShareEntryService, IOrgGroupService {

    private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

    private EmployeeService mEmployeeService;
    private CommonService mCommonService;


    private int mRequestCount;

    private List<Relevance> mRelevanceList;


    /**
     * 将关联对象转换为Relevance，结果追加到mRelevanceList
     *
     * @param module    模块，用于获取请求地址
     */
    private void convertLoadRelevanceIds(final Module module, ArrayList<LoadRelevanceVo> refIdList, final long callBackId) {
        if (refIdList == null || refIdList.size() == 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < refIdList.size(); i++) {
                LoadRelevanceVo Vo = refIdList.get(i);
                JSONObject vodata = new JSONObject(gson.toJson(Vo));
                jsonArray.put(vodata);
            }
            data.put("relevances", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCommonService.post(APIConst.getCommonHost(module)
                        + "common/relevance/app/convertRelevances.common", data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mRequestCount = mRequestCount - 1;
                    }

                    @Override
                    public void onNext(final JSONObject jsresult) {
                        mRequestCount = mRequestCount - 1;
                        if (jsresult == null) {
                            return;
                        }
                        try {
                            if (isApiHasActionMessage("", jsresult)) {
                                return;
                            }
                            if (jsresult.has("data")) {
                                JSONArray jsonArray = jsresult.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Type type = new TypeToken<ArrayList<Relevance>>() {
                                    }
                                            .getType();
                                    Gson gson = new Gson();
                                    ArrayList<Relevance> _result = gson.fromJson(
                                            jsonArray.toString(), type);
                                    if (_result != null && _result.size() > 0) {
                                        // 将请求后的Relevance集合 添加到原集合
                                        mRelevanceList.addAll(_result);
                                    }
                                }
                            }

                            // 所有接口都请求结束后回调
                            if (mRequestCount == 0 && employeeManageCallbacks != null) {
                                for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                                    employeeManageCallback.onQueryRelevanceNewSuccess(callBackId, mRelevanceList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void queryShareAndPart(final long id, String targetId,
                                  Module targetModule, String objectId, Module objectModule) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("id", targetId);
            requestData.put("module", targetModule);
            if (!TextUtils.isEmpty(objectId)) {
                requestData.put("objectId", objectId);
            }
            if (objectModule != null) {
                requestData.put("objectModule", objectModule);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mCommonService.post(APIConst.getCommonHost(targetModule)
                + "common/share/app/show.common", requestData)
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
                    public void onNext(JSONObject jsonObject) {
                        dealQuerySharePartResult(id, jsonObject);

                    }
                });
    }

    private void dealQuerySharePartResult(final long id, JSONObject jsonObject) {
        ArrayList<ShareEntry> shareAndPartList = null;
        try {
            if (null != jsonObject && jsonObject.has("data")) {
                Log.i("QuerySharePart", jsonObject.toString());
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                if (jsonArray != null && jsonArray.length() > 0) {
                    Type type = new TypeToken<ArrayList<ShareEntry>>() {
                    }.getType();
                    Gson gson = new Gson();
                    shareAndPartList = gson.fromJson(jsonArray.toString(), type);

                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                            employeeManageCallback.onQueryShareAndPartSuccess(id, shareAndPartList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void modifyShareEntry(String id, final Module targetModule, ArrayList<String> sidList,
                                 ShareEntry.ShareType shareType) {
        // commit data
        JSONObject jsCommit = new JSONObject();
        try {
            if (sidList != null && sidList.size() > 0) {
                jsCommit.put("sids", TextUtils.join(",", sidList));
            } else {
                jsCommit.put("sids", "");
            }
            jsCommit.put("entityIds", id);
            jsCommit.put("module", targetModule.name());
            jsCommit.put("shareType", shareType.name());
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mCommonService.post(APIConst.getCommonHost(targetModule) + "common/share/app/editUser.common", jsCommit)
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
                    public void onNext(JSONObject jsresult) {
                        dealModifyShareEntryResult(jsresult, id);
                    }
                });
    }

    public void modifyShareEntries(String id, final Module targetModule, List<ShareEntry> list, ShareType shareType) {
        modifyShareEntries(0, id, targetModule, list, shareType);
    }


    public void modifyShareEntries(final long callBackId, final String id, final Module targetModule, List<ShareEntry> list, final ShareType shareType) {

        JSONObject jsCommit = new JSONObject();

        try {
            List<JSONObject> shareList = new ArrayList<JSONObject>();
            if (list != null) {
                for (ShareEntry shareEntry : list) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entryType", shareEntry.getEntryType().getName());
                    jsonObject.put("sid", shareEntry.getSid());
                    shareList.add(jsonObject);
                }
            }
            jsCommit.put("shareEntrys", new JSONArray(shareList));
            jsCommit.put("entityIds", id);
            jsCommit.put("module", targetModule.name());
            jsCommit.put("shareType", shareType.name());
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        mCommonService.post(APIConst.getCommonHost(targetModule) + "common/share/app/editUser.common", jsCommit)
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
                    public void onNext(JSONObject jsresult) {
                        dealModifyShareEntriesResult(callBackId, id, shareType, jsresult);
                    }
                });
    }

    private void dealModifyShareEntriesResult(final long callBackId, String id, ShareType shareType,
                                              JSONObject jsresult) {
        try {
            if (jsresult != null) {
                if (isApiHasActionMessage(id, jsresult)) {
                    return;
                }
                if (jsresult.has("shareEntrys")) {
                    JSONArray jsonArray = jsresult.getJSONArray("shareEntrys");
                    Type type = new TypeToken<ArrayList<ShareEntry>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<ShareEntry> _result = gson.fromJson(jsonArray.toString(), type);
                    deleteShareEntryByTargetIdAndType(id, shareType);
                    insertShareEntry(_result);

                    if (callBackId != 0) {
                        try {
                            if (employeeManageCallbacks != null) {
                                for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                                    employeeManageCallback.onShareSuccess(callBackId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }


    public void resetShareEntity(String id, final Module targetModule, ArrayList<String> list, ShareEntry.ShareType shareType) {
        deleteShareEntryByTargetIdAndType(id, shareType);
        ArrayList<ShareEntry> shareList = new ArrayList<ShareEntry>();
        for (String shareEntry : list) {
            ShareEntry data = new ShareEntry();
            data.setEntityId(id);
            data.setId(String.valueOf(generateID()));
            data.setSid(shareEntry);
            data.setEntryType(Module.user);
            data.setModule(targetModule);
            data.setShareType(shareType);
            shareList.add(data);
        }
        insertShareEntry(shareList);
    }


    public void resetShareEntries(String id, ArrayList<ShareEntry> list, ShareEntry.ShareType shareType) {
        deleteShareEntryByTargetIdAndType(id, shareType);
        ArrayList<ShareEntry> shareList = new ArrayList<ShareEntry>();
        for (ShareEntry shareEntry : list) {
            if (shareEntry.getShareType() == shareType) {
                shareList.add(shareEntry);
            }
        }
        insertShareEntry(shareList);
    }

    public void insertShareEntity(String id, final Module targetModule, ArrayList<String> list, ShareEntry.ShareType shareType) {
        ArrayList<ShareEntry> shareList = new ArrayList<ShareEntry>();
        for (String shareEntry : list) {
            ShareEntry data = new ShareEntry();
            data.setEntityId(id);
            data.setId(String.valueOf(generateID()));
            data.setSid(shareEntry);
            data.setEntryType(Module.user);
            data.setModule(targetModule);
            data.setShareType(shareType);
            shareList.add(data);
        }
        insertShareEntry(shareList);
    }

    private void dealModifyShareEntryResult(JSONObject jsresult, String id) {
        try {
            if (jsresult != null) {
                if (isApiHasActionMessage(id, jsresult)) {
                    return;
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                        employeeManageCallback.onModifyShareSuccess(id);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void shareApply(final String targetId, final Module targetModule) {
        mEmployeeService.shareApply(targetId, targetModule.name())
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
                    public void onNext(JSONObject response) {
                        dealShareApplyResult(targetId, targetModule, response);
                    }
                });
    }

    private void dealShareApplyResult(String targetId, Module targetModule, JSONObject response) {
        try {
            if (null != response) {
                if (null != mContext) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.share_apply_success),
                            Toast.LENGTH_SHORT).show();
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                        employeeManageCallback.onShareApplySuccess(targetId, targetModule);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }



    private void onApiFinished() {
        if (employeeManageCallbacks != null) {
            for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                employeeManageCallback.onApiFinished();
            }
        }
    }

    /**
     * 获取人员的名片信息
     */
    public void getCarInfo(String id) {
        mEmployeeService.getCarInfo(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject result) {
                dealGetCarInfoResult(result);

            }
        });
    }

    private void dealGetCarInfoResult(JSONObject response) {
        if (response == null) {
            onApiFinished();
            return;
        }
        AsyncTask<Object, Void, EmployeeInfo> task = new AsyncTask<Object, Void, EmployeeInfo>() {

            @Override
            protected EmployeeInfo doInBackground(Object... params) {
                JSONObject data = (JSONObject) params[0];
                EmployeeInfo u = null;
                try {
                    Gson gson = new Gson();
                    JSONObject jUser = data.getJSONObject("user");
                    JSONArray jassAry = data.getJSONArray("assistantEntrys");
                    JSONArray jshareAry = data.getJSONArray("shareEntrys");
                    JSONArray jopenAry = data.getJSONArray("openAccess");
                    JSONObject profileCounts = data.getJSONObject("profileCounts");
                    JSONArray otherDepartments = data.optJSONArray("otherDepartments"); //兼职部门
                    JSONArray otherPositions = data.optJSONArray("otherPositions"); //兼岗位
                    Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                    }.getType();
                    ArrayList<EmployeeInfo> ass = gson.fromJson(jassAry.toString(), type);
                    ArrayList<EmployeeInfo> share = gson.fromJson(jshareAry.toString(), type);
                    ArrayList<EmployeeInfo> open = gson.fromJson(jopenAry.toString(), type);
                    ArrayList<Department> otherDeparmentList = new ArrayList<Department>();
                    ArrayList<Department> otherPositionList = new ArrayList<Department>();

                    if (otherDepartments != null && otherDepartments.length() > 0) {
                        for (int i = 0; i < otherDepartments.length(); i++) {
                            Department department = gson.fromJson(otherDepartments.optJSONObject(i).toString(), Department.class);
                            otherDeparmentList.add(department);
                        }
                    }
                    if (otherPositions != null && otherPositions.length() > 0) {
                        for (int i = 0; i < otherPositions.length(); i++) {
                            Department department = gson.fromJson(otherPositions.optJSONObject(i).toString(), Department.class);
                            otherPositionList.add(department);
                        }
                    }

                    u = gson.fromJson(jUser.toString(), EmployeeInfo.class);
                    u.setAssistantEntrys(ass);
                    u.setShareEntrys(share);
                    u.setOpenAccess(open);
                    u.setPartTimeDeparmentList(otherDeparmentList);
                    u.setOtherPostion(otherPositionList);
                    boolean mBoolean = data.optBoolean("checkAttend");
                    u.setCheckAttend(mBoolean);
                    if (profileCounts.has("taskCount")) {
                        u.setTaskCount(profileCounts.getInt("taskCount"));
                    }
                    if (profileCounts.has("customerCount")) {
                        u.setCustomerCount(profileCounts.getInt("customerCount"));
                    }
                    if (profileCounts.has("documentCount")) {
                        u.setDocumentCount(profileCounts.getInt("documentCount"));
                    }
                    if (profileCounts.has("subordinateCount")) {
                        u.setSubordinateCount(profileCounts.getInt("subordinateCount"));
                    }
                    if (profileCounts.has("mainlineCount")) {
                        u.setMainlineCount(profileCounts.getInt("mainlineCount"));
                    }

                    if (profileCounts.has("flowCount")) {
                        u.setFlowCount(profileCounts.getInt("flowCount"));
                    }
                    if (profileCounts.has("followCount")) {
                        u.setFollowCount(profileCounts.getInt("followCount"));
                    }
                    if (profileCounts.has("fansCount")) {
                        u.setFansCount(profileCounts.getInt("fansCount"));
                    }
                    if (profileCounts.has("blogCount")) {
                        u.setBlogCount(profileCounts.getInt("blogCount"));
                    }
                    if (profileCounts.has("reportCount")) {
                        u.setReportCount(profileCounts.getInt("reportCount"));
                    }
                    if (profileCounts.has("saleChanceCount")) {
                        u.setSaleChanceCount(profileCounts.getInt("saleChanceCount"));
                    }
                    if (profileCounts.has("contractCount")) {
                        u.setContractCount(profileCounts.getInt("contractCount"));
                    }
                    if (profileCounts.has("productionCount")) {
                        u.setProductionCount(profileCounts.getInt("productionCount"));
                    }
                    if (profileCounts.has("competitorCount")) {
                        u.setCompetitorCount(profileCounts.getInt("competitorCount"));
                    }

                    String loginId = u.getId();
                    String loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
                    if (loginId.equals(loginUserId)) {// 更新界面登录信息
                        EventBus.getDefault().postSticky(new RefreshEmployeeInfoEvent(u));
                    }
                    insertUser(u);
                    try {
                        String newStr = null;
                        // 更新切换账户状态
                        String all_login_user = SharedPreferencesUtil.getString(mContext, "KEY_ALL_LOGIN_SUCCESS_USER");
                        String lastLoginName = SharedPreferencesUtil.getString(mContext, "EXTRA_LOGIN_USERNAME");
                        String lastLoginPwd = SharedPreferencesUtil.getString(mContext, "EXTRA_LOGIN_PASSWORD");
                        if (!TextUtils.isEmpty(lastLoginName) && !TextUtils.isEmpty(lastLoginPwd)) {
                            if (u != null && u.getAvatar() != null) {
                                newStr = lastLoginName + "," + lastLoginPwd + "," + u.getAvatar().getP2() + "," + u.getId() + "," + u.getUsername();
                            } else {
                                newStr = lastLoginName + "," + lastLoginPwd + "," + "noAvatar" + "," + u.getId() + "," + u.getUsername();
                            }
                        }
                        if (!TextUtils.isEmpty(newStr)) {
                            if (TextUtils.isEmpty(all_login_user)) {// 尚无已保存的账户
                                Log.i("cardinfo", "first:" + u.getId());
                                SharedPreferencesUtil.saveData(mContext, "KEY_ALL_LOGIN_SUCCESS_USER", newStr + ";");
                            } else {
                                if (all_login_user.contains(lastLoginName)) {
                                    List<String> userInfoTemp = new ArrayList<String>();
                                    String[] all_userInfo = all_login_user.split(";");// 保存所有登录成功的账户信息
                                    if (all_userInfo != null && all_userInfo.length > 0) {
                                        for (int i = 0; i < all_userInfo.length; i++) {
                                            String singleUserInfo = all_userInfo[i];
                                            String[] infos = singleUserInfo.split(",");
                                            if (infos != null && infos.length > 0 && infos.length == 5) {
                                                if (TextUtils.isEmpty(infos[0]) || TextUtils.isEmpty(infos[1]) || TextUtils.isEmpty(infos[2]) || TextUtils.isEmpty(infos[3]) || TextUtils.isEmpty(infos[4])) {

                                                } else {
                                                    userInfoTemp.add(singleUserInfo);
                                                }
                                            }
                                        }
                                        for (int i = 0; i < userInfoTemp.size(); i++) {
                                            String userInfo = userInfoTemp.get(i);
                                            String[] infos = userInfo.split(",");
                                            if (infos != null && infos.length > 0 && infos.length == 5) {
                                                String loginNameTemp = infos[0];
                                                String loginUserPwd = infos[1];
                                                if (!TextUtils.isEmpty(loginNameTemp) && loginNameTemp.equals(lastLoginName)) {// 是母账户的账号，修改，，
                                                    if (u.getAvatar() != null) {
                                                        newStr = lastLoginName + "," + lastLoginPwd + "," + u.getAvatar().getP2() + "," + u.getId() + "," + u.getUsername();
                                                    } else {
                                                        newStr = lastLoginName + "," + lastLoginPwd + "," + "noAvatar" + "," + u.getId() + "," + u.getUsername();
                                                    }
                                                    Log.i("cardinfo", "newStr:" + u.getId());
                                                    userInfoTemp.set(i, newStr);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    String resultStr = TextUtils.join(";", userInfoTemp);
                                    SharedPreferencesUtil.saveData(mContext, "KEY_ALL_LOGIN_SUCCESS_USER", resultStr);
                                } else {
                                    newStr = all_login_user + ";" + newStr;
                                    SharedPreferencesUtil.saveData(mContext, "KEY_ALL_LOGIN_SUCCESS_USER", newStr);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return u;
            }

            protected void onPostExecute(EmployeeInfo result) {
                super.onPostExecute(result);
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                        employeeManageCallback.onGetCardinfoSuccess(result);
                    }
                }
                onApiFinished();
            }

        };
        task.execute(response);
    }


}
