package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reorderable list of the form screens; the same list as
 * com.zalmevel.teams.custom.DragSortListView (its DropListener included).
 */
public class DragSortListView extends com.zalmevel.teams.custom.DragSortListView {

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
