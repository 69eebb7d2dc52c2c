package com.zalmevel.teams.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.support.v7.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A field sign-in at a customer, opened from the attendance page (MyAttendanceFragment's outside
 * sign, LegworkDetailActivity): the sign-in that the screen hands back makes its comment on the
 * customer, sent as form fields (AttendanceManage.outSignComment) and kept with its time card and place.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldSignInCommentJobTest extends BackendTestCase {

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void fieldSignInCommentIsKeptOnTheCustomer() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Harbour Foods");
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        // the attendance page's "outside sign" opens the field sign-in, which hands the sign-in back
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyAttendanceFragment page = new MyAttendanceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        LaidOut.touch(LaidOut.screen(host), page.getView().findViewById(R.id.btn_out_sign));
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<LegworkDetailActivity> controller = Robolectric.buildActivity(LegworkDetailActivity.class,
                opened).setup();
        LegworkDetailActivity activity = controller.get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAddress("8 Market Street");
        activity.onLocationChanged(fix);

        // the customer row opens the picker, which hands the customer back
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.title_cutomer));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Relevance picked = new Relevance();
        picked.setTargetId(customer.id);
        picked.setTargetName("Harbour Foods");
        picked.setTargetModule(Module.customer);
        ArrayList<Relevance> relevances = new ArrayList<>();
        relevances.add(picked);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(customer.id);
        // as the picker's customer list (CustomerFragment) answers
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_IDS", ids).putExtra("SELECTED_RELEVANCES", relevances));
        ((EditText) activity.findViewById(R.id.tv_legwork_remark)).setText("Met the buyer");
        LaidOut.menu(activity, activity.getString(R.string.flow_submit));
        await(activity::isFinishing);
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        await(() -> !store.records(demo.tenantKey, "comment").isEmpty());
        List<BackendStore.Record> cards = store.records(demo.tenantKey, "timecard");
        BackendStore.Record comment = store.records(demo.tenantKey, "comment").get(0);
        assertEquals(customer.id, comment.data.getString("targetId"));
        assertEquals("customer", comment.data.getString("module"));
        assertEquals("Met the buyer", comment.data.getString("content"));
        assertEquals(cards.get(0).id, comment.data.getString("timecard"));
        assertEquals("8 Market Street", comment.data.getString("address"));
        controller.destroy();
    }
}
