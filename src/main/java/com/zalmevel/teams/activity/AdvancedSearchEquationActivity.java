/*
 * Lets the user edit one search equation (a left condition, an operator and a list of right
 * values) and hands the edited equation back to the caller. A caller starts it through launch with
 * the equation in the intent. onCreate reads it back, picks the kind of field from the left
 * condition's type, shows only the widgets for that kind (text, number range, date range, or a
 * single or multiple choice list), then pre-fills them from the existing right values. The radio
 * group writes the operator into the equation as soon as it changes. The start and end date share
 * one picker dialog, with mSelectDateIndex recording which end is being edited. doOk rebuilds the
 * right value list from the widgets and returns the equation with RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SearchOptionAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.AdvancedSearchOption;
import com.zalmevel.teams.model.SearchCondition;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.SearchEquation.RightValue;
import com.zalmevel.teams.model.SearchEquationType;
import com.zalmevel.teams.model.SearchOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both date listeners: onDateSet writes the confirmed date into the start or end field,
 * while onDateChanged checks each wheel change as long as the dialog is open.
 */
public class AdvancedSearchEquationActivity extends SwipeBaseActivity
		implements DatePickerDialog.OnDateSetListener,
		DatePicker.OnDateChangedListener {
	@BindView(R.id.btn_include)
	RadioButton btnInclude;
	@BindView(R.id.btn_equal)
	RadioButton btnEqual;
	@BindView(R.id.btn_no_equal)
	RadioButton btnNoEqual;
	@BindView(R.id.rg_equal)
	RadioGroup rgEqual;
	@BindView(R.id.et_input)
	EditText etInput;
	@BindView(R.id.et_end_input)
	EditText etEndInput;
	@BindView(R.id.tv_start_date)
	TextView tvStartDate;
	@BindView(R.id.clear_start_date)
	ImageButton clearStartDate;
	@BindView(R.id.rl_start_date)
	RelativeLayout rlStartDate;
	@BindView(R.id.tv_end_date)
	TextView tvEndDate;
	@BindView(R.id.clear_end_date)
	ImageButton clearEndDate;
	@BindView(R.id.rl_end_date)
	RelativeLayout rlEndDate;
	@BindView(R.id.tv_title_bar)
	TextView tvTitleBar;
	@BindView(R.id.lv_list)
	ListView lvList;
	@BindView(R.id.input_layout)
	LinearLayout inputLayout;
	@BindView(R.id.date_layout)
	LinearLayout dateLayout;

	/**
	 * Created only for the radio and multiSelect types and null otherwise, so renderEquation and
	 * doOk touch it only in those cases.
	 */
	private SearchOptionAdapter mAdapter;
	private List<AdvancedSearchOption> mOptionList;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * 0 means the start date is being picked and 1 the end date; it is set before the shared
	 * dialog is shown and read by both date callbacks.
	 */
	private int mSelectDateIndex;

	public static final String EXTRA_OPERATOR = "EXTRA_OPERATOR";
	public static final String EXTRA_MAX_INTERVAL = "EXTRA_MAX_INTERVAL";
	/**
	 * The launch intent carries the equation under this key, and the result intent returns it
	 * under the same key.
	 */
	public static final String EXTRA_EQUATION = "EXTRA_EQUATION";

	private SearchEquation mEquation;
	private SearchEquationType mEquationType;
	/**
	 * Interval in milliseconds between start and end date; the -1 default or any value of 0 or
	 * less turns the check in onDateChanged off, and 604800000 allows seven days.
	 */
	private long mMaxInterval = -1;
	private Calendar mStartDate = null;
	private Calendar mEndDate = null;

	/**
	 * 打开高级搜索
	 *
	 * @param activity
	 *            启动高级搜索的Activity
     * @param equation
     *            搜索表达式，不能为空
     * @param maxInterval
     *            日期最大间隔（毫秒）
	 * @param requestCode
	 *            请求码
	 */
	public static void launch(Activity activity, SearchEquation equation, long maxInterval,
                              int requestCode) {

		Intent intent = new Intent(activity,
                AdvancedSearchEquationActivity.class);

		intent.putExtra(EXTRA_EQUATION, equation);
		// Throws IllegalArgumentException before anything is started.
		if (equation == null) {
			throw new IllegalArgumentException("表达式不能为空！");
		}
		intent.putExtra(EXTRA_MAX_INTERVAL, maxInterval);

		activity.startActivityForResult(intent, requestCode);

		// Called right after startActivityForResult so the slide animation applies to this
		// transition.
		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_right_out);
	}

	/**
	 * 打开高级搜索
	 *
	 * @param fragment
	 *            启动高级搜索的Fragment
     * @param equation
     *            搜索表达式，不能为空
     * @param maxInterval
     *            日期最大间隔（毫秒）
	 * @param requestCode
	 *            请求码
	 */
	public static void launch(Fragment fragment,
			SearchEquation equation, long maxInterval, int requestCode) {
		
		// The result goes to the fragment's onActivityResult with the given requestCode, but the
		// context and animation come from fragment.getActivity(), so the fragment must be
		// attached.
		Intent intent = new Intent(fragment.getActivity(),
				AdvancedSearchEquationActivity.class);

		intent.putExtra(EXTRA_EQUATION, equation);
		if (equation == null) {
			throw new IllegalArgumentException("表达式不能为空！");
		}
		intent.putExtra(EXTRA_MAX_INTERVAL, maxInterval);

		fragment.startActivityForResult(intent, requestCode);
		fragment.getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advanced_search_equation);

		// Binding must come first because initUiByType and renderEquation both use the bound
		// views.
		ButterKnife.bind(this);

		// Sets mEquation, mOptionList and mEquationType, which every later step reads; a missing
		// equation extra fails on the next line with a NullPointerException.
		resolveIntent(this.getIntent());

		setCustomTitle(mEquation.getLeftCondition().getDisplayName());

		initUiByType();

		renderEquation();
	}

	private void resolveIntent(Intent intent) {
		mEquation = (SearchEquation) intent
				.getSerializableExtra(EXTRA_EQUATION);

		mOptionList = mEquation.getOptionList();

		mEquationType = SearchCondition.resolveSearchType(mEquation
				.getLeftCondition().getType());
		
		mMaxInterval = intent.getLongExtra(EXTRA_MAX_INTERVAL, -1l);
	}

	private void initUiByType() {
		// Registered before renderEquation checks a button, so that initial check also writes its
		// operator back into mEquation.
		rgEqual.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.btn_equal:
						mEquation.setOperator(SearchOperator.equals);
						break;
					case R.id.btn_include:
						mEquation.setOperator(SearchOperator.like);
						break;
					case R.id.btn_no_equal:
						mEquation.setOperator(SearchOperator.notEquals);
						break;
					default:
						break;
				}
			}
		});

		// Text types default a missing operator to like, and list types default it to equals.
		// Number, money and date hide the operator group and leave the operator as it came.
		switch (mEquationType) {
		case string:
			if (mEquation.getOperator() == null) {
				mEquation.setOperator(SearchOperator.like);
			}

			dateLayout.setVisibility(View.GONE);
			tvTitleBar.setVisibility(View.GONE);
			lvList.setVisibility(View.GONE);
			break;
		case email:
			if (mEquation.getOperator() == null) {
				mEquation.setOperator(SearchOperator.like);
			}

			// Changes only the keyboard shown; the text is stored unchanged in doOk.
			etInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			dateLayout.setVisibility(View.GONE);
			tvTitleBar.setVisibility(View.GONE);
			lvList.setVisibility(View.GONE);
			break;
		case phone:
			if (mEquation.getOperator() == null) {
				mEquation.setOperator(SearchOperator.like);
			}
			etInput.setInputType(InputType.TYPE_CLASS_PHONE);
			dateLayout.setVisibility(View.GONE);
			tvTitleBar.setVisibility(View.GONE);
			lvList.setVisibility(View.GONE);
			break;
		case number:
		case money:

			// Number and money become a range: etInput is the lower bound and etEndInput the
			// upper, and both accept decimals.
			rgEqual.setVisibility(View.GONE);

			etInput.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);

			etInput.setHint(R.string.str_start_number_hint);

			etEndInput.setVisibility(View.VISIBLE);
			etEndInput.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etEndInput.setHint(R.string.str_end_number_hint);

			dateLayout.setVisibility(View.GONE);
			tvTitleBar.setVisibility(View.GONE);
			lvList.setVisibility(View.GONE);
			break;
		case date:
			rgEqual.setVisibility(View.GONE);

			inputLayout.setVisibility(View.GONE);
			tvTitleBar.setVisibility(View.GONE);
			lvList.setVisibility(View.GONE);

			// Only the date type creates the dialog; the date views that open it are visible only
			// for this type. Today is its initial date, and showSelectDate re-initialises it on
			// each opening.
			Calendar calendar = Calendar.getInstance();
			mDatePickerDialog = new DatePickerDialog(mContext,
					AdvancedSearchEquationActivity.this,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case radio:
			// Include is hidden and the other two buttons are relabelled as belong and not belong.
			// The adapter gets true here and false for multiSelect.
			btnInclude.setVisibility(View.GONE);
			btnEqual.setText(R.string.str_operator_belong);
			btnNoEqual.setText(R.string.str_operator_not_belong);

			if (mEquation.getOperator() == null) {
				mEquation.setOperator(SearchOperator.equals);
			}

			inputLayout.setVisibility(View.GONE);
			dateLayout.setVisibility(View.GONE);

			mAdapter = new SearchOptionAdapter(mOptionList, true);
			lvList.setAdapter(mAdapter);
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each tap hands the position to the adapter and redraws the list so the new
					// check marks appear.
					mAdapter.check(position);
					mAdapter.notifyDataSetChanged();
				}
			});
			tvTitleBar.setText(getString(R.string.str_please_select, mEquation
					.getLeftCondition().getDisplayName()));
			break;
		case multiSelect:
			btnInclude.setVisibility(View.GONE);
			
			if (mEquation.getOperator() == null) {
				mEquation.setOperator(SearchOperator.equals);
			}

			inputLayout.setVisibility(View.GONE);
			dateLayout.setVisibility(View.GONE);

			mAdapter = new SearchOptionAdapter(mOptionList, false);
			lvList.setAdapter(mAdapter);
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mAdapter.check(position);
					mAdapter.notifyDataSetChanged();
				}
			});

			tvTitleBar.setText(getString(R.string.str_please_select, mEquation
					.getLeftCondition().getDisplayName()));
			break;
		default:
			break;
		}
	}

	private void renderEquation() {
		switch (mEquationType) {
			case string:
			case email:
			case phone:
			case radio:
			case multiSelect:
				rgEqual.setVisibility(View.VISIBLE);
				SearchOperator operator;
				// Falls back to equals when no operator is set, so one of the buttons is checked.
				if ((operator = mEquation.getOperator()) == null) {
					operator = SearchOperator.equals;
				}
				switch (operator) {
				case equals:
					btnEqual.setChecked(true);
					break;
				case like:
					btnInclude.setChecked(true);
					break;
				case notEquals:
					btnNoEqual.setChecked(true);
					break;
				default:
					break;
				}
				break;
			default:
				rgEqual.setVisibility(View.GONE);
				break;
		}

		List<RightValue> valueList = mEquation.getRightCondition()
				.getValueList();

		// The ids are collected before the empty check. With no values the method returns before
		// the fill and before the keyboard step.
		List<String> idList = new ArrayList<String>();
		for (RightValue rightValue : valueList) {
			idList.add(rightValue.id);
		}

		if (valueList.isEmpty()) {
			return;
		}

		switch (mEquationType) {
			case string:
			case email:
			case phone:
				// Text types use only the first value's displayName.
				etInput.setText(valueList.get(0).displayName);
				break;
			case number:
			case money:
				// Index 0 is the lower bound and index 1 the upper; doOk stores both, even if one
				// is an empty string.
				etInput.setText(valueList.get(0).displayName);
				if (valueList.size() > 1) {
					etEndInput.setText(valueList.get(1).displayName);
				}
				break;
			case date:
				tvStartDate.setText(valueList.get(0).displayName);

				if (valueList.size() > 1) {
					tvEndDate.setText(valueList.get(1).displayName);
				}
				break;
			case radio:
				// Checks only the first option whose id is among the saved ids, then stops.
				for (int i = 0; i < mOptionList.size(); ++i) {
					if (idList.contains(mOptionList.get(i).getId())) {
						mAdapter.check(i);
						break;
					}
				}

				mAdapter.notifyDataSetChanged();
				break;
			case multiSelect:
				// Checks every option whose id is among the saved ids.
				for (int i = 0; i < mOptionList.size(); ++i) {
					if (idList.contains(mOptionList.get(i).getId())) {
						mAdapter.check(i);
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}

		// isShown is true only when etInput and every ancestor are visible, that is, for the text
		// and number types. The cursor is then moved to the end of the pre-filled text.
		if (etInput.isShown()) {
			showKeyboard(etInput);

			Editable text = etInput.getText();
			Selection.setSelection(text, text.length());
		}

	}

	@OnClick(R.id.tv_start_date)
	void selectStartDate() {
		// The displayed text is parsed back into a Calendar; an empty field gives null, and the
		// picker then opens on today.
		String dateDisplay = tvStartDate.getText().toString();

		Calendar calendar = getCalendarFromString(dateDisplay);

		// Set before the dialog opens so that onDateSet and onDateChanged know which field they
		// serve.
		mSelectDateIndex = 0;
		showSelectDate(calendar);
	}

	@OnClick(R.id.clear_start_date)
	void clearStartDate() {
		tvStartDate.setText("");
	}

	@OnClick(R.id.clear_end_date)
	void clearEndDate() {
		tvEndDate.setText("");
	}

	@OnClick(R.id.tv_end_date)
	void selectEndDate() {
		String dateDisplay = tvEndDate.getText().toString();

		Calendar calendar = getCalendarFromString(dateDisplay);

		mSelectDateIndex = 1;
		showSelectDate(calendar);
	}

	/**
	 * Empty text gives null. Otherwise Utility.getTimeFromString converts the text to
	 * milliseconds, and the Calendar takes that instant.
	 */
	private Calendar getCalendarFromString(String dateDisplay) {
		if (TextUtils.isEmpty(dateDisplay)) {
			return null;
		}

		long time = Utility.getTimeFromString(dateDisplay);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		return calendar;
	}

	private void showSelectDate(Calendar calendar) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		// Re-initialising also registers this activity as the picker's OnDateChangedListener, so
		// onDateChanged runs on every wheel change.
		mDatePickerDialog.getDatePicker().init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				AdvancedSearchEquationActivity.this);

		mDatePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The month is zero-based as delivered by the picker. The current time of day is kept, and
		// Utility.getDateDisplay formats the result.
		calendar.set(year, monthOfYear, dayOfMonth);
		if (mSelectDateIndex == 0) {
			tvStartDate.setText(Utility.getDateDisplay(calendar
					.getTimeInMillis()));
		} else if (mSelectDateIndex == 1) {
			tvEndDate.setText(Utility.getDateDisplay(calendar.getTimeInMillis()));
		}

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		// The limit is tomorrow at hour 0 with the current minutes. At 15:20 on day D the limit is
		// D+1 00:20, so D (at 15:20) passes and D+1 (15:20) is rejected, and the picker is reset
		// to today.
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DAY_OF_YEAR, 1);
		now.set(Calendar.HOUR_OF_DAY, 0);
		if (calendar.after(now)) {
			showMessage(R.string.message_date_control);
			showSelectDate(null);
			return;
		}

		String startDateDisplay = tvStartDate.getText().toString();
		Calendar start = getCalendarFromString(startDateDisplay);
		String endDateDisplay = tvEndDate.getText().toString();
		Calendar end = getCalendarFromString(endDateDisplay);

		// For the start: a date after the end moves the picker to the end date. With an interval
		// set, for example seven days, and an end on day 20, a start on day 10 is ten days apart
		// and shows the reminder. When both checks fire, the later showSelectDate call decides the
		// picker's date.
		if (mSelectDateIndex == 0) {
			if (end != null && calendar.after(end)) {
				showMessage(R.string.message_date_start_control);
				showSelectDate(end);
			}
			if (mMaxInterval > 0) {
				if (end != null && end.getTimeInMillis() - calendar.getTimeInMillis() > mMaxInterval) {
					showMessage(R.string.attend_statistics_date_remind);
					showSelectDate(start);
				}
			}
		} else if (mSelectDateIndex == 1) {
			// For the end: a date before the start resets the picker to today. A gap above
			// mMaxInterval shows the reminder and moves the picker to the current end date, or to
			// today if there is none.
			if (start != null && calendar.before(start)) {
				showMessage(R.string.message_date_end_control);
				showSelectDate(null);
			}
			if (mMaxInterval > 0) {
				if (start != null && calendar.getTimeInMillis() - start.getTimeInMillis() > mMaxInterval) {
					showMessage(R.string.attend_statistics_date_remind);
					showSelectDate(end);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_common, menu);

		// Relabels the common right-hand menu item as OK; tapping it runs doOk.
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setTitle(R.string.ok);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Finishing without setResult leaves the caller with RESULT_CANCELED, so the equation is
		// not returned.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.animation_left_in,
					R.anim.animation_right_out);
			break;
		case R.id.menu_right:
			doOk();
			break;
		default:
			break;
		}

		return true;
	}

	private void doOk() {
		// All four fields are read whatever the type; each case uses only its own.
		String input = etInput.getText().toString();
		String endInput = etEndInput.getText().toString();
		String startDate = tvStartDate.getText().toString();
		String endDate = tvEndDate.getText().toString();

		List<RightValue> valueList = mEquation.getRightCondition()
				.getValueList();
		// The list is cleared in place before validation. After a failed check the activity stays
		// open, and the next OK rebuilds the list.
		valueList.clear();

		switch (mEquationType) {
		case string:
		case email:
		case phone:
			// Stores exactly one value, which may be an empty string.
			valueList.add(new RightValue(input));
			break;
		case number:
		case money:
			if (TextUtils.isEmpty(input) && TextUtils.isEmpty(endInput)) {
				showMessage(R.string.message_number_control1);
				return;
			}

			// Bounds are compared only when both are filled: "10" and "5" give 10 > 5, so a
			// message is shown and nothing is returned. With one side empty, the empty string is
			// stored in its slot.
			if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(endInput)) {

				try {
					if (Double.valueOf(input) > Double.valueOf(endInput)) {
						showMessage(R.string.message_number_control2);
						return;
					}
				} catch (NumberFormatException e) {
					// Text that is not a full number is kept as entered, as when one side is empty.
				}
			}
			valueList.add(new RightValue(input));
			valueList.add(new RightValue(endInput));
			break;
		case date:
			if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
				showMessage(R.string.message_date_control2);
				return;
			}

			// Needs at least one date; an empty side is stored as an empty string.
			valueList.add(new RightValue(startDate));
			valueList.add(new RightValue(endDate));
			break;
		case radio:
			// Requires one checked option; both its id and its name are stored.
			AdvancedSearchOption option = mAdapter.getCheckedOption();
			if (option == null) {
				showMessage(R.string.message_no_search_condition);
				return;
			}

			valueList.add(new RightValue(option.getId(), option.getName()));
			break;
		case multiSelect:
			List<AdvancedSearchOption> optionList = mAdapter
					.getCheckedOptions();
			// Requires at least one checked option; each one adds a value with its id and name.
			if (optionList.isEmpty()) {
				showMessage(R.string.message_no_search_condition);
				return;
			}
			for (AdvancedSearchOption opt : optionList) {
				valueList.add(new RightValue(opt.getId(), opt.getName()));
			}

			break;
		default:
			break;
		}

		// Returns mEquation, with its updated operator and values, under EXTRA_EQUATION. No exit
		// animation is set here, unlike the home path.
		Intent intent = new Intent();
		intent.putExtra(EXTRA_EQUATION, mEquation);
		this.setResult(RESULT_OK, intent);
		finish();
	}
}
