package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 日程从手机同步到OA系统
 *
 */
public class JsapiSyncScheduleFromSystem2OA implements WebProCommand {

    /**
     * 获取command的名称
     *
     * @return
     */
    @Override
    public String name() {
        return "syncScheduleFromSystem2OA";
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
    public void execute(FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function){
        // Input is ignored and the sync runs through the manager singleton. The page never
        // receives a callback.
        SyncScheduleManager.getInstance().syncScheduleFromSystem2OA();
    }

}
