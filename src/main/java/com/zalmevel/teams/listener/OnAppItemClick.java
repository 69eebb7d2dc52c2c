/*
 * Opens the screen for a tapped app-list entry. The entry's module name is resolved to a Module,
 * but any non-empty URL overrides it so that the URL branch decides. Each branch launches an
 * activity or a web page. A shared tail then applies the right-in/left-out transition and records
 * a StatService event. Only the voice-office branch returns early and skips that tail.
 */
package com.zalmevel.teams.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.StatisticsHomePageActivity;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.applist.OnAppItemClickListener;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.attendance.AttendanceHomeActivity;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;

/**
 * Describe:应用模块点击事件
 */

public class OnAppItemClick implements OnAppItemClickListener {
    private Activity mActivity;

    public OnAppItemClick(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onClick(AppModule mData) {
        Intent intent = new Intent();
        final Module module = Module.fromName(mData.getModule());
        Module type = module;

        // For example, a task entry that also carries a URL skips AppActivity and goes to the
        // default branch, since no case handles unknown.
        if (!TextUtils.isEmpty(mData.getUrl())) {
            type = Module.unknown;
        }
        switch (type) {
            // 语音办公
            case voiceOffice:
                VoiceCommandActivity.launch(mActivity);
                // Returning here skips both the transition and the statistics event.
                return;
            case saleChance:
                String prefixUrl = APIConst.getHost(mActivity);
                // The sale-chance list opens as a web page whose address is the API host plus a
                // fixed relative path.
                WebViewActivity.launch(mActivity, prefixUrl + "mobile/crms?module=key_salechance&info=view_SaleChanceListView");
                break;
            case attend:
                intent.setClass(mActivity, AttendanceHomeActivity.class);
                mActivity.startActivity(intent);
                break;
            case statisticalReport:
                intent.setClass(mActivity, StatisticsHomePageActivity.class);
                mActivity.startActivity(intent);
                break;
            case contact:
                CustomerContactsListActivity.launch(mActivity, "", null, false, false);
                break;
            case email:
            case form:
            case production:
            case contract:
            case clue:
            case competitor:
            case marketActivity:
                // These modules open in WebViewActivity through its Module overload; module equals
                // type here because the URL was empty.
                WebViewActivity.launch(mActivity, module);
                break;
            case blog:
            case mainline:
            case document:
            case customer:
            case calendar:
            case task:
            case workflow:
            case workreport:
            case placard:
                Bundle bundle = new Bundle();
                intent.setClass(mActivity, AppActivity.class);
                // Enum constants are Serializable, so the chosen Module travels in the extras
                // under the key SELECTED_APP.
                bundle.putSerializable("SELECTED_APP", type);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                break;
            default:
                // This branch is also reached with an empty URL and an unmatched module; then
                // nothing opens, yet the transition and the event below still run.
                String url = mData.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Uri clickUri = Uri.parse(url);
                    Uri host = Uri.parse(APIConst.getHost(mActivity));
                    // The URL needs the same host as the API host and a path of exactly
                    // "/mobile/voice"; a trailing slash or another host falls through to
                    // WebViewActivity.
                    if (clickUri.getHost() != null && clickUri.getHost().equals(host.getHost()) && "/mobile/voice".equals(clickUri.getPath())) {
                        AppContainerActivity.launchXiaoE(mActivity);
                    } else {
                        WebViewActivity.launch(mActivity, url);
                    }
                }
                break;
        }
        mActivity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);

        // The event id is "AppList：" plus the raw module string, with the entry name as the label.
        StatService.onEvent(mActivity, "AppList：" + mData.getModule(), mData.getName());
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onDelete(int position) {

    }
}
