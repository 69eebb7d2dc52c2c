package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.DBOpenHelper;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.task.EtLoginService;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Auto-login: with a tenant, the auto-login flag, a session and the account kept from the last
 * login, the launcher logs in again through EtLoginService without showing the form and goes on to
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends BackendTestCase {

    @org.junit.Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(com.zalmevel.teams.logic.LoginManage.class);
    }

    @Test
    public void storedLoginIsRenewedAndTheMainScreenOpens() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_TENANTKEY, demo.tenantKey);
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_AUTO_LOGIN_IN, true);
        SharedPreferencesUtil.saveSessionId(app, "EXPIRED");
        SharedPreferencesUtil.saveLoginAccount(app, "demo");
        SharedPreferencesUtil.savePassword(app, "demo123");

        // the login also refreshes the kept app list on an AsyncTask (getAppListData): the test waits for its
        // end, so that it does not write into this test's database after the test has closed it
        final AtomicBoolean appListKept = new AtomicBoolean();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                appListKept.set(true);
            }
        }, new IntentFilter("com.zalmevel.teams.action.ACTION_REFRESH_POPUP_CREATE"));
        BootandLoginActivity launcher = Robolectric.buildActivity(BootandLoginActivity.class).setup().get();
        Intent login = shadowOf(app).getNextStartedService();
        while (login != null && !EtLoginService.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(app).getNextStartedService();
        }
        assertNotNull(login);
        assertEquals("demo", login.getStringExtra("EXTRA_LOGIN_USERNAME"));
        Robolectric.buildService(EtLoginService.class, login).create().startCommand(0, 1);

        await(() -> !store.sessions.isEmpty());
        await(() -> !"EXPIRED".equals(SharedPreferencesUtil.getSessionId(app)));
        assertNotEquals(null, store.sessions.get(SharedPreferencesUtil.getSessionId(app)));
        await(() -> {
            Intent next = shadowOf(launcher).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("Activity")
                    && !next.getComponent().getClassName().equals(BootandLoginActivity.class.getName());
        });
        await(appListKept::get);

        // on a first run the guide comes next: its enter button is labelled and has a height on the laid-out screen
        Intent next = shadowOf(launcher).peekNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        View screen = guide.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        TextView enter = guide.findViewById(R.id.btn_enter);
        assertTrue(enter.isShown() && enter.getHeight() > 0);
        assertEquals(guide.getString(R.string.enter_eteams), enter.getText().toString());
    }

    /**
     * After a login the launcher prepares the main screen (jumpNextActivity builds EmployeeManage for the new
     * user) while the login's app-list refresh still writes on the user's database: the database it holds
     * stays open.
     */
    @Test
    public void preparingTheMainScreenLeavesTheDatabaseOfTheLoginsTasksOpen() throws Exception {
        loginDemo();
        SQLiteDatabase held = DBOpenHelper.getInstance(app).getWritableDatabase();
        EmployeeManage.getInstance(app);
        assertTrue(held.isOpen());
    }
}
