package com.lordedor.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A choice in a filter panel: its text turns blue when it is checked or selected.
 */
public class FilterCheckedTextView extends AppCompatCheckedTextView {

	public FilterCheckedTextView(Context context) {
		this(context, null);
	}

	public FilterCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked },
				{ android.R.attr.state_selected }, {} },
				new int[] { Color.parseColor("#2F8BD6"), Color.parseColor("#2F8BD6"), Color.parseColor("#333333") }));
	}
}
