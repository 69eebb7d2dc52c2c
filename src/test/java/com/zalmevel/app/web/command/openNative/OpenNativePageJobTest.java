package com.zalmevel.app.web.command.openNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.command.CommandDispatcher;
import com.zalmevel.teams.activity.DraftActivity;
import com.zalmevel.teams.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * JS navigation: a page's openSetting / openDraft call reaches its command through CommandDispatcher,
 * and the command opens the app's own screen through the IOpenNativePageService that the app registers.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenNativePageJobTest {

    @Test
    public void pageOpensTheSettingAndDraftScreens() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "openSetting", "{}", answer -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the setting page was not opened", opened);
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "openDraft", "{}", answer -> { });
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the draft page was not opened", opened);
        assertEquals(DraftActivity.class.getName(), opened.getComponent().getClassName());
    }
}
