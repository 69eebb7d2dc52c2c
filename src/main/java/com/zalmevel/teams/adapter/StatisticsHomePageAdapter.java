/*
 * Lists statistics entries in a ListView. Each row shows a title, a description and a chart icon
 * chosen by a numeric flag. Rows are reused through a ViewHolder tag, and the view at the bottom
 * of the row is shown only on the last row.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.StatisticsHomePageVo;

import java.util.ArrayList;

public class StatisticsHomePageAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * The list is held by reference, so later changes to it appear on the next refresh of the
	 * adapter.
	 */
	private ArrayList<StatisticsHomePageVo> mList;

	public StatisticsHomePageAdapter(Context mContext,
			ArrayList<StatisticsHomePageVo> mList) {

		this.mContext = mContext;

		this.mList = mList;

	}

	@Override
	public int getCount() {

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

		ViewHolder mViewHolder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.statistics_home_page_item_layout, null);

			mViewHolder = new ViewHolder();

			// 创建列表字段视图
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.statistics_home_page_title);

			mViewHolder.des = (TextView) convertView
					.findViewById(R.id.statistics_home_page_des);

			mViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.statistics_home_page_icon);

			mViewHolder.view = convertView.findViewById(R.id.bottom_view);

			convertView.setTag(mViewHolder);

		} else {

			mViewHolder = (ViewHolder) convertView.getTag();

		}

		// 填装数据
		StatisticsHomePageVo mHomePageVo = mList.get(position);

		// A null entry leaves a reused row showing the previous entry's content.
		if (mHomePageVo != null) {

			// An empty title or description clears whatever text the reused view already holds.
			if (!TextUtils.isEmpty(mHomePageVo.getTitle())) {

				mViewHolder.title.setText(mHomePageVo.getTitle());
			} else {

				mViewHolder.title.setText("");
			}

			if (!TextUtils.isEmpty(mHomePageVo.getDes())) {

				mViewHolder.des.setText(mHomePageVo.getDes());

			} else {

				mViewHolder.des.setText("");
			}

			// The icon is changed only for entries with a title and flag 1, 2 or 3, which map to
			// the pie, bar and line icons. Any other case keeps whatever icon the reused row last
			// had.
			if (!TextUtils.isEmpty(mHomePageVo.getTitle())) {

				if (mHomePageVo.getFlag() == 1) {

					mViewHolder.icon.setImageResource(R.drawable.pie_chart_icon);

				} else if (mHomePageVo.getFlag() == 2) {

					mViewHolder.icon.setImageResource(R.drawable.bar_chart_icon);

				} else if (mHomePageVo.getFlag() == 3) {

					mViewHolder.icon
							.setImageResource(R.drawable.line_chart_icon);

				}
			}

			// With 4 entries, only position 3 shows bottom_view. The view is hidden explicitly on
			// every other row so that reused rows do not keep it.
			if (position == mList.size() - 1) {

				mViewHolder.view.setVisibility(View.VISIBLE);

			} else {

				mViewHolder.view.setVisibility(View.GONE);

			}
		}

		return convertView;
	}

	public static class ViewHolder {

		TextView title;

		TextView des;

		ImageView icon;

		View view;

	}
}
