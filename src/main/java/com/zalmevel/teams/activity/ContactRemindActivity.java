package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.ContactRemindParam;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A customer contact reminder ("TASK_ID"): ondetail shows it, ondone shows it and lets the user
 * record the contact and finish it. Without a type and with "EXTRA_CONTACT_CUSTOMER_BATCH_REMIND"
 * it edits a new reminder for a batch of customers, returned as
 * "EXTRA_CONTACT_CUSTOMER_BATCH_REMIND_OBJECT".
 */
public class ContactRemindActivity extends SwipeBaseActivity {

	/**
	 * What the screen does with the reminder, passed by name as "CONTACTREMINDTYPEDO".
	 */
	public enum ContactRemindTypeDo {
		ondetail,
		ondone
	}

	private ContactRemindTypeDo mTypeDo;
	private String mRemindId;
	private ContactRemind mContactRemind;
	private ContactRemindManage mContactRemindManage;
	private TextView mInfoView;
	private EditText mDescriptionView;
	private Button mActionButton;
	private long mContactTime;

	public static void launch(Context context, ContactRemindTypeDo typeDo, String remindId,
			String percent) {
		Intent intent = new Intent(context, ContactRemindActivity.class);
		intent.putExtra("CONTACTREMINDTYPEDO", typeDo.name());
		intent.putExtra("TASK_ID", remindId);
		intent.putExtra("EXTRA_PERCENT", percent);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		content.setPadding(padding, padding, padding, padding);
		mInfoView = new TextView(this);
		mDescriptionView = new EditText(this);
		mDescriptionView.setHint(R.string.contact_remind_title);
		mActionButton = new Button(this);
		content.addView(mInfoView);
		content.addView(mDescriptionView);
		content.addView(mActionButton);
		scrollView.addView(content);
		setContentView(scrollView);

		Intent intent = getIntent();
		String title = intent.getStringExtra("TITLE");
		setCustomTitle(!TextUtils.isEmpty(title) ? title : getString(R.string.contact_remind_title));
		String typeName = intent.getStringExtra("CONTACTREMINDTYPEDO");
		mTypeDo = typeName != null ? ContactRemindTypeDo.valueOf(typeName) : null;
		mRemindId = intent.getStringExtra("TASK_ID");
		mContactRemindManage = ContactRemindManage.getInstance(this);
		mContactRemindManage.regStreamManageListener(callback);

		if (mTypeDo == null) {
			initBatchRemind();
		} else {
			mDescriptionView.setVisibility(mTypeDo == ContactRemindTypeDo.ondone ? View.VISIBLE : View.GONE);
			mActionButton.setVisibility(mTypeDo == ContactRemindTypeDo.ondone ? View.VISIBLE : View.GONE);
			mActionButton.setText(R.string.ok);
			mActionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishRemind();
				}
			});
			if (!TextUtils.isEmpty(mRemindId)) {
				showProgressDialog(true);
				mContactRemindManage.getContactRemindById(callback.getCallbackId(), mRemindId);
			}
		}
	}

	/**
	 * A new reminder for the selected customers: what to do and the day to contact them.
	 */
	private void initBatchRemind() {
		final Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mContactTime = calendar.getTimeInMillis();
		showContactTime();
		mInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						calendar.set(year, month, dayOfMonth);
						mContactTime = calendar.getTimeInMillis();
						showContactTime();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		mActionButton.setText(R.string.ok);
		mActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactRemind remind = new ContactRemind();
				remind.setDescription(mDescriptionView.getText().toString());
				remind.setContactTime(mContactTime);
				Intent data = new Intent();
				data.putExtra("EXTRA_CONTACT_CUSTOMER_BATCH_REMIND_OBJECT", remind);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void showContactTime() {
		mInfoView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(new Date(mContactTime)));
	}

	private void finishRemind() {
		if (mContactRemind == null) {
			return;
		}
		mContactRemind.setContactContent(mDescriptionView.getText().toString());
		mContactRemind.setRealContactTime(System.currentTimeMillis());
		showProgressDialog(true);
		mContactRemindManage.finishContactRemind(callback.getCallbackId(), mContactRemind);
	}

	private final BaseContactremindManageCallback callback = new BaseContactremindManageCallback() {
		@Override
		public void getContactInfo(long requestId, ContactRemindParam param) {
			if (requestId != getCallbackId() || param == null) {
				return;
			}
			mContactRemind = new ContactRemind();
			mContactRemind.setId(param.getRemindId());
			mContactRemind.setDescription(param.getRealDescription());
			StringBuilder info = new StringBuilder();
			if (!TextUtils.isEmpty(param.getRealContactTime())) {
				info.append(param.getRealContactTime()).append('\n');
			}
			if (!TextUtils.isEmpty(param.getRealDescription())) {
				info.append(param.getRealDescription()).append('\n');
			}
			if (!TextUtils.isEmpty(param.getNextContactTime())) {
				info.append(param.getNextContactTime()).append('\n');
			}
			if (!TextUtils.isEmpty(param.getNextDescription())) {
				info.append(param.getNextDescription());
			}
			mInfoView.setText(info.toString());
		}

		@Override
		public void finishContactRemindSuccess(long requestId, ContactRemind contactRemind, boolean isCall) {
			if (requestId != getCallbackId()) {
				return;
			}
			setResult(RESULT_OK);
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
		mContactRemindManage.unRegStreamManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
