/*
 * Builds a two-row filter menu for a blog list, one row for people and one for a date, and reports
 * the choice to the host activity. Tapping a row starts a picker activity for a result, and
 * onActivityResult stores what comes back in mUserIds or mSelectDate. It then rebuilds the menu so
 * each row's description shows the current choice. OK passes both values to the activity's
 * IFilterBlogListListener, while the clear button or clearMenu resets them to null and 0.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectDateActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterBlogFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult; the people code
	 * pairs with the row whose id is 0 and the date code with id 1.
	 */
	private static final int REQUEST_CODE_PEOPLE = 0;
	private static final int REQUEST_CODE_DATE = 1;
	private ListView mListView_Menu;
	private List<FilterMenuItem> mList;
	private BlogFragment.IFilterBlogListListener mCallback;
	private FilterMenuAdapter mMenuAdapter;
	private boolean isSlidingOpenFlag = false;
	private Button clearButton;
	private Button okButton;
	/**
	 * Selected date in milliseconds; 0 means no date is set, which leaves the date row's
	 * description empty.
	 */
	private long mSelectDate = 0;
	/**
	 * IDs returned by the user picker; null means no people filter.
	 */
	private ArrayList<String> mUserIds;
	private EmployeeManage employeeManage;

	public FilterBlogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement the listener, attaching fails at once with a
			// ClassCastException naming the activity.
			mCallback = (BlogFragment.IFilterBlogListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterBlogListListener");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept when the view is recreated; it is detached from its old parent
		// first because Android will not add a view that still has one.
		if(contentView !=null){
			if(contentView.getParent()!=null){
				((ViewGroup)contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_filter, null);
		return contentView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(!isContentViewLoaded){
			setupViews();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private void setupViews() {
		mListView_Menu = (ListView) contentView.findViewById(R.id.content_list);
		clearButton = (Button) contentView.findViewById(R.id.btn_clear);
		okButton = (Button) contentView.findViewById(R.id.btn_ok);
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		initMenuData();
	}

	/**
	 * Rebuilds the rows from the string array, using each index as the item id, so the array must
	 * keep people first and date second to match this switch and onItemClick. Example: if mUserIds
	 * resolves to users A and B, row 0's description is "A B " with a trailing space.
	 */
	public void initMenuList() {
		mList = new ArrayList<FilterMenuItem>();
		String[] menuArray = getResources().getStringArray(
				R.array.filter_menu_other_blog_list);

		FilterMenuItem menuItem = null;
		for (int i = 0; i < menuArray.length; i++) {
			menuItem = new FilterMenuItem();
			menuItem.setName(menuArray[i]);
			menuItem.setId(i);
			String desc = "";
			switch (i) {
				case 1:
					if (mSelectDate != 0) {
						desc = Utility.getDateDisplay(mSelectDate);
					}
					break;
				case 0:
					if (mUserIds != null) {
						if (employeeManage == null) {
							employeeManage = EmployeeManage.getInstance(mContext);
						}
						List<EmployeeInfo> userList = employeeManage.loadUserByIds(mUserIds);
						for (EmployeeInfo employee : userList) {
							desc += employee.getUsername()+" ";
						}
					}
					break;
			}
			menuItem.setDesc(desc);
			mList.add(menuItem);
		}
		// A new adapter is made on every call, so clearing or returning from a picker replaces the
		// whole list rather than editing rows.
		mMenuAdapter = new FilterMenuAdapter(mContext, mList);
		mListView_Menu.setAdapter(mMenuAdapter);
		mMenuAdapter.notifyDataSetChanged();
	};

	private void initMenuData() {

		initMenuList();

		// The listener branches on the item id set in initMenuList, not on the list position.
		mListView_Menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				mMenuAdapter.notifyDataSetInvalidated();

				FilterMenuItem mSelectItem = (FilterMenuItem) parent
						.getItemAtPosition(position);

				Intent intent = null;
				switch (mSelectItem.getId()) {
				case 0:
					intent = new Intent();
					intent.setClass(mContext, SelectUserActivity.class);
					intent.putExtra(
							"EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
							true);
					intent.putExtra("TITLE",
							getString(R.string.follow_all_subordinate));
					intent.putExtra("EXTRA_BOLG_FILTER",
							true);
					// Current picks go out under USER_IDS, the same key onActivityResult reads
					// back.
					if (mUserIds != null) {
						intent.putStringArrayListExtra(
								"USER_IDS", mUserIds);
					}
					ArrayList<EmployeeInfo> superiors_list = EmployeeManage.getInstance(mContext).getWatcherAndAllSuperiors(mLoginUserId);
					if (superiors_list != null) {
						intent.putExtra(
								"EXTRA_SELECT_USER_LIST",
								superiors_list);
					}
					startActivityForResult(intent, REQUEST_CODE_PEOPLE);
					getActivity()
							.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(mContext, SelectDateActivity.class);
					intent.putExtra("EXTRA_IS_CAN_FUTURE_TIME",
							false);
					intent.putExtra("SELECT_DATE",
							Utility.getDateDisplay(mSelectDate));
					startActivityForResult(intent, REQUEST_CODE_DATE);
					getActivity()
							.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
					break;
				default:
					break;
				}
			}
		});
	}
	public boolean isOpened() {
		return isSlidingOpenFlag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			mUserIds = null;
			mSelectDate = 0;
			initMenuList();
			break;

		case R.id.btn_ok:
			// Sends null user IDs and a 0 date when nothing was chosen.
			if (mCallback != null) {
				mCallback.onFilterBlogItems(mUserIds, mSelectDate);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves both filters and the menu unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_PEOPLE:
					mUserIds = data
							.getStringArrayListExtra("USER_IDS");
					break;
				case REQUEST_CODE_DATE:
					// If the result has no DATE extra, the fallback is derived from the current
					// time by Utility.onlyGetYearMonthDay.
					mSelectDate = data
							.getLongExtra(
									"DATE",
									Utility.onlyGetYearMonthDay(Calendar.getInstance()
											.getTimeInMillis()));
					break;
			}

			// Rebuilds the rows so the new choice shows in its description, and registers the item
			// listener again.
			initMenuData();
		}
	}

	public void clearMenu() {
		mUserIds = null;
		mSelectDate = 0;
		initMenuList();
	}

	/**
	 * Sorts the list in place by pinyin and returns the same list; null or empty input is returned
	 * as is.
	 */
	private List<EmployeeInfo> sort(ArrayList<EmployeeInfo> mContactList) {
		if (mContactList != null && !mContactList.isEmpty()) {
			Collections.sort(mContactList, new Comparator<EmployeeInfo>() {

				@Override
				public int compare(EmployeeInfo lhs, EmployeeInfo rhs) {
					return lhs.getPinyin().compareTo(rhs.getPinyin());
				}
			});
		}
		return mContactList;
	}

}
