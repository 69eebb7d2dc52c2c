/*
 * Edits the WiFi restriction of one attendance config, identified by an id in the launching
 * intent. The config is fetched with getRuleByConfigId, and renderData puts its switch state and
 * WiFi list on screen. The header switch toggles the restriction on the server. The footer can add
 * the currently connected WiFi or open the notice screen, and a swipe on a row deletes that WiFi.
 * All server replies come through one callback. Each handler drops replies whose callbackId
 * differs from this callback's own id. After rendering, mList is both the adapter's data and the
 * config's WiFi list.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.WiFiInfoAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AttendanceConfig;
import com.zalmevel.teams.model.WIFIInfo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class WIFIAttendanceSettingActivity extends SwipeBaseActivity {

	private SwitchButton switchAttendenceRestrict;
	private AttendanceConfig mConfig;
	private AttendanceManage mAttendanceManage;
	private WiFiInfoAdapter mAdapter;
	/**
	 * Shared with WiFiInfoAdapter. After renderData it is also mConfig's WiFi list, so local adds
	 * and deletes change what sendNotice hands to the notice screen.
	 */
	private List<WIFIInfo> mList = new ArrayList<WIFIInfo>();
	private TextView tvSendNotice;
	private RelativeLayout rlAddWifi;

	public static void launch(Activity context, long config) {
		Intent i = new Intent(context, WIFIAttendanceSettingActivity.class);
		// This key must match the one read in onCreate.
		i.putExtra("EXTRA_ATTENDANCE_CONFIG_ID", config);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	private long mConfigId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		initView();
		setCustomTitle(R.string.wifi_attendance);
		// 0 is the getLongExtra default, so it is treated as no id. The screen then shows the tip
		// and finishes before mAttendanceManage is assigned, which is why onDestroy null-checks
		// it.
		mConfigId = getIntent().getLongExtra("EXTRA_ATTENDANCE_CONFIG_ID", 0);
		if (mConfigId == 0) {
			showMessage(R.string.wifi_attendance_refresh_tip);
			finish();
			return;
		}
		mAttendanceManage = AttendanceManage.getInstance(mContext);
		mAttendanceManage.regAttendanceManageCallback(callback);
		refreshData();
	}

	private CSwipeRefreshLayout pullRefreshLayout;

	private void initView() {
		pullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		pullRefreshLayout.setRefreshVisiable(false);
		ListView listView = (ListView) findViewById(R.id.list_view);
		pullRefreshLayout.setTargetView(listView);
		// These swipe callbacks disable pull-to-refresh from the moment a row starts opening,
		// closing or moving until the finger is released. During that time a drag cannot also
		// start a refresh.
		mAdapter = new WiFiInfoAdapter(mList, new WiFiInfoAdapter.Callback() {
			@Override
			public void onClose(SwipeLayout layout) {
			}

			@Override
			public void onStartOpen(SwipeLayout layout) {
				pullRefreshLayout.setEnabled(false);
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
				pullRefreshLayout.setEnabled(false);
			}

			@Override
			public void onOpen(SwipeLayout layout) {
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
				pullRefreshLayout.setEnabled(true);
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset,
					int topOffset) {
				pullRefreshLayout.setEnabled(false);
			}

			@Override
			public void onDelete(WIFIInfo wifiInfo, SwipeLayout layout) {
				// Every open row is closed before the list shrinks, so no row is left swiped open
				// at a position whose data has changed.
				closeOpenItems();
				layout.requestLayout();
				String wifiId = wifiInfo.getId();
				// A row with no id cannot be named in a delete request, so only the tip is shown
				// and the row stays.
				if (TextUtils.isEmpty(wifiId)) {
					showMessage(R.string.wifi_attendance_refresh_tip);
				} else {
					// The id must be numeric, because Long.parseLong throws otherwise. The row is
					// removed locally right away without waiting for the server.
					// onDeleteWifiSuccess only shows a message.
					mAttendanceManage.deleteWiFi(
							callback.getCallbackId(),
							Long.parseLong(wifiInfo.getId()));
					mList.remove(wifiInfo);
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.list_wifi_attendance_header, listView, false);
		View footer = LayoutInflater.from(mContext).inflate(
				R.layout.list_wifi_attendance_footer, listView, false);
		// The header holds the restriction switch, and the footer holds the add-WiFi row and the
		// send-notice text. Both are added before setAdapter.
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		listView.setAdapter(mAdapter);
		rlAddWifi = (RelativeLayout) footer.findViewById(R.id.rl_add_wifi);
		ImageView ivWifi = (ImageView) footer.findViewById(R.id.iv_add);
		ivWifi.setColorFilter(ThemeUtils.getColorPrimary(mContext),
				PorterDuff.Mode.SRC_IN);
		tvSendNotice = (TextView) footer.findViewById(R.id.tv_send_notice);
		switchAttendenceRestrict = (SwitchButton) header
				.findViewById(R.id.switch_attendence_restrict);
		switchAttendenceRestrict
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Before a config has loaded, turning the switch on is reverted with a
						// tip, and turning it off sends nothing.
						if (mConfig == null) {
							if (isChecked) {
								showMessage(R.string.wifi_attendance_refresh_tip);
								switchAttendenceRestrict.setChecked(false, false);
							}
							return;
						}
						showProgressDialog(true);
						// mConfig is changed before the server answers.
						// onSwitchWifiAttendanceSuccess later reads this same flag to pick the
						// opened or closed message.
						mConfig.setWifiAttend(isChecked);
						mAttendanceManage.switchWiFiAttendance(
								callback.getCallbackId(), mConfig);
					}
				});
		rlAddWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSpecifyWiFi();
			}
		});
		tvSendNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNotice();
			}
		});
	}

	private void closeOpenItems() {
		List<Integer> items = mAdapter.getOpenItems();
		if (items != null && !items.isEmpty()) {
			for (Integer position : items) {
				mAdapter.closeItem(position);
			}
		}
	}

	private void sendNotice() {
		// A notice needs the restriction switched on and at least one WiFi. The config passed on
		// carries mList as its WiFi list.
		if(!switchAttendenceRestrict.isChecked()){
			showMessage(R.string.wifi_attendance_send_notice_error);
			return;
		}
		if (mList.isEmpty()) {
			showMessage(R.string.wifi_attendance_no_wifi);
			return;
		}
		WIFISendNoticeActivity.launch(this, mConfig);
	}

	private void refreshData() {
		// When offline, only a message is shown. No progress dialog is raised and no request is
		// sent.
		if (Utility.isNetworkConnected(mContext)) {
			showProgressDialog(true);
			mAttendanceManage.getRuleByConfigId(mConfigId,
					callback.getCallbackId());
		} else {
			showMessage(R.string.message_network_not_connected);
		}
	}

	private IAttendanceManageCallback callback = new BaseAttendaceManageCallback() {
		@Override
		public void onGetRuleByConfigId(AttendanceConfig config, long callbackId) {
			super.onQueryAttendanceConfigSuccess(config);
			// Replies tagged with another callback's id are ignored, so requests made by other
			// registered screens do not update this one.
			if (callbackId != getCallbackId()) {
				return;
			}
			if (config == null) {
				showMessage(R.string.wifi_attendance_refresh_tip);
			} else {
				renderData(config);
			}
		}

		@Override
		public void onSwitchWifiAttendanceSuccess(long callbackId) {
			super.onSwitchWifiAttendanceSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Example: after switching on, isWifiAttend is true and the opened message shows.
			// After switching off, the closed message shows.
			if (mConfig.isWifiAttend()) {
				showMessage(R.string.wifi_attendance_open_success);
			} else {
				showMessage(R.string.wifi_attendance_shut_success);
			}
		}

		@Override
		public void onAddWifiSuccess(long callbackId, WIFIInfo wifiInfo) {
			super.onAddWifiSuccess(callbackId, wifiInfo);
			if (callbackId != getCallbackId()) {
				return;
			}
			// The WiFi returned by the server is appended, so it shows up in the list and in
			// mConfig's WiFi list together.
			mList.add(wifiInfo);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onDeleteWifiSuccess(long callbackId) {
			super.onDeleteWifiSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			showMessage(R.string.wifi_attendance_wifi_delete_success);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	/**
	 * A null WiFi list is first replaced with an empty one. The config's entries are then copied
	 * into mList, and mList becomes the config's list, so the adapter and mConfig share one
	 * instance from then on.
	 */
	private void renderData(AttendanceConfig config) {
		mConfig = config;
		switchAttendenceRestrict.setChecked(config.isWifiAttend(), false);
		if (config.getWifiList() == null) {
			config.setWifiList(new ArrayList<WIFIInfo>());
		}
		mList.clear();
		mList.addAll(config.getWifiList());
		mConfig.setWifiList(mList);
		mAdapter.notifyDataSetChanged();
	}

	private void addSpecifyWiFi() {
		// The checks run in order: a current WiFi must exist, the restriction must be on, the
		// address must not be the placeholder, and the WiFi must not already be listed. The first
		// failing check shows its message and stops.
		WIFIInfo info = Utility.getCurrentWiFiInfo(mContext);
		if (info == null) {
			showMessage(R.string.wifi_attendance_open_tip);
			return;
		}
		if(!switchAttendenceRestrict.isChecked()){
			showMessage(R.string.wifi_attendance_addwifi_error);
			return;
		}
		// placeholder MAC reported when the location permission is missing
		if (TextUtils.equals("02:00:00:00:00:00", info.getWifiId())) {
			showMessage(getString(R.string.add_fail) + ", "
					+ getString(R.string.permission_location));
			return;
		}
		// The config id is set on the candidate before the duplicate test. contains then compares
		// it with the rows already shown using WIFIInfo.equals.
		info.setConfigId(mConfig.getId());
		if (mList.contains(info)) {
			showMessage(R.string.wifi_attendance_repeat_error);
		} else {
			showProgressDialog(true);
			mAttendanceManage.addWiFi(callback.getCallbackId(), info);
		}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is null when onCreate finished early on a missing id, because no callback was
		// registered in that case.
		if (mAttendanceManage != null) {
			mAttendanceManage.unRegAttendanceManageCallback(callback);
		}
	}

}
