package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;

/**
 * Edits a colleague's card ("USERID"): name, mobile, telephone, email and sex; each changed field
 * is saved with EmployeeManage.saveProperty.
 */
public class CardInfoEditActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;
	private static final String[] PROPERTIES = {"username", "mobile", "telephone", "email"};
	private static final String[] SEXES = {"male", "female"};

	private final EditText[] mInputs = new EditText[PROPERTIES.length];
	private final String[] mValues = new String[PROPERTIES.length];
	private final RadioButton[] mSexes = new RadioButton[SEXES.length];
	private String mSex;
	private String mUserId;
	private EmployeeManage mEmployeeManage;
	private int mPending;
	private boolean mSaveFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		int[] hints = {R.string.login_username, R.string.str_mobile, R.string.str_phone, R.string.str_email};
		for (int i = 0; i < PROPERTIES.length; i++) {
			mInputs[i] = new EditText(this);
			mInputs[i].setSingleLine(true);
			mInputs[i].setHint(hints[i]);
			form.addView(mInputs[i]);
		}
		mInputs[1].setInputType(InputType.TYPE_CLASS_PHONE);
		mInputs[2].setInputType(InputType.TYPE_CLASS_PHONE);
		mInputs[3].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		RadioGroup sexes = new RadioGroup(this);
		sexes.setOrientation(RadioGroup.HORIZONTAL);
		int[] sexNames = {R.string.str_male, R.string.str_female};
		for (int i = 0; i < SEXES.length; i++) {
			mSexes[i] = new RadioButton(this);
			mSexes[i].setText(sexNames[i]);
			sexes.addView(mSexes[i]);
		}
		form.addView(sexes);
		setContentView(form);
		setCustomTitle(R.string.edit);
		mUserId = getIntent().getStringExtra("USERID");
		mEmployeeManage = EmployeeManage.getInstance(this);
		mEmployeeManage.regEmployeeManageListener(callback);
		EmployeeInfo user = TextUtils.isEmpty(mUserId) ? null : mEmployeeManage.loadUser(mUserId);
		if (user != null) {
			mValues[0] = user.getUsername();
			mValues[1] = user.getMobile();
			mValues[2] = user.getTelephone();
			mValues[3] = user.getEmail();
			for (int i = 0; i < PROPERTIES.length; i++) {
				mInputs[i].setText(mValues[i]);
			}
			mSex = user.getSex();
			for (int i = 0; i < SEXES.length; i++) {
				mSexes[i].setChecked(SEXES[i].equals(mSex));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			mPending = 0;
			mSaveFailed = false;
			for (int i = 0; i < PROPERTIES.length; i++) {
				String value = mInputs[i].getText().toString().trim();
				if (!value.equals(mValues[i] == null ? "" : mValues[i])) {
					mPending++;
					mEmployeeManage.saveProperty(callback.getCallbackId(), mUserId, value, PROPERTIES[i]);
				}
			}
			for (int i = 0; i < SEXES.length; i++) {
				if (mSexes[i].isChecked() && !SEXES[i].equals(mSex)) {
					mPending++;
					mEmployeeManage.saveProperty(callback.getCallbackId(), mUserId, SEXES[i], "sex");
				}
			}
			if (mPending == 0) {
				finish();
			} else {
				showProgressDialog(true);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback() {
		@Override
		public void onSaveProperty(long callbackId, String propertyName, EmployeeInfo employeeInfo) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (--mPending <= 0 && !mSaveFailed) {
				showProgressDialog(false);
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onSavePropertyFaile(long callbackId, String propertyName) {
			if (callbackId == getCallbackId()) {
				mPending--;
				mSaveFailed = true;
				showProgressDialog(false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEmployeeManage.unRegEmployeeManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
