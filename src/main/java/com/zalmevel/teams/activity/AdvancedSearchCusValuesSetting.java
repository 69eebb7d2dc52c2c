/*
 * Lets the user set one advanced-search condition on a CusAdvancedSearchEntity passed in the
 * intent, then returns the edited entity as the activity result. initialize reads the entity and
 * looks at which kind of field it carries: a customer field, a contact field or a form field. From
 * that it picks which operator buttons, input boxes, start/end date rows or selectable list to
 * show, and sets the entity's operate and value types. One MyAdapter backs every list, and its
 * selection is mirrored in mSelectedIds, so lists reloaded by the customer and employee callbacks
 * keep the user's choices. On save, computeEntityData copies the screen into the entity and doOK
 * validates it and finishes; the manager listeners registered in initialize are removed in
 * onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCalendar;
import com.zalmevel.teams.custom.CustomCalendar.DateChangeListener;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.custom.DateSelectUtils.OnConfirmCallBack;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.AdvanceOtherProperty;
import com.zalmevel.teams.model.BaseEntity;
import com.zalmevel.teams.model.ContactAttribute.Type_Contact_Close_Level;
import com.zalmevel.teams.model.ContactAttribute.Type_Contact_Role_Relation;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.DefineOperateType;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.DefineValueType;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.OperateValue;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Define_Contact;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Define_Customer;
import com.zalmevel.teams.model.CustomerFormField.OptionsBean;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.form.ComponentKeyEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * Implements OnDateSetListener so the stock date dialog opened by showYearMonthDay reports a
 * confirmed pick through onDateSet. Implements OnClickListener for the two date rows and their
 * clear icons, which bindEvents wires to this activity.
 */
public class AdvancedSearchCusValuesSetting extends BaseActivity implements OnDateSetListener,
		OnClickListener {
	/**
	 * Intent key for the serialized entity. initialize reads the entity under this key, and doOK
	 * writes the edited entity back under the same key, so the caller receives it where it sent
	 * it.
	 */
	public static final String EXTRA_ITEM_DATA_ENTITY = "EXTRA_ITEM_DATA_ENTITY";
	/**
	 * When true, initialize uses the date-selection title, and customer date fields other than
	 * delete and update time get the between-date start and end hints.
	 */
	public static final String EXTRA_SELECTED_BETWEEN_DATE = "EXTRA_SELECTED_BETWEEN_DATE";
	/**
	 * When true, the start and end hints use the required-time strings, and doOK will not finish
	 * until the entity has a positive start and end time.
	 */
	public static final String EXTRA_IS_NEED_START_AND_END_TIME = "EXTRA_IS_NEED_START_AND_END_TIME";

	// 已选ids
	private ArrayList<String> mSelectedIds;

	private CustomCalendar mCalendar_DateSelect;
	private RadioButton mIsNullRadioButton;
	private RadioButton mIsNotNullRadioButton;
	private RadioButton mUnlikeRadioButton;
	private TextView mTextView_Bar;
	private RelativeLayout mLayout_DateHeaderTitle;
	private TextView mTextView_DateShow;
	private TextView mTextView_DateStart;
	private TextView mTextView_DateEnd;
	private RelativeLayout mLayout_DateStart;
	private RelativeLayout mLayout_DateEnd;
	private EditText mEditText_Input;
	private EditText mEditText_endInput;
	private ImageView mImageView_DateEndClear;
	private ImageView mImageView_DateStartClear;
	private RadioGroup mRadioGroup;
	/**
	 * Shown only while the is-null or is-not-null operator is checked and hidden for every other
	 * operator; the radio group listener in bindEvents sets this.
	 */
	private View mTempView;
	private ListView mListView;

	private CustomerManage mCustomerManage;
	private EmployeeManage mEmployeeManage;

	private CusAdvancedSearchEntity mEntity;
	private MyAdapter mAdapter;
	/**
	 * The date TextView whose tap opened the current picker. onDateSet and setText write into it,
	 * and do nothing while it is still null.
	 */
	private TextView clickDateView;
	/**
	 * Initial time handed to DateSelectUtils. Only the full date-time confirm callback updates it,
	 * and the start and end rows share it, so a time picked on one row becomes the starting point
	 * for the other.
	 */
	private long selectTime;

	/**
	 * Copy of the entity's date widget format, set in onCreate only when an entity was passed.
	 * onClick and onDateSet compare it against yyyy-MM, yyyy-MM-dd and yyyy-MM-dd HH:mm.
	 */
	private String mFormat;
	/**
	 * Captured when the activity is created. In attend-statistics mode the end picker will not
	 * move past this day.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * Chooses the single-calendar layout for customer date fields instead of the start/end rows.
	 * With its initial value of false, the start/end rows are used.
	 */
	private boolean isoldui = false;
	/**
	 * Read from the is_from_attend_statistics extra. When set, the date rows always open the stock
	 * picker with its today and 61-day limits, and onDateSet writes a plain date.
	 */
	private boolean isFromAttendStatistics;

	private boolean isNeedStartAndEndTime = false;

	private boolean isSelectedBetweenDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced_search_values_settting);
		// Read before initialize, because initialize picks the date hints from it.
		isNeedStartAndEndTime = getIntent().getBooleanExtra(
				EXTRA_IS_NEED_START_AND_END_TIME, false);
		// initialize assigns mEntity, so every use of mEntity below relies on it running first.
		initialize();
		// Runs after initialize has already chosen an operator for the field and brings the radio
		// group in line with it. eq, neq, isnull, isnotnull and unlike are kept as they are;
		// anything else, including a null operator or range, is replaced with like.
		if (mEntity != null) {
			if (mEntity.getOperateValue() != null
					&& mEntity.getOperateValue() == OperateValue.eq) {
				mRadioGroup.check(R.id.btn_equal);
			} else if (mEntity.getOperateValue() != null
					&& mEntity.getOperateValue() == OperateValue.neq) {
				mRadioGroup.check(R.id.btn_no_euqal);
			} else if (mEntity.getOperateValue() != null
					&& mEntity.getOperateValue() == OperateValue.isnull) {
				mRadioGroup.check(R.id.btn_null);
			} else if (mEntity.getOperateValue() != null
					&& mEntity.getOperateValue() == OperateValue.isnotnull) {
				mRadioGroup.check(R.id.btn_not_null);
			} else if (mEntity.getOperateValue() != null
					&& mEntity.getOperateValue() == OperateValue.unlike) {
				mRadioGroup.check(R.id.btn_not_inclued);
			} else {
				mEntity.setOperateValue(OperateValue.like);
				mRadioGroup.check(R.id.btn_inclued);
			}

			mFormat = mEntity.getDateWidgetFormat();

		}

		isFromAttendStatistics = getIntent().getBooleanExtra(
				"is_from_attend_statistics", false);
		// Listeners are attached only now, so the check calls above and in initialize do not run
		// the radio group listener, and mTempView keeps its layout visibility.
		bindEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes the two listener registrations made in initialize.
		mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
		mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
	}

	/**
	 * Reads the entity and lays the screen out for its field. The field kind is tested in order:
	 * customer define id, then contact define id, then form field id, and only the first non-null
	 * one is used. Each branch sets which operator buttons, inputs, date rows or list are visible
	 * and fills them from the entity's saved value. For list fields it also seeds mSelectedIds
	 * from the entity's values before filling the adapter.
	 */
	private void initialize() {
		Intent intent = getIntent();
		isSelectedBetweenDate = intent.getBooleanExtra(
				EXTRA_SELECTED_BETWEEN_DATE, false);
		if (isSelectedBetweenDate) {
			setCustomTitle(getResources().getString(
					R.string.str_record_select_date));
		} else {
			setCustomTitle(getResources().getString(
					R.string.select_search_condition));
		}
		mCustomerManage = CustomerManage.getInstance(this);
		mEmployeeManage = EmployeeManage.getInstance(this);
		// Registered before any load below starts, so the replies to getUserList and
		// getCustomerPropertyList can reach these callbacks.
		mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
		mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);

		// May be null. In that case the final else branch hides every input, and the adapter
		// reports zero rows.
		mEntity = (CusAdvancedSearchEntity) getIntent().getSerializableExtra(
				EXTRA_ITEM_DATA_ENTITY);

		mRadioGroup = (RadioGroup) this.findViewById(R.id.rg_equal);
		mUnlikeRadioButton = (RadioButton) this
				.findViewById(R.id.btn_not_inclued);
		mIsNullRadioButton = (RadioButton) this.findViewById(R.id.btn_null);
		mIsNotNullRadioButton = (RadioButton) this
				.findViewById(R.id.btn_not_null);
		mTempView = this.findViewById(R.id.tempView);
		mEditText_Input = (EditText) this.findViewById(R.id.et_input);
		mEditText_endInput = (EditText) this.findViewById(R.id.et_endinput);
		mTextView_DateStart = (TextView) this.findViewById(R.id.tv_date_start);
		mLayout_DateStart = (RelativeLayout) this
				.findViewById(R.id.rl_date_start);
		mTextView_DateEnd = (TextView) this.findViewById(R.id.tv_date_end);
		mLayout_DateEnd = (RelativeLayout) this.findViewById(R.id.rl_date_end);
		mTextView_Bar = (TextView) this.findViewById(R.id.tv_title_bar);
		mLayout_DateHeaderTitle = (RelativeLayout) this
				.findViewById(R.id.rl_date_header);
		mImageView_DateEndClear = (ImageView) findViewById(R.id.dateend_clear);
		mImageView_DateStartClear = (ImageView) findViewById(R.id.datestart_clear);

		mTextView_DateShow = (TextView) this.findViewById(R.id.tv_date_show);
		mCalendar_DateSelect = (CustomCalendar) this
				.findViewById(R.id.cc_date_select);
		mListView = (ListView) this.findViewById(R.id.lv_list);

		// One adapter serves every list kind. Its rows can be CustomerPropery, EmployeeInfo,
		// OptionsBean or AdvanceOtherProperty objects.
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		if (mEntity != null
				&& (mEntity.getDefineId() != null
						|| mEntity.getDefineContactId() != null || mEntity
						.getFormFiledId() != null)) {
			if (mEntity.getDefineId() != null) {

				// The null and not-null operators are offered only for these customer fields.
				if (mEntity.getDefineId() == Type_Define_Customer.status
						|| mEntity.getDefineId() == Type_Define_Customer.type
						|| mEntity.getDefineId() == Type_Define_Customer.industry
						|| mEntity.getDefineId() == Type_Define_Customer.region
						|| mEntity.getDefineId() == Type_Define_Customer.address
						|| mEntity.getDefineId() == Type_Define_Customer.zip_code
						|| mEntity.getDefineId() == Type_Define_Customer.telphone
						|| mEntity.getDefineId() == Type_Define_Customer.site
						|| mEntity.getDefineId() == Type_Define_Customer.description
						|| mEntity.getDefineId() == Type_Define_Customer.fax) {
					mIsNotNullRadioButton.setVisibility(View.VISIBLE);
					mIsNullRadioButton.setVisibility(View.VISIBLE);
				}

				// Only the address field keeps a saved unlike operator in the chain below; for the
				// other text fields a saved unlike falls through to like.
				boolean isIgnoresOption = false;

				if (mEntity.getDefineId() == Type_Define_Customer.address) {
					isIgnoresOption = true;
					mUnlikeRadioButton.setVisibility(View.VISIBLE);
				}

				switch (mEntity.getDefineId()) {
				case address:
				case fax:
				case site:
				case zip_code:
				case telphone:
				case description:
					// Text fields open the keyboard, while the date and list cases below keep it
					// hidden.
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					mEntity.setDefineOperateType(DefineOperateType.string);
					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.eq) {
						mRadioGroup.check(R.id.btn_equal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnull) {
						mRadioGroup.check(R.id.btn_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnotnull) {
						mRadioGroup.check(R.id.btn_not_null);
					} else if (isIgnoresOption
							&& mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.unlike) {
						mRadioGroup.check(R.id.btn_not_inclued);
					} else {
						mEntity.setOperateValue(OperateValue.like);
						mRadioGroup.check(R.id.btn_inclued);
					}

					mEntity.setDefineValueType(DefineValueType.input);

					mEditText_Input.setVisibility(View.VISIBLE);
					// Starts from the address hint and is replaced for each other text field; the
					// last branch sets the same address hint again.
					int inputHintRes = R.string.please_input_customer_address;
					if (mEntity.getDefineId() == Type_Define_Customer.fax) {
						inputHintRes = R.string.please_input_customer_fax_address;
					}else if (mEntity.getDefineId() == Type_Define_Customer.site) {
						inputHintRes = R.string.please_input_customer_internet_address;
					} else if (mEntity.getDefineId() == Type_Define_Customer.zip_code) {
						inputHintRes = R.string.please_input_customer_zip_code;
					} else if (mEntity.getDefineId() == Type_Define_Customer.description) {
						inputHintRes = R.string.please_input_customer_describe;
					} else if (mEntity.getDefineId() == Type_Define_Customer.telphone) {
						inputHintRes = R.string.please_input_customer_phone;
					} else if (mEntity.getDefineId() == Type_Define_Customer.address) {
						inputHintRes = R.string.please_input_customer_address;
					}

					mEditText_Input.setHint(getResources().getString(
							inputHintRes));

					// Telephone and zip code take digits only; the other text fields take free
					// text.
					if (mEntity.getDefineId() == Type_Define_Customer.telphone
							|| mEntity.getDefineId() == Type_Define_Customer.zip_code) {
						mEditText_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else {
						mEditText_Input.setInputType(InputType.TYPE_CLASS_TEXT);
					}

					if (!TextUtils.isEmpty(mEntity.getValue())) {
						mEditText_Input.setText(mEntity.getValue());
					}

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);
					mTextView_Bar.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					break;
				// Date fields offer only equal and not-equal, so any other saved operator becomes
				// eq.
				case create_time:
				case last_update_time:
				case deleteTime:
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					mEntity.setDefineOperateType(DefineOperateType.date);
					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else {
						mEntity.setOperateValue(OperateValue.eq);
						mRadioGroup.check(R.id.btn_equal);
					}
					mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
							View.GONE);

					mEntity.setDefineValueType(DefineValueType.date);

					mEditText_Input.setVisibility(View.GONE);

					// Single-calendar layout. The saved value is a date string, which is both
					// shown and parsed into the calendar.
					if (isoldui) {
						mRadioGroup.setVisibility(View.VISIBLE);
						mLayout_DateHeaderTitle.setVisibility(View.VISIBLE);
						mCalendar_DateSelect.setVisibility(View.VISIBLE);
						mLayout_DateEnd.setVisibility(View.GONE);
						mLayout_DateStart.setVisibility(View.GONE);

						if (mEntity.getDefineId() == Type_Define_Customer.last_update_time) {
							mTextView_DateShow.setHint(getResources()
									.getString(
											R.string.please_select_customer_update_time));
						} else if (mEntity.getDefineId() == Type_Define_Customer.deleteTime) {
							mTextView_DateShow.setHint(getResources()
									.getString(
											R.string.please_select_customer_delete_time));
						} else if (isSelectedBetweenDate) {
							mTextView_DateShow.setHint(getResources()
									.getString(R.string.please_select_date));
						} else {
							mTextView_DateShow.setHint(getResources()
									.getString(
											R.string.please_select_customer_create_time));
						}

						if (!TextUtils.isEmpty(mEntity.getValue())) {
							mTextView_DateShow.setText(mEntity.getValue());
							mCalendar_DateSelect.setDate(Utility
									.getTimeFromString(mEntity.getValue()));
						}

					} else {
						// Start/end layout. The saved start and end are epoch times shown through
						// getDateDisplay; a value of zero or less leaves the row empty so its hint
						// shows.
						mRadioGroup.setVisibility(View.GONE);
						mLayout_DateHeaderTitle.setVisibility(View.GONE);
						mCalendar_DateSelect.setVisibility(View.GONE);
						mLayout_DateEnd.setVisibility(View.VISIBLE);
						mLayout_DateStart.setVisibility(View.VISIBLE);

						if (mEntity.getDefineId() == Type_Define_Customer.last_update_time) {
							mTextView_DateStart
									.setHint(getResources()
											.getString(
													R.string.please_select_customer_update_time_start));
							mTextView_DateEnd
									.setHint(getResources()
											.getString(
													R.string.please_select_customer_update_time_end));
						} else if (mEntity.getDefineId() == Type_Define_Customer.deleteTime) {
							mTextView_DateStart
									.setHint(getResources()
											.getString(
													R.string.please_select_customer_delete_time_start));
							mTextView_DateEnd
									.setHint(getResources()
											.getString(
													R.string.please_select_customer_delete_time_end));
						} else if (isSelectedBetweenDate) {

							if (isNeedStartAndEndTime) {
								mTextView_DateStart
										.setHint(getResources()
												.getString(
														R.string.hint_select_start_time_need));
								mTextView_DateEnd
										.setHint(getResources()
												.getString(
														R.string.hint_select_end_time_need));
							} else {
								mTextView_DateStart.setHint(getResources()
										.getString(
												R.string.hint_select_start_time));
								mTextView_DateEnd.setHint(getResources()
										.getString(
												R.string.hint_select_end_time));
							}

						} else {
							mTextView_DateStart
									.setHint(getResources()
											.getString(
													R.string.please_select_customer_create_time_start));
							mTextView_DateEnd
									.setHint(getResources()
											.getString(
													R.string.please_select_customer_create_time_end));
						}

						if (mEntity.getStart() > 0) {
							mTextView_DateStart.setText(Utility
									.getDateDisplay(mEntity.getStart()));
						} else {
							mTextView_DateStart.setText("");
						}

						if (mEntity.getEnd() > 0) {
							mTextView_DateEnd.setText(Utility
									.getDateDisplay(mEntity.getEnd()));
						} else {
							mTextView_DateEnd.setText("");
						}
					}

					mTextView_Bar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);

					break;
				// Employee fields. The list shows users, and each user's id is the selection key.
				case creator:
				case manager:
				case deletor:
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					mEntity.setDefineOperateType(DefineOperateType.array);
					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else {
						mEntity.setOperateValue(OperateValue.eq);
						mRadioGroup.check(R.id.btn_equal);
					}
					mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
							View.GONE);
					mEntity.setDefineValueType(DefineValueType.employeeBrowser);

					mEditText_Input.setVisibility(View.GONE);

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);

					mTextView_Bar.setVisibility(View.VISIBLE);
					int CannelStringRes = R.string.select_creator;
					if (mEntity.getDefineId() == Type_Define_Customer.manager) {
						CannelStringRes = R.string.select_customer_manager;
					} else if (mEntity.getDefineId() == Type_Define_Customer.deletor) {
						CannelStringRes = R.string.select_deletor;
					}
					mTextView_Bar.setText(getResources().getString(
							CannelStringRes));

					mListView.setVisibility(View.VISIBLE);

					showProgressDialog(true);
					// The locally loaded users fill the list at once. getUserList then fetches
					// again with this callback's id, and mBaseEmployeeManageCallback refills the
					// list when that reply arrives.
					ArrayList<EmployeeInfo> arrayList = mEmployeeManage
							.loadAllUsers();
					mEmployeeManage.getUserList(
							mBaseEmployeeManageCallback.getCallbackId(), "",
							false);

					// Saved values become the preselected ids, with duplicates dropped. With no
					// saved values mSelectedIds is left as it was, which is null on a first open,
					// so nothing is preselected.
					if (mEntity.getValues() != null
							&& mEntity.getValues().size() > 0) {
						mSelectedIds = new ArrayList<String>();

						for (BaseEntity baseEntity : mEntity.getValues()) {
							String id = baseEntity.getId();
							if (!mSelectedIds.contains(id)) {
								mSelectedIds.add(id);
							}
						}
					}
					initEmployInfoListData(arrayList);
					break;
				// Industry, region and status show customer properties of the matching type, first
				// loaded locally and then requested again.
				case industry:
				case region:
				case status:
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					mEntity.setDefineOperateType(DefineOperateType.array);
					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnull) {
						mRadioGroup.check(R.id.btn_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnotnull) {
						mRadioGroup.check(R.id.btn_not_null);
					} else {
						mEntity.setOperateValue(OperateValue.eq);
						mRadioGroup.check(R.id.btn_equal);
					}

					mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
							View.GONE);
					mEntity.setDefineValueType(DefineValueType.typeahead);

					mEditText_Input.setVisibility(View.GONE);

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);

					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);

					mTextView_Bar.setVisibility(View.VISIBLE);
					int titleHintRes = R.string.please_select_customer_industry;
					if (mEntity.getDefineId() == Type_Define_Customer.status) {
						titleHintRes = R.string.please_select_customer_status;
					} else if (mEntity.getDefineId() == Type_Define_Customer.region) {
						titleHintRes = R.string.please_select_customer_region;
					}
					mTextView_Bar.setText(getResources().getString(
							titleHintRes));

					mListView.setVisibility(View.VISIBLE);

					CustomerPropertyType propertyType = CustomerPropertyType.industry;
					if (mEntity.getDefineId() == Type_Define_Customer.status) {
						propertyType = CustomerPropertyType.status;
					} else if (mEntity.getDefineId() == Type_Define_Customer.region) {
						propertyType = CustomerPropertyType.region;
					}

					// only the industry list shows the progress dialog
					if (propertyType == CustomerPropertyType.industry) {
						showProgressDialog(true);
					}
					ArrayList<CustomerPropery> customerProperyList = mCustomerManage
							.loadCustomerProperies(propertyType);
					// The refreshed list arrives in mBaseCustomerManageCallback, which replaces
					// the adapter data while keeping mSelectedIds.
					mCustomerManage.getCustomerPropertyList(1, propertyType);

					if (mEntity.getValues() != null
							&& mEntity.getValues().size() > 0) {
						mSelectedIds = new ArrayList<String>();

						for (BaseEntity baseEntity : mEntity.getValues()) {
							String id = baseEntity.getId();
							if (!mSelectedIds.contains(id)) {
								mSelectedIds.add(id);
							}
						}
					}
					initCusomerPropertyListData(customerProperyList);
					break;
				// Every other customer field, including type, is handled as a customer-type
				// property list with only equal, not-equal and the two null operators.
				default:
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					mEntity.setDefineOperateType(DefineOperateType.array);
					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnull) {
						mRadioGroup.check(R.id.btn_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnotnull) {
						mRadioGroup.check(R.id.btn_not_null);
					} else {
						mEntity.setOperateValue(OperateValue.eq);
						mRadioGroup.check(R.id.btn_equal);
					}

					mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
							View.GONE);
					mEntity.setDefineValueType(DefineValueType.typeahead);

					mEditText_Input.setVisibility(View.GONE);

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);

					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);

					mTextView_Bar.setVisibility(View.VISIBLE);
					mTextView_Bar
							.setText(getResources().getString(
									R.string.please_select_customer_type));

					mListView.setVisibility(View.VISIBLE);

					ArrayList<CustomerPropery> customerProperyList1 = mCustomerManage
							.loadCustomerProperies(CustomerPropertyType.type);
					mCustomerManage.getCustomerPropertyList(1,
							CustomerPropertyType.type);

					if (mEntity.getValues() != null
							&& mEntity.getValues().size() > 0) {
						mSelectedIds = new ArrayList<String>();

						for (BaseEntity baseEntity : mEntity.getValues()) {
							String id = baseEntity.getId();
							if (!mSelectedIds.contains(id)) {
								mSelectedIds.add(id);
							}
						}
					}
					initCusomerPropertyListData(customerProperyList1);
					break;
				}
			} else if (mEntity.getDefineContactId() != null) {

				switch (mEntity.getDefineContactId()) {

				case customer:
				case title:
				case call:
				case telephone:
				case mobile:
				case email:
				case contactNumber_officeTelephone:
				case contactNumber_homeTelephone:
				case contactNumber_mobile:
				case contactNumber_fax:
				case contactNumber_qq:
				case contactNumber_wechat:
				case contactNumber_sinaBlog:
				case contactNumber_tencentBlog:
				case contactNumber_im:
				case contactAddress_officeAddress:
				case contactAddress_homeAddress:
				case interest:
				case content:
					// Contact text fields show the null and not-null buttons. The unlike button is
					// not made visible here, and any saved unlike falls through to like below.
					mIsNotNullRadioButton.setVisibility(View.VISIBLE);
					mIsNullRadioButton.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					mEntity.setDefineOperateType(DefineOperateType.string);
					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.eq) {
						mRadioGroup.check(R.id.btn_equal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnull) {
						mRadioGroup.check(R.id.btn_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnotnull) {
						mRadioGroup.check(R.id.btn_not_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else {
						mEntity.setOperateValue(OperateValue.like);
						mRadioGroup.check(R.id.btn_inclued);
					}

					mEntity.setDefineValueType(DefineValueType.input);

					mEditText_Input.setVisibility(View.VISIBLE);
					// The hint, like the bar title in the list cases, appends the localized
					// describe string of the contact field to a fixed prefix.
					mEditText_Input.setHint(getResources().getString(
							R.string.title_contact_info_input)
							+ getResourcesString(mEntity
									.getDefineContactId().getDescribe()));

					mEditText_Input.setInputType(InputType.TYPE_CLASS_TEXT);

					if (!TextUtils.isEmpty(mEntity.getValue())) {
						mEditText_Input.setText(mEntity.getValue());
					}

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);
					mTextView_Bar.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					break;
				// Contact dates keep start and end as display strings rather than epoch times, and
				// the operator buttons are hidden.
				case update_time:
				case create_time:
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					mEntity.setDefineOperateType(DefineOperateType.date);

					mEntity.setDefineValueType(DefineValueType.date);

					mEditText_Input.setVisibility(View.GONE);

					mRadioGroup.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mLayout_DateEnd.setVisibility(View.VISIBLE);
					mLayout_DateStart.setVisibility(View.VISIBLE);

					mTextView_DateStart.setHint(getResources().getString(
							R.string.hint_select_start_time));
					mTextView_DateEnd.setHint(getResources().getString(
							R.string.hint_select_end_time));

					if (!TextUtils.isEmpty(mEntity.getStartDate())) {
						mTextView_DateStart.setText(mEntity.getStartDate());
					} else {
						mTextView_DateStart.setText("");
					}
					if (!TextUtils.isEmpty(mEntity.getEndDate())) {
						mTextView_DateEnd.setText(mEntity.getEndDate());
					} else {
						mTextView_DateEnd.setText("");
					}
					mTextView_Bar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);

					break;

				// Fixed-choice contact fields. Their options are built here rather than loaded, so
				// no progress dialog or callback is involved.
				case role_relation:
				case sex:
				case close_level:
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else {
						mEntity.setOperateValue(OperateValue.eq);
						mRadioGroup.check(R.id.btn_equal);
					}
					mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
							View.GONE);

					mEditText_Input.setVisibility(View.GONE);
					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mTextView_Bar.setVisibility(View.VISIBLE);
					mTextView_Bar.setText(getResources().getString(
							R.string.title_contact_info_select)
							+ getResourcesString(mEntity
									.getDefineContactId().getDescribe()));
					mEntity.setDefineOperateType(DefineOperateType.array);
					mListView.setVisibility(View.VISIBLE);

					if (mEntity.getValues() != null
							&& mEntity.getValues().size() > 0) {
						mSelectedIds = new ArrayList<String>();

						for (BaseEntity baseEntity : mEntity.getValues()) {
							String id = baseEntity.getId();
							if (!mSelectedIds.contains(id)) {
								mSelectedIds.add(id);
							}
						}
					}
					if (mEntity.getDefineContactId() == Type_Define_Contact.sex) {
						// Each option's value is the key that gets selected and saved. The strings
						// 1, 2 and 3 are paired with the male, female and unknown labels.
						ArrayList<AdvanceOtherProperty> sexList = new ArrayList<AdvanceOtherProperty>();

						AdvanceOtherProperty otherOne = new AdvanceOtherProperty();
						otherOne.setValue("1");
						otherOne.setSexName(getResources().getString(
								R.string.str_male));
						sexList.add(otherOne);

						AdvanceOtherProperty otherTwo = new AdvanceOtherProperty();
						otherTwo.setValue("2");
						otherTwo.setSexName(getResources().getString(
								R.string.str_female));
						sexList.add(otherTwo);

						AdvanceOtherProperty otherThree = new AdvanceOtherProperty();
						otherThree.setValue("3");
						otherThree.setSexName(getResources().getString(
								R.string.select_user_unknow));
						sexList.add(otherThree);

						initOtherStringDataList(sexList);

					}

					if (mEntity.getDefineContactId() == Type_Define_Contact.role_relation) {

						ArrayList<AdvanceOtherProperty> roleRelationList = new ArrayList<AdvanceOtherProperty>();

						// One option per enum constant, in declaration order. Each is keyed by the
						// constant name and labelled with its describe string.
						int length = Type_Contact_Role_Relation.values().length;

						for (int i = 0; i < length; i++) {
							AdvanceOtherProperty property = new AdvanceOtherProperty();
							property.setValue(Type_Contact_Role_Relation
									.values()[i].name());
							property.setSexName(getResourcesString(Type_Contact_Role_Relation
									.values()[i].getDescribe()));
							roleRelationList.add(property);
						}
						initOtherStringDataList(roleRelationList);
					}

					if (mEntity.getDefineContactId() == Type_Define_Contact.close_level) {

						// Same construction as the role-relation list, over the close-level enum.
						ArrayList<AdvanceOtherProperty> closeLevelList = new ArrayList<AdvanceOtherProperty>();

						int length = Type_Contact_Close_Level.values().length;
						for (int i = 0; i < length; i++) {
							AdvanceOtherProperty property = new AdvanceOtherProperty();
							property.setValue(Type_Contact_Close_Level
									.values()[i].name());
							property.setSexName(getResourcesString(Type_Contact_Close_Level
									.values()[i].getDescribe()));
							closeLevelList.add(property);
						}
						initOtherStringDataList(closeLevelList);
					}
					break;
				case customerIndustry:
				case customerRegion:
				case customerStatus:
				case customerType:

					// Contact fields that refer to customer attributes reuse the customer property
					// lists, with the null and not-null operators shown.
					mIsNullRadioButton.setVisibility(View.VISIBLE);
					mIsNotNullRadioButton.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					mEntity.setDefineOperateType(DefineOperateType.array);
					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnull) {
						mRadioGroup.check(R.id.btn_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnotnull) {
						mRadioGroup.check(R.id.btn_not_null);
					} else {
						mEntity.setOperateValue(OperateValue.eq);
						mRadioGroup.check(R.id.btn_equal);
					}

					mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
							View.GONE);
					mEntity.setDefineValueType(DefineValueType.typeahead);

					mEditText_Input.setVisibility(View.GONE);

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);

					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);

					mTextView_Bar.setVisibility(View.VISIBLE);
					mTextView_Bar.setText(getResources().getString(
							R.string.title_contact_info_select)
							+ getResourcesString(mEntity
									.getDefineContactId().getDescribe()));
					mListView.setVisibility(View.VISIBLE);

					showProgressDialog(true);
					ArrayList<CustomerPropery> customerProperyList = null;
					// The enum constant's name picks the property type. If it matches none of the
					// four, the list stays null and the adapter is left untouched.
					if (mEntity.getDefineContactId().name().equals(
							"customerStatus")) {
						customerProperyList = mCustomerManage
								.loadCustomerProperies(CustomerPropertyType.status);
						mCustomerManage.getCustomerPropertyList(1,
								CustomerPropertyType.status);
					}

					if (mEntity.getDefineContactId().name()
							.equals("customerType")) {
						customerProperyList = mCustomerManage
								.loadCustomerProperies(CustomerPropertyType.type);
						mCustomerManage.getCustomerPropertyList(1,
								CustomerPropertyType.type);
					}

					if (mEntity.getDefineContactId().name()
							.equals("customerIndustry")) {
						customerProperyList = mCustomerManage
								.loadCustomerProperies(CustomerPropertyType.industry);
						mCustomerManage.getCustomerPropertyList(1,
								CustomerPropertyType.industry);
					}

					if (mEntity.getDefineContactId().name()
							.equals("customerRegion")) {
						customerProperyList = mCustomerManage
								.loadCustomerProperies(CustomerPropertyType.region);
						mCustomerManage.getCustomerPropertyList(1,
								CustomerPropertyType.region);
					}

					if (mEntity.getValues() != null
							&& mEntity.getValues().size() > 0) {
						mSelectedIds = new ArrayList<String>();

						for (BaseEntity baseEntity : mEntity.getValues()) {
							String id = baseEntity.getId();
							if (!mSelectedIds.contains(id)) {
								mSelectedIds.add(id);
							}
						}
					}

					if (customerProperyList != null) {
						initCusomerPropertyListData(customerProperyList);
					}

					break;
				default:
					break;
				}

				// 扩展设计(表单类型)
			} else if (mEntity.getFormFiledId() != null) {// contatAttribute为空才能使用formAttribute

				// Enum.valueOf throws if the form type is null or is not a constant name of
				// ComponentKeyEnum, so a form-field entity must carry a valid form type.
				switch (ComponentKeyEnum.valueOf(mEntity.getFormType())) {
				case TextArea:
				case Text:
				case Email:
				case Phone:
				case Mobile:
				case SerialNumber:// 输入型
				{
					// Text-like form fields offer every operator, including unlike and the two
					// null checks.
					mUnlikeRadioButton.setVisibility(View.VISIBLE);
					mIsNotNullRadioButton.setVisibility(View.VISIBLE);
					mIsNullRadioButton.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.eq) {
						mRadioGroup.check(R.id.btn_equal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnull) {
						mRadioGroup.check(R.id.btn_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnotnull) {
						mRadioGroup.check(R.id.btn_not_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.unlike) {
						mRadioGroup.check(R.id.btn_not_inclued);
					} else {
						mEntity.setOperateValue(OperateValue.like);
						mRadioGroup.check(R.id.btn_inclued);
					}

					mEditText_Input.setVisibility(View.VISIBLE);
					mEditText_Input.setHint("");
					mEditText_Input.setInputType(InputType.TYPE_CLASS_TEXT);

					// The input value type is set only when a saved value exists.
					if (!TextUtils.isEmpty(mEntity.getValue())) {
						mEntity.setDefineValueType(DefineValueType.input);
						mEditText_Input.setText(mEntity.getValue());
					}

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);
					mTextView_Bar.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);

				}
					break;
				// Numeric form fields use two number boxes as the lower and upper bound and hide
				// the operator buttons. computeEntityData saves the two bounds with the range
				// operator.
				case Money:
				case NumberComponent:
				case Monitor: {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

					mEditText_Input.setVisibility(View.VISIBLE);
					mEditText_Input.setHint("");
					mEditText_Input.setInputType(InputType.TYPE_CLASS_NUMBER);

					if (!TextUtils.isEmpty(mEntity.getStartNumber())) {
						mEditText_Input.setText(mEntity.getStartNumber());
					}

					mEditText_endInput.setVisibility(View.VISIBLE);
					mEditText_endInput.setHint("");
					mEditText_endInput.setInputType(InputType.TYPE_CLASS_NUMBER);

					if (!TextUtils.isEmpty(mEntity.getEndNumber())) {
						mEditText_endInput.setText(mEntity.getEndNumber());
					}
					mRadioGroup.setVisibility(View.GONE);
					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);
					mTextView_Bar.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);

				}
					break;

				case Select:
				case RadioBox:
				case ComboSelect:
				case CheckBox: {

					mIsNullRadioButton.setVisibility(View.VISIBLE);
					mIsNotNullRadioButton.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.neq) {
						mRadioGroup.check(R.id.btn_no_euqal);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnull) {
						mRadioGroup.check(R.id.btn_null);
					} else if (mEntity.getOperateValue() != null
							&& mEntity.getOperateValue() == OperateValue.isnotnull) {
						mRadioGroup.check(R.id.btn_not_null);
					} else {
						mEntity.setOperateValue(OperateValue.eq);
						mRadioGroup.check(R.id.btn_equal);
					}

					mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
							View.GONE);

					mEditText_Input.setVisibility(View.GONE);

					mLayout_DateEnd.setVisibility(View.GONE);
					mLayout_DateStart.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mTextView_Bar.setVisibility(View.VISIBLE);
					mTextView_Bar.setText(getResources().getString(
							R.string.choose_menu)
							+ mEntity.getFormName());
					mListView.setVisibility(View.VISIBLE);

					// Preselection works as for the customer lists, but the options come from the
					// entity itself, so no load is started.
					if (mEntity.getValues() != null
							&& mEntity.getValues().size() > 0) {
						mSelectedIds = new ArrayList<String>();

						for (BaseEntity baseEntity : mEntity.getValues()) {
							String id = baseEntity.getId();
							if (!mSelectedIds.contains(id)) {
								mSelectedIds.add(id);
							}
						}
					}

					initFormOptionsDataList(mEntity.getOptionsBeans());
				}
					break;

				// Form dates use the same start/end rows and string storage as the contact date
				// fields.
				case DateComponent:
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					mEntity.setDefineValueType(DefineValueType.date);

					mEditText_Input.setVisibility(View.GONE);

					mRadioGroup.setVisibility(View.GONE);
					mLayout_DateHeaderTitle.setVisibility(View.GONE);
					mCalendar_DateSelect.setVisibility(View.GONE);
					mLayout_DateEnd.setVisibility(View.VISIBLE);
					mLayout_DateStart.setVisibility(View.VISIBLE);

					mTextView_DateStart.setHint(getResources().getString(
							R.string.hint_select_start_time));
					mTextView_DateEnd.setHint(getResources().getString(
							R.string.hint_select_end_time));

					if (!TextUtils.isEmpty(mEntity.getStartDate())) {
						mTextView_DateStart.setText(mEntity.getStartDate());
					} else {
						mTextView_DateStart.setText("");
					}
					if (!TextUtils.isEmpty(mEntity.getEndDate())) {
						mTextView_DateEnd.setText(mEntity.getEndDate());
					} else {
						mTextView_DateEnd.setText("");
					}
					mTextView_Bar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		} else {
			// Without a usable field, every input area is hidden and only the title remains.
			mRadioGroup.setVisibility(View.GONE);
			mEditText_Input.setVisibility(View.GONE);
			mTextView_Bar.setVisibility(View.GONE);

			mLayout_DateEnd.setVisibility(View.GONE);
			mLayout_DateStart.setVisibility(View.GONE);
			mLayout_DateHeaderTitle.setVisibility(View.GONE);
			mCalendar_DateSelect.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

	}

	private void bindEvents() {
		mTextView_DateStart.setOnClickListener(this);
		mTextView_DateEnd.setOnClickListener(this);
		mImageView_DateEndClear.setOnClickListener(this);
		mImageView_DateStartClear.setOnClickListener(this);

		mCalendar_DateSelect
				.setOnDateChangeListener(new DateChangeListener() {

					@Override
					public void onSelectedDateChange(CustomCalendar view,
							int day, int month, int year, int firstDayOfWeek,
							int selectedDay, int selectedMonth) {
						// Shows the picked day as year-month-day, using the calendar's callback
						// values with the month as passed.
						String ymd = year + "-" + Utility.TwoLengthNum(month)
								+ "-" + Utility.TwoLengthNum(day);
						mTextView_DateShow.setText(ymd);
					}
				});

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Maps the checked button to the entity's operator. Only the two null
						// operators make mTempView visible.
						switch (group.getCheckedRadioButtonId()) {
						case R.id.btn_not_inclued: {
							if (mEntity != null) {
								mEntity.setOperateValue(OperateValue.unlike);
							}
							mTempView.setVisibility(View.GONE);
						}
							break;
						case R.id.btn_equal: {
							if (mEntity != null) {
								mEntity.setOperateValue(OperateValue.eq);
							}
							mTempView.setVisibility(View.GONE);
						}
							break;
						case R.id.btn_null: {
							if (mEntity != null) {
								mEntity.setOperateValue(OperateValue.isnull);
							}
							mTempView.setVisibility(View.VISIBLE);
						}
							break;
						case R.id.btn_not_null: {
							if (mEntity != null) {
								mEntity.setOperateValue(OperateValue.isnotnull);
							}
							mTempView.setVisibility(View.VISIBLE);
						}
							break;
						case R.id.btn_no_euqal: {
							if (mEntity != null) {
								mEntity.setOperateValue(OperateValue.neq);
							}
							mTempView.setVisibility(View.GONE);
						}
							break;
						case R.id.btn_inclued: {
							if (mEntity != null) {
								mEntity.setOperateValue(OperateValue.like);
							}
							mTempView.setVisibility(View.GONE);
						}
							break;
						}
					}
				});

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each row type is keyed by its id, except AdvanceOtherProperty, which is
						// keyed by its value; these are the same keys setData used.
						Object object = parent.getItemAtPosition(position);
						if (object != null
								&& object instanceof CustomerPropery) {
							CustomerPropery mCustomerPropery = (CustomerPropery) object;
							mAdapter.setSelected(mCustomerPropery.getId());
						} else if (object != null
								&& object instanceof EmployeeInfo) {
							EmployeeInfo mEmployeeInfo = (EmployeeInfo) object;
							mAdapter.setSelected(mEmployeeInfo.getId());
						} else if (object != null
								&& object instanceof OptionsBean) {
							OptionsBean mOptionsBean = (OptionsBean) object;
							mAdapter.setSelected(mOptionsBean.getId());
						} else if (object != null
								&& object instanceof AdvanceOtherProperty) {
							AdvanceOtherProperty mAdvanceOtherProperty = (AdvanceOtherProperty) object;
							mAdapter.setSelected(mAdvanceOtherProperty
									.getValue());
						}
						// Keeps mSelectedIds in step with the adapter, so a later setData from a
						// network callback does not lose the user's toggles.
						mSelectedIds = mAdapter.getSelectedIds();
					}
				});
	}

	/**
	 * Copies the properties into an Object list for the adapter and reapplies mSelectedIds. A null
	 * or empty input leaves the list empty.
	 */
	private void initCusomerPropertyListData(ArrayList<CustomerPropery> arrayList) {

		ArrayList<Object> list = new ArrayList<Object>();

		if (arrayList != null && arrayList.size() > 0) {
			for (CustomerPropery customerPropery : arrayList) {
				list.add(customerPropery);
			}
		}
		mAdapter.setData(list, mSelectedIds);

	}

	/**
	 * Same as the property version, for employee rows.
	 */
	private void initEmployInfoListData(ArrayList<EmployeeInfo> arrayList) {

		ArrayList<Object> list = new ArrayList<Object>();
		if (arrayList != null && arrayList.size() > 0) {
			for (EmployeeInfo baseEntity : arrayList) {
				list.add(baseEntity);
			}
		}
		mAdapter.setData(list, mSelectedIds);

	}

	/**
	 * Same pattern, for form option rows.
	 */
	private void initFormOptionsDataList(ArrayList<OptionsBean> arrayList) {
		ArrayList<Object> list = new ArrayList<Object>();
		if (arrayList != null && arrayList.size() > 0) {
			for (OptionsBean optionsBean : arrayList) {
				list.add(optionsBean);
			}
		}
		mAdapter.setData(list, mSelectedIds);
	}

	/**
	 * Same pattern, for the fixed sex, role and closeness options.
	 */
	private void initOtherStringDataList(ArrayList<AdvanceOtherProperty> arrayList) {
		ArrayList<Object> list = new ArrayList<Object>();
		if (arrayList != null && arrayList.size() > 0) {
			for (AdvanceOtherProperty mAdvanceOtherProperty : arrayList) {
				list.add(mAdvanceOtherProperty);
			}
		}
		mAdapter.setData(list, mSelectedIds);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Labels the single action-bar item as save.
		menu.findItem(R.id.menu_right).setTitle(
				getResources().getString(R.string.save));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			// Clears focus and hides the keyboard before doOK reads the input. Both handled items
			// still return the superclass result.
			mEditText_Input.clearFocus();
			hideKeyboard(mEditText_Input);
			doOK();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the screen into the entity, applies the null-operator rule, checks the required
	 * times, then returns the entity with RESULT_OK.
	 */
	private void doOK() {
		Intent intent = new Intent();
		computeEntityData();

		// Runs after computeEntityData, so it overrides whatever that method stored: a null or
		// not-null condition carries no value and no values.
		if (mIsNullRadioButton.isChecked() || mIsNotNullRadioButton.isChecked()) {
			if (mEntity != null) {
				mEntity.setValue("");
				mEntity.setValues(null);
			}
		}

		boolean flag = true;
		// Only the epoch start and end are checked, and computeEntityData fills these just for
		// customer date fields in the start/end layout. An empty row stores -1, so the matching
		// toast shows and the screen stays open.
		if (isNeedStartAndEndTime) {
			if (mEntity != null) {
				if (mEntity.getStart() <= 0) {
					flag = false;
					Toast.makeText(this, R.string.please_select_time_start,
							Toast.LENGTH_SHORT).show();
				} else if (mEntity.getEnd() <= 0) {
					flag = false;
					Toast.makeText(this, R.string.please_select_time_end,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		// With a null entity, the result is still RESULT_OK, just without the entity extra.
		if (flag) {
			if (mEntity != null) {
				intent.putExtra(EXTRA_ITEM_DATA_ENTITY, mEntity);
			}

			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.animation_left_in,
					R.anim.animation_right_out);
		}

	}

	/**
	 * 计算选择条件
	 */
	private void computeEntityData() {
		// Walks the same field kinds as initialize and reads back whichever inputs that method
		// showed.
		if (mEntity != null) {
			if (mEntity.getDefineId() != null) {

				switch (mEntity.getDefineId()) {
				case address:
				case fax:
				case site:
				case zip_code:
				case telphone:
				case description:
					mEntity.setValue(mEditText_Input.getText().toString());
					break;

				case status:
				case region:
				case industry:
				case type:
					// Stores the choice twice: value as the comma-joined ids, and values as
					// id/name pairs for the listed properties that are selected. For example, a
					// list a, b, c with a and c selected gives value a,c or c,a, because
					// getSelectedIds walks a HashMap, and two values. A selected id that is not in
					// the current list appears in value but not in values.
					if (mAdapter.getSelectedIds() != null
							&& mAdapter.getSelectedIds().size() > 0) {
						mEntity.setValue(TextUtils.join(",",
								mAdapter.getSelectedIds()));
						ArrayList<BaseEntity> baseEntities = new ArrayList<BaseEntity>();
						if (mAdapter.getObjects() != null
								&& mAdapter.getObjects().size() > 0) {
							for (Object object : mAdapter.getObjects()) {
								if (object != null
										&& object instanceof CustomerPropery) {
									BaseEntity baseEntity = new BaseEntity();
									CustomerPropery mCustomerPropery = (CustomerPropery) object;
									baseEntity.setId(mCustomerPropery.getId());
									baseEntity.setName(mCustomerPropery
											.getName());
									if (mAdapter.getSelectedIds().contains(
											mCustomerPropery.getId())) {
										baseEntities.add(baseEntity);
									}
								}
							}
						}
						mEntity.setValues(baseEntities);
					} else {
						// With nothing selected, both value and values are cleared.
						mEntity.setValue("");
						mEntity.setValues(null);
					}
					break;
				case creator:// 创建者
				case deletor:// 删除者
				case manager:// 管理人
					// Same two-form storage as the property lists, using the employee's username
					// as the name.
					if (mAdapter.getSelectedIds() != null
							&& mAdapter.getSelectedIds().size() > 0) {
						mEntity.setValue(TextUtils.join(",",
								mAdapter.getSelectedIds()));
						ArrayList<BaseEntity> baseEntities = new ArrayList<BaseEntity>();
						if (mAdapter.getObjects() != null
								&& mAdapter.getObjects().size() > 0) {
							for (Object object : mAdapter.getObjects()) {
								if (object != null
										&& object instanceof EmployeeInfo) {
									BaseEntity baseEntity = new BaseEntity();
									EmployeeInfo mEmployeeInfo = (EmployeeInfo) object;
									baseEntity.setId(mEmployeeInfo.getId());
									baseEntity.setName(mEmployeeInfo
											.getUsername());
									if (mAdapter.getSelectedIds().contains(
											mEmployeeInfo.getId())) {
										baseEntities.add(baseEntity);
									}
								}
							}
						}
						mEntity.setValues(baseEntities);
					} else {
						mEntity.setValue("");
						mEntity.setValues(null);
					}
					break;
				case deleteTime:
				case create_time:
				case last_update_time:
					// Single-calendar layout saves the shown date text as the value.
					if (isoldui) {
						String ymd = (isoldui) ? mTextView_DateShow.getText()
								.toString() : mTextView_DateStart.getText()
								.toString();
						mEntity.setValue(ymd);
					} else {
						// An empty row stores -1, which doOK treats as missing. If parsing throws,
						// the trace is printed and start and end keep their earlier values.
						try {
							long mStart = -1;
							long mEnd = -1;
							if (!TextUtils.isEmpty(mTextView_DateStart
									.getText().toString())) {
								mStart = Utility.getTimeFromString(mTextView_DateStart
										.getText().toString());
							}

							if (!TextUtils.isEmpty(mTextView_DateEnd.getText()
									.toString())) {
								mEnd = Utility.getTimeFromString(mTextView_DateEnd
										.getText().toString());
							}

							mEntity.setStart(mStart);
							mEntity.setEnd(mEnd);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}

				// 联系人业务接口设计
			} else if (mEntity.getDefineContactId() != null) {
				switch (mEntity.getDefineContactId()) {
				case content:
				case customer:
				case interest:
				case title:
				case call:
				case telephone:
				case mobile:
				case email:
				case contactNumber_officeTelephone:
				case contactNumber_homeTelephone:
				case contactNumber_mobile:
				case contactNumber_fax:
				case contactNumber_qq:
				case contactNumber_wechat:
				case contactNumber_sinaBlog:
				case contactNumber_tencentBlog:
				case contactNumber_im:
				case contactAddress_officeAddress:
				case contactAddress_homeAddress:
					mEntity.setValue(mEditText_Input.getText().toString());
					break;

				case create_time:
				case update_time:
					// The raw texts are kept as the start and end dates, and value gets a range
					// text. Both empty gives an empty value; otherwise it is start~end, with all
					// in place of an empty side. For example, only an end text T gives all~T.
					String start = mTextView_DateStart.getText().toString();
					mEntity.setStartDate(start);
					String end = mTextView_DateEnd.getText().toString();
					mEntity.setEndDate(end);

					String change = "";
					if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
						if (TextUtils.isEmpty(start)) {
							start = "all";
						}

						if (TextUtils.isEmpty(end)) {
							end = "all";
						}

						change = start + "~" + end;
					}
					mEntity.setValue(change);
					break;

				case customerIndustry:
				case customerRegion:
				case customerStatus:
				case customerType:
					// Unlike the customer list fields, value is written even when nothing is
					// selected; it then holds an empty string, and values holds an empty list.
					if (mAdapter.getSelectedIds() != null) {
						mEntity.setValue(TextUtils.join(",",
								mAdapter.getSelectedIds()));
						ArrayList<BaseEntity> baseEntities = new ArrayList<BaseEntity>();
						if (mAdapter.getObjects() != null
								&& mAdapter.getObjects().size() > 0) {
							for (Object object : mAdapter.getObjects()) {
								if (object != null
										&& object instanceof CustomerPropery) {
									BaseEntity baseEntity = new BaseEntity();
									CustomerPropery mCustomerPropery = (CustomerPropery) object;
									baseEntity.setId(mCustomerPropery.getId());
									baseEntity.setName(mCustomerPropery
											.getName());
									if (mAdapter.getSelectedIds().contains(
											mCustomerPropery.getId())) {
										baseEntities.add(baseEntity);
									}
								}
							}
						}
						mEntity.setValues(baseEntities);
					} else {
						mEntity.setValues(null);
					}

					break;
				case sex:
				case role_relation:
				case close_level:
					// The sex, role and closeness lists hold AdvanceOtherProperty rows, which are
					// saved with their value as the id and their sexName as the name.
					if (mAdapter.getSelectedIds() != null) {
						mEntity.setValue(TextUtils.join(",",
								mAdapter.getSelectedIds()));
						ArrayList<BaseEntity> baseEntities = new ArrayList<BaseEntity>();
						if (mAdapter.getObjects() != null
								&& mAdapter.getObjects().size() > 0) {
							for (Object object : mAdapter.getObjects()) {
								if (object != null
										&& object instanceof CustomerPropery) {
									BaseEntity baseEntity = new BaseEntity();
									CustomerPropery mCustomerPropery = (CustomerPropery) object;
									baseEntity.setId(mCustomerPropery.getId());
									baseEntity.setName(mCustomerPropery
											.getName());
									if (mAdapter.getSelectedIds().contains(
											mCustomerPropery.getId())) {
										baseEntities.add(baseEntity);
									}
								} else if (object != null
										&& object instanceof AdvanceOtherProperty) {
									BaseEntity baseEntity = new BaseEntity();
									AdvanceOtherProperty mAdvanceOtherProperty = (AdvanceOtherProperty) object;
									baseEntity.setId(mAdvanceOtherProperty
											.getValue());
									baseEntity.setName(mAdvanceOtherProperty
											.getSexName());
									if (mAdapter.getSelectedIds().contains(
											mAdvanceOtherProperty.getValue())) {
										baseEntities.add(baseEntity);
									}
								}
							}
						}
						mEntity.setValues(baseEntities);
					} else {
						mEntity.setValues(null);
					}
					break;
				default:
					break;
				}

				// 表单域字段
			} else if (!TextUtils.isEmpty(mEntity.getFormFiledId())) {

				// Runs only for a non-empty form field id, and valueOf has the same form-type
				// requirement as in initialize.
				switch (ComponentKeyEnum.valueOf(mEntity.getFormType())) {
				case Select:
				case RadioBox:
				case ComboSelect:
				case CheckBox:
					if (mAdapter.getSelectedIds() != null) {
						mEntity.setValue(TextUtils.join(",",
								mAdapter.getSelectedIds()));
						ArrayList<BaseEntity> baseEntities = new ArrayList<BaseEntity>();
						if (mAdapter.getObjects() != null
								&& mAdapter.getObjects().size() > 0) {
							for (Object object : mAdapter.getObjects()) {
								if (object != null
										&& object instanceof OptionsBean) {
									BaseEntity baseEntity = new BaseEntity();
									OptionsBean mOptionsBean = (OptionsBean) object;
									baseEntity.setId(mOptionsBean.getId());
									baseEntity.setName(mOptionsBean.getName());
									if (mAdapter.getSelectedIds().contains(
											mOptionsBean.getId())) {
										baseEntities.add(baseEntity);
									}
								}
							}
						}
						mEntity.setValues(baseEntities);
					} else {
						mEntity.setValues(null);
					}
					break;
				// Builds the same start~end text as the contact dates.
				case DateComponent:
					String otherStart = mTextView_DateStart.getText().toString();
					mEntity.setStartDate(otherStart);
					String otherEnd = mTextView_DateEnd.getText().toString();
					mEntity.setEndDate(otherEnd);

					String otherChange = "";
					if (!TextUtils.isEmpty(otherStart)
							|| !TextUtils.isEmpty(otherEnd)) {
						if (TextUtils.isEmpty(otherStart)) {
							otherStart = "all";
						}

						if (TextUtils.isEmpty(otherEnd)) {
							otherEnd = "all";
						}

						otherChange = otherStart + "~" + otherEnd;
					}
					mEntity.setValue(otherChange);
					break;

				case Text:
				case Phone:
				case Mobile:
				case Email:
				case TextArea:
					mEntity.setValue(mEditText_Input.getText().toString());
					break;

				case SerialNumber:
					mEntity.setValue(mEditText_Input.getText().toString());
					break;

				// Both bounds are saved as typed text, which may be empty, and the operator is set
				// to range.
				case Money:
				case NumberComponent:
				case Monitor:
					mEntity.setStartNumber(mEditText_Input.getText().toString());
					mEntity.setEndNumber(mEditText_endInput.getText()
							.toString());
					mEntity.setOperateValue(OperateValue.range);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Opens the stock date dialog for the start row (flag 1) or the end row (flag 2), starting
	 * from that row's date or from today, and limits picks in its change listener. Other flag
	 * values open nothing. Both rows are parsed first so each side can be bounded by the other; a
	 * side that is empty or fails to parse stays at -1, meaning no bound.
	 */
	private void showYearMonthDay(final int flag) {
		final Calendar c = Calendar.getInstance();
		long tempStart = -1;
		long tempEnd = -1;
		try {

			if (!TextUtils.isEmpty(mTextView_DateStart.getText().toString())) {
				tempStart = Utility.getTimeFromString(mTextView_DateStart
						.getText().toString());
			}

			if (!TextUtils.isEmpty(mTextView_DateEnd.getText().toString())) {
				tempEnd = Utility.getTimeFromString(mTextView_DateEnd.getText()
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final long finalEnd = tempEnd;
		final long finalStart = tempStart;

		if (flag == 1) {// StartDate

			if (finalStart > 0) {
				c.setTimeInMillis(finalStart);
			}
			// This activity is the set listener, so a confirmed pick ends in onDateSet.
			DatePickerDialog dialog = new DatePickerDialog(mContext, this,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.getDatePicker().init(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
					new OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							Calendar now = Calendar.getInstance();
							// Starts from the end time, so the picked day carries the end's time
							// of day. A pick on the same day as the end then equals finalEnd and
							// is not rejected by the later-than-end check.
							Calendar calendar = Calendar.getInstance();
							if (finalEnd > 0) {
								calendar.setTimeInMillis(finalEnd);
							}
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// A start later than the current moment moves the wheel back to today.
							if (calendar.getTimeInMillis() > now
									.getTimeInMillis()) {
								showMessage(getResources().getString(
										R.string.message_date_control));
								view.init(now.get(Calendar.YEAR),
										now.get(Calendar.MONTH),
										now.get(Calendar.DAY_OF_MONTH), this);
							}
							if (finalEnd > 0) {
								if (calendar.getTimeInMillis() > finalEnd) {
									Calendar tempC = Calendar.getInstance();
									tempC.setTimeInMillis(finalEnd);

									showMessage(getResources().getString(
											R.string.message_date_start_control));
									view.init(tempC.get(Calendar.YEAR),
											tempC.get(Calendar.MONTH),
											tempC.get(Calendar.DAY_OF_MONTH),
											this);
								} else {
									if (isFromAttendStatistics) {
										// Converts the gap to whole days by dividing the
										// milliseconds by 3600, 1000 and 24. For example,
										// 5,356,800,000 ms gives 1,488,000, then 1,488, then 62
										// days; that exceeds 61, so the wheel moves back to the
										// end date.
										long tempCompute = (finalEnd - calendar
												.getTimeInMillis()) / 3600 / 1000 / 24;
										if (tempCompute > 61) {

											Calendar tempC = Calendar
													.getInstance();
											tempC.setTimeInMillis(finalEnd);

											showMessage(getResources().getString(
													R.string.attend_statistics_date_remind));
											view.init(tempC.get(Calendar.YEAR),
													tempC.get(Calendar.MONTH),
													tempC.get(Calendar.DAY_OF_MONTH),
													this);
										}
									}
								}
							}
						}
					});
			dialog.show();
		} else if (flag == 2) {// EndDate

			if (finalEnd > 0) {
				c.setTimeInMillis(finalEnd);
			}
			DatePickerDialog dialog = new DatePickerDialog(mContext, this,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.getDatePicker().init(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
					new OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							if (isFromAttendStatistics) {
								// tempMonth is one-based, so the zero-based pick is compared as
								// monthOfYear + 1, and tempMonth - 1 converts back when resetting.
								// For example, with a creation month index of 4, tempMonth is 5;
								// picking index 5 compares 6 > 5 and resets to index 4.
								int tempYear = mCalendar.get(Calendar.YEAR);
								int tempMonth = mCalendar.get(Calendar.MONTH) + 1;
								int tempDay = mCalendar.get(Calendar.DAY_OF_MONTH);
								if (year > tempYear
										|| (year == tempYear && monthOfYear + 1 > tempMonth)
										|| (year == tempYear
												&& monthOfYear + 1 == tempMonth && dayOfMonth > tempDay)) {

									showMessage(getResources().getString(
											R.string.attend_statistics_date_remind_second));
									view.init(tempYear, tempMonth - 1, tempDay,
											this);
								}
							}

							if (finalStart > 0) {
								// Carries the start's time of day, so a same-day end equals
								// finalStart rather than falling below it.
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(finalStart);
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, monthOfYear);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								if (calendar.getTimeInMillis() < finalStart) {
									Calendar tempC = Calendar.getInstance();
									tempC.setTimeInMillis(finalStart);

									view.init(tempC.get(Calendar.YEAR),
											tempC.get(Calendar.MONTH),
											tempC.get(Calendar.DAY_OF_MONTH),
											this);

									showMessage(getResources().getString(
											R.string.message_date_end_control));
								}
							}
						}
					});
			dialog.show();
		}
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {

		// Calendar.set changes only the date and keeps the current time of day.
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		// Attend-statistics mode always shows a plain date. Otherwise the text follows mFormat,
		// and a non-empty format other than the three known ones writes nothing.
		if (isFromAttendStatistics) {
			if (clickDateView != null) {
				clickDateView
						.setText(Utility.getDateDisplay(c.getTimeInMillis()));
			}
		} else {
			if (clickDateView != null) {

				if (!TextUtils.isEmpty(mFormat)) {
					if ("yyyy-MM".equals(mFormat)) {
						clickDateView.setText(Utility.getYearMonthDisplay(c
								.getTimeInMillis()));
					} else if ("yyyy-MM-dd".equals(mFormat)) {
						clickDateView.setText(Utility.getDateDisplay(c
								.getTimeInMillis()));
					} else if ("yyyy-MM-dd HH:mm".equals(mFormat)) {
						clickDateView.setText(Utility
								.getDateTimeYYYYMMDDHHMMDisplay(c
										.getTimeInMillis()));
					}
				} else {
					clickDateView.setText(Utility.getDateDisplay(c
							.getTimeInMillis()));
				}

			}
		}
	}

	/**
	 * Writes the epoch time as year-month-day hour:minute into clickDateView, using the current
	 * time when the value is zero or less. MONTH is zero-based, hence the +1.
	 */
	private void setText(long time) {
		if (clickDateView != null) {
			Calendar startCal = Calendar.getInstance();

			if (time > 0) {
				startCal.setTimeInMillis(time);
			}
			String dateTxt = String
					.format("%d-%s-%s %s:%s", startCal.get(Calendar.YEAR),
							Utility.TwoLengthNum(startCal.get(Calendar.MONTH) + 1),
							Utility.TwoLengthNum(startCal.get(Calendar.DAY_OF_MONTH)),
							Utility.TwoLengthNum(startCal.get(Calendar.HOUR_OF_DAY)),
							Utility.TwoLengthNum(startCal.get(Calendar.MINUTE)));
			if (!TextUtils.isEmpty(dateTxt)) {
				clickDateView.setText(dateTxt);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.datestart_clear:
			// Clearing a row's text makes computeEntityData store -1, or an empty date, for that
			// side.
			mTextView_DateStart.setText("");
			break;
		case R.id.dateend_clear:
			mTextView_DateEnd.setText("");
			break;
		case R.id.tv_date_start:
			// Remembered so the picker's result lands in the row that was tapped.
			clickDateView = (TextView) v;
			if (isFromAttendStatistics) {
				showYearMonthDay(1);
			} else {
				// With a known format, DateSelectUtils opens a matching picker. Only the full
				// date-time picker gets its own callback, which also updates selectTime; a
				// non-empty unknown format opens no picker.
				if (mEntity != null
						&& !TextUtils.isEmpty(mFormat)) {
					if ("yyyy-MM".equals(mFormat)) {
						DateSelectUtils.getInstance(mContext).showYearMonth(
								selectTime, this);
					} else if ("yyyy-MM-dd".equals(mFormat)) {
						DateSelectUtils.getInstance(mContext).showYearMonthDay(
								selectTime, this);
					} else if ("yyyy-MM-dd HH:mm".equals(mFormat)) {
						DateSelectUtils.getInstance(mContext).showAllDate(
								selectTime, new OnConfirmCallBack() {

									@Override
									public void onConfirm(long millisecond,
											String mText) {
										selectTime = millisecond;
										setText(millisecond);
									}
								});
					}
				} else {
					showYearMonthDay(1);
				}
			}
			break;
		case R.id.tv_date_end:
			clickDateView = (TextView) v;
			if (isFromAttendStatistics) {
				showYearMonthDay(2);
			} else {
				// This row tests the entity's format directly, while the branches below compare
				// mFormat, which onCreate copied from it.
				if (mEntity != null
						&& !TextUtils.isEmpty(mEntity.getDateWidgetFormat())) {
					if ("yyyy-MM".equals(mFormat)) {
						DateSelectUtils.getInstance(mContext).showYearMonth(
								selectTime, this);
					} else if ("yyyy-MM-dd".equals(mFormat)) {
						DateSelectUtils.getInstance(mContext).showYearMonthDay(
								selectTime, this);
					} else if ("yyyy-MM-dd HH:mm".equals(mFormat)) {
						DateSelectUtils.getInstance(mContext).showAllDate(
								selectTime, new OnConfirmCallBack() {

									@Override
									public void onConfirm(long millisecond,
											String mText) {
										selectTime = millisecond;
										setText(millisecond);
									}
								});
					}
				} else {
					showYearMonthDay(2);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before leaving. No result is set on this path, so the entity is not
		// returned.
		mEditText_Input.clearFocus();
		hideKeyboard(mEditText_Input);
		super.onBackPressed();
	}

	/**
	 * Selectable list whose check state lives in isSelectedMap, keyed by row id (or by value for
	 * AdvanceOtherProperty), rather than in the row views.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<Object> mObjects;
		/**
		 * Can also hold keys of rows that are not currently listed, coming from preselected ids or
		 * earlier toggles.
		 */
		private HashMap<String, Boolean> isSelectedMap;

		/**
		 * Rebuilds the selection from scratch. Every listed id starts unselected, then each id in
		 * ids is marked selected, even if that id is not in objects. The callers pass
		 * mSelectedIds, which the list click keeps in step with the user's toggles. A later
		 * refresh of the list therefore keeps any toggles the user made in between.
		 */
		public void setData(ArrayList<Object> objects, ArrayList<String> ids) {

			mObjects = new ArrayList<Object>();
			mObjects = objects;
			isSelectedMap = new HashMap<String, Boolean>();

			if (mObjects != null && mObjects.size() > 0) {
				for (Object object : mObjects) {
					if (object instanceof CustomerPropery) {
						String id = ((CustomerPropery) object).getId();
						isSelectedMap.put(id, false);
					} else if (object instanceof EmployeeInfo) {
						String id = ((EmployeeInfo) object).getId();
						isSelectedMap.put(id, false);
					} else if (object instanceof OptionsBean) {
						String id = ((OptionsBean) object).getId();
						isSelectedMap.put(id, false);
					} else if (object instanceof AdvanceOtherProperty) {
						String id = ((AdvanceOtherProperty) object).getValue();
						isSelectedMap.put(id, false);
					}
				}
			}

			if (ids != null && ids.size() > 0) {
				for (int i = 0; i < ids.size(); i++) {
					isSelectedMap.put(ids.get(i), true);
				}
			}
			this.notifyDataSetChanged();
		}

		/**
		 * Returns a new list of the keys mapped to true, never null. The order follows HashMap
		 * iteration, so it can differ from the list order.
		 */
		public ArrayList<String> getSelectedIds() {
			ArrayList<String> selectedIds = new ArrayList<String>();
			if (isSelectedMap != null && isSelectedMap.size() > 0) {
				for (Entry<String, Boolean> item : isSelectedMap.entrySet()) {
					if (item.getValue()) {
						if (!selectedIds.contains(item.getKey())) {
							selectedIds.add(item.getKey());
						}
					}
				}
			}
			return selectedIds;
		}

		public ArrayList<Object> getObjects() {
			return mObjects;
		}

		/**
		 * Toggles the key; a key not yet in the map becomes selected.
		 */
		public void setSelected(String key) {
			if (isSelectedMap == null) {
				isSelectedMap = new HashMap<String, Boolean>();
			}
			if (isSelectedMap.get(key) != null && isSelectedMap.get(key)) {
				isSelectedMap.put(key, false);
			} else {
				isSelectedMap.put(key, true);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports no rows while the activity has no entity.
			if (mEntity != null && mObjects != null) {
				return mObjects.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mEntity != null && mObjects != null) {
				return mObjects.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each inflated row's views are looked up once and cached in its holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_selectable, null);
				holder.checkBox = (CustomCheckBox) convertView
						.findViewById(R.id.cb_selecter);
				// Taps go to the list's item click listener, which toggles through setSelected, so
				// the box only displays the state.
				holder.checkBox.setClickable(false);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.flagView = (TextView) convertView
						.findViewById(R.id.tv_flag_text);
				holder.flagView.setVisibility(View.GONE);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.timeTextView.setVisibility(View.GONE);
				holder.creatorTextView = (TextView) convertView
						.findViewById(R.id.tv_creator);
				holder.creatorTextView.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Object object = mObjects.get(position);

			if (object instanceof CustomerPropery) {
				CustomerPropery mCustomerPropery = (CustomerPropery) object;
				holder.titleView.setText(mCustomerPropery.getName());

				// A recycled row may still show another row's check state, so the box is corrected
				// in both directions to match isSelected.
				if (holder.checkBox.isChecked()
						&& !isSelected(mCustomerPropery.getId())) {
					holder.checkBox.setChecked(false);
				}
				if (!holder.checkBox.isChecked()
						&& isSelected(mCustomerPropery.getId())) {
					holder.checkBox.setChecked(true, true);
				}

			} else if (object instanceof EmployeeInfo) {
				EmployeeInfo mEmployeeInfo = (EmployeeInfo) object;
				if (mEmployeeInfo.getUsername() != null) {
					holder.titleView.setText(mEmployeeInfo.getUsername());
				} else {
					holder.titleView.setText("");
				}
				if (holder.checkBox.isChecked()
						&& !isSelected(mEmployeeInfo.getId())) {
					holder.checkBox.setChecked(false);
				}
				if (!holder.checkBox.isChecked()
						&& isSelected(mEmployeeInfo.getId())) {
					holder.checkBox.setChecked(true, true);
				}
			} else if (object instanceof OptionsBean) {
				OptionsBean mOptionsBean = (OptionsBean) object;
				if (mOptionsBean.getName() != null) {
					holder.titleView.setText(mOptionsBean.getName());
				} else {
					holder.titleView.setText("");
				}
				if (holder.checkBox.isChecked()
						&& !isSelected(mOptionsBean.getId())) {
					holder.checkBox.setChecked(false);
				}
				if (!holder.checkBox.isChecked()
						&& isSelected(mOptionsBean.getId())) {
					holder.checkBox.setChecked(true, true);
				}
			} else if (object instanceof AdvanceOtherProperty) {
				AdvanceOtherProperty mAdvanceOtherProperty = (AdvanceOtherProperty) object;
				if (mAdvanceOtherProperty.getSexName() != null) {
					holder.titleView.setText(mAdvanceOtherProperty
							.getSexName());
				} else {
					holder.titleView.setText("");
				}
				if (holder.checkBox.isChecked()
						&& !isSelected(mAdvanceOtherProperty.getValue())) {
					holder.checkBox.setChecked(false);
				}
				if (!holder.checkBox.isChecked()
						&& isSelected(mAdvanceOtherProperty.getValue())) {
					holder.checkBox.setChecked(true, true);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.titleView.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * A null map or an unknown key reads as not selected.
		 */
		public boolean isSelected(String customerPropertyID) {
			if (isSelectedMap != null && isSelectedMap.get(customerPropertyID) != null) {
				return isSelectedMap.get(customerPropertyID)
						.booleanValue();
			}
			return false;
		}

		/**
		 * Holds a row's views so getView can reuse them without looking them up again.
		 */
		public class ViewHolder {
			CustomCheckBox checkBox;
			TextView titleView;
			TextView flagView;
			TextView timeTextView;
			TextView creatorTextView;

			public CustomCheckBox getCheckBox() {
				return checkBox;
			}
		}
	}

	/* 客户api回调begin **/
	private BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Closes the progress dialog shown in initialize when a customer call finishes.
			showProgressDialog(false);
		}

		@Override
		public void onGetCustomerPropertySuccess(
				ArrayList<CustomerPropery> customerProperyList) {
			super.onGetCustomerPropertySuccess(customerProperyList);
			// Any property list delivered here replaces the adapter data. mSelectedIds is passed
			// along, so the user's toggles survive the refresh.
			initCusomerPropertyListData(customerProperyList);
		}
	};

	/* 客户api回调end **/

	/* 组织结构人员api回调begin **/
	private BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {

		@Override
		public void onGetUserListSuccess(long callbackId, String message,
				final ArrayList<EmployeeInfo> userList) {
			super.onGetUserListSuccess(callbackId, message, userList);

			// Only the reply to the getUserList call made in initialize refreshes the list: the
			// callback id must match and the message must be empty.
			if (callbackId == getCallbackId() && TextUtils.isEmpty(message)) {
				initEmployInfoListData(userList);
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Closes the progress dialog shown for the employee list once the call finishes.
			showProgressDialog(false);
		}
	};

}
