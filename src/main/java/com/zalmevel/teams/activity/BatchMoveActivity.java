package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;

/**
 * Transfers the selected customers ("selectedCustomerIds") to a new manager picked from the
 * colleagues, optionally keeping me as a participant. The choice comes back as "handlerId" (me),
 * "newManagerId", "customerIds" (comma separated), "isTransfer" and "is_add_share"; the caller
 * sends the transfer.
 */
public class BatchMoveActivity extends SwipeBaseActivity {

	private static final int MENU_DONE = 1;
	private static final int REQUEST_CODE_SELECT_MANAGER = 1;

	private TextView mManagerView;
	private CheckBox mAddShareView;
	private String mNewManagerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mManagerView = new TextView(this);
		mManagerView.setPadding(0, padding, 0, padding);
		mManagerView.setText(R.string.filter_manager);
		mAddShareView = new CheckBox(this);
		mAddShareView.setText(R.string.join_user);
		form.addView(mManagerView);
		form.addView(mAddShareView);
		setContentView(form);
		setCustomTitle(R.string.filter_manager);
		mManagerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(OpenIntentUtilty.getOpenSelectUsersIntent(mContext,
						new ArrayList<String>(), true, true, getString(R.string.filter_manager), 3),
						REQUEST_CODE_SELECT_MANAGER);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_MANAGER && resultCode == RESULT_OK && data != null) {
			ArrayList<String> ids = data.getStringArrayListExtra("USER_IDS");
			if (ids != null && !ids.isEmpty()) {
				mNewManagerId = ids.get(0);
				EmployeeInfo user = EmployeeManage.getInstance(this).loadUser(mNewManagerId);
				mManagerView.setText(user != null ? user.getUsername() : mNewManagerId);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			ArrayList<String> customerIds = getIntent().getStringArrayListExtra("selectedCustomerIds");
			if (TextUtils.isEmpty(mNewManagerId) || customerIds == null || customerIds.isEmpty()) {
				showMessage(R.string.filter_manager);
				return true;
			}
			Intent data = new Intent();
			data.putExtra("handlerId", mLoginUserId);
			data.putExtra("newManagerId", mNewManagerId);
			data.putExtra("customerIds", TextUtils.join(",", customerIds));
			data.putExtra("isTransfer", true);
			data.putExtra("is_add_share", mAddShareView.isChecked());
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
