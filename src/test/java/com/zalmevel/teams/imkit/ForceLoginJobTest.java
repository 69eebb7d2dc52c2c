package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.dialog.ForceLoginDialog;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A second login of the same user on another device while the app is open: the screen in front
 * shows the forced-logout dialog, whose button leads back to the login form.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceLoginJobTest extends ImJoinTestCase {

    @Test
    public void loginElsewhereShowsTheDialogAndLeadsToTheLoginForm() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        imLoginAs(myUid);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();

        ShadowIMEngine.loginElsewhere(myUid, 2, "Office PC");
        await(() -> main.get().getSupportFragmentManager().findFragmentByTag(ForceLoginDialog.TAG) != null);
        ForceLoginDialog dialog = (ForceLoginDialog) main.get().getSupportFragmentManager()
                .findFragmentByTag(ForceLoginDialog.TAG);
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertTrue(shown.isShowing());
        LaidOut.tap(LaidOut.screen(shown.getWindow().getDecorView()), app.getString(com.zalmevel.teams.R.string.logout));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BootandLoginActivity.class.getName(), next.getComponent().getClassName());
        BootandLoginActivity launcher = Robolectric.buildActivity(BootandLoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, launcher.findViewById(com.zalmevel.teams.R.id.ll_login).getVisibility());
        assertTrue(launcher.findViewById(com.zalmevel.teams.R.id.btn_eteams_login).isShown());
    }
}
