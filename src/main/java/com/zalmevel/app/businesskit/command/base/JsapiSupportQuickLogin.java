/*
 * Handles the page's supportCmccQuickLogin call by reading the quickLoginInfo entry from the
 * server-key cache through CacheAPI.get and reporting whether quick login can be offered. The
 * reply's support is 1 only when the cached bean is enabled and has both of its key values, and
 * popout is copied from the bean. A cache error gives support 0 with errCode -1. The reply is sent
 * from the cache callback, not from execute itself.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.bean.QuickLoginBean;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheRespCallback;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiSupportQuickLogin implements WebProCommand {
    /**
     * These three fields are overwritten on each execute call. The shown callbacks reply through
     * the method parameter, not the field.
     */
    FragmentActivity activity;
    CallBackFunction function;
    JSONObject jsondata;
    /**
     * Holds the bean from the latest cache response and stays null until a response arrives.
     */
    public QuickLoginBean quickLoginBean;

    /**
     * 获取command的名称
     *
     * @return
     */
    @Override
    public String name() {
        return "supportCmccQuickLogin";
    }

    /**
     * 执行command　命令
     *
     * @param activity activity 没有null值
     * @param rootView fragment 的根布局
     * @param jsondata 调用传入的数据
     * @param function 回调的方法
     */
    @Override
    //第一步 获取前置配置
    public void execute(FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function) {

        this.activity = activity;
        this.function = function;
        this.jsondata = jsondata;

        CacheAPI.get(CacheType.SERVER_KEY, "quickLoginInfo", new CacheRespCallback<QuickLoginBean>(activity) {
            @Override
            public void onResponse(QuickLoginBean quickLogin) {
                quickLoginBean = quickLogin;
                try {
                    JSONObject obj = new JSONObject();
                    // enable must be exactly 1 and both getYjdlai and getYjdlak must be non-empty
                    // for support 1; any other case gives 0.
                    if (quickLoginBean.getEnable() == 1) {

                        if (StringUtil.isNotEmpty(quickLoginBean.getYjdlai()) && StringUtil.isNotEmpty(quickLoginBean.getYjdlak())) {

                            obj.put("support", 1);
                        } else {
                            obj.put("support", 0);
                        }
                    } else {
                        obj.put("support", 0);
                    }

                    obj.put("popout", quickLoginBean.getPopout());
                    obj.put("errCode", 0);
                    obj.put("errMsg", "supportCmccQuickLogin:ok");
                    obj.put("clientType", "Android");
                    function.onCallBack(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorinfo) {
                // A cache error is logged, and the page gets a fail reply.
                AppLog.e("devquick", errorinfo);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("support", 0);
                    obj.put("errCode", -1);
                    obj.put("errMsg", "supportCmccQuickLogin:fail " + errorinfo);
                    obj.put("clientType", "Android");
                    function.onCallBack(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


}
