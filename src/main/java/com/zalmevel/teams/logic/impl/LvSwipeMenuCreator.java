/*
 * Hook that receives an LvSwipeMenu and fills it in.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.LvSwipeMenu;

public interface LvSwipeMenuCreator {

	void create(LvSwipeMenu menu);
}
