/*
 * Shows a list of attendance records as one expandable group whose children are the records, one
 * row each, with a day label, a time, the check-in address and a coloured status word.
 * getChildView fills each row from the list handed to the constructor, reusing inflated rows
 * through a holder stored as the view's tag. It calls CompareTime to turn the record's timestamp
 * into a today, yesterday or month-day label. CompareTime reduces timestamps to whole days by
 * formatting them with ConverDateToString and parsing the text back with ConverToDate.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Attendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AttendanceAdapter extends BaseExpandableListAdapter
{

	private Context context;
	
	private ArrayList<Attendance> list;

	public AttendanceAdapter(ArrayList<Attendance> list,Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getGroupCount()
	{
		// Exactly one group is reported, so every record sits under group 0 and childPosition
		// alone indexes the list.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A null list gives zero children, so the group expands to nothing instead of failing.
		if (list != null)
		{
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		if (list != null)
		{
			return list.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ViewHolder viewHolder = null;
		// Rows are inflated and their TextViews looked up only when no recycled view is passed; a
		// recycled view already carries its ViewHolder in its tag.
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_attendance, null);
			viewHolder = new ViewHolder();
			viewHolder.date_tv = (TextView) view.findViewById(R.id.date_tv);
			viewHolder.tiem_tv = (TextView) view.findViewById(R.id.time_tv);
			viewHolder.address_tv = (TextView) view
					.findViewById(R.id.address_tv);
			viewHolder.status_tv = (TextView) view
					.findViewById(R.id.attendance_tv);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		// getAddTime is read as epoch milliseconds, both for the clock text and for the day label
		// built in CompareTime.
		long time = list.get(childPosition).getAddTime();
		
		String tmpTime = Utility.getTimeDisplay(time);


		viewHolder.date_tv.setText(CompareTime(time));
		viewHolder.tiem_tv.setText(tmpTime);
		String address = list.get(childPosition).getCheckAddress();
		// An empty address shows the notice string instead of a blank line.
		if (address.equals(""))
		{
			viewHolder.address_tv.setText(R.string.message_attendance_notice);
		}
		else
		{
			viewHolder.address_tv.setText(address);
		}
		String type = list.get(childPosition).getType();
		// The text is cleared first so that a recycled row whose record has a null or unrecognised
		// type shows no leftover status word.
		viewHolder.status_tv.setText("");
		if (type != null)
		{
			// CHECKIN and OCHECKIN share one colour and CHECKOUT uses another, and each type maps
			// to its own string resource.
			if (type.equals("CHECKIN"))
			{
				viewHolder.status_tv.setTextColor(Color.parseColor("#3374EB"));
				viewHolder.status_tv.setText(R.string.attendanced);
			}
			else if ("CHECKOUT".equals(type))
			{
				viewHolder.status_tv.setTextColor(Color.parseColor("#E42C2C"));
				viewHolder.status_tv.setText(R.string.attendancedout);
			}
			else if ("OCHECKIN".equals(type))
			{
				viewHolder.status_tv.setTextColor(Color.parseColor("#3374EB"));
				viewHolder.status_tv.setText(R.string.attend_statistics_attend_sign_in_status);
			}
		}

		return view;
		
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		View view =convertView;
		// The single group header is inflated only once and its text is cleared, so the group
		// shows an empty label.
		if(view==null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.list_item_commonlist_group, null);
		}
		TextView tvText = (TextView) view.findViewById(R.id.tv_commonlist_group_item);
		tvText.setText("");
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Caches the row TextViews so getChildView avoids findViewById on recycled rows.
	 */
	class ViewHolder
	{
		public TextView date_tv;
		public TextView tiem_tv;
		public TextView address_tv;
		public TextView status_tv;

	}

	/**
	 * 比较日期
	 * 
	 * @param date
	 * @return
	 */
	private String CompareTime(long date)
	{
		// cal is moved back one day from now, so it stands for yesterday.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		Date date2 = new Date(date);
		Date date3 = new Date(cal.getTimeInMillis());
		try
		{
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, so the comparisons
			// below work by calendar day in the default time zone. If either step throws, the
			// stack trace is printed and the untruncated dates are compared.
			date2 = ConverToDate(ConverDateToString(date2, "yyyy-MM-dd"));
			date3 = ConverToDate(ConverDateToString(date3, "yyyy-MM-dd"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String state = "";
		// With today on day 10, a record from day 8 is before yesterday and gets the month-day
		// text. One from day 10 is after yesterday and gets the today string, and one from day 9
		// equals yesterday and gets the yesterday string. Any later day also counts as today.
		if (date2.before(date3))
		{
			state = Utility.getMonthDayDisplay(date);
		}
		else if (date2.after(date3))
		{
			state = context.getString(R.string.task_group_today);
			state += "  ";
		}
		else
		{
			state = context.getString(R.string.str_yesterday);
			state += "  ";
		}
		return state;

	}

	/**
	 * date 转string
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String ConverDateToString(Date date, String format)
	{
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat df = new SimpleDateFormat(format);
		String result = df.format(date);
		return result;
	}

	/**
	 * string 转date
	 * 
	 * @param cDate
	 * @return
	 * @throws Exception
	 */
	@SuppressLint("SimpleDateFormat")
	private Date ConverToDate(String cDate) throws Exception
	{
		// Parses with the same pattern that CompareTime formats with, giving midnight of that day;
		// text that does not match throws, and CompareTime catches that.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date d = df.parse(cDate);
		return d;
	}

	private String pad(int c)
	{
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	class Viewholder2
	{
		ImageView logo_iv;
		TextView name_tv;
		TextView addtiem_tv;
		TextView address_tv;
		TextView status_tv;
	}

}
