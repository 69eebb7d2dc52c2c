package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.RegisterManager;

/**
 * 忘记密码第二步：向已确认的手机号或邮箱发送验证码，校验验证码后设置新密码
 */
public class ResetPsdIndentifyingCodeFragment extends BaseFragment {

	private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	private String mAccount;
	private RegisterManager mRegisterManage;
	private EditText mEtCode;
	private EditText mEtPassword;
	private Button mBtnSend;
	private Button mBtnConfirm;

	public static ResetPsdIndentifyingCodeFragment newInstance(String phoneOrMail) {
		ResetPsdIndentifyingCodeFragment fragment = new ResetPsdIndentifyingCodeFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_ACCOUNT, phoneOrMail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccount = getArguments() == null ? null : getArguments().getString(EXTRA_ACCOUNT);
		mRegisterManage = RegisterManager.getInstance(getActivity());
		mRegisterManage.regRegisterManageListener(mCallback);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		TextView tvAccount = new TextView(getActivity());
		tvAccount.setText(mAccount);
		mEtCode = new EditText(getActivity());
		mEtCode.setHint(R.string.please_input_identify_code);
		mEtCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		mBtnSend = new Button(getActivity());
		mBtnSend.setText(R.string.get_identify_code);
		mEtPassword = new EditText(getActivity());
		mEtPassword.setHint(R.string.login_password);
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mBtnConfirm = new Button(getActivity());
		mBtnConfirm.setText(R.string.confirm);
		root.addView(tvAccount);
		root.addView(mEtCode);
		root.addView(mBtnSend);
		root.addView(mEtPassword);
		root.addView(mBtnConfirm);
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnSend.setEnabled(false);
				mRegisterManage.sendValidCode(mCallback.getCallbackId(), mAccount);
			}
		});
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mEtCode.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					showMessage(getString(R.string.please_input_identify_code));
					return;
				}
				if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
					showMessage(getString(R.string.password_can_not_empty));
					return;
				}
				mBtnConfirm.setEnabled(false);
				showProgressDialog(true);
				mRegisterManage.checkValidCode(mCallback.getCallbackId(), code, mAccount);
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.login_forget_psd));
	}

	private final BaseRegisterManageCallback mCallback = new BaseRegisterManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			if (mBtnConfirm != null) {
				mBtnConfirm.setEnabled(true);
			}
		}

		@Override
		public void sendVaildCodeForgetPsdAccountSuccess(long callbackId) {
			super.sendVaildCodeForgetPsdAccountSuccess(callbackId);
			mBtnSend.setEnabled(true);
			showMessage(getString(R.string.message_send_identify_code_success));
		}

		@Override
		public void sendVaildCodeForgetPsdAccountFailed(long callbackId, String message) {
			super.sendVaildCodeForgetPsdAccountFailed(callbackId, message);
			mBtnSend.setEnabled(true);
			if (!TextUtils.isEmpty(message)) {
				showMessage(message);
			}
		}

		@Override
		public void checkVaildCodeForgetPsdAccountSuccess(long callbackId, String seccid) {
			super.checkVaildCodeForgetPsdAccountSuccess(callbackId, seccid);
			showProgressDialog(true);
			mRegisterManage.resetPassword(mCallback.getCallbackId(), mAccount, mEtPassword.getText().toString());
		}

		@Override
		public void checkVaildCodeForgetPsdAccountFailed(long callbackId, String seccid, String message) {
			super.checkVaildCodeForgetPsdAccountFailed(callbackId, seccid, message);
			showMessage(TextUtils.isEmpty(message) ? getString(R.string.verify_error) : message);
		}

		@Override
		public void resetPasswordForgetPsdAccountSuccess(long callbackId, String account, String psd) {
			super.resetPasswordForgetPsdAccountSuccess(callbackId, account, psd);
			showMessage(getString(R.string.modify_success));
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRegisterManage.unRegRegisterManageListener(mCallback);
	}
}
