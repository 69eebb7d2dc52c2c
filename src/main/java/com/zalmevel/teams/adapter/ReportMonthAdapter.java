/*
 * Lists the twelve months as indices 0 to 11 and highlights one of them, starting with the current
 * month. Labels come from Utility.getEnglishMonth when the app language is English, and otherwise
 * from the month number plus a localized suffix. setSelectMonth only changes which index is
 * painted black and does not refresh the list itself.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;

import java.util.ArrayList;
import java.util.Calendar;

public class ReportMonthAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Integer>  months=new ArrayList<Integer>();
	private int  picMonth=0;
	public ReportMonthAdapter(Context Context) {
		super();
		for(int i=0;i<12;i++){
			months.add(i);
		}
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, matching the indices in months, so January is 0.
		picMonth = month;
		this.mContext = Context;
	}

	@Override
	public int getCount() {
		if (months != null)
			return months.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (months != null)
			return months.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_reportmonth, null);
			holder.month_tv = (TextView) convertView.findViewById(R.id.month_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(picMonth==months.get(position)){
			holder.month_tv.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			holder.month_tv.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
		}
		if(Constants.currentLanguage(mContext).equals("English")){
			// Indices are zero-based, so position 0 is passed as 1, and in the fallback branch its
			// text is 1 followed by the month suffix.
			holder.month_tv.setText(Utility.getEnglishMonth(months.get(position)+1));
		}else{
			holder.month_tv.setText((months.get(position)+1) + mContext.getResources().getString(R.string.report_statistics_detail_month));
		}
		return convertView;
	}

	class ViewHolder {
		TextView month_tv;
	}
	public void setSelectMonth(int month){
		picMonth = month;
	}
}
