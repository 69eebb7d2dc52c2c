package com.zalmevel.teams.imkit.listener;

import android.net.Uri;
import android.view.View;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;

import java.util.List;

/**
 * What the host does on taps in the chat history.
 */
public interface ChatHistoryBehaviorListener {

	public void onAvatarClick(View view, UIMessage message);

	public void onMessageClick(View view, UIMessage message);

	public void onImageClick(View view, List<Uri> urlList, int position);

	public void onVideoClick(View view, UIMessage message);

	public void onMessageForward(UIMessage message, List<ChatTarget> chatTargets);
}
