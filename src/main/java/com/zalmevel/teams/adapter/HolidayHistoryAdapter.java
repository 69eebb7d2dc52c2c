/*
 * Lists holiday history entries, one row per HolidayStatisticsDetailVo. getView inflates a fresh
 * row on each call, binds its views through ViewHolder, and fills the title, period, start and end
 * times and day count from the item, each only when its value is present.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.HolidayStatisticsDetailVo;

import java.util.List;

public class HolidayHistoryAdapter extends BaseAdapter{

	private Context mContext;
	private List<HolidayStatisticsDetailVo> mList;
	/**
	 * Keeps the caller's list reference; a null list gives zero rows.
	 */
	public HolidayHistoryAdapter(Context context,List<HolidayStatisticsDetailVo> list){
		this.mContext = context;
		this.mList = list;
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed-in row is not reused; a new one is inflated and bound on each call.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.holiday_history_layout_item, null);
		ViewHolder mViewHolder = new ViewHolder(convertView);
		convertView.setTag(mViewHolder);
		// The bottom divider shows only for the row at index 9; every other row hides it.
		if (position==9){
			mViewHolder.mBottomLine.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.mBottomLine.setVisibility(View.GONE);
		}
		HolidayStatisticsDetailVo vo =  mList.get(position);
		if (vo!=null){
			// The title is the vacation name with the flow name in parentheses, such as
			// "Annual(Flow)", or with the appeal reason when the flow name is empty.
			if (!TextUtils.isEmpty(vo.getFlowInfo_name())){
				mViewHolder.mTitleName.setText(vo.getVacation_name()+"("+vo.getFlowInfo_name()+")");
			}else {
				mViewHolder.mTitleName.setText(vo.getVacation_name()+"("+vo.getAppealInfo_reason()+")");
			}
			if (!TextUtils.isEmpty(vo.getPeriod_attendStartTime())&&!TextUtils.isEmpty(vo.getPeriod_attendEndTime())){
				// Start and end attend times joined by "-", such as "09:00-18:00"; set only when
				// both are non-empty.
				mViewHolder.mPeriodName.setText(vo.getPeriod_attendStartTime()+"-"+vo.getPeriod_attendEndTime());
			}
			// Dates are formatted only when positive; zero or a negative value leaves the field as
			// inflated.
			if (vo.getBeginDate()>0){
				mViewHolder.mStartTime.setText(Utility.getDateTimeMMDDHHMMDisplay(vo.getBeginDate()));
			}
			if (vo.getEndDate()>0){
				mViewHolder.mEndTime.setText(Utility.getDateTimeMMDDHHMMDisplay(vo.getEndDate()));
			}
			if (vo.getDay()>0){
				// The day count is followed by "/" and the day string, so a count of 3 gives "3/"
				// plus that text.
				mViewHolder.mDays.setText(vo.getDay()+"/"+mContext.getResources().getString(R.string.str_day));
			}
		}
		return convertView;
	}
	
	public static class ViewHolder{
		@BindView(R.id.holiday_history_title_name)
		TextView mTitleName;
		@BindView(R.id.holiday_history_time_period)
		TextView mPeriodName;
		@BindView(R.id.holiday_history_start_time)
		TextView mStartTime;
		@BindView(R.id.holiday_history_end_time)
		TextView mEndTime;
		@BindView(R.id.holiday_history_day)
		TextView mDays;
		@BindView(R.id.holiday_history_bottom_line)
		View mBottomLine;
		/**
		 * The fields are filled by the binding class that ButterKnife.bind looks up for this
		 * holder.
		 */
		public ViewHolder(View view){
			ButterKnife.bind(this,view);
		}

	}

}
