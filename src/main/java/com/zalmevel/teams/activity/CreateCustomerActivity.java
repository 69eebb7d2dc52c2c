package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Customer;

import java.util.ArrayList;

/**
 * Creates a customer managed by me, named "EXTRA_CUSTOMER_TITLE" by default, through
 * CustomerManage.createCustomer (which adds the saved default properties). The new customer
 * comes back as "OBJECT" and its id in "SELECTED_IDS".
 */
public class CreateCustomerActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;

	private EditText mNameView;
	private CustomerManage mCustomerManage;
	private Customer mCustomer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mNameView = new EditText(this);
		mNameView.setSingleLine(true);
		mNameView.setHint(R.string.customer_name);
		form.addView(mNameView);
		setContentView(form);
		setCustomTitle(R.string.shortcuts_customer);
		String title = getIntent().getStringExtra("EXTRA_CUSTOMER_TITLE");
		if (!TextUtils.isEmpty(title)) {
			mNameView.setText(title);
		}
		mCustomerManage = CustomerManage.getInstance(this);
		mCustomerManage.regCustomerManageListener(callback);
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
				mNameView.setError(getString(R.string.customer_name));
				return true;
			}
			mCustomer = new Customer();
			mCustomer.setId(String.valueOf(BaseManage.generateID()));
			mCustomer.setName(name);
			mCustomer.setManager(EmployeeManage.getInstance(this).loadUser(mLoginUserId));
			showProgressDialog(true);
			mCustomerManage.createCustomer(mCustomer);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {
		@Override
		public void onCustomerCreateSuccess(Customer info) {
			if (mCustomer == null || info == null) {
				return;
			}
			showProgressDialog(false);
			Intent data = new Intent();
			data.putExtra("OBJECT", info);
			ArrayList<String> ids = new ArrayList<>();
			ids.add(info.getId());
			data.putExtra("SELECTED_IDS", ids);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onCustomerCreateFailed(Customer createCustomer, String failTitle, String errorMessage) {
			showProgressDialog(false);
			if (!TextUtils.isEmpty(errorMessage)) {
				showMessage(errorMessage);
			}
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

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}
}
