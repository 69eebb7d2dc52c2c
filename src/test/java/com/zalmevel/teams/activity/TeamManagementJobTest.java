package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Me → Team management (TeamManagementActivity): organisation setup and the Wi-Fi attendance rules. */
@RunWith(RobolectricTestRunner.class)
public class TeamManagementJobTest extends BackendTestCase {

    @Test
    public void organisationSetupAndWifiRulesOpenFromTeamManagement() throws Exception {
        loginDemo();
        TeamManagementActivity team = Robolectric.buildActivity(TeamManagementActivity.class, fromMePage()).setup().get();
        String wifi = team.getString(R.string.wifi_attendance);
        // the Wi-Fi row shows once the server allows it
        await(() -> LaidOut.shows(LaidOut.screen(team), wifi));

        LaidOut.tap(LaidOut.screen(team), team.getString(R.string.team_management_organization));
        Intent organisation = shadowOf(team).getNextStartedActivity();
        assertEquals(OrganizationalSetOrSelectActivity.class.getName(), organisation.getComponent().getClassName());
        assertTrue(organisation.getBooleanExtra(OrganizationalSetOrSelectActivityNew.EXTRA_IS_SETTING, false));

        LaidOut.tap(LaidOut.screen(team), wifi);
        assertEquals(WIFIAttendRuleListActivity.class.getName(),
                shadowOf(team).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiRowStaysHiddenWhenTheServerDisallowsIt() throws Exception {
        loginDemo();
        boolean[] asked = new boolean[1];
        server.on("app/attend/showAttendWifi.json", (call, session) -> {
            asked[0] = true;
            return new JSONObject().put("showAttendWifi", false);
        });
        TeamManagementActivity team = Robolectric.buildActivity(TeamManagementActivity.class, fromMePage()).setup().get();
        await(() -> asked[0]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View screen = LaidOut.screen(team);
        assertTrue(LaidOut.shows(screen, team.getString(R.string.team_management_organization)));
        assertFalse(LaidOut.shows(screen, team.getString(R.string.wifi_attendance)));
    }

    /** Organisation setup shows no urge rows; picking people (as a form's people field does) shows them. */
    @Test
    public void urgeRowsShowOnlyWhenPickingPeople() throws Exception {
        loginDemo();
        OrganizationalSetOrSelectActivity setup = Robolectric.buildActivity(OrganizationalSetOrSelectActivity.class,
                new Intent(app, OrganizationalSetOrSelectActivity.class).putExtra("EXTRA_IS_SETTING", true)).setup().get();
        View screen = LaidOut.screen(setup);
        assertTrue(LaidOut.shows(screen, setup.getString(R.string.str_organizational_department_setting)));
        assertFalse(LaidOut.shows(screen, setup.getString(R.string.creator)));
        assertFalse(LaidOut.shows(screen, setup.getString(R.string.label_manager)));

        OrganizationalSetOrSelectActivity pick = Robolectric.buildActivity(OrganizationalSetOrSelectActivity.class,
                new Intent(app, OrganizationalSetOrSelectActivity.class).putExtra("EXTRA_IS_USER_SELECTED", true)
                        .putExtra("TITLE", "Choose people")).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(pick), pick.getString(R.string.label_partner)));
    }

    /**
     * A Wi-Fi row of the attendance rule shows no Delete until a finger swipes it left; its Delete then
     * removes that Wi-Fi on the server.
     */
    @Test
    public void wifiRowIsDeletedByTheDeleteItsSwipeShows() throws Exception {
        BackendStore.User demo = loginDemo();
        WIFIAttendRuleListActivity rules = Robolectric.buildActivity(WIFIAttendRuleListActivity.class,
                new Intent(app, WIFIAttendRuleListActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(rules), "Default"));
        BackendStore.Record rule = store.records(demo.tenantKey, "attendConfig").get(0);
        JSONArray wifis = rule.data.getJSONArray("wifiList");
        wifis.put(new JSONObject().put("id", store.nextId()).put("wifiId", "aa:bb:cc:dd:ee:ff")
                .put("wifiName", "Office").put("configId", Long.parseLong(rule.id)));
        LaidOut.tap(LaidOut.screen(rules), "Default");
        WIFIAttendanceSettingActivity wifi = Robolectric.buildActivity(WIFIAttendanceSettingActivity.class,
                shadowOf(rules).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(wifi), "Office"));
        String delete = wifi.getString(R.string.delete);
        LaidOut.tap(LaidOut.screen(wifi), "Office");
        assertFalse(LaidOut.shows(LaidOut.screen(wifi), delete));
        assertEquals(1, wifis.length());

        swipeLeft(LaidOut.screen(wifi), LaidOut.row(LaidOut.screen(wifi), "Office"));
        LaidOut.tap(LaidOut.screen(wifi), delete);
        await(() -> wifis.length() == 0);
        assertFalse(LaidOut.shows(LaidOut.screen(wifi), "Office"));
    }

    /** With no connection the rule isn't loaded; a touch on the Wi-Fi attendance switch then leaves it off. */
    @Test
    public void wifiSwitchStaysOffWhenTheRuleCouldNotLoad() throws Exception {
        loginDemo();
        WIFIAttendRuleListActivity rules = Robolectric.buildActivity(WIFIAttendRuleListActivity.class,
                new Intent(app, WIFIAttendRuleListActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(rules), "Default"));
        LaidOut.tap(LaidOut.screen(rules), "Default");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        WIFIAttendanceSettingActivity wifi = Robolectric.buildActivity(WIFIAttendanceSettingActivity.class,
                shadowOf(rules).getNextStartedActivity()).setup().get();
        View restrict = wifi.findViewById(R.id.switch_attendence_restrict);
        LaidOut.touch(LaidOut.screen(wifi), restrict);
        assertFalse(((android.widget.CompoundButton) restrict).isChecked());
    }

    /** Drags a finger from the middle of view to the left edge of root, as a swipe does. */
    private static void swipeLeft(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long start = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + 16 * i, MotionEvent.ACTION_MOVE, x - x * i / steps, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 16 * steps + 16, MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * A department added under another from organisation setup's sheet shows in the list still open
     * behind the edit screen, and so does its new name when renamed; deleted from its sheet, it is gone
     * from the list and from the team.
     */
    @Test
    public void departmentAddedRenamedAndDeletedInTheOpenOrganisationList() throws Exception {
        BackendStore.User demo = loginDemo();
        OrganizationalSetOrSelectActivity organisation = organisationSetting();
        await(() -> LaidOut.shows(LaidOut.screen(organisation), "Development"));
        LaidOut.tap(LaidOut.screen(organisation), "Development");
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "添加下级部门");
        DepartmentEditActivity edit = Robolectric.buildActivity(DepartmentEditActivity.class,
                shadowOf(organisation).getNextStartedActivity()).setup().get();
        ((EditText) LaidOut.screen(edit).findFocus()).setText("Testing");
        LaidOut.menu(edit, edit.getString(R.string.ok));
        await(edit::isFinishing);
        await(() -> LaidOut.shows(LaidOut.screen(organisation), "Testing"));
        // renamed from its own sheet, it shows by its new name
        LaidOut.tap(LaidOut.screen(organisation), "Testing");
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "编辑部门");
        DepartmentEditActivity rename = Robolectric.buildActivity(DepartmentEditActivity.class,
                shadowOf(organisation).getNextStartedActivity()).setup().get();
        ((EditText) LaidOut.screen(rename).findFocus()).setText("Quality");
        LaidOut.menu(rename, rename.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(organisation), "Quality"));
        assertFalse(LaidOut.shows(LaidOut.screen(organisation), "Testing"));
        // deleted from its sheet, it leaves the list and the team
        LaidOut.tap(LaidOut.screen(organisation), "Quality");
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "删除部门");
        await(() -> store.tenants.get(demo.tenantKey).departments.stream().noneMatch(unit -> "Quality".equals(unit.name)));
        assertFalse(LaidOut.shows(LaidOut.screen(organisation), "Quality"));
    }

    /** A department's members open at Organization setting from a finger on the arrow at its row's right end. */
    @Test
    public void departmentMembersOpenFromItsArrowAtOrganizationSetting() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee").departmentId = demo.departmentId;
        OrganizationalSetOrSelectActivity organisation = organisationSetting();
        await(() -> LaidOut.shows(LaidOut.screen(organisation), "Development"));
        View row = (View) LaidOut.row(LaidOut.screen(organisation), "Development").getParent();
        LaidOut.touch(LaidOut.screen(organisation), row.findViewById(R.id.iv_right));
        Intent opened = shadowOf(organisation).getNextStartedActivity();
        assertNotNull("the arrow opens nothing", opened);
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(members), "Ann Lee"));
    }

    /** A group renamed at Organization setting from its sheet, through the name editor, holds the new name in the team. */
    @Test
    public void groupRenamedAtOrganizationSetting() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record group = store.addRecord("orgGroup", demo);
        group.data.put("id", group.id).put("name", "Reviewers").put("members", new JSONArray().put(demo.id));
        OrganizationalSetOrSelectActivity organisation = organisationSetting();
        LaidOut.tap(LaidOut.screen(organisation), organisation.getString(R.string.str_organizational_group_setting));
        // a group's row: its name and head count
        String people = "[1" + organisation.getString(R.string.people_single_text) + "]";
        await(() -> LaidOut.shows(LaidOut.screen(organisation), "Reviewers" + people));
        LaidOut.tap(LaidOut.screen(organisation), "Reviewers" + people);
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "修改群组名称");
        Intent opened = shadowOf(organisation).getNextStartedActivityForResult().intent;
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, opened).setup().get();
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText("Auditors");
        LaidOut.menu(editor, app.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(organisation).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> "Auditors".equals(group.data.optString("name")));
        assertTrue(LaidOut.shows(LaidOut.screen(organisation), "Auditors" + people));
    }

    /** Organization setting, opened from Team management on the Me page. */
    private OrganizationalSetOrSelectActivity organisationSetting() throws Exception {
        TeamManagementActivity team = Robolectric.buildActivity(TeamManagementActivity.class, fromMePage()).setup().get();
        LaidOut.tap(LaidOut.screen(team), team.getString(R.string.team_management_organization));
        return Robolectric.buildActivity(OrganizationalSetOrSelectActivity.class,
                shadowOf(team).getNextStartedActivity()).setup().get();
    }

    /** The intent that a touch on the Me page's "Team management" starts. */
    private Intent fromMePage() throws Exception {
        MainActivity main = meTab();
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.team_management));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamManagementActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }
}
