package com.zalmevel.teams.activity;

import static com.zalmevel.teams.activity.FollowJobTest.laidOut;
import static com.zalmevel.teams.activity.FollowJobTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.PersonalFragment;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Me → recommend (InvitationActivity) and Me → settings → third-party accounts (BindThirdAccountActivity). */
@RunWith(RobolectricTestRunner.class)
public class MeInvitationAndThirdAccountsJobTest extends BackendTestCase {

    private MainActivity meTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        android.view.ViewGroup tabs = main.findViewById(R.id.main_content);
        await(() -> tabs.getChildCount() > 0);
        main.replaceFragment(PersonalFragment.newInstance());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The invite code shows, and the share ways answer a tap: "copy link" copies the rule's text and link. */
    @Test
    public void invitationShowsTheCodeAndItsShareWaysWork() throws Exception {
        BackendStore.User demo = loginDemo();
        MainActivity main = meTab();
        View invitation = main.findViewById(R.id.rl_invitation);
        await(() -> invitation.getVisibility() == View.VISIBLE);
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.invite));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), opened.getComponent().getClassName());

        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class, opened).setup().get();
        TextView code = activity.findViewById(R.id.tv_copycode);
        await(() -> code.getText().toString().endsWith(demo.primaryId) && shows(laidOut(activity), code.getText().toString()));
        LaidOut.tap(LaidOut.screen(activity), activity.getResources().getStringArray(R.array.recommend_ways)[7]);
        String copied = String.valueOf(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        assertTrue(copied, copied.endsWith(server.baseUrl() + "invite/" + demo.primaryId));
    }

    /** Each third-party type is listed, the one bound offering to unbind and the others to bind. */
    @Test
    public void thirdAccountsListEachTypeWithItsBinding() throws Exception {
        BackendStore.User demo = loginDemo();
        demo.thirdAccounts.put("wx-openid-1", "wechat");
        MainActivity main = meTab();
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.label_settings));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        LaidOut.tap(LaidOut.screen(settings), settings.getString(R.string.third_party));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(BindThirdAccountActivity.class.getName(), opened.getComponent().getClassName());

        BindThirdAccountActivity activity = Robolectric.buildActivity(BindThirdAccountActivity.class, opened).setup().get();
        ListView accounts = activity.findViewById(R.id.lv_account);
        await(() -> shows(laidOut(activity), "QQ") && shows(laidOut(activity), "wechat")
                && shows(laidOut(activity), activity.getString(R.string.sina_micro_blog)));
        for (int i = 0; i < accounts.getChildCount(); i++) {
            View row = accounts.getChildAt(i);
            boolean wechat = "wechat".contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText());
            assertEquals(activity.getString(wechat ? R.string.unbundling : R.string.unbound),
                    ((TextView) row.findViewById(R.id.tv_operate)).getText().toString());
        }
    }
}
