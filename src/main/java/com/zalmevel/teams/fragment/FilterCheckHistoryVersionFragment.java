/*
 * Collects filters for a version-history search (creators, a start date, an end date and a
 * description) and hands them to the host activity as one CheckVersionParam. Tapping a row starts
 * the user picker, opens a date dialog, or starts a text-editor activity. onActivityResult and
 * onDateSet store each result both in a field and in the row's text view. OK reads only the fields
 * and leaves empty ones unset on the param, while clear resets fields and labels together. The
 * views are bound in onCreateView on first inflation, and the host must implement
 * IFilterCheckHistoryListListener.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.CheckVersionParam;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterCheckHistoryVersionFragment extends BaseFragment implements View.OnClickListener,DatePickerDialog.OnDateSetListener {
	/**
	 * Request codes matched in onActivityResult: this one for the user picker and the next for the
	 * description editor.
	 */
	protected static final int REQUEST_CODE_SET_USER_JOIN = 0;
	private static final int CARD_INFO_EDIT_ACTIVITY_REQUEST_CODE_MODIFY_NAME = 10000;
	IFilterCheckHistoryListListener mCallback;
	private Button mOkButton, mClearButton;
	private RelativeLayout mUserRelativelayout, mStartTimeRelativelayout,
			mEndTimeRelativelayout, mDescripRelativelayout;
	private TextView mUserTextView, mStartTimeTextView, mEndTimeTextView,
			mDescriptionTextView;
	EmployeeManage employeeManage;

	/**
	 * Records which date row opened the dialog, 1 for start and 2 for end; onDateSet gets no type
	 * of its own and reads this field to choose which bound to fill.
	 */
	private int mTimeType = 0;

	/**
	 * Creator IDs; starts as an empty list, and a picker result replaces it with the returned
	 * list.
	 */
	private ArrayList<String> mUserIds = new ArrayList<>();
	/**
	 * Date strings made by Utility.getDateDisplay; an empty string means that bound is not sent.
	 */
	private String mStartTime = "";
	private String mEndTime = "";
	private String mDes = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching to an activity that lacks the listener fails with a ClassCastException.
			mCallback = (IFilterCheckHistoryListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterListener");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// Reuses the cached view after detaching it from its old parent, so initView runs only
		// when the layout is first inflated.
		if(contentView !=null){
			if(contentView.getParent()!=null){
				((ViewGroup)contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_check_history_version_filter, null);
		initView(contentView);
		return contentView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(!isContentViewLoaded){
			isContentViewLoaded=true;
		}
	}
	private void initView(View view) {
		mUserRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_check_version_creater);
		mStartTimeRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_check_version_start_time);
		mEndTimeRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_check_version_end_time);
		mDescripRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_check_version_des);

		mUserTextView = (TextView) view
				.findViewById(R.id.filter_check_version_creater_value);
		mStartTimeTextView = (TextView) view
				.findViewById(R.id.filter_check_version_start_time_value);
		mEndTimeTextView = (TextView) view
				.findViewById(R.id.filter_check_version_ent_time_value);
		mDescriptionTextView = (TextView) view
				.findViewById(R.id.filter_check_version_des_value);

		mClearButton = (Button) view
				.findViewById(R.id.filter_check_history_btn_clear);
		mOkButton = (Button) view
				.findViewById(R.id.filter_check_history_btn_ok);

		mClearButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);
		mUserRelativelayout.setOnClickListener(this);
		mStartTimeRelativelayout.setOnClickListener(this);
		mEndTimeRelativelayout.setOnClickListener(this);
		mDescripRelativelayout.setOnClickListener(this);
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
		Intent intent = null;
		switch (v.getId()) {

			case R.id.filter_check_history_btn_clear:
				clear();
				break;
			case R.id.filter_check_history_btn_ok:
				// The param is built only if a callback exists, and an empty string leaves its
				// search field unset.
				CheckVersionParam param = new CheckVersionParam();
				if (mCallback != null) {
					if (!TextUtils.isEmpty(mStartTime))
						param.setSearchStartTime(String.valueOf(mStartTime));
					if (!TextUtils.isEmpty(mEndTime))
						param.setSearchEndTime(String.valueOf(mEndTime));
					if(!TextUtils.isEmpty(mDes)){
						param.setSearchName(mDes);
					}
					// Appends a comma after each ID and then drops the last character. For
					// example, ["a", "b"] becomes "a,b," and then "a,b"; with no IDs the search
					// user field stays unset.
					String creatIds="";
					if (mUserIds != null&&mUserIds.size()>0) {
						for(int i=0;i<mUserIds.size();i++){
							creatIds+=mUserIds.get(i)+",";
						}
					}
					if(!TextUtils.isEmpty(creatIds)){
						param.setSearchUserId(creatIds.substring(0, creatIds.length()-1));
					}
					mCallback.onFilterCheckHistoryItems(param);
				}
				break;
			case R.id.filter_check_version_creater:
				intent = new Intent();
				intent.setClass(mContext, SelectUserActivity.class);
				intent.putExtra(
						"EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
						true);
				intent.putExtra("TITLE",
						getString(R.string.creator));
				// Passes the current IDs under USER_IDS, the key read back in onActivityResult.
				if (mUserIds != null) {
					intent.putStringArrayListExtra("USER_IDS",
							mUserIds);
				}
				startActivityForResult(intent, REQUEST_CODE_SET_USER_JOIN);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.filter_check_version_start_time:
				mTimeType = 1;
				showYearMonthDay(1);
				break;
			case R.id.filter_check_version_end_time:
				mTimeType = 2;
				showYearMonthDay(2);
				break;
			case R.id.filter_check_version_des:
				intent = new Intent();
				intent.putExtra("TITLE",
						getString(R.string.rich_editor_dialog_desc));
				// The editor gets the current description text as TASK_TEXT and returns its result
				// under modify_name_value.
				intent.putExtra("card_info_edit", true);
				intent.putExtra("card_info_edit_type",
						"name");
				intent.putExtra("TASK_TEXT",
						mDescriptionTextView.getText().toString());
				intent.setClass(getActivity(), TransparentEditActivity.class);
				startActivityForResult(intent, CARD_INFO_EDIT_ACTIVITY_REQUEST_CODE_MODIFY_NAME);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth) {
		// The Calendar starts at the current moment, so only year, month and day change and the
		// time of day stays; monthOfYear is zero-based, as Calendar expects.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);
		// The label shows Utility.getYearMonthDayDaispaly, while the field keeps
		// Utility.getDateDisplay, which is the value OK sends.
		if (mTimeType == 1) {
			mStartTimeTextView.setText(Utility.getYearMonthDayDaispaly(mContext,
					calendar.getTimeInMillis()));
			mStartTime = Utility.getDateDisplay(calendar.getTimeInMillis());
		}
		if (mTimeType == 2) {
			mEndTimeTextView.setText(Utility.getYearMonthDayDaispaly(mContext,
					calendar.getTimeInMillis()));
			mEndTime = Utility.getDateDisplay(calendar.getTimeInMillis());
		}
	}

	@SuppressWarnings("deprecation")
	private void showYearMonthDay(int type) {
		Calendar calendar = Calendar.getInstance();
		if (type == 1) {
			DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, this,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			datePickerDialog.getDatePicker().init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {

							if (-1 > 0) {
								Calendar newDate = Calendar.getInstance();
								newDate.setTimeInMillis(-1);
								newDate.set(year, monthOfYear, dayOfMonth);
								if (newDate.getTimeInMillis() > -1) {
									Calendar calendar = Calendar
											.getInstance();

									calendar.setTimeInMillis(-1);

									showMessage(R.string.message_date_start_control);
									view.init(calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DATE), this);
								}
							}
						}
					});
			datePickerDialog.show();
		} else if (type == 2) {
			DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, this,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			datePickerDialog.getDatePicker().init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
							if (-1 > 0) {
								Calendar newDate = Calendar.getInstance();
								newDate.setTimeInMillis(-1);
								newDate.set(year, monthOfYear, dayOfMonth);
								if (newDate.getTimeInMillis() < (-1)) {
									Calendar calendar = Calendar
											.getInstance();
									calendar.setTimeInMillis(-1);
									view.init(calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DATE), this);
									showMessage(R.string.message_date_end_control);
								}
							}
						}
					});
			datePickerDialog.show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				// A missing USER_IDS extra returns early and keeps the previous selection and
				// label.
				case REQUEST_CODE_SET_USER_JOIN:
					ArrayList<String> userIds = data
							.getStringArrayListExtra("USER_IDS");
					if(userIds==null)
						return;
					mUserIds = userIds;
					if (employeeManage == null) {
						employeeManage = EmployeeManage.getInstance(mContext);
					}
					// Usernames are joined with a trailing space, so users A and B show as "A B ".
					List<EmployeeInfo> userinfo = employeeManage.loadUserByIds(mUserIds);
					String creatName="";
					for(EmployeeInfo employee : userinfo){
						creatName+=employee.getUsername()+" ";
					}
					mUserTextView.setText(creatName);
					break;
				case CARD_INFO_EDIT_ACTIVITY_REQUEST_CODE_MODIFY_NAME:
					if (data != null) {
						String name = data
								.getStringExtra("modify_name_value");
						// An empty returned text keeps the old description instead of clearing it.
						if (!TextUtils.isEmpty(name)) {
							mDescriptionTextView.setText(name);
							mDes=name;

						}
					}
					break;
			}
		}
		// Checked separately from RESULT_OK; a cancelled user picker changes nothing here.
		if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
				case CARD_INFO_EDIT_ACTIVITY_REQUEST_CODE_MODIFY_NAME:
					//如果不修改了，传空值
					mDes ="";
					mDescriptionTextView.setText(mDes);
					break;
			}
		}
	}
	/**
	 * Resets every field and its label, so the next OK sets no search fields on the param.
	 */
	private void clear() {
		mUserIds.clear();
		mStartTime = "";
		mEndTime = "";
		mDes = "";
		mUserIds.clear();

		mUserTextView.setText("");
		mStartTimeTextView.setText("");
		mEndTimeTextView.setText("");
		mDescriptionTextView.setText("");

	}

	/**
	 * Implemented by the host activity, which receives the param built when OK is pressed.
	 */
	public interface IFilterCheckHistoryListListener {
		/**
		 * 过滤
		 */
		void onFilterCheckHistoryItems(CheckVersionParam param);
	}

}
