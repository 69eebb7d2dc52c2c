package com.zalmevel.teams.imkit.listener;

import android.net.Uri;
import android.view.View;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;

import java.util.List;

/**
 * What the host does on the events of a chat: taps on messages, sends, revokes, blocks and
 * forwards.
 */
public interface ConversationBehaviorListener {

	public void onAvatarClick(View view, UIMessage message);

	public void onMessageClick(View view, UIMessage message);

	public void onImageClick(View view, List<Uri> uriList, int position);

	public void onVideoClick(View view, UIMessage message);

	public void onQuickMediaClick(String path, View view);

	public void onMessageSend(UIMessage message);

	public void onMessageRevoke(UIMessage message);

	public void onMessageBlocked(UIMessage message);

	/**
	 * @return true when the host takes over the forward itself
	 */
	public boolean beforeMessageForward(ChatTarget chatTarget, UIMessage message);

	public void onMessageForward(UIMessage message, List<ChatTarget> targets);
}
