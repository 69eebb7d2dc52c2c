/*
 * Callbacks that let an implementer build the context menu for one message and then handle the
 * item selected in it.
 */
package com.zalmevel.teams.imkit.listener;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.domain.UIMessage;

public interface MessageMenuListener {
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, UIMessage item);

	/**
	 * 
	 * @return true 表示处理菜单
	 */
	public boolean onContextItemSelected(MenuItem item, UIMessage message);
}
