package com.zalmevel.teams.custom.FABsMenu;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A small action button of a FABsMenu.
 */
public class TitleFAB extends FloatingActionButton {

	public TitleFAB(Context context) {
		super(context);
	}

	public TitleFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleFAB(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
