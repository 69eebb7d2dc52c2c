/*
 * Drives an attendance filter panel: a menu built from the filter_menu_other_blog_list titles,
 * plus OK and Clear buttons. The first menu row opens SelectUserActivity in single-choice mode and
 * the second opens SelectMonthActivity. Their results update mUserIds or selectdate in
 * onActivityResult, and initMenuData then rebuilds the menu to show the new values. OK parses
 * selectdate as yyyy-MM-dd and passes the first user id (or an empty string) and the time in
 * milliseconds to the host, which onAttach requires to implement IFilterMenuListener. Clear resets
 * the panel to today and no users without notifying the host.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectMonthActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.MenuCategory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterAttendanceFragment extends BaseFragment implements
		View.OnClickListener {

	private FilterMenuAdapter mMenuAdapter;

	private ListView mListView_Menu;

	private List<FilterMenuItem> mList;

	private boolean isSlidingOpenFlag = false;

	private Button clearButton;

	private Button okButton;

	private EmployeeManage em;

	private MenuCategory selected = MenuCategory.NONE;

	/**
	 * Ids returned by the user picker; OK uses only the first one.
	 */
	private ArrayList<String> mUserIds = new ArrayList<String>();

	/**
	 * Date text that must parse with ConverToDate for OK to report it or for the menu to show it.
	 */
	private String selectdate = "";

	/**
	 * callback of the host activity
	 */
	private IFilterMenuListener mCallback;

	/**
	 * 设置人员请求码
	 */
	protected static final int REQUEST_CODE_SET_USER_JOIN = 1;
	/**
	 * These request codes tell the picker results apart in onActivityResult.
	 */
	protected static final int REQUEST_CODE_SET_DATE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here, at attach, rather than
			// later when OK is pressed.
			mCallback = (IFilterMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same reuse step as in other fragments: a view can have only one parent, so a reused view
		// is detached from its old container before being returned.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}

		} else {
			contentView = inflater.inflate(R.layout.fragment_filter, null);
		}

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!isContentViewLoaded) {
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

	/**
	 * 初始化视图查找
	 */
	private void setupViews() {
		mListView_Menu = (ListView) contentView.findViewById(R.id.content_list);
		clearButton = (Button) contentView.findViewById(R.id.btn_clear);
		okButton = (Button) contentView.findViewById(R.id.btn_ok);

		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// The default date is today, and it overwrites any earlier choice whenever setupViews
		// runs.
		Calendar calendar = Calendar.getInstance();
		selectdate = Utility.getDateDisplay(calendar.getTimeInMillis());
		initMenuData();
	}

	/**
	 * 判断菜单是否已经打开
	 */
	public boolean isOpened() {
		return isSlidingOpenFlag;
	}

	/**
	 * @description 初始化菜单数据
	 */
	private void initMenuData() {
		mList = new ArrayList<FilterMenuItem>();
		// Only rows 0 and 1 get a name with their current value appended; any further title is
		// added with no name set.
		String[] mTitles = getResources().getStringArray(
				R.array.filter_menu_other_blog_list);

		for (int loop = 0; loop < mTitles.length; loop++) {

			FilterMenuItem item = new FilterMenuItem();
			if (loop == 0) {
				String filterInfo = "";
				if (em == null) {
					em = EmployeeManage.getInstance(mContext);
				}
				if (mUserIds != null) {
					// Joins user names with commas, so ids [a, b] give the title, two spaces, then
					// "NameA,NameB".
					for (int i = 0; i < mUserIds.size(); i++) {
						if (filterInfo.equals("")) {
							filterInfo = em.getUserName(mUserIds.get(i));
						} else {
							filterInfo = filterInfo + ","
									+ em.getUserName(mUserIds.get(i));
						}
					}
				}
				item.setName(mTitles[loop] + "  " + filterInfo);
			}
			if (loop == 1) {
				long dateTime = 0;
				// If selectdate fails to parse, dateTime stays 0 and falls back to the current
				// time, so the row shows the current period.
				try {
					dateTime = ConverToDate(selectdate).getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (dateTime == 0) {
					dateTime = Calendar.getInstance().getTimeInMillis();
				}
				item.setName(mTitles[loop] + "  "
						+ Utility.getYearMonthDaispaly(dateTime));
			}
			mList.add(item);

		}
		// Each rebuild creates a new adapter and listener, replacing the old ones along with the
		// old list.
		mMenuAdapter = new FilterMenuAdapter(mContext, mList);
		mListView_Menu.setAdapter(mMenuAdapter);
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mMenuAdapter.notifyDataSetInvalidated();
				switch (position) {
				case 0:
					Intent userIntent = new Intent();
					userIntent.setClass(mContext, SelectUserActivity.class);
					userIntent.putExtra("TITLE",
							getString(R.string.title_activity_select_user_contact));
					EmployeeManage employeeManage = EmployeeManage
							.getInstance(mContext);
					// Candidates are the watchers and superiors of the logged-in user; extras are
					// added only when non-null, so the picker may receive no list or no
					// preselected ids.
					ArrayList<EmployeeInfo> list = employeeManage
							.getWatcherAndAllSuperiors(mLoginUserId);
					if (list != null) {
						userIntent.putExtra("EXTRA_SELECT_USER_LIST", list);
					}
					if (mUserIds != null) {
						userIntent.putStringArrayListExtra("USER_IDS",
								mUserIds);
					}
					// Single choice keeps the result to at most one id in normal use; OK uses the
					// first id anyway.
					userIntent.putExtra("SINGLE_CHOICE", true);
					startActivityForResult(userIntent,
							REQUEST_CODE_SET_USER_JOIN);
					// Called after startActivityForResult so the slide animation applies to the
					// new screen.
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				case 1:
					Intent dateIntent = new Intent(mContext,
							SelectMonthActivity.class);
					// Passes the current date so the picker can start from it; the choice comes
					// back under "YEAR".
					dateIntent.putExtra("EXTRA_SELECTIME", selectdate);
					startActivityForResult(dateIntent, REQUEST_CODE_SET_DATE);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;

				default:
					break;
				}
			}
		};
		mListView_Menu.setOnItemClickListener(listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK applies a change, so a cancelled picker leaves the filter as it was; the
		// menu is rebuilt afterwards either way for the matched results.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SET_USER_JOIN:
				mUserIds = data.getStringArrayListExtra("USER_IDS");
				break;
			case REQUEST_CODE_SET_DATE:
				selectdate = data.getStringExtra("YEAR");
				break;

			default:
				break;
			}
			initMenuData();
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_ok:
			if (mCallback != null) {
				if (mUserIds.size() > 0) {
					try {
						// If parsing fails, the exception is printed and the host is not called.
						long dateTime = ConverToDate(selectdate).getTime();
						mCallback.onFilterAttendance(mUserIds.get(0),
								dateTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no user chosen, the host is called only for a non-empty date, with an
					// empty string as the user id.
					if (!selectdate.equals("")) {
						long dateTime = 0;
						try {
							dateTime = ConverToDate(selectdate).getTime();
							mCallback.onFilterAttendance("", dateTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case R.id.btn_clear:
			Calendar calendar = Calendar.getInstance();
			selectdate = Utility.getDateDisplay(calendar.getTimeInMillis());
			// Clear resets state and redraws the menu, but the host keeps whatever filter it last
			// received.
			mUserIds = new ArrayList<String>();
			initMenuData();
			break;

		default:
			break;
		}
	}

	private Date ConverToDate(String strDate) throws Exception {
		// A new SimpleDateFormat is made on each call; it is lenient by default, so a month of 13
		// rolls over to January of the next year instead of failing.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}

}
