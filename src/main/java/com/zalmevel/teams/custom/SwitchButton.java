package com.zalmevel.teams.custom;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * An on/off switch whose state can also be set without the slide animation.
 */
public class SwitchButton extends SwitchCompat {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setChecked(boolean checked, boolean animate) {
		setChecked(checked);
		if (!animate) {
			jumpDrawablesToCurrentState();
		}
	}
}
