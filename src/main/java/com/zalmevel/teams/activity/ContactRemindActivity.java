package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.ContactRemindParam;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A customer contact reminder ("TASK_ID"): ondetail shows it, ondone shows it and lets the user
 * record the contact and finish it. Without a type it edits a new reminder: with
 * "EXTRA_CONTACT_CUSTOMER_BATCH_REMIND" for a batch of customers, returned as
 * "EXTRA_CONTACT_CUSTOMER_BATCH_REMIND_OBJECT"; else for the customer "EXTRA_SUB_TARGET_ID" (and the
 * sale chance "TASK_ID" of the module "MODULE"), created through ContactRemindManage.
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
			initNewRemind();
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
				// the reminder as its list stored it: its text, creator and manager
				mContactRemind = mContactRemindManage.loadContactRemind(mRemindId);
				showRemind();
				showProgressDialog(true);
				mContactRemindManage.getContactRemindById(callback.getCallbackId(), mRemindId);
			}
		}
	}

	/**
	 * A new reminder: what to do and the day and time to contact them.
	 */
	private void initNewRemind() {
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
						new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								calendar.set(Calendar.MINUTE, minute);
								mContactTime = calendar.getTimeInMillis();
								showContactTime();
							}
						}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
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
				if (!getIntent().getBooleanExtra("EXTRA_CONTACT_CUSTOMER_BATCH_REMIND", false)) {
					createRemind(remind);
					return;
				}
				EmployeeInfo manager = new EmployeeInfo();
				manager.setId(SharedPreferencesUtil.getLoginUserId(mContext));
				remind.setManager(manager);
				Intent data = new Intent();
				data.putExtra("EXTRA_CONTACT_CUSTOMER_BATCH_REMIND_OBJECT", remind);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** The reminder of the login user for the customer (and sale chance) the opener names. */
	private void createRemind(ContactRemind remind) {
		EmployeeInfo manager = new EmployeeInfo();
		manager.setId(SharedPreferencesUtil.getLoginUserId(mContext));
		remind.setManager(manager);
		String customerId = getIntent().getStringExtra("EXTRA_SUB_TARGET_ID");
		if (!TextUtils.isEmpty(customerId)) {
			Customer customer = new Customer();
			customer.setId(customerId);
			remind.setCustomer(customer);
		}
		Module module = (Module) getIntent().getSerializableExtra("MODULE");
		if (module == Module.saleChance) {
			BusinessVo saleChance = new BusinessVo();
			saleChance.setId(mRemindId);
			remind.setSaleChance(saleChance);
			remind.setModule(module.name());
		}
		showProgressDialog(true);
		mContactRemindManage.createContactRemind(callback.getCallbackId(), remind);
	}

	private void showRemind() {
		if (mContactRemind == null) {
			return;
		}
		StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(mContactRemind.getRemindName())) {
			info.append(mContactRemind.getRemindName()).append('\n');
		}
		if (mContactRemind.getContactTime() > 0) {
			info.append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
					.format(new Date(mContactRemind.getContactTime()))).append('\n');
		}
		if (!TextUtils.isEmpty(mContactRemind.getDescription())) {
			info.append(mContactRemind.getDescription());
		}
		mInfoView.setText(info.toString());
	}

	private void showContactTime() {
		mInfoView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(new Date(mContactTime)));
	}

	private void finishRemind() {
		if (mContactRemind == null) {
			return;
		}
		mContactRemind.setStatus(1);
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
			// the draft of the contact record, under the reminder's own text
			mInfoView.append(mInfoView.length() > 0 && info.length() > 0 ? "\n" + info : info);
		}

		@Override
		public void createContactRemindSuccess(long requestId, ContactRemind remind, boolean isEdit) {
			if (requestId != getCallbackId()) {
				return;
			}
			setResult(RESULT_OK);
			finish();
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
