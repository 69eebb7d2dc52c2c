/*
 * Base class for service managers. The constructor captures the application context, the logged-in
 * user id and the host URL from shared preferences, and gets the shared ApiRequestManage instance;
 * isNeedReSetup later reports whether either stored value has changed since then. The
 * addRequestToDB methods build an ApiRequest with a freshly generated id and the current time,
 * then insert it through ApiRequestManage, either as a draft or with an action the caller chooses.
 * The other helpers read the actionMsg block of a server JSON reply, drop null-valued map entries
 * before submission, and show short toasts.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.ApiRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.LongIdGenerator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务管理基类：所有服务类需继承于此类。
 */
public abstract class BaseManage {

    /**
     * 修改请求
     */
    private static final int ACTION_MODIFY = 0;

    /**
     * 新建请求
     */
    private static final int ACTION_NEW = 1;

    /**
     * 删除请求
     */
    private static final int ACTION_DELETE = 2;

    /**
     * Holds the application context rather than the one passed in, so the manager does not keep a
     * passed-in Activity alive.
     */
    protected Context mContext;

    private ApiRequestManage apiRequestManage;

    /**
     * Snapshot of the login user id taken in the constructor; together with host it is what
     * isNeedReSetup compares against the current preference values.
     */
    protected String lastLoginUserId;
    private String host;

    public BaseManage(Context context) {
        // Must come first, because getLoginUserId and the host lookup below both read preferences
        // through mContext.
        mContext = context.getApplicationContext();
        // 记录当前登陆用户ID
        lastLoginUserId = getLoginUserId();
        // 记录当前连接主机
        host = SharedPreferencesUtil.getString(mContext,
                "KEY_HOST_URL");
        apiRequestManage = ApiRequestManage.getInstance(mContext);
    }

    protected String getLoginUserId() {
        return SharedPreferencesUtil.getLoginUserId(this.mContext);
    }

    /**
     * Returns true as soon as either the user id or the host in preferences differs from the value
     * saved at construction. For example, a manager built while user "u1" was logged in returns
     * true after a switch to "u2", even if the host is unchanged.
     */
    protected boolean isNeedReSetup() {
        if (!lastLoginUserId.equals(getLoginUserId())
                || !host.equals(SharedPreferencesUtil.getString(mContext,
                "KEY_HOST_URL"))) {
            return true;
        }
        return false;
    }

    /**
     * 产生一个id
     */
    public static long generateID() {
        // Creates a new LongIdGenerator on each call. The request builders below turn the returned
        // long into the string id of an ApiRequest.
        return new LongIdGenerator().generate();
    }

    /**
     * 向数据库添加请求行为数据
     *
     * @param url    这个请求的具体接口，就是相对URL
     * @param param  参数集合
     * @param module 某模块的请求
     * @param id     具体对象ID
     * @param name   具体对象名称
     */
    public void addRequestToDBAsDraft(String url, Map<String, Object> param,
                                      Module module, String id, String name) {
        // Any exception, whether from serialising param or from insert, is printed and swallowed.
        // The caller gets no sign that nothing was stored.
        try {
            ApiRequest api = new ApiRequest();
            api.setType("map");
            api.setUrl(url);
            api.setModule(module);
            // Drafts are always recorded as ACTION_NEW (1), whatever operation the caller is
            // performing.
            api.setAction(ACTION_NEW);
            api.setId(String.valueOf(generateID()));
            api.setDraft(true);
            api.setObjId(id);
            api.setName(name);
            // The map is stored as JSON text produced by Gson, so each entry becomes a JSON field
            // in the saved request.
            api.setParam(new Gson().toJson(param));
            api.setTime(System.currentTimeMillis());
            apiRequestManage.insert(api);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向数据库添加请求行为数据：a request that failed for want of a network, kept (not as a
     * draft) with the action it performs, for SyncDataService to send again.
     *
     * @param action 请求行为（各模块的 ACTION_* 值）
     */
    public void addRequestToDB(String url, Map<String, Object> param, Module module,
                               int action, String id, String name) {
        try {
            ApiRequest api = new ApiRequest();
            api.setType("map");
            api.setUrl(url);
            api.setModule(module);
            // Unlike the draft variant, the action comes from the caller and draft is false.
            api.setAction(action);
            api.setId(String.valueOf(generateID()));
            api.setDraft(false);
            api.setObjId(id);
            api.setName(name);
            api.setParam(new Gson().toJson(param));
            api.setTime(System.currentTimeMillis());
            apiRequestManage.insert(api);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向数据库添加请求行为数据
     *
     * @param url    这个请求的具体接口，就是相对URL
     * @param module 某模块的请求
     * @param id     具体对象ID
     * @param name   具体对象名称
     */
    void addRequestToDBAsDraft(String url, JSONObject param, Module module,
                               String id, String name) {
        // param.toString() runs inside the try, so a null param is caught and printed, and no row
        // is inserted.
        try {
            ApiRequest api = new ApiRequest();
            api.setUrl(url);
            api.setModule(module);
            api.setAction(ACTION_NEW);
            api.setId(String.valueOf(generateID()));
            api.setDraft(true);
            api.setObjId(id);
            api.setName(name);
            api.setParam(param.toString());
            // Set before the workflow check so that, for Module.workflow, the assignment below
            // overwrites "json".
            api.setType("json");
            api.setTime(System.currentTimeMillis());
            // 工作流模块把请求参数的JSON文本保存到type中
            if (module == Module.workflow) {
                api.setType(param.toString());
            }
            apiRequestManage.insert(api);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 显示消息
     *
     * @param message data
     */
    protected void showMessage(String message) {
        // Uses the application context. Toast must be called from a thread with a Looper, normally
        // the main thread.
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示消息
     *
     * @param resId 资源ID
     */
    protected void showMessage(@StringRes int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断服务器返回参数：是否提示消息
     */
    protected boolean isApiHasActionMessage(String message, JSONObject jsonObj)
            throws JSONException {
        // Returns true only when an "actionMsg" object is present and the ActionMessage Gson
        // parses from it has a nonzero code; a missing key or a code of 0 gives false.
        // getJSONObject throws JSONException if actionMsg is not a JSON object.
        if (jsonObj.has("actionMsg")) {
            JSONObject temp = jsonObj.getJSONObject("actionMsg");
            ActionMessage actionMsg = new Gson().fromJson(temp.toString(),
                    ActionMessage.class);
            if (actionMsg != null && actionMsg.getCode() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断返回结果是否成功
     *
     * @throws JSONException
     */
    public static boolean isApiSuccess(JSONObject jsonObj) throws JSONException {
        // A null reply counts as failure and a reply without actionMsg counts as success.
        // Otherwise a nonzero code gives false and a code of 0 gives true, the reverse of
        // isApiHasActionMessage.
        if (jsonObj == null)
            return false;
        if (jsonObj.has("actionMsg")) {
            JSONObject temp = jsonObj.getJSONObject("actionMsg");
            ActionMessage actionMsg = new Gson().fromJson(temp.toString(),
                    ActionMessage.class);
            if (actionMsg != null && actionMsg.getCode() != 0) {
                return false;
            }
        }
        return true;
    }

    protected boolean isApiHasActionMessage(String message, JSONObject jsonObj,
                                            long handleId) throws JSONException {

        // Applies the same test as the two-argument overload.
        if (jsonObj.has("actionMsg")) {
            JSONObject temp = jsonObj.getJSONObject("actionMsg");
            ActionMessage actionMsg = new Gson().fromJson(temp.toString(),
                    ActionMessage.class);
            if (actionMsg != null && actionMsg.getCode() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 过滤value值为null的键值对,防止不用提交某值却将空值提交的现象
     */
    protected void filterNullValue(Map<String, Object> map) {
        // values() is a view backed by the map, so each remove(null) deletes one entry whose value
        // is null, and the loop repeats until none is left. For example, {a=1, b=null, c=null}
        // takes two removals and ends as {a=1}.
        Collection<Object> cl = map.values();
        while (cl.remove(null))
            continue;
    }
    
    /**
     * 发送异常信息反馈:子类需重写以支持此功能
     * 
     * @param ex 异常信息
     */
    public void sendExceptionFeedback(final Throwable ex){
    	
    }
}
