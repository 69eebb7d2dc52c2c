/*
 * Shows a month calendar of daily-report status, with a header giving a day number and a status
 * line. setBlogDatas turns parallel lists of timestamps and status strings into a map for
 * ReportCalView and fills the header from the month's first day. Afterwards, tapping a day calls
 * settopshow with that day's status to rewrite the header.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.calendar.ReportCalView;
import com.zalmevel.teams.model.BlogReportForm;
import com.zalmevel.teams.model.ReportDayStatus;

import java.util.Calendar;
import java.util.HashMap;

public class ReportformBlogView extends LinearLayout {
	private ReportCalView mReportCalView;
	private TextView dayView,detail_tv;
	public ReportformBlogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public ReportformBlogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	public ReportformBlogView(Context context) {
		super(context);
		init();
	}
	private void init(){
		inflate(getContext(), R.layout.reportform_bloglayout, this);
		dayView=(TextView)findViewById(R.id.top_day_tv);
		detail_tv=(TextView)findViewById(R.id.top_detail_tv);
		mReportCalView=(ReportCalView)findViewById(R.id.reportformcalview);
		bandEvents();
	}
	/**
	 * Day clicks from the calendar are the only path into settopshow.
	 */
	private void bandEvents(){
		mReportCalView.setOnDayClickListener(new ReportCalView.IDayClickListener() {
			
			@Override
			public void onDayClick(long date, ReportDayStatus reportDayStatus) {
				settopshow(date,reportDayStatus);
			}
		});
	}
private void settopshow(long date, ReportDayStatus reportDayStatus){
		
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(date);
		dayView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		String showtextString="";
		// A null status shows the no-report text; otherwise hasBlogAfter separates a late
		// submission from an on-time one, and no blog means not submitted.
		if (reportDayStatus!=null) {
		
			if (reportDayStatus.hasBlog) {
				if (reportDayStatus.hasBlogAfter) {
					showtextString="补交日报";
				}else {
					showtextString="已提交日报";
				}
			}else{
				showtextString="未提交日报";
			}
		}else{
			 showtextString="无日报";
		}
		detail_tv.setText(showtextString);
	}
	public void setBlogDatas(BlogReportForm blogReportForm){
		Calendar calendar=Calendar.getInstance();
		HashMap<Long, ReportDayStatus> statusHashMap=new HashMap<Long, ReportDayStatus>();
		// timeList and dataList are read by the same index, so dataList must be at least as long
		// and hold non-null Strings, else the loop throws.
		for (int i = 0; i < blogReportForm.getTimeList().size(); i++) {
			Long day=blogReportForm.getTimeList().get(i);
			String status=(String)blogReportForm.getDataList().get(i);
			calendar.setTimeInMillis(day);
			// The header starts from whichever entry falls on day 1, using the same status texts
			// as settopshow.
			if (calendar.get(Calendar.DAY_OF_MONTH)==1) {
				dayView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
				String showtextString="";
				if (status.equals("normal")) {
					showtextString="已提交日报";
				}else if(status.equals("delay")){
					showtextString="补交日报";
				}else{
					showtextString="未提交日报";
				}
				detail_tv.setText(showtextString);
			}
			ReportDayStatus dayStatusEntity=new ReportDayStatus();
			dayStatusEntity.type=2;
			// "normal" means blog on time, "delay" means blog and late, and any other string means
			// neither; e.g. "delay" yields hasBlog=true, hasBlogAfter=true.
			if (status.equals("normal")) {
				dayStatusEntity.hasBlog=true;
				dayStatusEntity.hasBlogAfter=false;
			}else if (status.equals("delay")) {
				dayStatusEntity.hasBlog=true;
				dayStatusEntity.hasBlogAfter=true;
			}else{
				dayStatusEntity.hasBlog=false;
				dayStatusEntity.hasBlogAfter=false;
			}
			// Keyed by the entry's own timestamp, since setTimeInMillis leaves that value
			// unchanged.
			statusHashMap.put(calendar.getTimeInMillis(), dayStatusEntity);
		}
		// The calendar now holds the last entry's time, or the current time if timeList is empty,
		// and that value is passed along with the map.
		mReportCalView.setStatusMap(statusHashMap, calendar.getTimeInMillis());
	}
}
