/*
 * Builds a holiday-statistics filter and hands it to the host activity: whose records to count
 * (self, direct or indirect subordinates, or chosen departments) and which calendar year. The
 * selection handlers write to both the checkbox views and the one shared mParam, so the screen and
 * the parameter are kept in step by hand. onCreateView seeds mParam with the current year and the
 * self query. The year rows, the year picker and the department picker then overwrite parts of it.
 * The host sees the parameter only when the OK or clear button calls the listener captured in
 * onAttach.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.OrganizationalSetOrSelectActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.dialog.YearPickerDialog;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.HolidayStatisticsFilterParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterHolidayStatisticsFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 选部门的请求码
	 */
	protected static final int REQUEST_CODE_SELECT_DEPARMENT = 101;

	@BindView(R.id.filter_holiday_statistics_people_relativelayout)
	RelativeLayout mPeopleItemRelativelayout;
	@BindView(R.id.people_select_linearlayout)
	LinearLayout mExpanPeopleLinearlayout;
	@BindView(R.id.filter_holiday_statistics_date_relativelayout)
	RelativeLayout mDateItemRelativelayout;
	@BindView(R.id.date_select_linearlayout)
	LinearLayout mExpanDateLinearlayout;
	@BindView(R.id.people_right_icon)
	ImageView mPeopleRightIcon;
	@BindView(R.id.date_right_icon)
	ImageView mDateRightIcon;
	@BindView(R.id.self_select)
	CustomCheckBox mSelfCheckBox;
	@BindView(R.id.direct_subordinate_select)
	CustomCheckBox mDirectCheckBox;
	@BindView(R.id.indirect_subordinate_select)
	CustomCheckBox mIndirectCheckBox;
	@BindView(R.id.filter_business_people_textview_value)
	TextView mSelectDeparment;
	@BindView(R.id.current_year_select)
	CustomCheckBox mCurrentYearCheckBox;
	@BindView(R.id.last_year_select)
	CustomCheckBox mLastYearCheckBox;
	@BindView(R.id.filter_select_date_textview_value)
	TextView mSelectDate;
	// 选中的部门列表
	private List<Department> mDeparmentList;
	/**
	 * Captured once in onCreate and read by the last-year row and the year picker, so it holds the
	 * time the fragment was created, not the time of the click.
	 */
	private Calendar mCalendar;
	// 筛选的参数
	private HolidayStatisticsFilterParam mParam = new HolidayStatisticsFilterParam();
	// 回调监听
	IFilterHolidayStatisticsListener mCallback;

	@OnClick(R.id.filter_self_relativelayout)
	void onClickSelf() {
		// The toggle is driven by the checkbox's own state, and the same value goes into queryMine
		// so the box and the flag stay paired.
		if (mSelfCheckBox.isChecked()) {
			mSelfCheckBox.setChecked(false, true);
			mParam.setQueryMine(false);
		} else {
			mSelfCheckBox.setChecked(true, true);
			mParam.setQueryMine(true);
		}
	}

	@OnClick(R.id.self_select)
	void onClickSelfCheckbox() {
		// A tap on the box and a tap on its row go to the same toggle, so either path flips the
		// state once.
		onClickSelf();
	}

	@OnClick(R.id.filter_direct_subordinate_relativelayout)
	void onClickDirectSubOrdinate() {
		// Same toggle pattern as onClickSelf, applied to the direct-subordinate flag.
		if (mDirectCheckBox.isChecked()) {
			mDirectCheckBox.setChecked(false, true);
			mParam.setQueryDirectSub(false);
		} else {
			mDirectCheckBox.setChecked(true, true);
			mParam.setQueryDirectSub(true);
		}
	}

	@OnClick(R.id.direct_subordinate_select)
	void onClickDirectSubOrdinateCheckbox() {
		onClickDirectSubOrdinate();
	}

	@OnClick(R.id.filter_indirect_subordinate_relativelayout)
	void onClickIndirectSubOrdinate() {
		// Same toggle pattern, applied to the flag that mParam calls queryOtherSub.
		if (mIndirectCheckBox.isChecked()) {
			mIndirectCheckBox.setChecked(false, true);
			mParam.setQueryOtherSub(false);
		} else {
			mIndirectCheckBox.setChecked(true, true);
			mParam.setQueryOtherSub(true);
		}
	}

	@OnClick(R.id.indirect_subordinate_select)
	void onClickIndirectSubOrdinateCheckbox() {
		onClickIndirectSubOrdinate();
	}

	@OnClick(R.id.filter_select_deparment_relativelayout)
	void onClickSelectDeparment() {
		// Opens the organisation picker in multi-select department mode and passes the current
		// selection under USER_IDS; that value is null before the first pick. The answer comes
		// back in onActivityResult under REQUEST_CODE_SELECT_DEPARMENT.
		Intent intent = new Intent();
		intent.setClass(mContext, OrganizationalSetOrSelectActivity.class);
		intent.putExtra("CANEDIT", true);
		intent.putExtra("EXTRA_IS_DEPARTMENT_SELECTED", true);
		intent.putExtra("SINGLE_CHOICE", false);
		intent.putExtra("USER_IDS",
				(Serializable) mDeparmentList);
		startActivityForResult(intent, REQUEST_CODE_SELECT_DEPARMENT);
    // Called after startActivityForResult so the slide animation applies to the transition that
    // was just started.
    getActivity().overridePendingTransition(R.anim.animation_left_in,
        R.anim.animation_right_out);
	}

	@OnClick(R.id.filter_current_year_relativelayout)
	void onClickCurrentYear() {
		// Current and last year exclude each other, and the picker's text is erased, so only this
		// choice shows as selected.
		mLastYearCheckBox.setChecked(false);
		mCurrentYearCheckBox.setChecked(true, true);
		mSelectDate.setText("");
		// The range covers one whole calendar year; the string format of both ends comes from
		// Utility.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String beginDate = Utility.getYearFirst(year);
		String endDate = Utility.getYearLast(year);
		mParam.setBeginDate(beginDate);
		mParam.setEndDate(endDate);
	}

	@OnClick(R.id.current_year_select)
	void onClickCurrentYearCheckbox() {
		onClickCurrentYear();
	}

	@OnClick(R.id.filter_last_year_relativelayout)
	void onClickLastYear() {
		mLastYearCheckBox.setChecked(true, true);
		mCurrentYearCheckBox.setChecked(false);
		mSelectDate.setText("");
		// The year is mCalendar's year minus one, so a fragment created in 2024 queries 2023,
		// whatever the date of the tap.
		int year = mCalendar.get(Calendar.YEAR) - 1;
		String beginDate = Utility.getYearFirst(year);
		String endDate = Utility.getYearLast(year);
		mParam.setBeginDate(beginDate);
		mParam.setEndDate(endDate);
	}

	@OnClick(R.id.last_year_select)
	void onClickLastYearCheckbox() {
		onClickLastYear();
	}

	@OnClick(R.id.filter_select_date_relativelayout)
	void onClickSelecDate() {
    // The picker opens at mCalendar's date; the callback uses only the chosen year and ignores
    // month and day.
    YearPickerDialog yearPickerDialog = new YearPickerDialog(getActivity(),
        new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int afterYear,
              int monthOfYear, int dayOfMonth) {
            // Picking a year unchecks both shortcut boxes, so the typed year becomes the only
            // visible date choice.
            mCurrentYearCheckBox.setChecked(false);
            mLastYearCheckBox.setChecked(false);
            // Shows the bare year when the language helper returns "English"; otherwise it appends
            // the localized report_statistics_detail_year suffix after the number.
            if (Constants.currentLanguage(mContext).equals("English")) {
              mSelectDate.setText("" + afterYear);
            } else {
              mSelectDate
                  .setText(afterYear
                      + getString(R.string.report_statistics_detail_year));
            }
            // Like the shortcut rows, this sets begin and end to the first and last day of that
            // single year.
            String beginDate = Utility.getYearFirst(afterYear);
            String endDate = Utility.getYearLast(afterYear);
            mParam.setBeginDate(beginDate);
            mParam.setEndDate(endDate);
          }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
        mCalendar.get(Calendar.DAY_OF_MONTH));
		yearPickerDialog.show();
	}

	@OnClick(R.id.filter_holiday_statistics_people_relativelayout)
	void onClickPeopleItem() {
		// Visibility is the only state of the section, and the arrow icon is swapped to match it.
		if (mExpanPeopleLinearlayout.getVisibility() == View.VISIBLE) {
			// 当前是展开的，点击之后要收起来。
			mExpanPeopleLinearlayout.setVisibility(View.GONE);
			mPeopleRightIcon.setImageResource(R.drawable.dynamic_arrow_right);
		} else {
			mExpanPeopleLinearlayout.setVisibility(View.VISIBLE);
			mPeopleRightIcon.setImageResource(R.drawable.dynamic_arrow_down);
		}
	}

	@OnClick(R.id.filter_holiday_statistics_date_relativelayout)
	void onClickDateItem() {
		if (mExpanDateLinearlayout.getVisibility() == View.VISIBLE) {
			// 当前是展开的，点击之后要收起来。
			mExpanDateLinearlayout.setVisibility(View.GONE);
			mDateRightIcon.setImageResource(R.drawable.dynamic_arrow_right);
		} else {
			mExpanDateLinearlayout.setVisibility(View.VISIBLE);
			mDateRightIcon.setImageResource(R.drawable.dynamic_arrow_down);
		}
	}

	@OnClick(R.id.filter_holiday_statistics_btn_clear)
	void onClickClear() {
		// Clear also sends the reset parameter at once, so the host gets it without a separate OK
		// tap.
		clear();
		if (mCallback != null) {
			mCallback.onFilterHolidayStatisticsItems(mParam);
		}
	}

	@OnClick(R.id.filter__holiday_statistics_btn_ok)
	void onClickConfirm() {
		// Passes mParam itself, so if the host keeps the reference, later edits in this fragment
		// change that object.
		if (mCallback != null) {
			mCallback.onFilterHolidayStatisticsItems(mParam);
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 确保IFilterHolidayStatisticsListener已经被具体的activity所实现
        // 如果没有实现这个接口就抛出一个异常
        try {
            mCallback = (IFilterHolidayStatisticsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFilterListener");
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any view exists, because onClickLastYear and onClickSelecDate read it.
		mCalendar = Calendar.getInstance();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused. On recreation it is first detached from its old
		// parent, since a View can have only one parent. The defaults below are not applied again,
		// so mParam keeps its edits.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		// Inflated with no parent, so the layout params of the root tag are not resolved against a
		// container.
		contentView = inflater.inflate(
				R.layout.fragment_holiday_statistics_filter, null);
		// Must come before any use of the bound fields; it fills the @BindView fields and attaches
		// the click handlers.
		ButterKnife.bind(this, contentView);
		// Defaults are the self query and the current year, set both on the boxes and in mParam.
		mSelfCheckBox.setChecked(true, true);

		mCurrentYearCheckBox.setChecked(true, true);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String beginDate = Utility.getYearFirst(year);
		String endDate = Utility.getYearLast(year);
		mParam.setBeginDate(beginDate);
		mParam.setEndDate(endDate);
		mParam.setQueryMine(true);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets the flag inherited from BaseFragment the first time a view is created; once true,
		// it stays true.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the department selection and flags unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_DEPARMENT:
				// 下属部门选择请求码
				@SuppressWarnings("unchecked")
				ArrayList<Department> deparments = (ArrayList<Department>) data
						.getSerializableExtra("USER_IDS");
				// A missing or empty extra falls back to the list stored in CustomDataHolder under
				// SELECT_DEPARMENT_DATA.
				if (deparments == null || deparments.size() == 0) {
					deparments = (ArrayList<Department>) CustomDataHolder
							.getInstance().getData(
									"SELECT_DEPARMENT_DATA");
				}
				// Only a non-empty selection changes anything. It clears all three people boxes
				// and flags, so the query is by department alone.
				if (deparments != null && deparments.size() > 0) {
					mDeparmentList = deparments;
					setPartTimeDeparment(deparments);
					mDirectCheckBox.setChecked(false);
					mSelfCheckBox.setChecked(false);
					mIndirectCheckBox.setChecked(false);
					mParam.setQueryMine(false);
					mParam.setQueryDirectSub(false);
					mParam.setQueryOtherSub(false);
					// Ids are joined with commas: departments with ids 7 and 12 give "7,12".
					List<String> deptids = new ArrayList<String>();
					for (int i = 0; i < deparments.size(); i++) {
						deptids.add(deparments.get(i).getId());
					}
					String deptIDS = TextUtils.join(",", deptids);
					mParam.setDeptIds(deptIDS);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置兼职部门 当兼职部门 大于3个：显示 前3个+(n)<br>
	 * 不超过3个 全部显示
	 */
	private void setPartTimeDeparment(List<Department> deparments) {
		if (deparments != null && deparments.size() > 0) {
			String half = "";
			// Up to three names, the trailing comma is trimmed: A and B show as "A,B".
			if (deparments.size() <= 3) {
				for (int i = 0; i < deparments.size(); i++) {
					half = half + deparments.get(i).getName() + ",";
				}
				mSelectDeparment.setText(half.substring(0, half.length() - 1));
			} else {
				for (int i = 0; i < 3; i++) {
					half = half + deparments.get(i).getName() + ",";
				}
				// Past three, the first three names keep their trailing comma and the total count
				// follows: five departments A to E show as "A,B,C,(5)".
				mSelectDeparment.setText(half + "(" + deparments.size() + ")");
			}
		}

	}

	/**
	 * Restores unchecked boxes and a current-year, self-only query. mDeparmentList and the
	 * department IDs in mParam are cleared as well.
	 */
	private void clear() {
		mDirectCheckBox.setChecked(false);
		mIndirectCheckBox.setChecked(false);
		mSelfCheckBox.setChecked(false);

		mCurrentYearCheckBox.setChecked(false);
		mLastYearCheckBox.setChecked(false);
		mSelectDeparment.setText("");
		// The next picker launch passes null under USER_IDS.
		mDeparmentList = null;
		mParam.setDeptIds(null);
		mSelectDate.setText("");
		// Takes a fresh Calendar, not mCalendar, so the reset range is the year at the moment of
		// the tap.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String beginDate = Utility.getYearFirst(year);
		String endDate = Utility.getYearLast(year);
		mParam.setBeginDate(beginDate);
		mParam.setEndDate(endDate);
		mParam.setQueryMine(true);
		mParam.setQueryDirectSub(false);
		mParam.setQueryOtherSub(false);
	}

	/**
	 * The host activity must implement this (onAttach enforces it); it receives mParam from the OK
	 * and clear buttons.
	 */
	public interface IFilterHolidayStatisticsListener {
		void onFilterHolidayStatisticsItems(HolidayStatisticsFilterParam param);
	}
}
