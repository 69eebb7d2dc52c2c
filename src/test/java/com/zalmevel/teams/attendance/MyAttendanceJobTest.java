package com.zalmevel.teams.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.StickerCameraActivity;
import com.zalmevel.teams.activity.SelectCustomerNewActivity;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.screens.LaidOut;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
        LaidOut.tap(LaidOut.screen(confirm.getWindow().getDecorView()), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        await(() -> checkOut.contentEquals(button.getText()));
        List<BackendStore.Record> cards = store.records(demo.tenantKey, "timecard");
        assertEquals(1, cards.size());
        assertEquals("CHECKIN", cards.get(0).data.getString("type"));
        assertEquals("1 Office Road", cards.get(0).data.getString("checkAddress"));
        // the month's summary, headed by the month and the summary's words apart
        assertEquals(true, LaidOut.shows(LaidOut.screen(host), "This month attendance summary"));

        // the month's late count, touched on its label, lists the late time cards
        LaidOut.tap(LaidOut.screen(host), host.getString(R.string.label_late));
        Intent late = shadowOf(host).getNextStartedActivity();
        assertEquals(AttendanceTypeOfMonthDetailActivity.class.getName(), late.getComponent().getClassName());
        assertEquals("LATE", late.getStringExtra("EXTRA_TIMECARTSTATUS"));
    }

    /**
     * On the attendance home, the drop-down under the title stays shut until its title is touched: a
     * touch on "Late" reaches the late count; the title opens the drop-down, whose "Get other" shows a
     * subordinate's check-in once the filter asks for direct subordinates.
     */
    @Test
    public void lateReachesTheCountAndGetOtherShowsASubordinatesCheckIn() throws Exception {
        // others' attendance is a paid entry
        store.tenants.get(store.findByAccount("demo").tenantKey).paid = true;
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        ann.superiorId = demo.id;
        store.addRecord("timecard", ann).data.put("type", "CHECKIN").put("addTime", System.currentTimeMillis())
                .put("checkAddress", "North Gate");
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        // the launcher asks for the tenant after the login
        EmployeeManage.getInstance(app).getTenant();
        await(() -> com.zalmevel.teams.application.ETeamsApplication.getInstance().checkPayInfo());
        AttendanceHomeActivity home = Robolectric.buildActivity(AttendanceHomeActivity.class).setup().get();
        String late = home.getString(R.string.label_late);
        await(() -> LaidOut.shows(LaidOut.screen(home), late));
        LaidOut.tap(LaidOut.screen(home), late);
        assertEquals(AttendanceTypeOfMonthDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        String mine = String.format(title(home, R.menu.attendance_title_dropdown, R.id.menu_get_my),
                home.getString(R.string.dropmenu_str_me));
        String other = title(home, R.menu.attendance_title_dropdown, R.id.menu_get_other);
        assertFalse(LaidOut.shows(LaidOut.screen(home), other));
        LaidOut.tap(LaidOut.screen(home), mine);
        LaidOut.tap(LaidOut.screen(home), other);
        // no one is asked for yet
        String none = home.getString(R.string.attendance_no_data);
        await(() -> LaidOut.shows(LaidOut.screen(home), none));

        LaidOut.menu(home, title(home, R.menu.common_actionbar_single, R.id.menu_right));
        LaidOut.tap(LaidOut.screen(home), home.getString(R.string.filter_schedule_sub_ordinate));
        LaidOut.tap(LaidOut.screen(home), home.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(home), "Ann Lee"));
    }

    /** Back on the attendance home, with no menu open, closes it rather than emptying it. */
    @Test
    public void backOnTheAttendanceHomeClosesIt() throws Exception {
        loginDemo();
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        AttendanceHomeActivity home = Robolectric.buildActivity(AttendanceHomeActivity.class).setup().get();
        String late = home.getString(R.string.label_late);
        await(() -> LaidOut.shows(LaidOut.screen(home), late));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * A field check-in (LegworkDetailActivity, opened from the page's field sign button) with a photo
     * from its camera: the rows show on the laid-out screen, the customer row opens the customer
     * picker, and the check-in is stored with the uploaded photo.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fieldCheckInWithAPhotoIsStoredWithIt() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class, FileManage.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LegworkDetailActivity activity = Robolectric.buildActivity(LegworkDetailActivity.class,
                new Intent(app, LegworkDetailActivity.class)).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAddress("8 Market Street");
        activity.onLocationChanged(fix);

        assertEquals(true, LaidOut.shows(scrolledTo(activity, R.id.rl_address), "8 Market Street"));
        LaidOut.tap(scrolledTo(activity, R.id.rl_customer), activity.getString(R.string.title_cutomer));
        assertEquals(SelectCustomerNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the photo: the camera opens from the attachment's dialog, and its preview hands the photo back
        await(() -> {
            LaidOut.tap(scrolledTo(activity, R.id.iv_picture), activity.getString(R.string.label_add_attachment));
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        LaidOut.tap(LaidOut.screen(choose.getWindow().getDecorView()), choose.getListView().getAdapter().getItem(0).toString());
        assertEquals(StickerCameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File photo = new File(app.getFilesDir(), "visit.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Bundle taken = new Bundle();
        taken.putString("EVENTMSG_ATT_PATH", photo.getAbsolutePath());
        EventBus.getDefault().post(taken);
        GridView photos = activity.findViewById(R.id.gv_photos);
        assertEquals(1, photos.getAdapter().getCount());
        View photosShown = scrolledTo(activity, R.id.gv_photos);
        View shownPhoto = photos.getChildAt(0).findViewById(R.id.iv_member_icon);
        assertTrue(LaidOut.visible(photosShown, shownPhoto) && shownPhoto.getHeight() > 100);

        ((EditText) activity.findViewById(R.id.tv_legwork_remark)).setText("Met the buyer");
        LaidOut.menu(activity, activity.getString(R.string.flow_submit));
        await(() -> !store.records(demo.tenantKey, "timecard").isEmpty());
        BackendStore.Record card = store.records(demo.tenantKey, "timecard").get(0);
        assertEquals("OCHECKIN", card.data.getString("type"));
        assertEquals("Met the buyer", card.data.getString("content"));
        List<BackendStore.Record> attachments = store.records(demo.tenantKey, "attachment");
        assertEquals(1, attachments.size());
        assertEquals(attachments.get(0).id, card.data.getString("attachments"));
        assertFalse(store.files.get(attachments.get(0).id).length == 0);
    }

    /** The title of a menu resource's item, as the screen's menus show it. */
    private static String title(android.app.Activity activity, int menuRes, int itemId) {
        android.view.Menu menu = new android.widget.PopupMenu(activity, null).getMenu();
        activity.getMenuInflater().inflate(menuRes, menu);
        return menu.findItem(itemId).getTitle().toString();
    }

    /** Drags the check-in form until the row shows at its top, as a finger does; the laid-out screen. */
    private static View scrolledTo(LegworkDetailActivity activity, int rowId) {
        LaidOut.screen(activity);
        View row = activity.findViewById(rowId);
        ((View) row.getParent().getParent()).scrollTo(0, row.getTop());
        return LaidOut.screen(activity);
    }
}
