package com.zalmevel.teams.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.model.ReportStatisticsParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report statistics' list of who handed no report in for a week: the people there are to urge. */
@RunWith(RobolectricTestRunner.class)
public class ReportUrgeListJobTest extends BackendTestCase {

    @Test
    public void urgeListShowsWhoHandedNoReportIn() throws Exception {
        FreshManages.reset(TargetStatisticalManage.class);
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record report = store.addRecord("workreport", ann);
        report.data.put("id", report.id).put("type", "week").put("year", 2026).put("serialNumber", 10)
                .put("content", "done").put("draft", false).put("postTime", System.currentTimeMillis());

        ReportStatisticsParam param = new ReportStatisticsParam();
        param.setClickType("none");
        param.setStatisticsType("date");
        param.setCheckType("week");
        param.setYear("2026");
        param.setSerialNumber("10");
        Intent intent = new Intent(app, ReportListActivity.class).putExtra("ReportStatisticsParam", param);
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class, intent).setup().get();
        await(() -> shows(laidOut(activity), "Demo User"));
        assertFalse(shows(laidOut(activity), "Ann"));
    }

    private static View laidOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
