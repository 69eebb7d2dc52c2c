/*
 * Shows report list entries with a title, the creator's name, the submission date and the
 * creator's avatar. getView inflates and binds a fresh row on every call and ignores convertView,
 * so the ViewHolder it tags is never read back here.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.ReportListVo;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReportListVo> mList;
	public ReportListAdapter(Context context, List<ReportListVo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.report_list_item, null);
		holder.frescoView = (FrescoView)convertView.findViewById(R.id.icon);
		holder.title = (TextView)convertView.findViewById(R.id.title);
		holder.name = (TextView)convertView.findViewById(R.id.manager_name);
		holder.date = (TextView)convertView.findViewById(R.id.date);
		
		convertView.setTag(holder);

		ReportListVo vo = mList.get(position);
		
		if(vo != null) {
			
			// A missing or empty name shows as blank.
			if(!TextUtils.isEmpty(vo.getName())) {
				holder.title.setText(vo.getName());
			} else {
				holder.title.setText("");
			}
			
			if(vo.getCreator() != null && !TextUtils.isEmpty(vo.getCreator().getName())) {
				holder.name.setText(vo.getCreator().getName());
			} else {
				holder.name.setText("");
			}
			
			try {
				// createTime is held as a numeric string. An empty, zero or negative value shows
				// the not-submitted text instead of a date.
				if (!TextUtils.isEmpty(vo.getCreateTime()) && Long.parseLong(vo.getCreateTime()) > 0) {
					holder.date.setText(Utility.getMonthDayDisplay(Long.parseLong(vo.getCreateTime())));
				} else {
					holder.date.setText(R.string.report_not_submit);
				}
			} catch (Exception e) {
				// A string that does not parse as a long lands here, leaving the date view with
				// whatever the layout holds.
				e.printStackTrace();
			}
			
			// Without a creator, the avatar keeps the layout's default.
			if(vo.getCreator() != null) {
				EmployeeInfo emp = vo.getCreator();
				Utility.displayListPic(mContext, emp, holder.frescoView);
			}
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		private FrescoView frescoView;
		private TextView title;
		private TextView name;
		private TextView date;
	}

}
