/*
 * Shows a business-opportunity filter panel with four rows (owner, activity update time, project,
 * tag) and Clear/OK buttons, and reports the chosen criteria to the host activity. Tapping a row
 * opens a picker activity for result, seeded with the current selection. onActivityResult stores
 * the returned IDs or comment type in this fragment's fields and rewrites that row's label from
 * names loaded through the manager singletons. OK packs the fields into a BusinessFilterParam for
 * the host's listener, and Clear resets the fields and labels without notifying the host.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectCommentTimeActivity;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.BusinessFilterParam;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;

public class FilterBusinessOpportunityFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult; they must
	 * stay distinct so each picker's answer lands in the right field.
	 */
	protected static final int REQUEST_CODE_SET_USER_JOIN = 1;// 负责人
	protected static final int REQUEST_CODE_SET_MAINLINE = 3;// 所属项目
	protected static final int REQUEST_CODE_SET_TAG = 4;// 标签
	protected static final int REQUEST_CODE_SET_DATE = 0;// 动态更新时间

	private RelativeLayout mPeopleRelativelayout;// 负责人
	private RelativeLayout mTimeRelativelayout;// 动态更新时间
	private RelativeLayout mProjectRelativelayout;// 所属项目
	private RelativeLayout mTagRelativelayout;// 标签

	private TextView mPeopleTextView;// 负责人
	private TextView mTimeTextView;// 动态更新时间
	private TextView mProjectTextview;// 所属项目
	private TextView mTagTextview;// 标签

	/**
	 * Chosen update-time filter; null means no time criterion, and the param's comment type is
	 * then left unset.
	 */
	private Constants.CommentType mCommentType;// 动态更新时间
	/**
	 * ID lists as returned by the pickers; null means nothing chosen, and OK turns an empty list
	 * into null as well.
	 */
	private ArrayList<String> mUserIds;// 负责人
	private ArrayList<String> mTagIds;// 标签
	private ArrayList<String> mainlineIDs;// 所属项目

	private Button mClearButton;
	private Button mOkButton;

	/* *
	 * 所属项目,动态更新时间,负责人,标签
	 * */
	IFilterBusinessOpportunityListListener mCallback;
	/**
	 * Manager singletons fetched lazily on the first picker result that needs them, then reused.
	 */
	EmployeeManage employeeManage;
	MainlineManage mainlineManage;
	TagManage tagManage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast when the host does not implement the listener; the new exception's
			// message names the activity.
			mCallback = (IFilterBusinessOpportunityListListener) activity;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView is kept from an earlier call and reused, so it has to be detached from its
		// old parent first, because a view can belong to only one parent.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		} else {
			// initView runs only on this first inflation, so listeners are wired once per kept
			// view.
			contentView = inflater.inflate(
					R.layout.fragment_business_version_filter, null);
			initView(contentView);

		}
		return contentView;
	}

	private void initView(View convertView) {
		mPeopleRelativelayout = (RelativeLayout) convertView
				.findViewById(R.id.filter_business_people_relativelayout);
		mTimeRelativelayout = (RelativeLayout) convertView
				.findViewById(R.id.filter_business_time_relativelayout);
		mProjectRelativelayout = (RelativeLayout) convertView
				.findViewById(R.id.filter_business_project_relativelayout);
		mTagRelativelayout = (RelativeLayout) convertView
				.findViewById(R.id.filter_business_tag_relativelayout);

		mPeopleTextView = (TextView) convertView
				.findViewById(R.id.filter_business_people_textview_value);
		mTimeTextView = (TextView) convertView
				.findViewById(R.id.filter_business_time_textview_value);
		mProjectTextview = (TextView) convertView
				.findViewById(R.id.filter_business_project_textview_value);
		mTagTextview = (TextView) convertView
				.findViewById(R.id.filter_business_tag_textview_value);

		mClearButton = (Button) convertView
				.findViewById(R.id.filter_business_btn_clear);
		mOkButton = (Button) convertView
				.findViewById(R.id.filter_business_btn_ok);

		mClearButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);

		mPeopleRelativelayout.setOnClickListener(this);
		mTimeRelativelayout.setOnClickListener(this);
		mProjectRelativelayout.setOnClickListener(this);
		mTagRelativelayout.setOnClickListener(this);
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
		// Each row passes the current selection to its picker; the request code tells
		// onActivityResult which field the answer belongs to.
		switch (v.getId()) {
		case R.id.filter_business_people_relativelayout: {// 负责人
			Intent userIntent = new Intent();
			userIntent.setClass(mContext, SelectUserActivity.class);
			userIntent.putExtra("TITLE", "负责人/创建人");
			if (mUserIds != null) {
				userIntent.putStringArrayListExtra("USER_IDS", mUserIds);
			}
			startActivityForResult(userIntent, REQUEST_CODE_SET_USER_JOIN);
			// Called right after starting the picker so the slide animation replaces the default
			// transition.
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
			break;
		case R.id.filter_business_time_relativelayout: {// 动态更新时间
			Intent timeIntent = new Intent();
			timeIntent.setClass(mContext, SelectCommentTimeActivity.class);
			// The comment type travels as its enum name and comes back the same way, to be parsed
			// with valueOf.
			if (mCommentType != null) {
				timeIntent.putExtra("COMMENT_TIME_TYPE", mCommentType.name());
			}
			timeIntent.putExtra("TASK_TYPE", Module.task);
			startActivityForResult(timeIntent, REQUEST_CODE_SET_DATE);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
			break;
		case R.id.filter_business_project_relativelayout: {// 所属项目
			Intent mainlineIntent = new Intent();
			mainlineIntent.setClass(mContext, SelectMainLineActivity.class);
			mainlineIntent.putStringArrayListExtra("SELECTED_IDS", mainlineIDs);
			startActivityForResult(mainlineIntent,
					REQUEST_CODE_SET_MAINLINE);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
			break;
		case R.id.filter_business_tag_relativelayout: {// 标签
			Intent tagIntent = new Intent();
			tagIntent.setClass(mContext, SelectTagsActivity.class);
			if (mTagIds != null) {
				tagIntent.putStringArrayListExtra("TAG_IDS", mTagIds);
			}
			tagIntent.putExtra("TAG_TYPE", true);
			tagIntent.putExtra("TAG_TYPE_ALL", true);
			startActivityForResult(tagIntent,
					REQUEST_CODE_SET_TAG);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
			break;
		case R.id.filter_business_btn_clear: {
			clear();
		}
			break;
		case R.id.filter_business_btn_ok: {
			BusinessFilterParam filterParam = new BusinessFilterParam();
			if (mCallback != null ) {
				// Empty lists collapse to null so the param uses null for "no criterion"; e.g. an
				// owner picker that returned [] yields setPrimarys(null). The fields themselves
				// are overwritten, so the next picker gets no ID extra.
				if (mUserIds != null && mUserIds.size() == 0) {
					mUserIds = null;
				}
				if (mainlineIDs != null && mainlineIDs.size() == 0) {
					mainlineIDs = null;
				}
				if (mTagIds != null && mTagIds.size() == 0) {
					mTagIds = null;
				}
				if (mCommentType != null) {
					filterParam.setCommentType(mCommentType.name());
				}
				
				filterParam.setPrimarys(mUserIds);
				filterParam.setMainlines(mainlineIDs);
				filterParam.setTags(mTagIds);
				
				mCallback.onFilterBusinessItems(filterParam);
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the selection and labels as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SET_DATE:
				// valueOf requires the returned name to match a CommentType constant exactly.
				mCommentType = Constants.CommentType.valueOf(data.getStringExtra("COMMENT_TIME_TYPE"));
				String desc = "";
				if (mCommentType != null) {
					 String[] names = getResources().getStringArray(R.array.comment_time);
					 // The label is looked up by ordinal, so R.array.comment_time must list
					 // entries in CommentType's declaration order; the constant with ordinal 2
					 // shows names[2].
					 desc = names[mCommentType.ordinal()];
				 }
				mTimeTextView.setText(desc);
				break;
			case REQUEST_CODE_SET_USER_JOIN: {
				// The label is rebuilt from names loaded by ID, e.g. users A and B give "A B "
				// with a trailing space. When no list comes back, the label keeps its previous
				// text, unlike the project and tag cases.
				mUserIds = data.getStringArrayListExtra("USER_IDS");
				if (mUserIds != null) {
					if (employeeManage == null) {
						employeeManage = EmployeeManage.getInstance(mContext);
					}
					ArrayList<EmployeeInfo> users = employeeManage
							.loadUserByIds(mUserIds);
					String users_desc = "";
					for (EmployeeInfo employeeInfo : users) {
						users_desc += employeeInfo.getUsername() + " ";
					}
					mPeopleTextView.setText(users_desc);
				}

			}
				break;
			case REQUEST_CODE_SET_MAINLINE: {
				// IDs reach the manager as one comma-joined string, e.g. ["7","9"] becomes "7,9";
				// a null result leaves an empty label.
				mainlineIDs = data.getStringArrayListExtra("SELECTED_IDS");
				String main_desc = "";
				if (mainlineIDs != null) {
					if (mainlineManage == null) {
						mainlineManage = MainlineManage.getInstance(mContext);
					}
					ArrayList<Mainline> mainlines = mainlineManage
							.loadMainlinesByIds(TextUtils.join(",", mainlineIDs));
					for (Mainline mainline : mainlines) {
						main_desc += mainline.getName() + " ";
					}
				}
				mProjectTextview.setText(main_desc);
			}
				break;
			case REQUEST_CODE_SET_TAG:
				// Same steps as the project case: comma-joined IDs, space-separated names, empty
				// label when no IDs come back.
				mTagIds = data.getStringArrayListExtra("TAG_IDS");
				String tag_desc = "";
				if (mTagIds != null) {
					if (tagManage == null) {
						tagManage = TagManage.getInstance(mContext);
					}
					ArrayList<Tag> tags = tagManage.loadTagByIds(TextUtils
							.join(",", mTagIds));
					for (Tag tag : tags) {
						tag_desc += tag.getName() + " ";
					}
				}
				mTagTextview.setText(tag_desc);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 清空过滤选项数据
	 * */
	private void clear() {
		// Only local state is reset; the host sees the cleared filter after OK is pressed.
		mCommentType = null;
		mainlineIDs = null;
		mTagIds = null;
		mUserIds = null;
		mPeopleTextView.setText("");
		mTimeTextView.setText("");
		mProjectTextview.setText("");
		mTagTextview.setText("");
	}
	
	public interface IFilterBusinessOpportunityListListener {

		public void onFilterBusinessItems(BusinessFilterParam  filterParam);
	}
}
