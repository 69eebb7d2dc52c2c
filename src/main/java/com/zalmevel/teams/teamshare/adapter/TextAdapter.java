package com.zalmevel.teams.teamshare.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹窗中的文字列表：点击一项即选中并回调
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onWorkTypeItemClick(View view, int index, String item);
	}

	/**
	 * range_popwindow_data2 中“上级”与“直属下级/全部下级”的位置（与 RangePopupWindow 的取值一一对应）
	 */
	private static final int INDEX_SUPERIOR = 2;
	private static final int INDEX_DIRECT_SUBORDINATE = 3;
	private static final int INDEX_SUBORDINATE = 4;

	private Context mContext;
	private List<String> mList;
	@DrawableRes
	private int selectedDrawable;
	@DrawableRes
	private int normalDrawable;
	private int selectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, List<String> list, @DrawableRes int selectedDrawable, @DrawableRes int normalDrawable) {
		this.mContext = context;
		this.mList = new ArrayList<>(list);
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * 移除下级选项
	 */
	public void removeSubordinate() {
		String[] labels = mContext.getResources().getStringArray(R.array.range_popwindow_data2);
		if (labels.length > INDEX_SUBORDINATE) {
			mList.remove(labels[INDEX_DIRECT_SUBORDINATE]);
			mList.remove(labels[INDEX_SUBORDINATE]);
		}
		notifyDataSetChanged();
	}

	/**
	 * 移除上级选项
	 */
	public void removeSuperior() {
		String[] labels = mContext.getResources().getStringArray(R.array.range_popwindow_data2);
		if (labels.length > INDEX_SUPERIOR) {
			mList.remove(labels[INDEX_SUPERIOR]);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			int padding = (int) (14 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		final String item = mList.get(position);
		textView.setText(item);
		boolean selected = position == selectedPosition;
		textView.setBackgroundResource(selected ? selectedDrawable : normalDrawable);
		if (selected) {
			textView.setTextColor(ThemeUtils.getColorPrimary(mContext));
		} else {
			textView.setTextColor(0xFF333333);
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onWorkTypeItemClick(v, position, item);
				}
			}
		});
		return textView;
	}
}
