package com.zalmevel.teams.imkit.listener;

import com.zalmevel.teams.imlib.module.ReadStatus;

/**
 * What the host does on a tap on a reader in a message's read status list.
 */
public interface MsgReadStatusBehaviorListener {

	public void onReadStatusClick(ReadStatus readStatus);
}
