/*
 * Routes outside entries into the cooperation screens. open starts CooperateMainActivity and
 * carries the CooperateOpen as an intent extra. handleCooperateOpen dispatches on the open type.
 * The memo and arrange list types only publish a switch string through the shared
 * MainSwitchLiveData singleton. The transform type builds a Schedule from the OpenParam and
 * navigates to the date-time destination through the fragment's NavController.
 */
package com.zalmevel.app.schedulekit.interaction.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.interaction.domain.CooperateOpen;
import com.zalmevel.app.schedulekit.livedata.MainSwitchLiveData;
import com.zalmevel.app.schedulekit.module.main.activity.CooperateMainActivity;
import com.zalmevel.app.schedulelib.domain.CooperateUIMessage;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.OpenParam;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

/**
 * <p>协同跳转帮助类</p>
 */
public class CooperateOpenUtils {

    /**
     * 打开协同主页，并携带外部入口数据
     *
     * @param context
     * @param open
     */
    public static void open(Context context, CooperateOpen open) {
        // A null context or open makes this a silent no-op, and nothing is started.
        if (context == null || open == null) {
            return;
        }

        Intent intent = new Intent(context, CooperateMainActivity.class);
        // The CooperateOpen can only be read back from the intent under this same key.
        intent.putExtra("EXTRA_OPEN_PARAM", open);
        context.startActivity(intent);
    }

    /**
     * 处理外部入口跳转
     *
     * @param fragment
     * @param open
     */
    public static void handleCooperateOpen(Fragment fragment, CooperateOpen open) {
        if (fragment == null || open == null) {
            return;
        }

        // getOpenType must not return null, because switching on a null String throws
        // NullPointerException. Unknown types, including an empty string, fall to default and do
        // nothing.
        switch (open.getOpenType()) {
            case "OPEN_TYPE_MEMO_LIST":
                startMemoListFragment();
                break;
            case "OPEN_TYPE_ARRANGE_LIST":
                startArrangeListFragment();
                break;
            case "OPEN_TYPE_TRANSFORM_ARRANGE":
                transformArrange(fragment, open);
                break;
            default:
                break;
        }
    }

    private static void startArrangeListFragment() {
        // LiveData.setValue must run on the main thread, so handleCooperateOpen must be called
        // there for both list types. Observers of the singleton react to this string.
        MainSwitchLiveData.getInstance().setValue("MAIN_SWITCH_2_ARRANGE_FRAGMENT");
    }

    private static void startMemoListFragment() {
        MainSwitchLiveData.getInstance().setValue("MAIN_SWITCH_2_MEMO_FRAGMENT");
    }

    private static void transformArrange(Fragment fragment, CooperateOpen open) {
        if (fragment == null || open == null) {
            return;
        }

        // The Schedule starts blank. Each field is filled only when its operate type is listed and
        // its data is present, so an OpenParam with no types still navigates with an empty
        // Schedule.
        Schedule schedule = new Schedule();

        OpenParam openParam = open.getOpenParam();
        if (openParam != null && openParam.getOperateTypeList() != null) {
            if (openParam.getOperateTypeList().contains("OPERATE_TYPE_CHAT_CONVERT_COOPERATE_TEXT")) {
                // 以群聊或者单聊为入口转协同，协同item数据方面，需要把消息记录的uiMessage数据填入表述字段[消息内容]中
                CooperateUIMessage uiMessage = openParam.getCooperateUIMessage();
                if (uiMessage != null && !TextUtils.isEmpty(uiMessage.getContent())) {
                    schedule.setName(uiMessage.getContent());
                    schedule.setContent(uiMessage.getContent());
                }
            }
            // The text and file types copy the same message content into name and content, so when
            // both are listed the second pass writes identical values.
            if (openParam.getOperateTypeList().contains("OPERATE_TYPE_CHAT_CONVERT_COOPERATE_FILE")) {
                // 以群聊或者单聊为入口转协同，协同item数据方面，需要把消息记录的uiMessage数据填入表述字段[消息内容]中
                CooperateUIMessage uiMessage = openParam.getCooperateUIMessage();
                if (uiMessage != null && !TextUtils.isEmpty(uiMessage.getContent())) {
                    schedule.setName(uiMessage.getContent());
                    schedule.setContent(uiMessage.getContent());
                }
            }
            if (openParam.getOperateTypeList().contains("OPERATE_TYPE_SOURCE_AND_LOCATE")) {
                // 以源模块以及源文档内容为入口转协同，协同item数据方面，需要把文档内容填入源模块绑定数据中
                OfficeSourceDomain officeSourceDomain = openParam.getOfficeSourceDomain();
                if (officeSourceDomain != null) {
                    schedule.setOfficeSourceDomain(officeSourceDomain);
                }
            }
            // extend is copied whenever it is non-empty, independent of which operate types are
            // present.
            if (!TextUtils.isEmpty(openParam.getExtend())) {
                schedule.setExtend(openParam.getExtend());
            }
        }

        EnterDateTimeParam param = new EnterDateTimeParam();
        param.setSchedule(schedule);
        // The source tag is the same for every transform, whatever operate types were present.
        param.setSource("SOURCE_CHAT_CONVERT_ARRANGE");
        CoopNavigationDateTimeDirections.ActionGlobalCoopNavigationDateTime directions = CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(param);
        // findNavController throws IllegalStateException when the fragment is not hosted by a
        // NavHostFragment and has no NavController set.
        NavController navController = NavHostFragment.findNavController(fragment);
        navController.navigate(directions);
    }
}
