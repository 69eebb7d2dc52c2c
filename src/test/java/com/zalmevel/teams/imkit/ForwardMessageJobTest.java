package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter;
import com.zalmevel.teams.imkit.fragment.ConversationFragment;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Forwarding from a chat: a selected message, "forward one by one", the app's user picker
 * (SelectUserActivity) for the targets; the message then arrives in the picked user's chats.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageJobTest extends ImJoinTestCase {

    @Test
    public void forwardedMessageArrivesAtThePickedUser() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs("u2");
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "minutes attached");
        User me = imLoginAs(myUid);

        ActivityController<WeaverLinkActivity> controller = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget(me.getCid(), "u2"))).setup();
        Activity chat = controller.get();
        try {
            RecyclerView list = chat.findViewById(R.id.et_message_list);
            await(() -> laidOut(list).getChildCount() == 1);
            ConversationFragment fragment = (ConversationFragment) ((WeaverLinkActivity) chat)
                    .getSupportFragmentManager().getFragments().get(0);
            fragment.enterSelectMode(((MessageListAdapter) list.getAdapter()).getData().get(0));
            LaidOut.tap(LaidOut.screen(chat), chat.getString(R.string.et_forward));

            Dialog choice = ShadowDialog.getLatestDialog();
            LaidOut.tap(LaidOut.screen(choice.getWindow().getDecorView()), chat.getString(R.string.et_forward_one_by_one));

            // the picker opens; the user picks u3 in it
            Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(SelectUserActivity.class.getName(), picker.getComponent().getClassName());
            ArrayList<String> picked = new ArrayList<>();
            picked.add("u3");
            shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("USER_IDS", picked));
            await(() -> !shadowOf(app).getBroadcastIntents().isEmpty() && sentForward());
        } finally {
            controller.pause().stop().destroy();
        }

        imLoginAs("u3");
        AtomicReference<List<ConversationItem>> chats = new AtomicReference<>();
        client.getConversationList(new ResultCallback<List<ConversationItem>>() {
            @Override
            public void onSuccess(List<ConversationItem> items) {
                chats.set(items);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                chats.set(new ArrayList<>());
            }
        });
        await(() -> chats.get() != null);
        List<String> lastMessages = new ArrayList<>();
        for (ConversationItem item : chats.get()) {
            lastMessages.add(item.title + ": " + item.subTitle);
        }
        assertTrue(lastMessages.toString(), lastMessages.toString().contains("minutes attached"));
    }

    /** The chat screen announces a forward that the engine took. */
    private boolean sentForward() {
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.zalmevel.teams.ACTION_REFRESH_CONVERSATION_LIST".equals(broadcast.getAction())) {
                return true;
            }
        }
        return false;
    }
}
