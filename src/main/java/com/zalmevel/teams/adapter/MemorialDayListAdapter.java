/*
 * Renders a list of memorial-day rows, each with a name field, a date field, a countdown line and
 * a delete icon. Clicks on the name, the date and the delete icon go back to a MemorialNameImpl
 * callback together with the row position. getView fills a row from the MemorialDayData at that
 * position, and a row whose key is the birthday enum name gets a fixed label that cannot be
 * edited. When a row has a date, getDateDays turns it into the number of days until its next
 * yearly recurrence, and getDaysBetweenDate does the day arithmetic. setMemorialNameImpl must be
 * called before any row is clicked, since the listeners call the callback directly.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.MemorialDayData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat") 
public class MemorialDayListAdapter extends BaseAdapter{
	
	private Context context;
	
	/**
	 * Rows held by reference from the constructor; getCount treats null as empty, but addData and
	 * getView need a non-null list.
	 */
	private ArrayList<MemorialDayData> list;
	
	public MemorialDayListAdapter(Context context, ArrayList<MemorialDayData> list){
		this.context=context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		if(list ==null)
			return 0;
		return list.size();
	}

	@Override
	public MemorialDayData getItem(int position) {
		// getView reads rows straight from list, and this method returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private MemorialNameImpl mMemorialNameImpl;

	public void setMemorialNameImpl(MemorialNameImpl impl){
		this.mMemorialNameImpl=impl;
	}

	/**
	 * Appends to the shared list only; the caller must call notifyDataSetChanged for the new row
	 * to appear.
	 */
	public void addData(MemorialDayData data){
		list.add(data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Labels, hints and margins are set once per newly inflated row, and the holder is kept as
		// the view's tag so recycled views skip both the lookups and this setup.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.activity_contact_memorial_day_item, null);			
			viewHolder.fv_name=(CommonFieldView)convertView.findViewById(R.id.fv_name);
			viewHolder.fv_name.setLabel(context.getResources().getString(R.string.contact_memorialday_name));
			viewHolder.fv_name.setContentHint(R.string.please_input_name);
			viewHolder.fv_name.setLineMarginLeft(Utility.dip2px(context, 10));

			viewHolder.fv_date=(CommonFieldView)convertView.findViewById(R.id.fv_date);
			viewHolder.fv_date.setLabel(context.getResources().getString(R.string.str_date));
			viewHolder.fv_date.setContentHint(R.string.please_select_date_time);
			viewHolder.fv_date.setLineMarginLeft(Utility.dip2px(context, 10));
			viewHolder.fv_date.setMoreIconVisibility(View.VISIBLE);
			
			viewHolder.txt_memorialday_distance_day=(TextView)convertView.findViewById(R.id.txt_memorialday_distance_day);
			viewHolder.img_memorial_day_delete=(ImageView)convertView.findViewById(R.id.img_memorial_day_delete);
			convertView.setTag(viewHolder);
		}else {  
			viewHolder = (ViewHolder) convertView.getTag();
		} 

		final MemorialDayData item = list.get(position);
		
		// Listeners are reattached on every bind because a recycled view may have shown another
		// position; each one captures the current position.
		viewHolder.fv_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMemorialNameImpl.onClickDate((CommonFieldView)v,position);
			}
		});

		viewHolder.img_memorial_day_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMemorialNameImpl.onDelete(position);
			}
		});

		final ViewHolder viewHolder2=viewHolder;
		
		viewHolder.fv_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMemorialNameImpl.onClickName(viewHolder2.fv_name,position);
			}
		});
		
		// Both branches set content, clickability and icon visibility so a recycled row never
		// keeps the previous row's birthday or editable state.
		if(CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday.name().equals(item.getKey())){
			viewHolder.fv_name.setContent(context.getResources().getString(R.string.str_birthday));
			viewHolder.fv_name.setClickable(false);
            viewHolder.fv_name.setMoreIconVisibility(View.INVISIBLE);
		}else{
			viewHolder.fv_name.setContent(item.getDescription());
			viewHolder.fv_name.setClickable(true);
			viewHolder.fv_name.setMoreIconVisibility(View.VISIBLE);
		}

		// An empty value shows the prompt and clears the date field, which a recycled view may
		// still hold from another row.
		if(!TextUtils.isEmpty(item.getValue())){
			viewHolder.fv_date.setContent(item.getValue());

			int days= getDateDays(item.getValue());
			// getDateDays gives 0 when the month and day match today, and also when the value
			// cannot be parsed.
			if(days==0){
				if(CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday.name().equals(item.getKey())){
					viewHolder.txt_memorialday_distance_day.setText(R.string.today_is_TA_birthday);
				}else{
					viewHolder.txt_memorialday_distance_day.setText(R.string.today_is_TA_memorial_day);
				}
			}else{
				// Html.fromHtml renders the font tag so only the day count is colored, after a tab
				// that follows the prefix text.
				viewHolder.txt_memorialday_distance_day.setText(
						Html.fromHtml(context.getResources().getString(R.string.message_has_day_to_today)+"\t"
								+"<font color=#F44E4E>"+days+"</font>"+context.getResources().getString(R.string.str_day)));
			}
		}else{
			viewHolder.txt_memorialday_distance_day.setText(R.string.please_input_name_select_date);
			viewHolder.fv_date.setContent("");
		}
	
		return convertView;
	}

	static class ViewHolder {
		CommonFieldView fv_name;
		CommonFieldView fv_date;
		TextView txt_memorialday_distance_day;
		ImageView img_memorial_day_delete;
	}

	public interface MemorialNameImpl{
		public void onClickDate(CommonFieldView fv ,int position);
		public void onClickName(View view,int position);
		public void onDelete(int position);
	}
	
	/**
	 * Reads the value as yyyy-MM-dd and returns the days until its month and day next come round,
	 * counting from today. For example, if today is March 10 and the value falls on 03-15, the
	 * target is March 15 this year, giving 5. If the value falls on 03-05, the target is March 5
	 * next year, giving 360 when no February 29 lies between.
	 */
	public int getDateDays( String time){
		int nDays = 0;
		//获取当前日期
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date(System.currentTimeMillis( ));
		String nowTime=simpleDateFormat.format(date);
		// Today's formatted string has no space, so it stays whole; for the value, anything after
		// the first space, such as a time of day, is dropped.
		nowTime=nowTime.split(" ")[0];
		time=time.split(" ")[0];
		Date date1;
		try {
			date1 = simpleDateFormat.parse(nowTime);
			Date date2=simpleDateFormat.parse(time);  
			Calendar cal1 = Calendar.getInstance();  
	        Calendar cal2 = Calendar.getInstance();  
	        cal1.setTime(date1);  
	        cal2.setTime(date2);  
	        
	        // Only today's year is used and the value's year is ignored, so a date from any year
	        // counts as a yearly anniversary.
	        int year=cal1.get(Calendar.YEAR);
	        int nowM=cal1.get(Calendar.MONTH)+1;
	        int nowD=cal1.get(Calendar.DAY_OF_MONTH);
	        
	        int m=cal2.get(Calendar.MONTH)+1;
	        int d=cal2.get(Calendar.DAY_OF_MONTH);

			// 日期已过则按下一年计算
			if(m>nowM){
				// The strings are rebuilt without zero padding, for example 2024-3-5, which the
				// yyyy-MM-dd pattern still parses.
				nDays=getDaysBetweenDate(year+"-"+nowM+"-"+nowD,year+"-"+m+"-"+d);
			}else{
				if(m<nowM){
					nDays=getDaysBetweenDate(year+"-"+nowM+"-"+nowD,(year+1)+"-"+m+"-"+d);
				}else{
					if(d>nowD){
						nDays=getDaysBetweenDate(year+"-"+nowM+"-"+nowD,year+"-"+m+"-"+d);
					}else{
						if(d<nowD){
							nDays=getDaysBetweenDate(year+"-"+nowM+"-"+nowD,(year+1)+"-"+m+"-"+d);
						}else{
							nDays=0;
						}
					}
				}
			}
	        
		} catch (Exception e) {
			// On a parse failure nDays keeps its initial 0.
			e.printStackTrace();
		}  	        

		return nDays;
		
	}
	
	/**
	 * Parses both dates as UTC midnights, so no daylight-saving hour makes the truncating division
	 * come up a day short. For 3-10 and 3-15 of one year, the difference is 432,000,000 ms divided
	 * by 86,400,000, which is 5. The absolute value makes argument order irrelevant, and a parse
	 * failure returns 0.
	 */
	private static int getDaysBetweenDate(String begin, String end) {//获取日期中间间隔
	   
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long between_days=0;
		    try {
				String days[]=begin.split(" ");//获取起始时间日期
				begin=days[0];
				String endDays[]=end.split(" ");//获取终止时间日期
				end=endDays[0];
		        Date beginTime = format.parse(begin);
		        Date endTime = format.parse(end);	        
		        // 1000*3600*24 is 86,400,000, which fits in an int; the dividend is a long, so the
		        // division is done in long arithmetic.
		        between_days=(beginTime.getTime()-endTime.getTime())/(1000*3600*24);
		 
		    } catch (Exception e) {
		    }	    
		    return Math.abs((int) between_days);//取绝对值
			
	}

}
