/*
 * Feeds the row of employee avatars used to filter the report list and tracks which one is picked.
 * selectedId decides the colors getView paints. Seletedview remembers the row last painted as
 * selected, so setSeletceId can repaint that row directly without a full refresh. Picking the
 * current employee again clears the choice, and picking another moves the highlight.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;

/**
 * 用于日志列表页面头像筛选适配器
 */
public class ReportFilterEmployeeAdapter extends BaseAdapter {
	/**
	 * 雇员信息列表
	 */
	private ArrayList<EmployeeInfo> mEmployeeInfos;

	/**
	 * 上一次选中view
	 */
    private View Seletedview;

    /**
     * 上一次选中人id
     */
    private String selectedId;
	
	public ReportFilterEmployeeAdapter(ArrayList<EmployeeInfo> employeeInfos) {
		this.mEmployeeInfos = employeeInfos;
	}
	
	@Override
	public int getCount() {
		return mEmployeeInfos.size();
	}

	@Override
	public EmployeeInfo getItem(int position) {
		return mEmployeeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder;
        Context context = parent.getContext();
		if (convertView == null) {// make up convertView
			holder = new ViewHolder();
            // Inflating with parent and false applies the layout params from parent without
            // attaching the row to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_reportfilteremployee, parent, false);
            holder.userIcon_img = (FrescoView) convertView.findViewById(R.id.user_img);
            holder.userName_tv = (TextView)convertView.findViewById(R.id.username_tv);
            holder.bg_layout = (RelativeLayout)convertView.findViewById(R.id.bg_layout);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

        EmployeeInfo m = mEmployeeInfos.get(position);
		FrescoView.displayUserAvatarP3(holder.userIcon_img, m);
		holder.userName_tv.setText(m == null ? "" : m.getName());

        String thisid = m.getId();
        // Rows are colored from selectedId alone, so a recycled row always gets the right look. A
        // null selectedId leaves every row plain.
        boolean isselected = thisid.equals(selectedId) ? true:false;
        if (isselected) {
            holder.bg_layout.setBackgroundResource(R.drawable.reportfilter_employeeseleter__bg);
            holder.userName_tv.setTextColor(Color.parseColor("#3cc8ff"));
        } else {
            holder.bg_layout.setBackgroundResource(R.drawable.reportfilter_employeeseleter__nobg);
            holder.userName_tv.setTextColor(Color.parseColor("#999999"));
        }
		return convertView;
	}

    /**
     * Compares with ==, so it is true only for the same String reference as selectedId, or when
     * both are null.
     */
    public boolean ischeckSame(String ids) {
        if (selectedId == ids) {
            return true;
        }
        return false;
    }
    public void setSeletceId(String ids,View view) {
        // Uses the same reference comparison as ischeckSame. When it matches and a view is held,
        // the old row is painted back to the plain colors and both fields are cleared; otherwise
        // nothing changes.
        if(selectedId == ids){
            if (Seletedview != null) {
                RelativeLayout bglayout = (RelativeLayout)Seletedview.findViewById(R.id.bg_layout);
                TextView usernametv = (TextView)Seletedview.findViewById(R.id.username_tv);
                bglayout.setBackgroundResource(R.drawable.reportfilter_employeeseleter__nobg);
                usernametv.setTextColor(Color.parseColor("#999999"));
                Seletedview = null;
                selectedId = null;
            }

        }else{
            // Un-highlights the previous row in place before the new row is highlighted.
            if (Seletedview != null) {
                RelativeLayout layout = (RelativeLayout)Seletedview.findViewById(R.id.bg_layout);
                TextView usernametv = (TextView)Seletedview.findViewById(R.id.username_tv);
                layout.setBackgroundResource(R.drawable.reportfilter_employeeseleter__nobg);
                usernametv.setTextColor(Color.parseColor("#999999"));
            }
            if (view != null) {
                RelativeLayout bglayout = (RelativeLayout) view.findViewById(R.id.bg_layout);
                TextView usernametv = (TextView) view.findViewById(R.id.username_tv);
                bglayout.setBackgroundResource(R.drawable.reportfilter_employeeseleter__bg);
                usernametv.setTextColor(Color.parseColor("#3cc8ff"));
            }
            selectedId = ids;
            // With no previous view held, no row has been painted by hand, so a full refresh lets
            // getView repaint every visible row against the new selectedId.
            if (Seletedview == null) {
                notifyDataSetChanged();
            }
            // Stored after the refresh check so that the check still sees the previous view.
            Seletedview = view;
        }
    }

    class ViewHolder {
		
		FrescoView userIcon_img;
		
		TextView userName_tv;

        RelativeLayout  bg_layout;
	}

}
