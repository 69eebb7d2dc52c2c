/*
 * Lists the attendance rules returned by the shared AttendanceManage and opens the WiFi settings
 * screen for the rule the user taps. A callback is registered in onCreate and removed in
 * onDestroy. Each refresh, at start or from pull-to-refresh, asks the manager for the list, and
 * the reply reaches onGetAttendConfigList. That reply replaces the contents of mList, which the
 * inner adapter reads directly. A fixed footer tip sits under the rows and is not backed by any
 * config.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AttendanceConfig;

import java.util.ArrayList;
import java.util.List;

public class WIFIAttendRuleListActivity extends SwipeBaseActivity {

	private ListView lvAttendanceRule;
	/**
	 * Backing store read by AttendanceConfigAdapter. The field is never reassigned, only cleared
	 * and refilled, so the adapter always sees the same instance.
	 */
	private List<AttendanceConfig> mList = new ArrayList<AttendanceConfig>();
	private AttendanceConfigAdapter mAdapter;
	private AttendanceManage mAttendanceManage;

	public static void launch(Activity context) {
		Intent i = new Intent(context, WIFIAttendRuleListActivity.class);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		setCustomTitle(R.string.wifi_attendance_choose_rule);

		mAttendanceManage = AttendanceManage.getInstance(mContext);
		// The callback is registered before refreshData so the list reply has a listener when it
		// arrives. onDestroy removes it again.
		mAttendanceManage.regAttendanceManageCallback(callback);

		initViews();
		refreshData();
	}

	private void initViews() {
		lvAttendanceRule = (ListView) findViewById(R.id.list_view);
		CSwipeRefreshLayout pullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		pullRefreshLayout.setRefreshVisiable(false);
		pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		pullRefreshLayout.setTargetView(lvAttendanceRule);

		lvAttendanceRule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the ListView's wrapped adapter, so the footer row
				// yields null. With three rules, position 3 is the footer: config is null and
				// nothing is launched.
				AttendanceConfig config = (AttendanceConfig) parent
						.getItemAtPosition(position);
				if (config != null) {
					WIFIAttendanceSettingActivity.launch(
							WIFIAttendRuleListActivity.this, config.getId());
				}
			}
		});
		lvAttendanceRule.setBackgroundColor(getResources().getColor(
				R.color.white));

		TextView footView = (TextView) View.inflate(mContext,
				R.layout.view_common_footview, null);
		footView.setText(R.string.wifi_attendance_choose_rule_tip);
		footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// The footer is added before setAdapter, so the ListView wraps the adapter with the footer
		// row included.
		lvAttendanceRule.addFooterView(footView);

		mAdapter = new AttendanceConfigAdapter();
		lvAttendanceRule.setAdapter(mAdapter);
	}

	private void refreshData() {
		mAttendanceManage.getAttendConfigList();
	}

	private IAttendanceManageCallback callback = new BaseAttendaceManageCallback() {
		@Override
		public void onGetAttendConfigList(List<AttendanceConfig> list) {
			renderConfigList(list);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	/**
	 * Swaps the whole list in place rather than merging it. list must be non-null, because addAll
	 * throws on null.
	 */
	private void renderConfigList(List<AttendanceConfig> list) {
		mList.clear();
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAttendanceManage.unRegAttendanceManageCallback(callback);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class AttendanceConfigAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public AttendanceConfig getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the config's own id as the row id, so the id passed to onItemClick for a rule
			// row equals that config's id.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_attend_rule, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			AttendanceConfig item = getItem(position);
			holder.tvAttendanceRule.setText(item.getName());
			// the last row has no bottom divider
			if (position == getCount() - 1) {
				holder.vBottom.setVisibility(View.GONE);
			} else {
				holder.vBottom.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Caches the rule-name text and the bottom divider. getView stores the holder as the view tag,
	 * so recycled rows reuse it instead of calling findViewById again.
	 */
	class ViewHolder {
		TextView tvAttendanceRule;
		View vBottom;

		ViewHolder(View v) {
			tvAttendanceRule = (TextView) v.findViewById(R.id.tv_rule_name);
			vBottom = v.findViewById(R.id.v_bottom);
		}
	}

}
