/*
 * Lets an employee bind, rebind or unbind an email address or phone number by requesting a
 * verification code and then confirming it. Intent extras choose email or phone and the bind,
 * change or unbind mode, which sets the title, hint and prefilled value. The resend button checks
 * the input and asks EmployeeManage to send a code, and the OK menu item then confirms that code.
 * Results come back through one registered callback, which branches on the msg and content
 * strings. A Handler and a Thread object together drive a one-second tick that runs for the
 * activity's life and shows a resend countdown.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.EmployeeInfo;

public class BindingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by getIntentMsg; EXTAR_VALUE carries the currently bound email or
	 * number and may be absent.
	 */
	public static final String EXTAR_TYPE = "TYPE";
	public static final String EXTAR_BINTYPE = "BINTYPE";
	public static final String EXTAR_VALUE = "VALUE";
	public static final String EXTAR_ISCHANGE = "ISCHANGE";
	public static final String EXTAR_EMPLOYEE = "EMPLOYEE";

	private EditText phone_tv;
	private TextView tv_hint;
	private TextView tv_type;
	private Button resend_code_bt;
	private EditText verification_code_et;
	private EditText phone_tv_new;

	/**
	 * Seconds left on the resend countdown; the button is locked only while isShowresendTime is
	 * true.
	 */
	private int resendTime = 60;
	private boolean isShowresendTime = false;

	private boolean isemail;
	private boolean isBin;
	private boolean isChange;
	private String binding;

	private static final int refrshTime = 0x000;
	/**
	 * Each tick redraws the resend button and re-posts timeThread, so the tick repeats every
	 * second until onDestroy removes it. From 60 the button reads "(60)" down to "(1)", and at 0
	 * the countdown ends and the label and colour are restored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case refrshTime:
				if (resendTime == 0) {
					isShowresendTime = false;
				}
				resend_code_bt.setBackgroundColor(getResources().getColor(
						R.color.list_divider));
				if (isShowresendTime) {
					resend_code_bt.setText(getString(R.string.register_verification_resend) + "(" + resendTime + ")");
					resendTime--;
				} else {
					resend_code_bt.setText(getString(R.string.register_verification_resend));
					resend_code_bt.setBackgroundColor(getResources().getColor(
							R.color.wechat_message_type));
				}
				handler.postDelayed(timeThread, 1000);
				break;
			}
		}
	};

	/**
	 * Started once as a thread on the first click, then reused as a Runnable through postDelayed,
	 * so after the first tick run() executes on the handler's thread.
	 */
	Thread timeThread = new Thread() {
		public void run() {
			if (handler != null) {
				handler.sendEmptyMessage(refrshTime);
			}
			super.run();
		}
	};
	private EmployeeManage mEmployeeManage = null;
	private EmployeeInfo employeeInfo = null;
	/**
	 * isfirst stops the thread being started twice; isSendCaptcha is set by a successful send
	 * result and gates doOk.
	 */
	private boolean isfirst = true;
	private boolean isSendCaptcha = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		getIntentMsg();
		init();
		bandEvents();
	}

	private void bandEvents() {
		resend_code_bt.setOnClickListener(this);
	}

	private void getIntentMsg() {
		Intent intent = getIntent();
		// Without extras the screen defaults to binding an email in non-change mode.
		isemail = intent.getBooleanExtra(EXTAR_TYPE, true);
		isBin = intent.getBooleanExtra(EXTAR_BINTYPE, true);
		isChange = intent.getBooleanExtra(EXTAR_ISCHANGE, false);
		binding = intent.getStringExtra(EXTAR_VALUE);
		employeeInfo = (EmployeeInfo) intent
				.getSerializableExtra(EXTAR_EMPLOYEE);
	}

	private void init() {
		setHomeAsBackImage();
		phone_tv = (EditText) findViewById(R.id.phone_num);
		tv_hint = (TextView) findViewById(R.id.title_tv2);
		tv_type = (TextView) findViewById(R.id.tv_type);
		phone_tv_new = (EditText) findViewById(R.id.phone_num_new);
		initTitleAndHint();
		verification_code_et = (EditText) findViewById(R.id.verification_code);
		resend_code_bt = (Button) findViewById(R.id.resend);
		resend_code_bt.setText(R.string.get_identify_code);
		mEmployeeManage = EmployeeManage.getInstance(this);
		mEmployeeManage.regEmployeeManageListener(callback);
		// The current value can be edited only in bind mode, and the watcher keeps binding equal
		// to its trimmed text.
		phone_tv.setEnabled(isBin);
		phone_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				binding = phone_tv.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initTitleAndHint() {
		if (isemail) {
			if (isBin) {
				setCustomTitle(getString(R.string.bind_email));
				tv_hint.setText(getResourcesString(R.string.text_hint_bind_email));
			} else {
				if (isChange) {
					setCustomTitle(getString(R.string.title_change_bind_email));
					tv_hint.setText(getResourcesString(R.string.text_hint_change_email));	
				} else {
					setCustomTitle(getString(R.string.title_change_unbind_email));
					tv_hint.setText(getResourcesString(R.string.text_hint_change_email));
				}
			}
			tv_type.setText(R.string.prefix_e_email);
		} else {
			if (isBin) {
				setCustomTitle(getString(R.string.bind_number));
				tv_hint.setText(getResourcesString(R.string.text_hint_bind_telephone));
			} else {
				if (isChange) {
					setCustomTitle(getString(R.string.title_change_bind_telephone));
					tv_hint.setText(getResourcesString(R.string.text_hint_change_telephone));	
				} else {
					setCustomTitle(getString(R.string.title_change_unbind_telephone));
					tv_hint.setText(getResourcesString(R.string.text_hint_change_telephone));
				}
			}
			tv_type.setText(R.string.register_mobile);
		}
		// Runs after the title and hint are set; a null binding leaves the field empty.
		phone_tv.setText(binding);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the pending postDelayed ticks so the loop stops touching views after destruction;
		// the callback is unregistered for the same reason.
		handler.removeCallbacksAndMessages(null);
		if (timeThread != null) {
			timeThread.interrupt();
			timeThread = null;
		}
		mEmployeeManage.unRegEmployeeManageListener(callback);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.resend) {
			if (isfirst) {
				timeThread.start();
				isfirst = false;
			}
			// While the countdown runs, clicks are ignored, so a code cannot be requested twice
			// within 60 seconds.
			if (!isShowresendTime) {
				// An empty binding means the user is entering a new value in phone_tv_new, which
				// must pass the email or mainland mobile check before a code is sent.
				if (TextUtils.isEmpty(binding)) {
					if (!TextUtils.isEmpty(phone_tv_new.getText().toString()
							.trim())) {
						if (isemail && !Utility.isEmail(phone_tv_new.getText().toString()
										.trim())) {
							Toast.makeText(this, R.string.message_please_input_correct_email,
									Toast.LENGTH_SHORT).show();
							return;
						} else if (!isemail && !Utility.isMobilePhone86(phone_tv_new
								.getText().toString().trim())) {
							Toast.makeText(this, R.string.please_input_correct_telephone,
									Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						if (isemail) {
							Toast.makeText(this, R.string.please_input_email,
									Toast.LENGTH_SHORT).show();
						}
						if (!isemail) {
							Toast.makeText(this, R.string.please_input_telephone,
									Toast.LENGTH_SHORT).show();
						}
						return;
					}
					// The countdown is armed before the request, so even a failed send keeps the
					// button locked until it reaches 0.
					isShowresendTime = true;
					resendTime = 60;
					showProgressDialog(true);
					mEmployeeManage.sendCaptcha(callback.getCallbackId(),
							employeeInfo.getId(), phone_tv_new.getText()
									.toString().trim(), isemail, isBin, isChange);
				} else {
					isShowresendTime = true;
					resendTime = 60;
					showProgressDialog(true);
					mEmployeeManage.sendCaptcha(callback.getCallbackId(),
							employeeInfo.getId(), binding, isemail, isBin, isChange);
				}
			}
		}

	}

	/**
	 * Confirms the entered code. In non-change mode it updates the binding with the new or current
	 * value. In change mode it only checks the code against the old value, and a success result
	 * switches the screen to entering a new value.
	 */
	private void doOk() {
		if (isSendCaptcha) {
			if (!TextUtils.isEmpty(verification_code_et.getText().toString())) {
				if (!isChange) {
					if (TextUtils.isEmpty(binding)) {
						if (!TextUtils.isEmpty(phone_tv_new.getText().toString()
								.trim())) {
							if (isemail && !Utility.isEmail(phone_tv_new
									.getText().toString().trim())) {
								Toast.makeText(this, R.string.message_please_input_correct_email,
										Toast.LENGTH_SHORT).show();
								return;
							} else if (!isemail && !Utility.isMobilePhone86(phone_tv_new
									.getText().toString().trim())) {
								Toast.makeText(this, R.string.please_input_correct_telephone,
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							if (isemail) {
								Toast.makeText(this, R.string.please_input_email,
										Toast.LENGTH_SHORT).show();
							}
							if (!isemail) {
								Toast.makeText(this, R.string.please_input_telephone,
										Toast.LENGTH_SHORT).show();
							}
							return;
						}
						// This branch shows the dialog itself and returns, so the shared
						// showProgressDialog below is not called twice.
						showProgressDialog(true);
						mEmployeeManage.updateBinding(callback.getCallbackId(),
								employeeInfo.getId(),
								phone_tv_new.getText().toString().trim(),
								verification_code_et.getText().toString(),
								isemail, isBin);
						return;
					} else {
						mEmployeeManage.updateBinding(callback.getCallbackId(),
								employeeInfo.getId(), binding, verification_code_et
										.getText().toString(), isemail, isBin);
					}
					
				} else {
					mEmployeeManage.detectCaptcha(callback.getCallbackId(),
							employeeInfo.getId(), binding, 
							verification_code_et.getText().toString());
				}
				showProgressDialog(true);
			} else {
				Toast.makeText(this, R.string.please_input_identify_code, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Shown when no code has been sent successfully yet, reminding the user to request one
			// first.
			Toast.makeText(this, R.string.get_identify_code, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.menu_right);
		// The shared menu's right item is relabelled OK here, and selecting it runs doOk.
		menuItem.setTitle(R.string.ok);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.menu_right:
			doOk();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	IEmployeeManageCallback callback = new BaseEmployeeManageCallback() {
		@Override
		public void onApiFinished() {
			// Hides the dialog that onClick and doOk show before each request.
			showProgressDialog(false);
		};

		@Override
		public void onSendResult(long reqId, boolean results,
				String description, String content, String msg) {
			// The msg string names the request that finished, and content names the kind of
			// operation the server reports.
			if (msg.equals("sendcaptcha")) {
				if (results) {
					// Any successful send enables doOk, whatever the content value; a failed send
					// disables it again.
					isSendCaptcha = true;
					if (content.equals("bindingMobile") 
							|| content.equals("againBindingMobile") 
							|| content.equals("bindingEmail") 
							|| content.equals("removeMobile")
							|| content.equals("removeEmail")
							|| content.equals("againBindingEmail")) {
						showMessage(description);
					}
				} else {
					isSendCaptcha = false;
					if (content.equals("bindingMobile")
							|| content.equals("againBindingMobile")
							|| content.equals("againBindingEmail")) {
						showMessage(description);
					} else if (content.equals("bindingEmail")) {
						// Only the failed email-bind case hides the dialog here as well as in
						// onApiFinished.
						showProgressDialog(false);
						showMessage(description);
					}
				}
			} else if (msg.equals("updatebinding")) {
				if (results) {
					if (content.equals("bindingMobile")
							|| content.equals("removeMobile")
							|| content.equals("bindingEmail")
							|| content.equals("removeEmail")) {
						// The screen closes only for these content values; a success with any
						// other value leaves it open.
						finish();
					}
				} else {
					showMessage(description);
				}
			} else if (msg.equals("detectCaptcha")) {
				if (!results) {
					showMessage(description);
					return;
				}
				// After the old value is verified, the screen turns into a fresh bind: the
				// new-value field replaces the old one, and a new code is required. Setting
				// resendTime to 0 makes the next tick end the countdown, so the button unlocks at
				// once.
				isSendCaptcha = false;
				isBin =true;
				isChange = false;
				phone_tv.setText("");
				binding = "";
				resendTime = 0;
				phone_tv_new.setVisibility(View.VISIBLE);
				phone_tv.setVisibility(View.GONE);
				verification_code_et.setText("");
			}
		};
	};
}
