package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.activity.SubConversationListActivity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.task.EtLoginService;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My other teams' conversations, as the message list's other-team folder opens them; a switch of team holds over the restart's login. */
@RunWith(RobolectricTestRunner.class)
public class OtherTeamConversationsJobTest extends ImJoinTestCase {

    /**
     * The same account in two more teams: each is listed, the one written to with its last message,
     * and a team's row switches to that team.
     */
    @Test
    public void otherTeamsListedAndSwitchedTo() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.Tenant harbourWorks = store.addTenant("Harbour Works");
        BackendStore.User harbour = store.addMembership(demo, harbourWorks);
        BackendStore.User quay = store.addMembership(demo, store.addTenant("Quay Stores"));
        BackendStore.User ann = store.addUser(harbourWorks, "ann", "ann123", "Ann");
        loginDemo();
        imLoginAs(ann.id);
        send(ChatTarget.getSingleMsgTarget(harbour.id, harbour.id), "Crane arrives Monday");
        imLoginAs(SharedPreferencesUtil.getLoginUserId(app));

        // the message list's folder of the other teams, with the last message there, opens their list
        WeaverLinkActivity messages = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationListIntent(app)).setup().get();
        RecyclerView conversations = find(messages.getWindow().getDecorView(), RecyclerView.class);
        await(() -> row(laidOut(conversations), app.getString(R.string.et_my_other_team)) != null);
        assertTrue(shows(row(conversations, app.getString(R.string.et_my_other_team)), "Crane arrives Monday"));
        LaidOut.tap(LaidOut.screen(messages), app.getString(R.string.et_my_other_team));
        SubConversationListActivity activity = Robolectric.buildActivity(SubConversationListActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        await(() -> list.getAdapter().getItemCount() == 2 && row(laidOut(list), "Quay Stores") != null);
        assertTrue(shows(row(list, "Harbour Works"), "Crane arrives Monday"));
        LaidOut.tap(LaidOut.screen(activity), "Quay Stores");
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(R.string.ok));
        await(() -> store.session(null).user == quay);

        // the program restarts and logs in again with the account the login form kept: the switch holds
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_AUTO_LOGIN_IN, true);
        SharedPreferencesUtil.saveLoginAccount(app, "demo");
        SharedPreferencesUtil.savePassword(app, "demo123");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(BootandLoginActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(BootandLoginActivity.class, restart).setup();
        Intent login = shadowOf(app).getNextStartedService();
        while (login != null && !EtLoginService.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(app).getNextStartedService();
        }
        int logins = store.logins.size();
        Robolectric.buildService(EtLoginService.class, login).create().startCommand(0, 1);
        await(() -> store.logins.size() > logins);
        assertEquals(quay.id, store.logins.get(store.logins.size() - 1).userId);
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
