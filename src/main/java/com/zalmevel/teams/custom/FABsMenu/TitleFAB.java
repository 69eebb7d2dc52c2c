package com.zalmevel.teams.custom.FABsMenu;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A small action button of a FABsMenu.
 */
public class TitleFAB extends FloatingActionButton {

	/** The visibility the screen gives this action; its menu shows it so only while expanded. */
	private int mShown = VISIBLE;

	public TitleFAB(Context context) {
		super(context);
	}

	public TitleFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleFAB(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setVisibility(int visibility) {
		mShown = visibility;
		if (!(getParent() instanceof FABsMenu) || ((FABsMenu) getParent()).isExpanded()) {
			super.setVisibility(visibility);
		}
	}

	/** Called by the menu: folded, the action hides; unfolded, it takes the visibility the screen gave it. */
	void fold(boolean expanded) {
		super.setVisibility(expanded ? mShown : GONE);
	}
}
