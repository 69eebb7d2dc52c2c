/*
 * Collects company registration details, validates them and submits them through RegisterManager,
 * returning the result to the host activity. The account and password arrive as arguments, and the
 * account pre-fills the email or mobile field. The done button checks the input and the loading
 * flag before calling createNewCompany with the callback's id. The callback reports failures,
 * finishes the activity with the tenant on success, and clears the loading state when the call
 * ends. A touch hook from RegisterActivity hides the keyboard when the user taps away from a
 * focused field.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.RegisterActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.RegisterManager;
import com.zalmevel.teams.model.Tenant;

public class CreateCompanyFragment extends BaseFragment implements View.OnClickListener {

	private EditText name_edt;
	private EditText email_edt;
	private EditText mobileNum_edt;
	private EditText phoneNum_edt;
	private EditText address_edt;
	private TextView btn_done, btn_reset;
	private RegisterManager mRegisterManager;
	private String password = "";
	private String account = "";

	/**
	 * Blocks repeat submissions until createCompanyFaile or onApiFinished clears it.
	 */
	private boolean isDataLoading = false;

	public static CreateCompanyFragment newInstance(String account, String password) {
		CreateCompanyFragment companyFragment;
		companyFragment = new CreateCompanyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("password", password);
		bundle.putString("account", account);
		companyFragment.setArguments(bundle);
		return companyFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != getArguments()) {
			password = getArguments().getString("password");
			account = getArguments().getString("account");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The content view is reused across view recreations, so finding views and binding clicks
		// runs only the first time.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			init();
			bandEvents();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The keyboard-hiding touch hook is registered only when the host is a RegisterActivity.
		if (null != getActivity() && getActivity() instanceof RegisterActivity) {
			((RegisterActivity) getActivity()).regSearchDispatchTouchEventListener(mListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init.
		mRegisterManager.unRegRegisterManageListener(mCallback);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused content view is detached from its old parent before being returned, since a
		// view may have only one parent. The first call inflates it.
		if (null != contentView) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_createcompany, null);
		}
		return contentView;
	}

	private void init() {
		setCustomTitle(getString(R.string.create_team));
		setHomeAsBackImage();

		btn_done = (TextView) contentView.findViewById(R.id.btn_register_next);
		btn_reset = (TextView) contentView.findViewById(R.id.reset_bt);
		name_edt = (EditText) contentView.findViewById(R.id.register_name);
		email_edt = (EditText) contentView.findViewById(R.id.register_email);
		mobileNum_edt = (EditText) contentView.findViewById(R.id.register_mobile);
		phoneNum_edt = (EditText) contentView.findViewById(R.id.register_phone);
		address_edt = (EditText) contentView.findViewById(R.id.register_address);

		mRegisterManager = RegisterManager.getInstance(mContext);
		mRegisterManager.regRegisterManageListener(mCallback);
		showKeyboard(name_edt);

		// An account that is not an email address is placed in the mobile field.
		if (!Utility.isEmail(account)) {
			mobileNum_edt.setText(account);
		} else {
			email_edt.setText(account);
		}
	}

	private void bandEvents() {
		btn_done.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_next:
			// Validation runs before the loading check, so a tap during a pending request can
			// still show a validation message but sends nothing.
			if (checkRegisterMsg() && !isDataLoading) {
				isDataLoading = true;
				String name = name_edt.getText().toString();
				String mobileNum = mobileNum_edt.getText().toString();
				String phoneNum = phoneNum_edt.getText().toString();
				String address = address_edt.getText().toString();
				showProgressDialog(true);
				mRegisterManager.createNewCompany(name, mobileNum, phoneNum, address, mCallback.getCallbackId());
			}

			break;
		case R.id.reset_bt:
			reSet();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button behaves exactly like the back key.
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks run in order, and the first failure shows its message and returns false. A name is
	 * required and needs at least 4 characters, so "abc" fails. The mobile number is required and
	 * must pass isMobilePhone86. The email is optional and is checked only when it is not empty.
	 */
	private boolean checkRegisterMsg() {
		String name = name_edt.getText().toString();
		String mobileNum = mobileNum_edt.getText().toString();
		String email = email_edt.getText().toString();

		if (TextUtils.isEmpty(name)) {
			showMessage(R.string.hint_input_company_or_team_name);
			return false;
		} else if (name.length() < 4) {
			showMessage(R.string.company_name_can_not_less_than_4_zi);
			return false;
		} else if (TextUtils.isEmpty(mobileNum)) {
			showMessage(R.string.please_input_telephone_number);
			return false;
		} else if (!Utility.isMobilePhone86(mobileNum)) {
			showMessage(getString(R.string.message_regist_check_phone));
			return false;
		} else if (!TextUtils.isEmpty(email)) {
			if (!Utility.isEmail(email)) {
				showMessage(R.string.please_input_correct_email_code);
				return false;
			}
		}
		return true;
	}

	private void reSet() {
		name_edt.setText("");
		email_edt.setText("");
		mobileNum_edt.setText("");
		phoneNum_edt.setText("");
		address_edt.setText("");
	}

	BaseRegisterManageCallback mCallback = new BaseRegisterManageCallback() {
		@Override
		public void getResult(String from) {
		}

		@Override
		public void createCompanyFaile(long cookie, String from) {
			super.createCompanyFaile(cookie, from);
			// Failures carrying another caller's cookie are ignored.
			if (cookie != getCallbackId()) {
				return;
			}

			isDataLoading = false;
			if (!TextUtils.isEmpty(from)) {
				Toast.makeText(getActivity(), from, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void getCreateCompanySuccess(boolean success, String message, Tenant qyInfo) {
			super.getCreateCompanySuccess(success, message, qyInfo);
			// On success, the account, password and tenant go back to the caller with result code
			// 6, and the activity closes. Otherwise the server message is shown.
			if (success) {
				Intent intent = new Intent();
				intent.putExtra("EXTRA_REGISTER_EMAIL", account);
				intent.putExtra("EXTRA_REGISTER_PASSCODE", password);
				intent.putExtra("KEY_LOGIN_UID", qyInfo);
				intent.putExtra("KEY_SOCKET_SERVICE", qyInfo);
				getActivity().setResult(6, intent);
				getActivity().finish();
			} else {
				showMessage(message);
			}

		}

		@Override
		public void onApiFinished() {
			// Hides the progress dialog and re-enables submission whatever the outcome.
			showProgressDialog(false);
			isDataLoading = false;
			super.onApiFinished();
		}

	};

	private RegisterActivity.ISearchDispatchTouchEventListener mListener = new RegisterActivity.ISearchDispatchTouchEventListener() {

		@Override
		public void onSearchDispatchTouchEvent(MotionEvent ev) {
			// Acts only on ACTION_DOWN while an EditText has focus, and hides the keyboard when
			// Utility.isShouldHideInput judges that the touch falls outside it.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (null == getActivity()) {
					return;
				}
				// 获得当前得到焦点的View
				View v = getActivity().getCurrentFocus();
				if (v != null && (v instanceof EditText)) {
					if (Utility.isShouldHideInput(v, ev)) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		}
	};
}
