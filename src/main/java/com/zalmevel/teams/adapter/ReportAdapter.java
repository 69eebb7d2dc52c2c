/*
 * Binds a list of Report objects to rows showing the creator's avatar, the report name, the
 * creation time and, for weekly reports, the dates of the week that the creation time falls in.
 * getView recycles rows through the Viewholder stored as the row's tag, so each field it fills has
 * to be set again on every call.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Report;

import java.util.ArrayList;
import java.util.Calendar;

public class ReportAdapter extends BaseAdapter {

	private ArrayList<Report> reports;

	private Context mContext;

	public ReportAdapter(ArrayList<Report> reports, Context context) {
		this.reports = reports;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		if (reports != null)
			return reports.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (reports != null)
			return reports.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_report, null);
			viewholder = new Viewholder();
			viewholder.userIconView = (FrescoView) convertView
					.findViewById(R.id.user_img);
			viewholder.reprotName_tv = (TextView) convertView
					.findViewById(R.id.reportname_tv);
			viewholder.weekdate_tv = (TextView) convertView
					.findViewById(R.id.weekdate_tv);
			viewholder.createTime_tv = (TextView) convertView
					.findViewById(R.id.createtime_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		Report report = reports.get(position);
		// A null report still reaches displayUserAvatarP3, with a null creator.
		EmployeeInfo creator = (report == null ? null : report.getCreator());
		FrescoView.displayUserAvatarP3(viewholder.userIconView, creator);
		if (report != null) {
			viewholder.reprotName_tv.setText(report.getName());
			long time = report.getCreateTime();
			viewholder.createTime_tv.setText(Utility
					.getDateTimeYYYYMMDDHHMMDisplay(time));
			if(report.getType()==Report.ReportType.week){
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				// Moves back within the same week to the calendar's first day of the week, which
				// depends on the default locale. With Sunday as the first day, a Wednesday
				// creation time gives that week's Sunday as the start and, after adding six days,
				// its Saturday as the end.
				cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
				long startT = cal.getTimeInMillis();
				cal.add(Calendar.DAY_OF_WEEK, 6);
				long endT = cal.getTimeInMillis();
				viewholder.weekdate_tv.setText(Utility
					.getMonthDayDisplay(startT,".")
					+ "-"
					+ Utility.getMonthDayDisplay(endT,"."));
			} else {
				// Clears any range a recycled weekly row may have left behind.
				viewholder.weekdate_tv.setText("");
			}
		}
		return convertView;
	}

	class Viewholder {

		FrescoView userIconView;

		TextView reprotName_tv;

		TextView weekdate_tv;

		TextView createTime_tv;

	}

}
