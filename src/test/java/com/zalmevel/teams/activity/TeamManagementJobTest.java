package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.PersonalFragment;
import com.zalmevel.teams.screens.LaidOut;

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

    /**
     * A department added under another from organisation setup's sheet shows in the list still open
     * behind the edit screen, and so does its new name when renamed.
     */
    @Test
    public void departmentAddedShowsInTheOpenOrganisationList() throws Exception {
        loginDemo();
        TeamManagementActivity team = Robolectric.buildActivity(TeamManagementActivity.class, fromMePage()).setup().get();
        LaidOut.tap(LaidOut.screen(team), team.getString(R.string.team_management_organization));
        OrganizationalSetOrSelectActivity organisation = Robolectric.buildActivity(OrganizationalSetOrSelectActivity.class,
                shadowOf(team).getNextStartedActivity()).setup().get();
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
    }

    /** The intent that a touch on the Me page's "Team management" starts. */
    private Intent fromMePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_content);
        await(() -> tabs.getChildCount() > 0);
        main.replaceFragment(PersonalFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.team_management));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamManagementActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }
}
