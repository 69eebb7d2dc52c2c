package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SubConversationListActivity;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My other teams' conversations, as the message list's other-team row opens them. */
@RunWith(RobolectricTestRunner.class)
public class OtherTeamConversationsJobTest extends ImJoinTestCase {

    /** The same account in a second team: that team is listed, and its row switches to it. */
    @Test
    public void otherTeamListedAndSwitchedTo() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User harbour = store.addMembership(demo, store.addTenant("Harbour Works"));
        loginDemo();
        imLoginAs(SharedPreferencesUtil.getLoginUserId(app));

        SubConversationListActivity activity = Robolectric.buildActivity(SubConversationListActivity.class,
                WeaverIM.startOtherTeamMsgFragmentIntent(app)).setup().get();
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        await(() -> list.getAdapter().getItemCount() == 1
                && "Harbour Works".contentEquals(((TextView) laidOut(list).findViewById(R.id.et_tv_title)).getText()));
        list.findViewById(R.id.et_content_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> store.session(null).user == harbour);
        assertEquals(harbour.tenantKey, store.session(null).tenantKey);
    }
}
