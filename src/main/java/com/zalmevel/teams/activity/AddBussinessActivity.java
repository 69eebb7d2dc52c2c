package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseBusinessCallback;
import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.model.BusinessVo;

/**
 * Creates a sales opportunity managed by me, named "EXTRA_BUSNIESS_TITLE" by default, for the
 * customer "EXTRA_CUSTOMER_ID" and the project "EXTRA_MAINLINE_ID" when given
 * (BusinessManage.addBusiness); the new opportunity comes back as "OBJECT".
 */
public class AddBussinessActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;

	private EditText mNameView;
	private BusinessManage mBusinessManage;
	private boolean isSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mNameView = new EditText(this);
		mNameView.setSingleLine(true);
		mNameView.setHint(R.string.module_oppertunity_in_message);
		form.addView(mNameView);
		setContentView(form);
		setCustomTitle(R.string.module_oppertunity_in_message);
		String title = getIntent().getStringExtra("EXTRA_BUSNIESS_TITLE");
		if (!TextUtils.isEmpty(title)) {
			mNameView.setText(title);
		}
		mBusinessManage = BusinessManage.getInstance(this);
		mBusinessManage.regBusinessManageListener(callback);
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
				mNameView.setError(getString(R.string.module_oppertunity_in_message));
				return true;
			}
			isSaving = true;
			showProgressDialog(true);
			mBusinessManage.addBusiness(getIntent().getStringExtra("EXTRA_CUSTOMER_ID"), mLoginUserId,
					name, getIntent().getStringExtra("EXTRA_MAINLINE_ID"));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseBusinessCallback callback = new BaseBusinessCallback() {
		@Override
		public void addBusinessSuccess(BusinessVo business) {
			if (!isSaving) {
				return;
			}
			isSaving = false;
			showProgressDialog(false);
			Intent data = new Intent();
			data.putExtra("OBJECT", business);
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
		mBusinessManage.unRegBusinessManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}
}
