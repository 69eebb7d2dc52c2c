package com.zalmevel.teams.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Check box whose state can also be set with or without the switch animation.
 */
public class MyCheckBox extends AppCompatCheckBox {

	public MyCheckBox(Context context) {
		super(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setChecked(boolean checked, boolean animate) {
		if (!animate) {
			jumpDrawablesToCurrentState();
		}
		setChecked(checked);
		if (!animate) {
			jumpDrawablesToCurrentState();
		}
	}
}
