/*
 * Handles the page's syncScheduleFromOA2System call by building one fixed sample Schedule and
 * passing it to SyncScheduleManager for syncing to the phone. The call data is not read and no
 * reply is sent.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.businesskit.module.calendar.model.Schedule;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 日程从OA同步到手机
 *
 */
public class JsapiSyncScheduleFromOA2System implements WebProCommand {

    /**
     * 获取command的名称
     *
     * @return
     */
    @Override
    public String name() {
        return "syncScheduleFromOA2System";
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
        Schedule schedule = new Schedule();
        // Each call gets a fresh random UUID, so no two calls pass the same id.
        schedule.setId(UUID.randomUUID().toString());
        // Title and content are looked up by text id, with the Chinese text as fallback.
        schedule.setTitle(LanguageUtil.getTextFromId("207674", "日程同步测试(OA->手机)"));
        schedule.setContent(LanguageUtil.getTextFromId("207675", "日程从OA同步到手机的描述信息"));
        schedule.setRealStart(System.currentTimeMillis());
        // The end is one day after the start: 1000 * 60 * 60 * 24L = 86,400,000 ms, and the L
        // makes the product a long.
        schedule.setRealEnd(System.currentTimeMillis()+1000 * 60 * 60 * 24L);

        SyncScheduleManager.getInstance().syncScheduleFromOA2System(schedule);
    }

}
