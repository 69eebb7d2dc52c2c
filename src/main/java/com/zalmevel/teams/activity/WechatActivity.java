package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Opens the chat with a colleague ("CHAT_USER_ID") or, with "IS_CHANNEL", a group, in the IM
 * conversation screen; nothing of its own is shown.
 */
public class WechatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String chatId = intent.getStringExtra("CHAT_USER_ID");
		if (!TextUtils.isEmpty(chatId)) {
			ChatTarget target = intent.getBooleanExtra("IS_CHANNEL", false)
					? ChatTarget.getGroupMsgTarget(chatId)
					: ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getImCid(this), chatId);
			WeaverIM.startConversation(this, target);
		}
		finish();
	}
}
