package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.teams.activity.ContactActivity;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address book's "Chat group" entry (ContactActivity → ChatGroupFragment) lists the user's group chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupListJobTest extends ImJoinTestCase {

    @Test
    public void chatGroupEntryListsTheUsersGroups() throws Exception {
        loginDemo();
        User me = imLoginAs(SharedPreferencesUtil.getLoginUserId(app));
        AtomicReference<Object> created = new AtomicReference<>();
        client.createGroup("Launch crew", 0, Collections.singletonList(new User(me.getCid(), "u2")),
                new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo data) {
                        created.set(data);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        created.set(errorMsg);
                    }
                });
        await(() -> created.get() != null);
        assertTrue("create: " + created.get(), created.get() instanceof GroupInfo);

        // as the address book's header row opens it (ContactFragment, chat_layout)
        Intent intent = new Intent(app, ContactActivity.class)
                .putExtra("OBJECT", new OptionList(app.getString(R.string.chat_group), OptionList.NO_SECTION))
                .putExtra("EXTRA_IS_SHOW_RESIGN", true);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        AtomicReference<TextView> title = new AtomicReference<>();
        await(() -> {
            title.set(LaidOut.row(LaidOut.screen(activity), "Launch crew"));
            return title.get() != null;
        });

        // a tap on the row opens the group's conversation
        LaidOut.tap(LaidOut.screen(activity), "Launch crew");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(((GroupInfo) created.get()).groupId, chat.getData().getQueryParameter("group"));
    }
}
