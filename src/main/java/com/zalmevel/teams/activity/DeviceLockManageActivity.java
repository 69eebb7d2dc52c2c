package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.enumeration.DeviceLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices bound to my account by the device lock; a long press unbinds one.
 */
public class DeviceLockManageActivity extends SwipeBaseActivity {

	private final List<DeviceLockInfo> mDevices = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private LoginManage mLoginManage;
	private boolean isUnbinding;

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, DeviceLockManageActivity.class));
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.device_lock_management);
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final DeviceLockInfo device = mDevices.get(position);
				new AlertDialog.Builder(mContext)
						.setMessage(device.getAdviceInfo())
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog(true);
								isUnbinding = true;
								mLoginManage.unbindDeviceLock(mLoginUserId, device.getImei());
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
				return true;
			}
		});
		mLoginManage = LoginManage.getInstance(this);
		mLoginManage.regLoginManageListener(mLoginCallback);
		loadDevices();
	}

	private void loadDevices() {
		showProgressDialog(true);
		mLoginManage.getDeviceLockInfo(mLoginUserId);
	}

	private final BaseLoginCallback mLoginCallback = new BaseLoginCallback() {
		@Override
		public void onGetDeviceLockInfoSuccess(List<DeviceLockInfo> info) {
			showProgressDialog(false);
			mDevices.clear();
			mAdapter.clear();
			if (info != null) {
				mDevices.addAll(info);
				for (DeviceLockInfo device : info) {
					String name = device.getAdviceInfo();
					mAdapter.add(TextUtils.isEmpty(name) ? device.getImei() : name);
				}
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			// The list is read again once an unbinding has finished.
			if (isUnbinding) {
				isUnbinding = false;
				loadDevices();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoginManage.unRegLoginManageListener(mLoginCallback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
