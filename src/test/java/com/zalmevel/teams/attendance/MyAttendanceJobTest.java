package com.zalmevel.teams.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.screens.LaidOut;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Check in from the attendance page (MyAttendanceFragment), after a location fix. */
@RunWith(RobolectricTestRunner.class)
public class MyAttendanceJobTest extends BackendTestCase {

    @Test
    public void checkInFromThePageTurnsTheButtonToCheckOut() throws Exception {
        BackendStore.User demo = loginDemo();
        // The page takes its managers from static fields, which keep the application (and host) of
        // an earlier test of this JVM; this test has its own.
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyAttendanceFragment fragment = new MyAttendanceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView button = fragment.getView().findViewById(R.id.btn_sign_in);
        String checkIn = host.getString(R.string.check_attendance);
        String checkOut = host.getString(R.string.attendant_out);
        await(() -> checkIn.contentEquals(button.getText()));

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setAddress("1 Office Road");
        fragment.onLocationChanged(fix);
        LaidOut.touch(LaidOut.screen(host), button);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> checkOut.contentEquals(button.getText()));
        List<BackendStore.Record> cards = store.records(demo.tenantKey, "timecard");
        assertEquals(1, cards.size());
        assertEquals("CHECKIN", cards.get(0).data.getString("type"));
        assertEquals("1 Office Road", cards.get(0).data.getString("checkAddress"));

        // the month's late count, touched on its label, lists the late time cards
        LaidOut.tap(LaidOut.screen(host), host.getString(R.string.label_late));
        Intent late = shadowOf(host).getNextStartedActivity();
        assertEquals(AttendanceTypeOfMonthDetailActivity.class.getName(), late.getComponent().getClassName());
        assertEquals("LATE", late.getStringExtra("EXTRA_TIMECARTSTATUS"));
    }
}
