/*
 * Shows other employees' attendance records as an expandable list whose groups carry a date,
 * loading them page by page through EmployeeManage. onActivityCreated runs initData, which
 * registers mBaseEmployeeManageCallback and requests page 1, then bindEvents wires refresh, clicks
 * and scrolling. Every request goes through getOthersAttendanceData with the current filter
 * fields, and results return to the callback, which replaces the adapter data for page 1 or
 * appends for later pages and re-expands every group. Reaching the list bottom while idle asks for
 * the next page, and onScroll keeps a pinned header showing the date of the group at the top.
 */
package com.zalmevel.teams.attendance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.adapter.OtherAttendanceAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.DragExpandableListView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

public class OthersAttendanceFragment extends BaseFragment implements
		AbsListView.OnScrollListener{

	/**
	 * Factory that hands out a new instance on each call, for code that builds fragments through a
	 * FragmentProvider.
	 */
	public static final FragmentProvider sFragmentProvider = new FragmentProvider() {
		@Override
		public Fragment newFragment() {
			return new OthersAttendanceFragment();
		}
	};

	/**
	 * Attaches an empty arguments bundle.
	 */
	public static OthersAttendanceFragment newInstance() {
		OthersAttendanceFragment personFragment = new OthersAttendanceFragment();
		Bundle arguments = new Bundle();
		personFragment.setArguments(arguments);
		return personFragment;
	}

	private ExpandableListView mListView;

	private CSwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mFooterView;
	private OtherAttendanceAdapter mAdapter;
	private EmptyView mEmptyView;
	private EmployeeManage mEmployeeManage;

	/**
	 * Set from the last page result, and paging stops once it is false.
	 */
	private boolean mHasNext = true;
	/**
	 * Page number for the next request, starting at 1; page 1 replaces the list and any higher
	 * page is appended.
	 */
	private int mPageIndex = 1;
	/**
	 * True when the last row is on screen, as worked out at the end of onScroll.
	 */
	private boolean mCanLoad;

	// 顶部悬浮的分组标题
	private View mLayout_TopGroup;
	private TextView mTextView_TopGroup;

	private boolean isRefrehState = false;

	/**
	 * Height of the last group header seen at the top of the list; until one is measured it stays
	 * 0 and onScroll skips the pinned header.
	 */
	private int indicatorGroupHeight = 0;
	/**
	 * Group whose date the pinned header shows and which a tap on that header collapses; -1 before
	 * any group is expanded.
	 */
	private int group_expand_position = -1;
	private int count_expand = 0;

	/**
	 * Filter values passed to every request; set by setFilterDataRefresh and null or false until
	 * then.
	 */
	private ArrayList<Long> mUserIds;
	private String mDataStr;
	private boolean mDirectSub;
	private boolean mOtherSub;

	/**
	 * Used as a set of expanded group positions, with key and value both the position;
	 * count_expand mirrors its size.
	 */
	private SparseIntArray ids = new SparseIntArray();

	/**
	 * Cached so that later onCreateView calls reuse the same inflated view and its state instead
	 * of inflating again.
	 */
	private View rootView;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			// A view can have only one parent, so it is detached from the old container before
			// being handed back to be added to the new one.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_attendance_others,
					container, false);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes onPrepareOptionsMenu run again so the filter icon follows the current theme.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops result callbacks from reaching this fragment after it is destroyed.
		mEmployeeManage
				.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		bindEvents();
	}

	private void initView(View rootView) {
		mSwipeRefreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
		mListView = rootView.findViewById(R.id.lv_list);

		mListView.setGroupIndicator(null);

		mSwipeRefreshLayout.setColorSchemeResources(
				Constants.colorRes[0], Constants.colorRes[1],
				Constants.colorRes[2], Constants.colorRes[3]);

		mLayout_TopGroup = rootView.findViewById(R.id.top_group_layout);
		mTextView_TopGroup = rootView.findViewById(R.id.date);
		mEmptyView = rootView.findViewById(R.id.empty_view);
	}

	private void initData() {
		setHomeAsBackImage();
		mEmployeeManage = EmployeeManage.getInstance(getActivity());
		mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
		mAdapter = new OtherAttendanceAdapter(getActivity());
		mEmptyView.setDescriptionText(R.string.attendance_no_data);
		mEmptyView.setDescriptionImage(R.drawable.ic_blank_attendace);
		mListView.setEmptyView(mEmptyView);

		// onActivityCreated can run again while rootView is reused, so any earlier footer is
		// removed first to keep a single footer row.
		if (mFooterView != null) {
			mListView.removeFooterView(mFooterView);
		}
		mFooterView = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.common_footview, mListView,false);
		mListView.addFooterView(mFooterView);
		// The footer stays hidden until a page result or a load-more request shows it.
		mFooterView.setVisibility(View.GONE);

		mListView.setAdapter(mAdapter);

		for (int i=0; i<mAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
		mPageIndex = 1;
		getOthersAttendanceData();
	}

	private void bindEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh always restarts from the first page with the current filter.
				mPageIndex = 1;
				getOthersAttendanceData();
			}
		});

		mAdapter.setAttendanceItemCallback(new OtherAttendanceAdapter.AttendanceItemCallback() {

			@Override
			public void personImageClick(EmployeeInfo info) {
				if (info != null) {
					CardInfoActivity.launch(getActivity(), info.getId());
				}
			}

		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Attendance attendance = ((Attendance) mAdapter.getChild(
						groupPosition, childPosition));
				// Records with an empty check-in address get a notice instead of the map screen.
				if (attendance.getCheckAddress().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(R.string.alertTitle)
							.setMessage(R.string.message_attendance_notice)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					builder.show();
				} else {
					Intent intent = new Intent(mContext,
							AttendanceLocationActivity.class);
					intent.putExtra("LATITUDE",
							attendance.getLatitude());
					intent.putExtra("LONGITUDE",
							attendance.getLongitude());
					intent.putExtra("FLG",
							"SHOWLOCATION");
					// True only when the record type equals "CHECKOUT".
					intent.putExtra("ISATTENDANCE", attendance
							.getType().equals("CHECKOUT"));
					String time = Utility.getDateTimeDisplay(
							attendance.getAddTime());
					String address = attendance.getCheckAddress() + "\n"
							+ time + "  " + attendance.getUser().getName();
					// Takes characters 4 to 10 of the display time and turns each '-' into '/'.
					intent.putExtra(
							"EXTRA_LOCATION_TIME",
							time.substring(4, 11).replace("-", "/"));
					intent.putExtra("LOCATION", address);
					intent.putExtra("USER_IDS", attendance
							.getUser().getId());
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});

		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Remembers the group and counts it as expanded; re-expanding the same group does
				// not raise the count, because the key is only overwritten.
				group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();
			}
		});

		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				ids.delete(groupPosition);
				// Scrolls so the collapsed group's header is at the top of the list.
				mListView.setSelectedGroup(groupPosition);
				count_expand = ids.size();
			}
		});

		mListView.setOnScrollListener(this);

		mLayout_TopGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the pinned header hides it, collapses the group it stands for and
				// scrolls back to that group's header.
				v.setVisibility(View.GONE);
				mListView.collapseGroup(group_expand_position);
				mListView.setSelectedGroup(group_expand_position);
			}
		});
	}

	IEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Runs once a call finishes, hiding both the progress dialog and the pull-to-refresh
			// spinner.
			showProgressDialog(false);
			isRefrehState = false;
			mSwipeRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onGetOtherChecksSuccess(
				ArrayList<Attendance> attendances, boolean hasNext,
				long callbackId) {
			super.onGetOtherChecksSuccess(attendances, hasNext, callbackId);
			// Results tagged with a different callback id are ignored.
			if (callbackId != getCallbackId())
				return;

			mHasNext = hasNext;
			if (!mHasNext) {
				// With no further pages the footer stays visible as a no-more-data marker;
				// otherwise it is hidden.
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setText(mResources.getString(
						R.string.no_more_data));
			} else {
				mFooterView.setVisibility(View.GONE);
			}

			if (mPageIndex == 1) {
				mAdapter.setList(attendances);
			} else {
				mAdapter.addList(attendances);
			}

			// New groups arrive collapsed, so every group is expanded after each update.
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mListView.expandGroup(i);
			}
		};

		@Override
		public void onGetAttendanceSuccess(
				ArrayList<Attendance> attendances, long callbackId) {
			super.onGetAttendanceSuccess(attendances, callbackId);
			if (callbackId != getCallbackId())
				return;
			mAdapter.setList(attendances);

			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mListView.expandGroup(i);
			}
		}
	};

	private void getOthersAttendanceData() {
		showProgressDialog(true);
		// Without a chosen date, today's date is used and kept for later pages.
		if (TextUtils.isEmpty(mDataStr)) {
			mDataStr = Utility.getDateDisplay(System.currentTimeMillis());
		}
		// Asks for 25 records per page for mPageIndex.
		mEmployeeManage.getOthersChecks(
				mBaseEmployeeManageCallback.getCallbackId(), mUserIds,
				mDirectSub, mOtherSub, mDataStr, mPageIndex, 25);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.common_actionbar_single,
				menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getFilterIcon());
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;

		case R.id.menu_right:
			// The filter button does something only inside AttendanceHomeActivity, where it
			// toggles that activity's secondary panel.
			if (getActivity() instanceof AttendanceHomeActivity)
				((AttendanceHomeActivity) getActivity()).toggleSecondary();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setFilterDataRefresh(ArrayList<Long> userIds,
			boolean directSub, boolean otherSub, long time) {
		mUserIds = userIds;
		// A time of 0 or below means no date was picked, so the current time is used; e.g. time 0
		// gives today's date string.
		mDataStr = Utility.getDateDisplay(time > 0
				? time
				: System.currentTimeMillis());
		mDirectSub = directSub;
		mOtherSub = otherSub;
		// A new filter always reloads from page 1, so the result replaces the list.
		mPageIndex = 1;
		getOthersAttendanceData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling has stopped with the last row visible and the
		// last result reported more pages.
		if (mCanLoad && mHasNext && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mPageIndex++;
			mFooterView.setVisibility(View.VISIBLE);
			mFooterView.setText(mResources.getString(R.string.loading));
			getOthersAttendanceData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem == 0) {
			mLayout_TopGroup.setVisibility(View.GONE);
		}
		// Finds the flat row at the top-left corner of the list and converts it to a packed
		// group/child position; a child value of -1 means that row is a group header.
		int headViewPosition = view.pointToPosition(0, 0);
		if (headViewPosition != AdapterView.INVALID_POSITION) {
			long headViewElementPtr = mListView
					.getExpandableListPosition(headViewPosition);
			int headViewChildPos = DragExpandableListView
					.getPackedPositionChild(headViewElementPtr);
			int headViewGroupPos = DragExpandableListView
					.getPackedPositionGroup(headViewElementPtr);
			if (headViewChildPos == -1) {
				indicatorGroupHeight = mListView.getChildAt(
						headViewPosition - mListView.getFirstVisiblePosition()).getHeight();
			}
			// Until a group header has been measured the method returns here, so mCanLoad keeps
			// its previous value.
			if (indicatorGroupHeight == 0) {
				return;
			} else {
				if (count_expand > 0) {
					// The pinned header takes the date of the group at the top and is shown only
					// while that group is expanded and no refresh is marked as running.
					group_expand_position = headViewGroupPos;
					if (group_expand_position > -1) {
						ChangeTopGroupView((OtherAttendanceAdapter.AttendanceGroup) mAdapter
								.getGroup(group_expand_position));
					}
					if (group_expand_position == headViewGroupPos) {
						if (mListView.isGroupExpanded(headViewGroupPos)) {
							if (isRefrehState) {
								mLayout_TopGroup.setVisibility(View.GONE);
							} else {
								mLayout_TopGroup.setVisibility(View.VISIBLE);
							}
						} else {
							mLayout_TopGroup.setVisibility(View.GONE);
						}
					} else {
						mLayout_TopGroup.setVisibility(View.GONE);
					}
				} else {
					mLayout_TopGroup.setVisibility(View.GONE);
				}
			}
		}

		// True when the visible rows reach the end, e.g. first visible 12 plus 8 visible equals a
		// total of 20.
		mCanLoad = (firstVisibleItem + visibleItemCount) == totalItemCount;
	}

	/**
	 * Copies the group's date into the pinned header text.
	 */
	private void ChangeTopGroupView(OtherAttendanceAdapter.AttendanceGroup group) {
		mTextView_TopGroup.setText(group.getDate());
	}
}
