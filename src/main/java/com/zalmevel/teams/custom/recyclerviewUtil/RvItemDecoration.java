package com.zalmevel.teams.custom.recyclerviewUtil;

import android.content.Context;

import com.zalmevel.teams.common.RecyclerViewItemDecoration;

/**
 * The divider of the help lists: a line of the given height (dp) between rows (the same divider
 * as RecyclerViewItemDecoration).
 */
public class RvItemDecoration extends RecyclerViewItemDecoration {

	public RvItemDecoration(Context context, int heightDp) {
		super(context, heightDp);
	}
}
