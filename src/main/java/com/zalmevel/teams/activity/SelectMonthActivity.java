/*
 * Shows a month picker made of a horizontally scrolling strip of year radio buttons above a month
 * grid, and returns the picked month to the caller. Year and month are seeded from the
 * EXTRA_SELECTIME string, or from today when that string is empty. Year clicks and grid clicks
 * then each update one field and rebuild the title from both. The confirm menu item returns the
 * pair as a YEAR extra shaped year-MM-15. init must run before initYear and initMonth because they
 * read the seeded values.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SelectMonthAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.Calendar;
import java.util.Locale;

public class SelectMonthActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Years shown on each side of the selected year, so the strip holds 17 buttons.
	 */
	private static final int AREA_YEAR_COUNT = 8;
	/**
	 * Buttons per screen width: each year button is sized to widthPixels / 5, e.g. 216 px on a
	 * 1080 px wide screen.
	 */
	private static final int MAX_YEAR_COUNT_PAGE = 5;

	private RadioGroup mRadioGroup_Year;
	private HorizontalScrollView mHorizontalScrollView_Year;
	/**
	 * Button two years before the selected one; onWindowFocusChanged scrolls to it, which puts the
	 * selected year two slots to its right.
	 */
	private RadioButton mRadioButton_TempYear;
	private int selectedYear;
	private int selectedMonth;
	private GridView monthGridview;
	private SelectMonthAdapter Adapter;
	private String initTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectmonth);
		init();
		initActionBar();

		initYear();
		initMonth();
	}

	private void init() {
		mHorizontalScrollView_Year = (HorizontalScrollView) findViewById(R.id.hs_calendar_year_scroll);
		mRadioGroup_Year = (RadioGroup) findViewById(R.id.rg_calendar_year_scroll);
		monthGridview = (GridView) findViewById(R.id.selected_month);
//		监听传过来的时间；
//		如果传过来为空，设置默认时间；否则按传过来的设置
		if(getIntent().getStringExtra("EXTRA_SELECTIME")!=null){
			initTime = getIntent().getStringExtra("EXTRA_SELECTIME");
			if(!TextUtils.isEmpty(initTime)){
				// Expects a year-first string with a separator: characters 0–3 are the year and
				// 5–6 the month, so a month part "03" parses to 3.
				selectedYear = Integer.valueOf(initTime.substring(0, 4)) ;
				selectedMonth = Integer.valueOf(initTime.substring(5, 7));
			}	
			else{
				// Calendar.MONTH is zero-based, hence the + 1 to match the 1–12 months used
				// everywhere else.
				Calendar cld = Calendar.getInstance(Locale.getDefault());
				selectedYear = cld.get(Calendar.YEAR);
				selectedMonth = cld.get(Calendar.MONTH) + 1;
			}
			
			String M = "";
			// Pads single-digit months for display, e.g. 7 becomes "07" while 11 stays "11"; the
			// same padding is repeated in the click handlers and in the returned result.
			if (selectedMonth > 0 && selectedMonth < 10) {
				M = "0" + selectedMonth;
			} else {
				M = "" + selectedMonth;
			}
			
			// English titles omit the trailing month word; every other language appends it.
			if(Constants.currentLanguage(mContext).equals("English")){
				setCustomTitle(selectedYear + getString(R.string.report_statistics_detail_year) +  M);
			}
			else {
				setCustomTitle(selectedYear + getString(R.string.report_statistics_detail_year) +  M + getString(R.string.report_statistics_detail_month));
			}
		}
		
	}

	private void initYear() {
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int year = selectedYear - AREA_YEAR_COUNT;

		for (; year <= selectedYear + AREA_YEAR_COUNT; year++) {
			RadioButton mRadioButton_Year = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.view_radiobtn_month_year, null);
			mRadioButton_Year.setText(String.valueOf(year));
			// The Integer tag lets onClick recover the year, and lets findViewWithTag locate the
			// seeded year below, since tags are matched with equals on the autoboxed Integer.
			mRadioButton_Year.setTag(year);
			mRadioButton_Year.setBackgroundColor(Color.TRANSPARENT);
			mRadioButton_Year.setGravity(Gravity.CENTER);
			mRadioButton_Year.setTypeface(Typeface.DEFAULT_BOLD);
			mRadioButton_Year.setSingleLine(true);
			mRadioButton_Year.setTextColor(Color.parseColor("#999999"));
			mRadioButton_Year.setTextSize(16);
			mRadioButton_Year.setWidth(dm.widthPixels / MAX_YEAR_COUNT_PAGE);

			if (year == selectedYear - 2) {
				mRadioButton_TempYear = mRadioButton_Year;
			}
			// Checked buttons take the menu text color and unchecked ones revert to gray; the
			// RadioGroup unchecks the previous button when another is checked.
			mRadioButton_Year.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						buttonView.setTextColor(getResources().getColor(R.color.slide_menu_text_color));
					} else {
						buttonView.setTextColor(Color.parseColor("#999999"));
					}
				}
			});
			mRadioButton_Year.setOnClickListener(this);
			mRadioGroup_Year.addView(mRadioButton_Year);
		}

		// Checking the seeded year fires the listener above, so that button starts with the
		// highlight color.
		RadioButton mRadioButton_Year = (RadioButton) mRadioGroup_Year.findViewWithTag(selectedYear);
		mRadioButton_Year.setChecked(true);
	}

	private void initMonth() {
		// The adapter starts from the seeded month; onItemClick later passes each new month
		// through setcheckMonth.
		Adapter = new SelectMonthAdapter(this, selectedMonth);
		monthGridview.setAdapter(Adapter);
		monthGridview.setOnItemClickListener(this);
	}

	private void initActionBar() {
		setHomeAsBackImage();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		// Runs once layout exists, when on-screen positions are known; the reference button's
		// screen coordinates are used as the scroll offset.
		mRadioButton_TempYear.getLocationOnScreen(location);
		mHorizontalScrollView_Year.scrollTo(location[0], location[1]);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.selectmonth_activity, menu);
		menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getConfirmIcon());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag()!=null) {
			// Only the year changes here; the month stays as last picked, and the title is rebuilt
			// from both.
			selectedYear = (Integer) v.getTag();
			String M = "";
			if (selectedMonth > 0 && selectedMonth < 10) {
				M = "0" + selectedMonth;
			} else {
				M = "" + selectedMonth;
			}
			if(Constants.currentLanguage(mContext).equals("English")){
				setCustomTitle(selectedYear + getString(R.string.report_statistics_detail_year) +  M);
			}
			else {
				setCustomTitle(selectedYear + getString(R.string.report_statistics_detail_year) +  M + getString(R.string.report_statistics_detail_month));
			}
			
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			Intent intent = new Intent();
			String M="";
			if (selectedMonth > 0 && selectedMonth < 10) {
				M = "0" + selectedMonth;
			} else {
				M = "" + selectedMonth;
			}
			
			// The day is fixed at 15, so the caller always gets a year-MM-15 string, e.g. month 3
			// gives an ending of -03-15.
			intent.putExtra("YEAR",selectedYear + "-" + M + "-15");
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid items are strings that parse as the month number; the adapter is then told the new
		// month before the title is rebuilt.
		selectedMonth = Integer.valueOf((String) parent.getItemAtPosition(position));
		Adapter.setcheckMonth(selectedMonth);
		String M = "";
		if (selectedMonth > 0 && selectedMonth < 10) {
			M = "0" + selectedMonth;
		} else {
			M = "" + selectedMonth;
		}
		if(Constants.currentLanguage(mContext).equals("English")){
			setCustomTitle(selectedYear + getString(R.string.report_statistics_detail_year) + M);
		}
		else {
			setCustomTitle(selectedYear + getString(R.string.report_statistics_detail_year) + M + getString(R.string.report_statistics_detail_month));
		}
		
	}
}
