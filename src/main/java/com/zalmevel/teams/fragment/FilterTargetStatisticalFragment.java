/*
 * Collects filter choices for a statistics view and hands them to the host activity. People are
 * picked in SelectUserActivity and the date range in AdvancedSearchCusValuesSetting, both
 * returning through onActivityResult. The task type is picked in a single-choice dialog whose
 * entries (groupArray) are built by taskCallback once TaskManage delivers the task forms requested
 * in onCreateView. Pressing OK checks the date bounds, packs the chosen form, dates and user ids
 * into a StatisticalParam and passes it to the host through IFilteStatisticalListListener, which
 * onAttach requires the host to implement.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvancedSearchCusValuesSetting;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.StatisticalParam;
import com.zalmevel.teams.model.TaskForm;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterTargetStatisticalFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on
	 * REQUEST_CODE_SET_PEOPLE and REQUEST_CODE_SET_DATE, and any other code falls to its default
	 * branch.
	 */
	protected static final int REQUEST_CODE_SET_PEOPLE = 0;
	protected static final int REQUEST_CODE_SET_DATE = 1;
	protected static final int REQUEST_CODE_SET_TASK_TYPE = 3;
	protected static final int REQUEST_CODE_SET_URGENTCY = 4;
	protected static final int REQUEST_CODE_SET_TASK_STATE = 5;
	protected static final int REQUEST_CODE_SET_MY_TAG = 6;
	protected static final int REQUEST_CODE_SET_PUBLIC_TAG = 7;
	protected static final int REQUEST_CODE_SET_RELATE_PROJECT = 8;
	protected static final int REQUEST_CODE_SET_RELATE_TASK = 9;
	protected static final int REQUEST_CODE_SET_RELATE_SCHEDULE = 10;

	private RelativeLayout mPeopleRelativelayout;
	private RelativeLayout mMyTagRelativelayout;
	private RelativeLayout mPublicTagRelativelayout;
	private RelativeLayout mRelateProjectRelativelayout;
	private RelativeLayout mRelateTaskRelativelayout;
	private RelativeLayout mRelateScheduleRelativelayout;
	private RelativeLayout mDateRelativelayout;
	private RelativeLayout mTaskTypeRelativelayout;
	private RelativeLayout mUrgencyRelativelayout;
	private RelativeLayout mTaskStateRelativelayout;

	private TextView mPeopleTextView;
	private TextView mMyTagTextView;
	private TextView mPublicTagTextView;
	private TextView mRelateProjectTextView;
	private TextView mRelateTaskTextView;
	private TextView mRelateScheduleTextView;
	private TextView mDateTextView;
	private TextView mTaskTypeTextview;
	private TextView mUrgencyTextview;
	private TextView mTaskStateTextView;

	private Button mClearButton;
	private Button mOkButton;

	EmployeeManage employeeManage;
	TagManage tagManage;
	MainlineManage mainlineManage;

	/**
	 * User ids returned by the people picker; null means no one was chosen, so no preselection is
	 * sent to the picker and no statisticians are set on the parameter.
	 */
	private ArrayList<String> mUserIds;
	private Constants.CommentType mCommentType;
	private ArrayList<String> mainlineIDs;
	private ArrayList<String> mTagIds;

	/**
	 * A bound of 0 or less counts as unset; both bounds are always turned into strings for
	 * StatisticalParam, so "0" is sent when no date was picked.
	 */
	private long mStartDate = 0;
	private long mEndDate = 0;
	/**
	 * Display text of the chosen date range, passed to the host alongside the parameter.
	 */
	private String mDateDesc = "";


	private ArrayList<String> mTaskTypeList = new ArrayList<String>();
	private TaskManage mTaskManage;

	/**
	 * Index into groupArray: 0 is the "please select" placeholder meaning no form filter, and
	 * index i > 0 stands for mTaskFormList.get(i - 1).
	 */
	private int mSelectTaskTypeIndex = 0;
	/**
	 * Stays null until taskCallback receives the forms; until then the type dialog has no entries.
	 */
	private String[] groupArray = null;

	IFilteStatisticalListListener mCallback;
	private ArrayList<TaskForm> mTaskFormList;
	private TaskForm mSelectedTaskForm;

	public static interface IFilteStatisticalListListener {
		public void onFilterStatisticalItems(StatisticalParam sParam,
				String dateDesc);

	}

	/**
	 * Undoes the listener registration made in onCreateView; mTaskManage is still null if the view
	 * was never created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTaskManage != null) {
			mTaskManage.unRegTaskManageListener(taskCallback);
		}
	}

	/**
	 * Fails fast with a ClassCastException when the host activity does not implement the listener,
	 * so mCallback is set whenever the fragment is attached.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mCallback = (IFilteStatisticalListListener) activity;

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
		// Reuses the view inflated earlier. A view can have only one parent, so it is detached
		// from its old container first. This early return also skips registering the callback and
		// requesting the forms a second time.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) contentView.getParent();
				viewGroup.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(
				R.layout.fragment_target_statistical_filter, null);

		initView(contentView);
		mTaskTypeTextview.setText(mContext.getResources().getString(
				R.string.picture_please_select));// 默认选择
		// The callback is registered before getTaskForm is requested so that the result reaches
		// taskCallback.
		mTaskManage = TaskManage.getInstance(getActivity());
		mTaskManage.regTaskManageListener(taskCallback);
		mTaskManage.getTaskForm();
		return contentView;
	}

	private void initView(View view) {

		mPeopleRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_people_relativelayout);
		mDateRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_date_relativelayout);
		mTaskTypeRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_task_type_relativelayout);
		mUrgencyRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_urgency_relativelayout);
		mTaskStateRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_task_state_relativelayout);
		mMyTagRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_my_tag_relativelayout);
		mPublicTagRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_public_tag_relativelayout);
		mRelateProjectRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_target_relativelayout);
		mRelateTaskRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_task_relativelayout);
		mRelateScheduleRelativelayout = (RelativeLayout) view
				.findViewById(R.id.filter_statistical_schedule_relativelayout);

		mPeopleTextView = (TextView) view
				.findViewById(R.id.filter_statistical_people_textview_value);
		mDateTextView = (TextView) view
				.findViewById(R.id.filter_statistical_date_textview_value);
		mTaskTypeTextview = (TextView) view
				.findViewById(R.id.filter_statistical_task_type_textview_value);
		mUrgencyTextview = (TextView) view
				.findViewById(R.id.filter_statistical_urgency_textview_value);
		mTaskStateTextView = (TextView) view
				.findViewById(R.id.filter_statistical_task_state_textview_value);
		mMyTagTextView = (TextView) view
				.findViewById(R.id.filter_statistical_my_tag_textview_value);
		mPublicTagTextView = (TextView) view
				.findViewById(R.id.filter_statistical_public_tag_textview_value);
		mRelateProjectTextView = (TextView) view
				.findViewById(R.id.filter_statistical_target_textview_value);
		mRelateTaskTextView = (TextView) view
				.findViewById(R.id.filter_statistical_task_textview_value);
		mRelateScheduleTextView = (TextView) view
				.findViewById(R.id.filter_statistical_schedule_textview_value);

		mClearButton = (Button) view
				.findViewById(R.id.filter_statistical_btn_clear);
		mOkButton = (Button) view.findViewById(R.id.filter_statistical_btn_ok);

		mClearButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);
		mPeopleRelativelayout.setOnClickListener(this);
		mDateRelativelayout.setOnClickListener(this);
		mTaskTypeRelativelayout.setOnClickListener(this);
		mUrgencyRelativelayout.setOnClickListener(this);
		mTaskStateRelativelayout.setOnClickListener(this);
		mMyTagRelativelayout.setOnClickListener(this);
		mPublicTagRelativelayout.setOnClickListener(this);
		mRelateProjectRelativelayout.setOnClickListener(this);
		mRelateTaskRelativelayout.setOnClickListener(this);
		mRelateScheduleRelativelayout.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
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
		switch (v.getId()) {
		case R.id.filter_statistical_btn_clear: {
			clear();
			break;
		}
		case R.id.filter_statistical_btn_ok: {
			StatisticalParam sParam = new StatisticalParam();
			// Exactly one bound set blocks the request with a toast; both unset passes and means
			// no date filter.
			if (mStartDate <= 0 && mEndDate > 0) {
				Toast.makeText(mContext, R.string.please_select_time_start,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mEndDate <= 0 && mStartDate > 0) {
				Toast.makeText(mContext, R.string.please_select_time_end,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A null form here means all task types.
			sParam.setTaskForm(mSelectedTaskForm);
			sParam.setBeginDate(String.valueOf(mStartDate));
			sParam.setEndDate(String.valueOf(mEndDate));
			if (mUserIds != null) {
				sParam.setStatisticians(mUserIds);
			}

			if (mCallback != null) {
				mCallback.onFilterStatisticalItems(sParam, mDateDesc);
			}

			break;
		}
		case R.id.filter_statistical_people_relativelayout: {
			Intent intent = new Intent();
			intent.setClass(mContext, SelectUserActivity.class);
			// The current selection is sent along so the picker can start from it.
			intent.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT", true);
			intent.putExtra("TITLE", getString(R.string.user_select));
			if (mUserIds != null) {
				intent.putStringArrayListExtra("USER_IDS", mUserIds);
			}
			startActivityForResult(intent, REQUEST_CODE_SET_PEOPLE);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		}
		case R.id.filter_statistical_date_relativelayout: {
			Intent intent = new Intent();
			intent.setClass(mContext, AdvancedSearchCusValuesSetting.class);
			CusAdvancedSearchEntity item = CusAdvancedSearchEntity
					.newInstance();
			// The date screen is driven by a customer create_time entity in between-dates mode;
			// the filled entity comes back under the same extra key.
			item.setDefineId(CusAdvancedSearchEntity.Type_Define_Customer.create_time);
			item.setDefineName(getString(CusAdvancedSearchEntity.Type_Define_Customer.create_time
					.getDescribe()));
			intent.putExtra("EXTRA_ITEM_DATA_ENTITY", item);
			intent.putExtra("EXTRA_SELECTED_BETWEEN_DATE", true);
			startActivityForResult(intent, REQUEST_CODE_SET_DATE);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		}
		case R.id.filter_statistical_task_type_relativelayout: {// 类型
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Taps in the list overwrite mSelectTaskTypeIndex at once, so the index before the
			// dialog opened is kept for Cancel to restore. Without it, a cancelled choice would
			// become the preselected item next time.
			final int previousIndex = mSelectTaskTypeIndex;
			builder.setTitle(R.string.str_classification);

			// setSingleChoiceItems：显示单选按钮的信息，第一个参数是数据集合，第二个参数是默认选择的索引
			builder.setSingleChoiceItems(groupArray, mSelectTaskTypeIndex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (which != mSelectTaskTypeIndex) {
								mSelectTaskTypeIndex = which;

							}
						}
					});

			builder.setPositiveButton(getResourcesString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Maps the index to a form. Example: with 3 forms groupArray has 4
							// entries, and index 3 passes the check 3 < 4 and picks
							// mTaskFormList.get(2). Index 0 clears the form.
							if (groupArray != null && mSelectTaskTypeIndex >= 0
									&& mSelectTaskTypeIndex < groupArray.length) {
								mTaskTypeTextview
										.setText(groupArray[mSelectTaskTypeIndex]);
								if (mSelectTaskTypeIndex == 0) {//所有
									mSelectedTaskForm = null;
								} else {
									if (mTaskFormList != null
											&& mTaskFormList.size() > 0) {
										if (mSelectTaskTypeIndex < mTaskFormList
												.size() + 1) {
											mSelectedTaskForm = mTaskFormList
													.get(mSelectTaskTypeIndex - 1);
										}
									}
								}
							}

							// Logs the resolved form or its absence together with the index.
							if (mSelectedTaskForm == null) {
								Log.i("selectedTaskForm", "null\nindex:"
										+ mSelectTaskTypeIndex);
							} else {
								Log.i("selectedTaskForm",
										"FormName:"
												+ mSelectedTaskForm.getName()
												+ "\nindex:"
												+ mSelectTaskTypeIndex);
							}

						}
					});
			// Cancel restores the earlier index and leaves the label and mSelectedTaskForm as they
			// were.
			builder.setNegativeButton(getResourcesString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mSelectTaskTypeIndex = previousIndex;
							dialog.dismiss();
						}
					});

			builder.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are applied; a cancelled picker keeps the previous selection.
		if (resultCode == Activity.RESULT_OK) {
			String tmpString = "";
			switch (requestCode) {
			case REQUEST_CODE_SET_PEOPLE: {

				// The label is rebuilt from the users loaded for the returned ids, each name
				// followed by a space, so two users show as "name1 name2 ". A null list leaves the
				// old label and clears the ids.
				mUserIds = data.getStringArrayListExtra("USER_IDS");
				if (mUserIds != null) {
					if (employeeManage == null) {
						employeeManage = EmployeeManage
								.getInstance(mContext);
					}
					tmpString = "";
					Iterator iterator = employeeManage
							.loadUserByIds(mUserIds).iterator();
					while (iterator.hasNext()) {
						EmployeeInfo item = (EmployeeInfo) iterator.next();
						tmpString += item.getUsername() + " ";
					}
					mPeopleTextView.setText(tmpString);
				}
				break;
			}
			case REQUEST_CODE_SET_DATE: {
				CusAdvancedSearchEntity item = (CusAdvancedSearchEntity) data
						.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
				// A missing entity resets both bounds to 0, which leads to an empty label below.
				if (item != null) {
					mStartDate = item.getStart();
					mEndDate = item.getEnd();

				} else {
					mStartDate = 0;
					mEndDate = 0;
				}
				// Picks the label. Start only gives the filter_after text, end only gives
				// filter_before, and both give "start ~ end". With neither set, tmpString stays ""
				// and the label and description are cleared.
				if (mStartDate > 0 || mEndDate > 0) {
					if (mStartDate > 0 && mEndDate <= 0) {
						tmpString = String.format(
								getString(R.string.filter_after),
								Utility.getDateDisplay(mStartDate));
					} else if (mStartDate <= 0 && mEndDate > 0) {
						tmpString = String.format(
								getString(R.string.filter_before),
								Utility.getDateDisplay(mEndDate));
					} else {
						mDateDesc = "";
						tmpString = String.format(
								"%s ~ %s",
								Utility.getDateDisplay(mStartDate),
								Utility.getDateDisplay(mEndDate));
					}
				}
				mDateTextView.setText(tmpString);
				// The description passed to the host on OK always matches the shown date text.
				mDateDesc = tmpString;
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Resets every selection to its starting state: no users, no dates, no form, and the type
	 * label and index back to the placeholder.
	 */
	private void clear() {
		mCommentType = null;
		mainlineIDs = null;
		mTagIds = null;
		mUserIds = null;
		mStartDate = 0;
		mEndDate = 0;
		mPeopleTextView.setText("");
		mDateTextView.setText("");
		mTaskTypeTextview.setText("");
		mUrgencyTextview.setText("");
		mSelectedTaskForm = null;
		mTaskTypeTextview.setText(mContext.getResources().getString(
				R.string.picture_please_select));// 默认选择
		mSelectTaskTypeIndex = 0;
	}

	/**
	 * Receives the task forms and builds the dialog entries, with the placeholder at slot 0 and
	 * form i at slot i + 1. A null or unnamed form is skipped, but its slot keeps its place, so
	 * index i still maps to form i - 1. A null or empty list yields only the placeholder.
	 * mTaskTypeList gathers just the non-empty names.
	 */
	private BaseTaskManageCallback taskCallback = new BaseTaskManageCallback() {
		@Override
		public void onGetTaskFormSuccess(ArrayList<TaskForm> taskForms) {
			super.onGetTaskFormSuccess(taskForms);

			mTaskFormList = taskForms;
			mTaskTypeList.clear();

			if (mTaskFormList != null && mTaskFormList.size() > 0) {
				// 默认“请选择”
				groupArray = new String[mTaskFormList.size() + 1];
				groupArray[0] = mContext.getResources().getString(
						R.string.picture_please_select);

				// 根据任务表单获取任务类型列表（groupArray数组名称存在序列空缺）
				for (int i = 0; i < mTaskFormList.size(); i++) {
					TaskForm form = mTaskFormList.get(i);
					if (form == null || TextUtils.isEmpty(form.getName())) {
						continue;
					}
					groupArray[i + 1] = form.getName();
					mTaskTypeList.add(form.getName());
				}
				
			} else {
				groupArray = new String[1];
				groupArray[0] = mContext.getResources().getString(
						R.string.picture_please_select);
			}

		}

	};

}
