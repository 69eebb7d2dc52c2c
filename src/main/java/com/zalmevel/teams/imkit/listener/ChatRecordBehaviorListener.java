/*
 * Callbacks for clicks on a chat record, each given the clicked view and its message.
 */
package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.UIMessage;

public interface ChatRecordBehaviorListener {

	public void onMessageClick(View attchView, UIMessage chatRecordItem);
	
	public void onAvatarClick(View attchView, UIMessage chatRecordItem);
}
