package com.zalmevel.teams.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.activity.DepartmentInfoActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.db.DepartmentDao;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.task.EtLoginService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The address book (the main screen's Contacts tab), with the colleagues synced from the stand-in:
 * they stand in name order under their letters, and a letter touched on the side bar moves the
 * list to the first colleague under it. Its Department, after the launcher's login, opens at the top
 * department and goes down into a sub-department to its members; Back goes up one level at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookLettersJobTest extends BackendTestCase {

    private static final List<String> NAMES = Arrays.asList("Zoe Hart", "Mia Cole", "Amy Fox", "Wade Lin",
            "Bob Ray", "Yuri Cho", "Carl Dunn", "Xena Ward", "Eve Park", "Vic Moss", "Fay Gold", "Uma Reed",
            "Gus Kent", "Tom Ash", "Hal Ross", "Sam Tate", "Ivy Chen", "Rex Wolf", "Jon Pike", "Max Bell",
            "Kim Lau", "Ned Shaw", "Liz Hope", "Olga Finn", "Pat Nash", "Quin Rowe");

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone: the window lays the list out as the finger finds it
    public void colleaguesStandInOrderUnderTheirLettersAndALetterMovesTheList() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        for (String name : NAMES) {
            store.addUser(store.tenants.get(demo.tenantKey), name.toLowerCase().replace(' ', '.'), "pw", name)
                    .departmentId = demo.departmentId;
        }
        loginDemo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(main), main.getString(R.string.contacts)));
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.contacts));
        List<String> everyone = new ArrayList<>(NAMES);
        everyone.add(demo.name);
        everyone.sort(String::compareTo);
        await(() -> LaidOut.shownTopDown(LaidOut.screen(main), everyone).size() > 1);

        // the rows shown, top down, are the first names in order, each first of its letter under that letter
        View screen = LaidOut.screen(main);
        List<String> shown = LaidOut.shownTopDown(screen, everyone);
        assertEquals(everyone.subList(0, shown.size()), shown);
        for (String name : shown) {
            assertTrue(name + " is under its letter", LaidOut.shows(screen, name.substring(0, 1)));
        }
        assertFalse("Quin Rowe shows at first", LaidOut.shows(screen, "Quin Rowe"));

        // a finger on the bar at its Q (the bar lists the letters that have colleagues, evenly)
        List<String> letters = new ArrayList<>(new TreeSet<>(Arrays.asList(everyone.stream()
                .map(name -> name.substring(0, 1)).toArray(String[]::new))));
        LaidOut.touchLetter(screen, main.findViewById(R.id.sidebar), letters.indexOf("Q"), letters.size());
        screen = LaidOut.screen(main);
        assertTrue("Quin Rowe shows after Q is touched", LaidOut.shows(screen, "Quin Rowe"));
        assertTrue("Q heads Quin Rowe", LaidOut.shows(screen, "Q"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void departmentListsItsSubDepartmentWhoseMembersShowWhenTouched() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        store.addUser(store.tenants.get(demo.tenantKey), "ann", "pw", "Ann Lee").departmentId = demo.departmentId;
        store.addDepartment(store.tenants.get(demo.tenantKey), "Mobile", demo.departmentId);
        // the launcher's login form, then its sync of the departments (the top one, Demo Team, Development under it, Mobile under that)
        BootandLoginActivity launcher = Robolectric.buildActivity(BootandLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) launcher.findViewById(R.id.et_loginname)).setText("demo");
        ((EditText) launcher.findViewById(R.id.et_loginpwd)).setText("demo123");
        LaidOut.touch(LaidOut.screen(launcher), launcher.findViewById(R.id.btn_eteams_login));
        // the device starts the login service that the launcher asks for
        Intent login = shadowOf(app).getNextStartedService();
        while (!EtLoginService.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(EtLoginService.class, login).create().startCommand(0, 1);
        await(() -> DepartmentDao.getInstance(app).loadAllDepartment().size() == 3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(main), main.getString(R.string.contacts)));
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.contacts));
        await(() -> LaidOut.shows(LaidOut.screen(main), main.getString(R.string.app_department_title)));
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.app_department_title));
        DepartmentInfoActivity departments = Robolectric.buildActivity(DepartmentInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(departments), "Demo Team"));
        assertTrue("Development is listed under Demo Team", LaidOut.shows(LaidOut.screen(departments), "Development"));
        assertFalse(LaidOut.shows(LaidOut.screen(departments), "Ann Lee"));

        LaidOut.tap(LaidOut.screen(departments), "Development");
        await(() -> LaidOut.shows(LaidOut.screen(departments), "Ann Lee"));
        assertTrue(LaidOut.shows(LaidOut.screen(departments), demo.name));

        // down to Mobile, then up by the bar's arrow to Development and by the device's back key to Demo Team
        LaidOut.tap(LaidOut.screen(departments), "Mobile");
        await(() -> !LaidOut.shows(LaidOut.screen(departments), "Ann Lee"));
        TextView title = departments.findViewById(R.id.tv_action_title);
        assertEquals("Mobile", title.getText().toString());
        View screen = LaidOut.screen(departments);
        ArrayList<View> up = new ArrayList<>();
        screen.findViewsWithText(up, departments.getString(android.support.v7.appcompat.R.string.abc_action_bar_up_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        LaidOut.touch(screen, up.get(0));
        await(() -> LaidOut.shows(LaidOut.screen(departments), "Ann Lee"));
        assertEquals("Development", title.getText().toString());
        assertTrue("Mobile is listed under Development", LaidOut.shows(LaidOut.screen(departments), "Mobile"));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> "Demo Team".contentEquals(title.getText()));
        assertTrue("Development is listed again", LaidOut.shows(LaidOut.screen(departments), "Development"));
        assertFalse(LaidOut.shows(LaidOut.screen(departments), "Ann Lee"));
        assertFalse(departments.isFinishing());
    }
}
