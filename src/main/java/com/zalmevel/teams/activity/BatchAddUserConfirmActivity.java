package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

/**
 * Confirms adding the picked users ("USER_IDS") as participants of the selected items
 * ("EXTRA_BATCH_SELECT_IDS" of "MODULE") through CustomerManage.batchAddJoinUser. Leaving without
 * confirming returns "EXTRA_IS_CANCLE".
 */
public class BatchAddUserConfirmActivity extends SwipeBaseActivity {

	private static final int MENU_CONFIRM = 1;

	private CustomerManage mCustomerManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView summary = new TextView(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		summary.setPadding(padding, padding, padding, padding);
		ArrayList<String> users = getIntent().getStringArrayListExtra("USER_IDS");
		ArrayList<String> items = getIntent().getStringArrayListExtra("EXTRA_BATCH_SELECT_IDS");
		summary.setText((users == null ? 0 : users.size()) + " → " + (items == null ? 0 : items.size()));
		setContentView(summary);
		setCustomTitle(R.string.add_join_user);
		mCustomerManage = CustomerManage.getInstance(this);
		mCustomerManage.regCustomerManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CONFIRM, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CONFIRM) {
			ArrayList<String> users = getIntent().getStringArrayListExtra("USER_IDS");
			ArrayList<String> items = getIntent().getStringArrayListExtra("EXTRA_BATCH_SELECT_IDS");
			if (users == null || items == null) {
				return true;
			}
			showProgressDialog(true);
			mCustomerManage.batchAddJoinUser(callback.getCallbackId(), mLoginUserId,
					TextUtils.join(",", items), TextUtils.join(",", users),
					(Module) getIntent().getSerializableExtra("MODULE"), false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("EXTRA_IS_CANCLE", true);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	private final BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {
		@Override
		public void onBatchAddJoinUserSuccess(long requestId, String msg) {
			if (requestId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			Intent data = new Intent();
			data.putExtra("EXTRA_IS_CANCLE", false);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCustomerManage.unRegCustomerManageListener(callback);
	}
}
