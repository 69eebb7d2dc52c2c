package com.zalmevel.teams.imkit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.teams.imkit.fragment.ChatHistoryFragment;
import com.zalmevel.teams.imkit.fragment.ChatRecordMsgFragment;
import com.zalmevel.teams.imkit.fragment.ConversationFragment;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.imkit.fragment.GroupMemberListFragment;
import com.zalmevel.teams.imkit.fragment.MsgReadStatusFragment;
import com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment;
import com.zalmevel.teams.listener.MessageCenterListener;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Opens the IM screens that WeaverIM links to (weaver://&lt;package&gt;/&lt;path&gt;...) and that no
 * activity of the app hosts: it shows the fragment of the link's first path segment, which reads
 * its target from the link itself (UriFragment).
 */
public class WeaverLinkActivity extends AppCompatActivity {

    private final SelectUserForwardProvider forwardProvider = new SelectUserForwardProvider(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        if (savedInstanceState != null) {
            List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null) {
                for (Fragment f : restored) {
                    rewire(f);
                }
            }
            return;
        }
        Fragment fragment = fragmentFor(getIntent().getData());
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!forwardProvider.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void rewire(Fragment f) {
        if (f instanceof ConversationFragment) {
            ((ConversationFragment) f).registerChatTargetProvider(forwardProvider);
        } else if (f instanceof ChatHistoryFragment) {
            ((ChatHistoryFragment) f).registerChatTargetProvider(forwardProvider);
        } else if (f instanceof ConversationListFragment) {
            final ConversationListFragment list = (ConversationListFragment) f;
            list.setFragmentListener(new MessageCenterListener(this, list, new CompositeSubscription()) {
                @Override
                public void onViewCreated() {
                }
            });
        }
    }

    Fragment fragmentFor(Uri uri) {
        String path = uri == null || uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (path) {
            case "conversation":
                ConversationFragment conversation = new ConversationFragment();
                conversation.registerChatTargetProvider(forwardProvider);
                return conversation;
            case "conversation_list":
                final ConversationListFragment list = ConversationListFragment.newInstance(false);
                list.setFragmentListener(new MessageCenterListener(this, list, new CompositeSubscription()) {
                    @Override
                    public void onViewCreated() {
                    }
                });
                return list;
            case "chat_history":
                ChatHistoryFragment history = new ChatHistoryFragment();
                history.registerChatTargetProvider(forwardProvider);
                return history;
            case "chat_record_msg":
                return new ChatRecordMsgFragment();
            case "group_member":
                return new GroupMemberListFragment();
            case "chat_info":
                return new SingleChatInfoFragment();
            case "group_msg_read_status":
                return new MsgReadStatusFragment();
            default:
                return null;
        }
    }
}
