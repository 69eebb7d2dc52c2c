package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SubConversationListActivity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My other teams' conversations, as the message list's other-team row opens them. */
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

        SubConversationListActivity activity = Robolectric.buildActivity(SubConversationListActivity.class,
                WeaverIM.startOtherTeamMsgFragmentIntent(app)).setup().get();
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        await(() -> list.getAdapter().getItemCount() == 2 && row(laidOut(list), "Quay Stores") != null);
        assertTrue(shows(row(list, "Harbour Works"), "Crane arrives Monday"));
        row(list, "Quay Stores").findViewById(R.id.et_content_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> store.session(null).user == quay);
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
