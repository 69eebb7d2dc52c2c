/*
 * A multi-select list of the days of the week that returns the chosen day numbers as strings under
 * DAYOFWEAK. picDay is the result list and seletedMap holds each row's checked state, and
 * onItemClick keeps the two in sync. The adapter reads seletedMap to draw the check icon. onCreate
 * must run init before setDaypic, because setDaypic writes into the map that init creates and then
 * attaches the adapter.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SelectDayofWeakActivity extends BaseActivity implements
		AdapterView.OnItemClickListener
{
	public static final String DAYOFWEAK = "DAYOFWEAK";
	/**
	 * Key for the fallback day that is returned when nothing is selected. It defaults to today's
	 * Calendar.DAY_OF_WEEK value, where Sunday is 1.
	 */
	public static final String SUCHEDULEDAYOFWEEK = "SUCHEDULEDAYOFWEEK";
	public static final String CANREMOVETODAY = "CANREMOVETODAY";
	private String[] days;
	private ArrayList<String> picDay;
	private int scheduledayofweek;
	private ListView dayListView;
	private Map<String, Boolean> seletedMap;
	private DayAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdayofweak);
		days = getResources().getStringArray(R.array.week);
		init();
		setDaypic();
		bandEvents();
	}

	private void init()
	{
		setHomeAsBackImage();
		String title = getIntent().getStringExtra("TITLE");
		if (TextUtils.isEmpty(title))
		{
			title = getString(R.string.notice_setting_blog_repeat);
		}
		setCustomTitle(title);
		scheduledayofweek = getIntent().getIntExtra(SUCHEDULEDAYOFWEEK,
				Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		dayListView = (ListView) findViewById(R.id.select_list);
		picDay = getIntent().getStringArrayListExtra(DAYOFWEAK);
		if (picDay == null)
		{
			picDay = new ArrayList<String>();
		}
		// A "-1" anywhere in the incoming list discards every preselection.
		if (picDay.contains("-1"))
		{
			picDay.clear();
		}
		ArrayList<String> daysList = new ArrayList<String>();
		for (String str : days)
		{
			daysList.add(str);
		}
		mAdapter = new DayAdapter(this, daysList);
		// Keys "1" to "7" line up with list rows by position + 1, so the row at position 0 uses
		// key "1". Every key starts unchecked.
		seletedMap = new HashMap<String, Boolean>();
		seletedMap.put("1", false);
		seletedMap.put("2", false);
		seletedMap.put("3", false);
		seletedMap.put("4", false);
		seletedMap.put("5", false);
		seletedMap.put("6", false);
		seletedMap.put("7", false);
	}

	private void bandEvents()
	{
		dayListView.setOnItemClickListener(this);
	}

	private void setDaypic()
	{
		if (picDay == null)
		{
			return;
		}
		// Incoming values are used as keys unchanged. A value outside "1" to "7" adds an extra map
		// entry and is still returned in picDay.
		for (String string : picDay)
		{
			seletedMap.put(string, true);
		}
		dayListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.selectdayofweak, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
				break;
			case R.id.menu_right:
				// An empty selection is replaced with the fallback day, so the returned list
				// always has at least one entry.
				if (0 == picDay.size())
				{
					picDay.add("" + scheduledayofweek);
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra(DAYOFWEAK, picDay);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Each tap toggles the day. A newly selected day is appended to the end, so picDay follows
		// click order rather than weekday order, and remove drops the matching string.
		int id1 = position + 1;
		if (seletedMap.get("" + id1))
		{
			seletedMap.put("" + id1, false);
			picDay.remove("" + id1);
		}
		else
		{
			seletedMap.put("" + id1, true);
			picDay.add("" + id1);
		}
		mAdapter.notifyDataSetChanged();
	}

	class DayAdapter extends BaseAdapter
	{

		/**
		 * 声明Context对象
		 */
		Context context;
		ArrayList<String> mList;

		/**
		 * 公用构造函数
		 * 
		 * @param context
		 */
		public DayAdapter(Context context, ArrayList<String> list)
		{
			this.context = context;
			mList = list;
		}

		@Override
		public int getCount()
		{
			if (null != mList)
			{
				return mList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			if (null != mList)
			{
				return mList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			ViewHolder holder = null;
			// A recycled convertView reuses the holder stored in its tag. Only new rows are
			// inflated.
			if (null == convertView)
			{
				holder = new ViewHolder();

				view = LayoutInflater
						.from(SelectDayofWeakActivity.this.mContext).inflate(
								R.layout.list_item_selectdayofweak, null);

				holder.dayText = (TextView) view
						.findViewById(R.id.select_weak);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();

			}
			holder.dayText.setText(mList.get(position));
			// The check icon goes in the right-hand compound drawable slot. An unchecked row
			// clears all four slots, so a recycled row never keeps a stale icon.
			if (seletedMap.get("" + (position + 1)))
			{
				holder.dayText
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.ic_dfwselected), null);
			}
			else
			{
				holder.dayText
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
			}
			return view;
		}

	}

	/**
	 * Caches the row's text view so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder
	{
		TextView dayText;
	}
}
