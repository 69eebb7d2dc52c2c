package com.zalmevel.teams.imkit;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The forward targets of a chat screen (ConversationFragment, ChatHistoryFragment), picked in the
 * app's own user picker (SelectUserActivity in its forward mode). Each user picked becomes a
 * single chat under the login's IM cid and each chat group a group chat, users first, as the
 * picker's own forward builds them. The host activity hands its results to onActivityResult.
 */
public class SelectUserForwardProvider implements ForwardChatTargetProvider {

    public static final int REQUEST_CODE_FORWARD = 0x4657;

    private final Activity activity;
    private Provider<List<ChatTarget>> pending;

    public SelectUserForwardProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getForwardChatTarget(ChatTarget chatTarget, Provider<List<ChatTarget>> provider) {
        pending = provider;
        SelectUserActivity.launchWechatForwardActivity(activity, activity.getString(R.string.et_forward),
                null, null, null, REQUEST_CODE_FORWARD);
    }

    /** Returns true when the result is the picker's; the waiting chat then gets its targets. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FORWARD || pending == null) {
            return false;
        }
        Provider<List<ChatTarget>> provider = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            provider.onCancel();
            return true;
        }
        List<ChatTarget> targets = new ArrayList<>();
        ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
        if (userIds != null) {
            String cid = SharedPreferencesUtil.getImCid(activity);
            for (String userId : userIds) {
                targets.add(ChatTarget.getSingleMsgTarget(cid, userId));
            }
        }
        ArrayList<String> chatGroupIds = data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
        if (chatGroupIds != null) {
            for (String chatGroupId : chatGroupIds) {
                targets.add(ChatTarget.getGroupMsgTarget(chatGroupId));
            }
        }
        if (targets.isEmpty()) {
            provider.onCancel();
        } else {
            provider.onReturn(targets);
        }
        return true;
    }
}
