/*
 * Sets up a cyclic wheel that picks a number from 1 to 30 inside a view that also holds year,
 * month and day wheels, which it hides. The selected index is kept one-based for callers.
 */
package com.zalmevel.teams.dialog;

import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;

/**
 * Single number wheel picker
 */
public class WheelNumber {
	private View view;
	private WheelView wv_number;
	/**
	 * Must be set before initNumPicker, which derives the text size from it.
	 */
	public int screenheight;

	/** constructor */
	public WheelNumber(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * get view
	 * @return
	 */
	public View getView() {
		return view;
	}

	/**
	 * set view
	 * @param view
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * init number picker
	 * @param index
	 */
	public void initNumPicker( int index) {
		wv_number = (WheelView) view.findViewById(R.id.number);
		wv_number.setVisibility(View.VISIBLE);
		// Divides first in integers: 2400 gives 24 and then 72, and any height below 100 gives 0.
		wv_number.TEXT_SIZE = (screenheight / 100) * 3;

		// year
		WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setVisibility(View.GONE);

		// month
		WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setVisibility(View.GONE);

		// day
		WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setVisibility(View.GONE);

		wv_number.setAdapter(new NumericWheelAdapter(1, 30));
		wv_number.setCyclic(true);
		String number = ETeamsApplication.getInstance().getResources().getString(R.string.str_minute);
		wv_number.setLabel(number);
		// The index is one-based: index 5 selects item 4, which getValue turns back into 5.
		wv_number.setCurrentItem(index - 1);
	}

	/**
	 * get number value
	 * @return
	 */
	public int getValue(){
		// Valid only after initNumPicker has bound the wheel.
		return wv_number.getCurrentItem() + 1;
	}
}
