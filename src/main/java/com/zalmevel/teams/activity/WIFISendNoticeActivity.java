/*
 * Composes and sends a WiFi reminder for a config passed serialized in the launching intent.
 * initData registers the callback and asks the manager for the reminder text, which fills the edit
 * box when onGetWifiRemindMsg arrives. It also lists the config's WiFi names read-only. The send
 * menu item posts the edited text, and onApiFinished hides the progress dialog. The callback is
 * removed in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AttendanceConfig;
import com.zalmevel.teams.model.WIFIInfo;

import java.util.ArrayList;
import java.util.List;

public class WIFISendNoticeActivity extends SwipeBaseActivity {
	private EditText etSendContent;
	private ListView lvWifiList;
	private AttendanceManage mAttendanceManage;
	private AttendanceConfig mConfig;

	public static void launch(Activity context, AttendanceConfig config) {
		Intent intent = new Intent(context, WIFISendNoticeActivity.class);
		// The key "OBJECT" must match the one read in initData.
		intent.putExtra("OBJECT", config);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_send_notice);
		setCustomTitle(R.string.wifi_attendance_send_notice_title);
		setHomeAsBackImage();
		initViews();
		initData();
	}

	private void initViews() {
		etSendContent = (EditText) findViewById(R.id.et_send_content);
		lvWifiList = (ListView) findViewById(R.id.lv_wifi_list);
		// The tv_empty view takes the list's place when the config has no WiFi names.
		lvWifiList.setEmptyView(findViewById(R.id.tv_empty));
	}

	private void initData() {
		mAttendanceManage = AttendanceManage.getInstance(mContext);
		mAttendanceManage.regAttendanceManageCallback(mCallback);
		// mConfig must be non-null: it is read here for its WiFi list and later for its id when
		// sending.
		mConfig = (AttendanceConfig) getIntent().getSerializableExtra("OBJECT");
		mAttendanceManage.getWifiRemindMsg(mConfig);
		List<WIFIInfo> wifiList = mConfig.getWifiList();
		// A null list is treated as empty, so no names are added and the empty view appears.
		if (wifiList == null) {
			wifiList = new ArrayList<WIFIInfo>();
		}
		List<String> names = new ArrayList<String>();
		for (WIFIInfo info : wifiList) {
			names.add(info.getWifiName());
		}
		lvWifiList.setAdapter(new ArrayAdapter<String>(WIFISendNoticeActivity.this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_actionbar_single, menu);
		menu.findItem(R.id.menu_right).setTitle(R.string.send);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			sendNotice();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void sendNotice() {
		// When offline, the tap does nothing: no request is sent and no progress dialog appears.
		if (Utility.isNetworkConnected(mContext)) {
			showProgressDialog(true);
			// The text is sent as it stands in the box, whether that is the loaded default or the
			// user's edit, and it may be empty.
			mAttendanceManage.sendWifiRemindMsg(mConfig.getId(), etSendContent
					.getText().toString());
		}
	}

	private IAttendanceManageCallback mCallback = new BaseAttendaceManageCallback() {
		@Override
		public void onGetWifiRemindMsg(String message) {
			super.onGetWifiRemindMsg(message);
			// The reply overwrites the box, so any text typed before the reply arrives is
			// replaced.
			etSendContent.setText(message);
		}

		@Override
		public void onSendWifiRemindMsg() {
			super.onSendWifiRemindMsg();
			showMessage(R.string.send_success);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAttendanceManage.unRegAttendanceManageCallback(mCallback);
	}

}
