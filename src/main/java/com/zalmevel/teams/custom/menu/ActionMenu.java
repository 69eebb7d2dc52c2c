package com.zalmevel.teams.custom.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;

/**
 * A menu that is not shown by the action bar: a menu resource is inflated into it and its items
 * are read (to show them in the app's own menus).
 */
public class ActionMenu extends MenuBuilder {

	public ActionMenu(Context context) {
		super(context);
	}
}
