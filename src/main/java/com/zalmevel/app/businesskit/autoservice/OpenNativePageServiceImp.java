package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.util.autoservice.IOpenNativePageService;
import com.zalmevel.teams.activity.DraftActivity;
import com.zalmevel.teams.activity.SettingActivity;
import com.zalmevel.teams.activity.UsageLogActivity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;

/**
 * The app's own screens that web pages open through the JS bridge (openSetting, openDraft, openFootMark,
 * openOnlineService): the same screens the personal page opens for its settings, drafts, "my footprint"
 * (usage log) and online service (the helper conversation) rows.
 */
public class OpenNativePageServiceImp implements IOpenNativePageService {

    @Override
    public void openSettingPage(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        }
    }

    @Override
    public void openDraftPage(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, DraftActivity.class));
        }
    }

    @Override
    public void openFootMark(Activity activity) {
        if (activity != null) {
            UsageLogActivity.launch(activity);
        }
    }

    @Override
    public void openOnlineService(Activity activity) {
        if (activity != null) {
            WeaverIM.startConversation(activity, ChatTarget.getHelperMsgTarget());
        }
    }
}
