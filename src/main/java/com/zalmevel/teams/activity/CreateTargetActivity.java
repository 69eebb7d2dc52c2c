package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.Mainline;

/**
 * Creates a project (mainline) managed by me, named "EXTRA_TARGET_TITLE" by default, through
 * MainlineManage.createMainline; the new project comes back as "OBJECT" and its id as
 * "SELECTED_IDS".
 */
public class CreateTargetActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;

	private EditText mNameView;
	private EditText mContentView;
	private MainlineManage mMainlineManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mNameView = new EditText(this);
		mNameView.setSingleLine(true);
		mNameView.setHint(R.string.shortcuts_mainline);
		mContentView = new EditText(this);
		mContentView.setHint(R.string.task_description);
		form.addView(mNameView);
		form.addView(mContentView);
		setContentView(form);
		setCustomTitle(R.string.shortcuts_mainline);
		String title = getIntent().getStringExtra("EXTRA_TARGET_TITLE");
		if (!TextUtils.isEmpty(title)) {
			mNameView.setText(title);
		}
		mMainlineManage = MainlineManage.getInstance(this);
		mMainlineManage.regMainlineManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			String name = mNameView.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				mNameView.setError(getString(R.string.shortcuts_mainline));
				return true;
			}
			Mainline mainline = new Mainline();
			mainline.setId(String.valueOf(BaseManage.generateID()));
			mainline.setName(name);
			mainline.setContent(mContentView.getText().toString().trim());
			mainline.setManager(EmployeeManage.getInstance(this).loadUser(mLoginUserId));
			showProgressDialog(true);
			mMainlineManage.createMainline(callback.getCallbackId(), mainline);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseMainlineManageCallback callback = new BaseMainlineManageCallback() {
		@Override
		public void onCreateMainlineSuccess(long msgId, Mainline newMainline) {
			if (msgId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			Intent data = new Intent();
			data.putExtra("OBJECT", newMainline);
			if (newMainline != null) {
				data.putExtra("SELECTED_IDS", newMainline.getId());
			}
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
		mMainlineManage.unRegMainlineManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}
}
