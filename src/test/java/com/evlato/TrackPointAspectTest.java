package com.evlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.activity.SignInForMeetingSelectActivity;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tracking aspect, woven into the app's classes by the build: page opens and closes, clicks
 * (with the view's id name) and logins are logged under its tag while debug mode is on.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackPointAspectTest {

    private static final String TAG = CommonTrackPointAspect.class.getSimpleName();

    private Application app;

    @Before
    public void debugModeOn() {
        app = RuntimeEnvironment.getApplication();
        // as the debug screen switches it on (DebugFragment.switchDebugMode)
        SharedPreferencesUtil.switchDebugMode(true);
        WLog.setDebug(app);
    }

    @After
    public void debugModeOff() {
        // WLog's switch is process-wide and has no off: later test classes start with it off, as a
        // fresh start of the app has it
        ReflectionHelpers.setStaticField(WLog.class, "sDebug", false);
    }

    private static List<String> logged(String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void screenOpenAndClickAreLogged() {
        String screen = SignInForMeetingSelectActivity.class.getName();
        ActivityController<SignInForMeetingSelectActivity> controller =
                Robolectric.buildActivity(SignInForMeetingSelectActivity.class).setup();
        // once, from the screen's own onCreate: BaseActivity.onCreate, reached through super, is skipped
        assertEquals(List.of("打开页面：" + screen), logged("打开页面："));

        SignInForMeetingSelectActivity activity = controller.get();
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.label_sign_in_by_scan));
        List<String> clicks = logged("点击：");
        assertEquals(1, clicks.size());
        assertTrue(clicks.get(0), clicks.get(0).startsWith("点击：" + screen + "\n\t"));
        assertTrue(clicks.get(0), clicks.get(0).endsWith("\n\trl_scan_sign_in"));
        // the handler itself still ran
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_scan_sign_in).getVisibility());
    }

    @Test
    public void loginScreenOpenLoginAndCloseAreLogged() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<BootandLoginActivity> controller =
                Robolectric.buildActivity(BootandLoginActivity.class).setup();
        BootandLoginActivity activity = controller.get();
        assertEquals(List.of("打开页面：" + BootandLoginActivity.class.getName()), logged("打开页面："));

        // the login button with an empty form, once the splash has given way to it: doLogin (@LoginAnnoTrace) runs and refuses it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.btn_eteams_login));
        assertTrue(logged("点击：").get(0).endsWith("\n\tbtn_eteams_login"));
        assertEquals(List.of("@Around Login-账号密码登录"), logged("@Around Login"));
        assertEquals(1, logged("@Before Login").size());
        assertEquals(1, logged("@AfterReturning Login").size());
        assertEquals(1, logged("@After Login").size());

        controller.pause().stop().destroy();
        assertEquals(List.of("关闭页面：" + BootandLoginActivity.class.getName()), logged("关闭页面："));
    }
}
