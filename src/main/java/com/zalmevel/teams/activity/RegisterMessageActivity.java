package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.RegisterManager;
import com.zalmevel.teams.model.Register;

/**
 * Registration, first step: the account (mobile number or email) is checked with
 * RegisterManager.checkRegister; a new account is signed up with its name and password
 * (RegisterManager.register) and goes on to VerificationActivity with the key of the sign-up.
 */
public class RegisterMessageActivity extends BaseActivity {

	private static final int MENU_NEXT = 1;

	private EditText mAccountView;
	private EditText mNameView;
	private EditText mPasswordView;
	private RegisterManager mRegisterManager;
	private boolean isEmail;

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, RegisterMessageActivity.class));
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mAccountView = new EditText(this);
		mAccountView.setSingleLine(true);
		mAccountView.setHint(R.string.login_username);
		form.addView(mAccountView);
		mNameView = new EditText(this);
		mNameView.setSingleLine(true);
		mNameView.setHint(R.string.register_name);
		form.addView(mNameView);
		mPasswordView = new EditText(this);
		mPasswordView.setSingleLine(true);
		mPasswordView.setHint(R.string.login_password);
		mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		form.addView(mPasswordView);
		setContentView(form);
		setCustomTitle(R.string.regist);
		mRegisterManager = RegisterManager.getInstance(this);
		mRegisterManager.regRegisterManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_NEXT, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_NEXT) {
			String account = mAccountView.getText().toString().trim();
			isEmail = Utility.isEmail(account);
			if (TextUtils.isEmpty(account) || (!isEmail && !Utility.isMobilePhone86(account))) {
				mAccountView.setError(getString(R.string.email_format_error_or_phone_number_error));
				return true;
			}
			showProgressDialog(true);
			mRegisterManager.checkRegister(account, isEmail);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseRegisterManageCallback callback = new BaseRegisterManageCallback() {
		@Override
		public void getAccountIsExistSucceed(String account, boolean state, String message) {
			showProgressDialog(false);
			if (state) {
				if (!TextUtils.isEmpty(message)) {
					showMessage(message);
				}
				return;
			}
			Register register = new Register();
			register.setAccount(account);
			register.setName(mNameView.getText().toString().trim());
			register.setPasscode(mPasswordView.getText().toString());
			showProgressDialog(true);
			mRegisterManager.register(register);
		}

		@Override
		public boolean registerSucceedOrFailed(boolean result, String message, Register register) {
			showProgressDialog(false);
			if (!result) {
				if (!TextUtils.isEmpty(message)) {
					showMessage(message);
				}
				return true;
			}
			register.setKey(message);
			Intent intent = new Intent(mContext, VerificationActivity.class);
			intent.putExtra(VerificationActivity.EXTRA_TYPE, isEmail);
			intent.putExtra("EXTRA_REGISTER", register);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			return true;
		}

		@Override
		public void getAccountIsExistFailed(String message) {
			showProgressDialog(false);
			if (!TextUtils.isEmpty(message)) {
				showMessage(message);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRegisterManager.unRegRegisterManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
