package com.zalmevel.teams.screens;

import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.awaitShown;
import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.FolderSettingActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.WIFIAttendRuleListActivity;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.Folder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address book, the user picker and the attendance screens, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueAttendanceScreensTest extends BackendTestCase {

    private BackendStore.User demoWithColleague() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        ann.departmentId = demo.departmentId;
        return loginDemo();
    }

    /** The address book tab lists the colleagues under its header rows. */
    @Test
    public void addressBookListsColleagues() throws Exception {
        demoWithColleague();
        AppContainerActivity activity = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.contact_book.fragment, "")).setup().get();
        awaitShown(activity.getWindow().getDecorView(), "Ann Lee", "Demo User");
        assertTrue(shown(activity.getWindow().getDecorView()).contains(app.getString(R.string.app_department_title)));
    }

    /** The user picker that a folder's create right opens lists the colleagues. */
    @Test
    public void userPickerListsColleagues() throws Exception {
        demoWithColleague();
        Folder folder = new Folder();
        folder.setId("501");
        FolderSettingActivity setting = Robolectric.buildActivity(FolderSettingActivity.class,
                FolderSettingActivity.getFolderSettingIntent(app, folder)).setup().get();
        setting.findViewById(R.id.allow_create_document).performClick();
        Intent picker = shadowOf(setting).getNextStartedActivity();
        assertEquals(SelectUserActivity.class.getName(), picker.getComponent().getClassName());
        SelectUserActivity activity = Robolectric.buildActivity(SelectUserActivity.class, picker).setup().get();
        awaitShown(activity.getWindow().getDecorView(), "Ann Lee");
    }

    /** The team settings' Wi-Fi attendance lists the tenant's rules above its tip. */
    @Test
    public void wifiAttendanceRules() throws Exception {
        loginDemo();
        WIFIAttendRuleListActivity activity = Robolectric.buildActivity(WIFIAttendRuleListActivity.class,
                new Intent(app, WIFIAttendRuleListActivity.class)).setup().get();
        await(() -> shown(activity.getWindow().getDecorView()).contains("Default"));
        assertTrue(shown(activity.getWindow().getDecorView()).contains(app.getString(R.string.wifi_attendance_choose_rule_tip)));
        ListView list = activity.findViewById(R.id.list_view);
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("WIFIAttendanceSettingActivity"));
    }
}
