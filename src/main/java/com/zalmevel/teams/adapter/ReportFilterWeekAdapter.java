/*
 * Builds the time-range choices for filtering reports in the month of the given Calendar. It adds
 * one entry per week, then a month entry, then a season entry in March and September, a half-year
 * entry in June and a year entry in December (zero-based months 2, 8, 5 and 11). getView
 * highlights the current week until either setRtfSelect overload is called, and after that it
 * highlights the entries marked selected. Neither overload refreshes the list, so new colors
 * appear only on the next getView.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.ReportCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 用于时间设置筛选适配器
 */
public class ReportFilterWeekAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private ArrayList<ReportTimeFilter> mList;
	
	private boolean isFirst = true;

	public ReportFilterWeekAdapter(Context mContext,Calendar cal) {
		super();
		mList = getWeekOfMonth(cal);
		//添加按月设置筛选数据
		ReportCalendar rc = new ReportCalendar(cal);
		ReportTimeFilter rtfm = new ReportTimeFilter();
		rtfm.setSerialNum(rc.getSerialNumber(Report.ReportType.month));
		rtfm.setType(Report.ReportType.month);
		rtfm.setYear(rc.getYear(Report.ReportType.month));
		mList.add(rtfm);
		int month = cal.get(Calendar.MONTH);
		if(month==2||month==8){
			//add new season type 
			ReportTimeFilter rtfs = new ReportTimeFilter();
			rtfs.setSerialNum(rc.getSerialNumber(Report.ReportType.season));
			rtfs.setType(Report.ReportType.season);
			rtfs.setYear(rc.getYear(Report.ReportType.season));
			mList.add(rtfs);
		}
		// Half-year and year entries keep the default serialNum of 0, so setRtfSelect(int, int,
		// type) must be given 0 to match them.
		if(month==5){// 6月 
			ReportTimeFilter rtfy = new ReportTimeFilter();
			rtfy.setType(Report.ReportType.halfYear);
			rtfy.setYear(cal.get(Calendar.YEAR));
			mList.add(rtfy);
		}
		if(month==11){// december
			//add yearFilter
			ReportTimeFilter rtfy = new ReportTimeFilter();
			rtfy.setType(Report.ReportType.year);
			rtfy.setYear(cal.get(Calendar.YEAR));
			mList.add(rtfy);
		}
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ReportTimeFilter getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder;
		Resources resources = mContext.getResources();
		if (convertView == null) {// make up convertView
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_reportfiltertype, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReportTimeFilter rtf = getItem(position);
		// Before any selection, an entry is black only if it is a week whose serial number and
		// year match those of a ReportCalendar built with no argument.
		if(isFirst){//第一次
			ReportCalendar rCalendar = new ReportCalendar();
			if(rtf.getType()==Report.ReportType.week&&rtf.getSerialNum()==rCalendar.getSerialNumber(Report.ReportType.week)&&rtf.getYear()==rCalendar.getYear(Report.ReportType.year)){
				holder.textView.setTextColor(resources.getColor(R.color.black));
			}else{
				holder.textView.setTextColor(resources.getColor(R.color.common_text_content));
			}
		}else{
			if(rtf.isSelected()){
				holder.textView.setTextColor(resources.getColor(R.color.black));
			}else{
				holder.textView.setTextColor(resources.getColor(R.color.common_text_content));
			}
		}
		holder.textView.setText(getItemText(resources, rtf));
		return convertView;
	}
	
	/**
	 * Week rows fill the format with the serial number and the start and end dates, and season
	 * rows with the serial number. Month, half-year and year rows use fixed strings, and any other
	 * type gives an empty string.
	 */
	private String getItemText(Resources resources,ReportTimeFilter rtf){
		String text = "";
		switch (rtf.getType()) {
		case week:
			text = resources.getString(R.string.workreport_filter_list1,rtf.getSerialNum(),Utility.getMonthDayDisplay(rtf.getWeekStart(), "."),Utility.getMonthDayDisplay(rtf.getWeekEnd(), "."));
			break;
		case month:
			text = resources.getString(R.string.workreport_filter_list2);
			break;
		case season:
			text = resources.getString(R.string.workreport_filter_list3,rtf.getSerialNum());
			break;
		case halfYear:
			text = resources.getString(R.string.workreport_filter_list4);
			break;
		case year:
			text = resources.getString(R.string.workreport_filter_list5);
			break;
		default:
			break;
		}
		return text;
	}

	class ViewHolder {
		
		TextView textView;
	}
	
	/**
	 * 计算本月第一个周一和最后一个周日
	 * @param cal 所在月份
	 * @return 该月各周的筛选项
	 */
	private ArrayList<ReportTimeFilter> getWeekOfMonth(Calendar cal){
		ArrayList<ReportTimeFilter> list = new ArrayList<ReportTimeFilter>();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		// January starts from the 4th, so weeks that begin in the previous December stay out.
		// Together with the December end rule below, this follows the ISO week-year, where week 1
		// holds 4 January.
		Calendar startCal = new GregorianCalendar(year,month,1);
		if(month==0){
			startCal.set(Calendar.DAY_OF_MONTH, 4);
		}
		Calendar endCal = new GregorianCalendar(year,month+1,1);
		int startDay = startCal.get(Calendar.DAY_OF_WEEK);
		if(startDay!=Calendar.MONDAY){// set the start day to the  first  Monday
			// Calendar numbers the days Sunday 1 to Saturday 7, so this is how far back Monday
			// lies: a Wednesday (4) goes back 2 days and a Sunday goes back 6.
			int delet = (startDay==Calendar.SUNDAY?6:startDay-2);
			startCal.add(Calendar.DAY_OF_YEAR, -delet);
		}
		if(month==11){// 12月
			// December ends at the Monday of the week that holds 4 January of the next year, so
			// weeks that start in late December are counted in this year.
			endCal = new GregorianCalendar(year+1,0,4);
			int endDay = endCal.get(Calendar.DAY_OF_WEEK);
			int delet = (endDay==Calendar.SUNDAY?6:endDay-2);
			endCal.add(Calendar.DAY_OF_YEAR, -delet);
		}else{
			int endDay = endCal.get(Calendar.DAY_OF_WEEK);
			if(endDay!=Calendar.MONDAY){
				// Steps back to the last Sunday before next month's 1st. A Friday (6) goes back 5
				// days, a Sunday goes back 7, and a Monday goes back 1 in the branch below.
				int delet = (endDay==Calendar.SUNDAY?7:endDay-1);
				endCal.add(Calendar.DAY_OF_YEAR, -delet);
			}else{
				endCal.add(Calendar.DAY_OF_YEAR, -1);
			}
		}
		// 逐周添加，直到结束日期
		while(startCal.before(endCal)){
			// Each pass adds the week starting at startCal, and a week is kept while its Monday is
			// strictly before endCal. In a month running from Wednesday the 1st to Thursday the
			// 30th, the end is Sunday the 26th: the week of the 1st is kept, and the week starting
			// Monday the 27th goes to the next month.
			ReportTimeFilter rtf = new ReportTimeFilter();
			ReportCalendar imc = new ReportCalendar(startCal);
			rtf.setSerialNum(imc.getSerialNumber(Report.ReportType.week));
			rtf.setType(Report.ReportType.week);
			rtf.setYear(imc.getYear(Report.ReportType.week));
			rtf.setWeekStart(imc.getWeekStartTime());
			rtf.setWeekEnd(imc.getWeekEndTime());
			list.add(rtf);
			startCal.add(Calendar.DAY_OF_YEAR, 7);
		}

		return list;
	}
	
	/**
	 * Matches by equals, which ReportTimeFilter does not override, so only the same instance, such
	 * as one from getItem, becomes selected; every other entry is cleared.
	 */
	public void setRtfSelect(ReportTimeFilter rtf){
		isFirst = false;
		for(ReportTimeFilter filter: mList){
			if(filter.equals(rtf)){// 设置选中true
				filter.setSelected(true);
			}else{
				filter.setSelected(false);
			}
		}
	}
	
	/**
	 * Matches on year, type and serial number, and clears every other entry.
	 */
	public void setRtfSelect(int year, int serialNum,Report.ReportType type){
		isFirst = false;
		for(ReportTimeFilter filter: mList){
			if(filter.getYear()==year&&filter.getType()==type&&filter.getSerialNum()==serialNum){// 设置选中true
				filter.setSelected(true);
			}else{
				filter.setSelected(false);
			}
		}
	}
	
	/**
	 * 时间筛选实体类
	 */
	public class ReportTimeFilter{
		
		private Report.ReportType type;
		
		private int serialNum;
		
		private int year;

		private long weekStart;
		
		private long weekEnd;
		
		private boolean selected = false;

		
		public Report.ReportType getType() {
			return type;
		}

		public void setType(Report.ReportType type) {
			this.type = type;
		}

		public int getSerialNum() {
			return serialNum;
		}

		public void setSerialNum(int serialNum) {
			this.serialNum = serialNum;
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public long getWeekStart() {
			return weekStart;
		}

		public void setWeekStart(long weekStart) {
			this.weekStart = weekStart;
		}

		public long getWeekEnd() {
			return weekEnd;
		}

		public void setWeekEnd(long weekEnd) {
			this.weekEnd = weekEnd;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		
	}
	
}
