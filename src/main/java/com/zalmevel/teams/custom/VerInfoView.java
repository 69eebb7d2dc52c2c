/*
 * Renders a list of VerInfo entries as a vertical timeline, inflating one item_verinfo row per
 * entry with its version, time and update log. Each row's lines and icons are tinted with the
 * theme's primary color, and the foot marker appears only on the last row. Tapping the update log
 * text passes that entry to the listener.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.VerInfo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.List;

public class VerInfoView extends LinearLayout {

	public VerInfoView(Context context) {
		super(context);
	}

	public VerInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Read when the update log is tapped, so it can be set after show(); while it is null, taps do
	 * nothing.
	 */
	public onClickInfoListenter oncClickInfoListenter = null;

	public void setOnClickInfoListenter(onClickInfoListenter l) {
		oncClickInfoListenter = l;
	}

	/**
	 * Rebuilds every row from scratch; a null list just leaves the view empty.
	 */
	public void show(List<VerInfo> list) {
		removeAllViews();
		if (list != null) {
			for (final VerInfo info : list) {
				LinearLayout parent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_verinfo,
						null);

				RoundTextView tv_currentversion = (RoundTextView) parent.findViewById(R.id.tv_currentversion);
				TextView tv_addtimestr = (TextView) parent.findViewById(R.id.tv_addtimestr);
				TextView tv_updatelog = (TextView) parent.findViewById(R.id.tv_updatelog);
				ImageView iv_last_foot = (ImageView) parent.findViewById(R.id.iv_last_foot);
				(iv_last_foot).setColorFilter(ThemeUtils.getColorPrimary(getContext()));
				(parent.findViewById(R.id.view_line_1)).setBackgroundColor(ThemeUtils.getColorPrimary(getContext()));
				(parent.findViewById(R.id.view_line_2)).setBackgroundColor(ThemeUtils.getColorPrimary(getContext()));
				(parent.findViewById(R.id.view_line_3)).setBackgroundColor(ThemeUtils.getColorPrimary(getContext()));
				((ImageView) parent.findViewById(R.id.iv_time)).setColorFilter(ThemeUtils.getColorPrimary(getContext()));
				// Compares by reference with the final element, so if the same VerInfo object
				// appears twice in the list, both of its rows show the foot marker.
				if (info == list.get(list.size() - 1)) {
					iv_last_foot.setVisibility(VISIBLE);
				}
				else {
					iv_last_foot.setVisibility(GONE);
				}
				// Null fields fall back to placeholder strings, and a present version is prefixed
				// with the str_version text.
				tv_updatelog.setText(info.getUpdateLog() == null ? getResources().getString(R.string.no_journal)
						: info.getUpdateLog());
				tv_currentversion.setText(info.getCurrentVersion() == null ? getResources().getString(
						R.string.no_vision_code)
						: getResources().getString(R.string.str_version) + info.getCurrentVersion());
				tv_addtimestr
						.setText(info.getAddTimeStr() == null ? getResources().getString(R.string.target_item_no_data)
								: info.getAddTimeStr());

				tv_updatelog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (oncClickInfoListenter != null) {
							oncClickInfoListenter.onClickInfo(info);
						}
					}
				});
				addView(parent);
			}
		}
	}

	public interface onClickInfoListenter {
		public abstract void onClickInfo(VerInfo info);
	}
}
