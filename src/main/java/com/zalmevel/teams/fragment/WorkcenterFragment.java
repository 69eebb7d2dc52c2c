/*
 * Builds and runs the work-center dashboard: task and calendar counts, watched and unfinished
 * counters, and several custom views, each of which opens another screen or fragment when tapped.
 * The root view is inflated once and reused. A guard flag makes the first onViewCreated run init,
 * initUIData, bandEvents and getData in that order. Counts are read from a MessageCount built from
 * the login user id; refreshData re-requests data and stamps a time, and onResume or un-hiding
 * refreshes again once that stamp is over 30 minutes old. A receiver, live from onResume to
 * onPause, redraws the counts on a news-count broadcast. A check-time callback may queue an
 * attendance reminder dialog, at most once a day per user.
 */
package com.zalmevel.teams.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.NotificationListActivity;
import com.zalmevel.teams.activity.PlacardActivity;
import com.zalmevel.teams.activity.SubordnateEffectActivity;
import com.zalmevel.teams.activity.UnReadItemActivity;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.MySubordnateEffectView;
import com.zalmevel.teams.custom.WorkCenterMytragetView;
import com.zalmevel.teams.custom.WorkCentersubordnateItemsView;
import com.zalmevel.teams.custom.WorkcenterMessageView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseWorkcenterManagerCallback;
import com.zalmevel.teams.logic.DialogManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkcenterManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MenuCategory;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.SubordnateEffect;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the click listener for four layouts: today's tasks, today's schedule, watched items and
 * unfinished items. onClick tells them apart by view id.
 */
public class WorkcenterFragment extends BaseFragment implements View.OnClickListener {

	private WorkcenterMessageView myMessageView;
	private WorkCenterMytragetView myTragetView;
	private TextView mytaskCount_tv, mycalendarCount_tv;
	private TextView wacthCount_tv, unfinishedCount_tv;
	private WorkCentersubordnateItemsView subordnateView;
	private MySubordnateEffectView mysubeffectView;
	private String userId;
	private WorkcenterManage workcenterManage;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private RelativeLayout todayTasklayout, todayCalendarlayout;
	/**
	 * Only source of the numbers shown in the count text views. It is built in init from userId
	 * and read by initUIData, refreshData, updateCount and updateWatchandUnfinish.
	 */
	private MessageCount messageCount;
	private RelativeLayout wacthlayout, unfinishlayout;
	private LinearLayout watchandunfiniedLayout;
	private View watchandunfinishLine;
	private WatchingManage mWatchingManage;
	private EmployeeManage employeeManage;

	/**
	 * Registered with the WorkcenterManage singleton in init and unregistered in onDestroy. It
	 * hides the progress dialog once any work-center API call finishes.
	 */
	BaseWorkcenterManagerCallback workcenterCallback = new BaseWorkcenterManagerCallback() {

		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		};
	};

	/**
	 * Handles the subordinate-effect view: invite alert, a title that opens the full effect
	 * screen, item taps, and the end of loading.
	 */
	MySubordnateEffectView.MysubeffectListener mysubEffectListener = new MySubordnateEffectView.MysubeffectListener() {

		@Override
		public void onclcikInviteListener() {

			AlertUtility.showInviteAlert(mContext);
		}

		@Override
		public void OnclickTitleListener() {

			Intent intent = new Intent(mContext, SubordnateEffectActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
		}

		@Override
		public void OnclickItemListener(SubordnateEffect effect) {
			
			// The page opens on yesterday's date. calendar.add(DATE, -1) moves back one day and
			// keeps the time of day, so 10:00 on the 15th becomes 10:00 on the 14th.
			BlogDatePage blogDatePage = new BlogDatePage();
			blogDatePage.setUser(effect.getEmployee());
			blogDatePage.setBlog(effect.getBlog());
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -1);
			blogDatePage.setDate(calendar.getTimeInMillis());
			
			OpenIntentUtilty.goBlogInfo(mContext, false, blogDatePage);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
			
		}

		@Override
		public void onloadDataFinish() {
			// refreshData shows the progress dialog. Each view listener's onloadDataFinish stops
			// both the pull spinner and that dialog, so any view that finishes loading clears
			// them.
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}

	};

	/**
	 * Attaches an empty arguments bundle, so getArguments() never returns null for this instance.
	 */
	public static WorkcenterFragment newInstance() {
		WorkcenterFragment fragment = new WorkcenterFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Uses the caller's bundle object itself as the arguments; a null bundle falls back to an
	 * empty one.
	 */
	public static WorkcenterFragment newInstance(Bundle bundle) {
		WorkcenterFragment fragment = new WorkcenterFragment();
		Bundle args = new Bundle();
		if (bundle != null) {
			args = bundle;
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView outlives the view hierarchy, so it is reused when the fragment's view is
		// recreated. It must first be detached from its old parent, because Android throws
		// IllegalStateException when a view that already has a parent is added to another.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		}
		else {
			contentView = inflater.inflate(R.layout.fragment_workcenter, null);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs only once per contentView. The order matters: init looks up the views and managers
		// that initUIData and bandEvents use, and getData needs userId and employeeManage, which
		// init sets.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			this.init();
			this.initUIData();
			this.bandEvents();
			this.getData();
		}
	}

	/**
	 * The result arrives asynchronously in employeeManageCallback.onGetcheckTimeSuccess, which may
	 * raise the attendance reminder.
	 */
	private void getData() {
		employeeManage.getCheckTime(userId, false);
	}
	public void refreshData() {
		// Stores this time under KEY_WORKCENTER_LASTUPDATETIME. onResume and onHiddenChanged
		// compare against it to decide whether 30 minutes have passed.
		long lastTime = System.currentTimeMillis();
		SharedPreferencesUtil.saveData(mContext,
				"KEY_WORKCENTER_LASTUPDATETIME", lastTime);
		EmployeeManage.getInstance(getActivity()).getSubordinate(
				(long) -999,
				SharedPreferencesUtil.getLoginUserId(getActivity()));
		// The dialog is hidden again by workcenterCallback.onApiFinished or by a view listener's
		// onloadDataFinish.
		showProgressDialog(true);
		mWatchingManage.getNewsCount();
		myTragetView.refreshView();
		// Counts are redrawn from messageCount right away, with whatever values it holds at this
		// moment.
		mytaskCount_tv.setText(messageCount.getMyTaskcount() + "");
		mycalendarCount_tv.setText(messageCount.getMyCalendarCount() + "");
		myMessageView.refreshView();
		subordnateView.refresh();
		mysubeffectView.refreshView();
		updateWatchandUnfinish();
	}

	/**
	 * Collects the guide targets in a fixed order: home, create, wechat, more. Each gets a
	 * matching resource key at the same list index. The guide dialog opens only when all four
	 * views are found, and only then is true returned. If home is found but a later view is
	 * missing, the method returns false without a dialog.
	 */
	private boolean showGuide() {

		boolean ishowGuide = false;
		ArrayList<String> resourcesIds = new ArrayList<String>();
		ArrayList<View> views = new ArrayList<View>();
		if (getActivity() != null) {
			View homeButton = getActivity().findViewById(android.R.id.home);

			if (homeButton != null) {
				views.add(homeButton);
				resourcesIds.add("task_home");
			}
			else {
				// When android.R.id.home is absent, the home button is looked up through the
				// "abs__home" id resource of this package. If that also yields no view, the method
				// gives up at once.
				int homeId = getActivity().getResources().getIdentifier(
						"abs__home", "id", getActivity().getPackageName());
				homeButton = getActivity().findViewById(homeId);
				if (homeButton == null) {
					return false;
				}
				else {
					views.add(homeButton);
					resourcesIds.add("task_home");
				}
			}

			View createview = getActivity().findViewById(
					R.id.menu_new_chatting);

			if (createview != null) {
				views.add(createview);
				resourcesIds.add("task_create");

				View wechatView = getActivity().findViewById(
						R.id.btn_nav_wechat);
				if (wechatView != null) {
					views.add(wechatView);
					resourcesIds.add("task_wechat");

					View menuView = getActivity().findViewById(
							R.id.btn_nav_more);

					if (menuView != null) {
						views.add(menuView);
						resourcesIds.add("task_menu");
						((BaseActivity) getActivity()).showGuideDialog(
								mContext, views, resourcesIds);

						ishowGuide = true;
					}
				}
			}
		}
		return ishowGuide;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips refreshing while hidden. Example: last update at 10:00 and now 10:45 gives 45 >
		// 30, so it refreshes. Now at 10:30:59 gives 30 after integer division, so it does not.
		if (isShowing) {
			setActionbar();
			long lastUpdateTime = SharedPreferencesUtil.getLong(mContext,
					"KEY_WORKCENTER_LASTUPDATETIME");
			long nowTime = System.currentTimeMillis();
			// minutes since the last refresh
			long difference = (nowTime - lastUpdateTime) / 1000 / 60;
			if (difference > 30) {
				refreshData();
			}
			myMessageView.refreshView();
		}
		// Registered on every resume, even while hidden, and paired with unRegister in onPause so
		// the receiver is never registered twice.
		register();
		// The sub-domain count is requested on every resume, whether or not the 30-minute refresh
		// ran.
		workcenterManage.getSubDomainCount(userId);
	}

	@Override
	public void onPause() {
		unRegister();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// workcenterManage and employeeManage are both assigned in init. A null here means init
		// never ran, so neither callback was registered.
		if (workcenterManage != null) {
			workcenterManage.unRegTaskManageListener(workcenterCallback);
			employeeManage.unRegEmployeeManageListener(employeeManageCallback);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Removes any items already in the menu before inflating this fragment's own menu through
		// the activity's inflater.
		menu.clear();

		getActivity().getMenuInflater().inflate(
				R.menu.fragment_workcenter_creater, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The Handler is created on the main thread, so the runnable runs there, one second after
		// the menu is prepared. By then the action-bar views that showGuide searches for are in
		// place.
		Handler handler = new Handler();
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// ishowGuide is set before showGuide runs and the return value is ignored. The
				// guide is therefore tried at most once per fragment instance, even if a view was
				// missing and nothing was shown.
				if (isShowing && !ishowGuide) {
					ishowGuide = true;
					showGuide();
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	private void init() {

		// userId has to be read first, because MessageCount and later calls such as getData and
		// onselect use it.
		userId = SharedPreferencesUtil.getLoginUserId(mContext);

		workcenterManage = WorkcenterManage.getInstance(mContext);
		// Both manager singletons keep these callbacks until onDestroy removes them.
		workcenterManage.regTaskManageListener(workcenterCallback);

		mWatchingManage = WatchingManage.getInstatnce(mContext);
		messageCount = new MessageCount(userId, mContext);
		this.employeeManage = EmployeeManage.getInstance(mContext);
		this.employeeManage.regEmployeeManageListener(employeeManageCallback);

		myMessageView = (WorkcenterMessageView) contentView
				.findViewById(R.id.mymessageview);
		subordnateView = (WorkCentersubordnateItemsView) contentView
				.findViewById(R.id.subordnateview);
		myTragetView = (WorkCenterMytragetView) contentView
				.findViewById(R.id.mytragetview);
		mytaskCount_tv = (TextView) contentView.findViewById(R.id.mytaskcount);
		mycalendarCount_tv = (TextView) contentView
				.findViewById(R.id.myschedule_count);
		mysubeffectView = (MySubordnateEffectView) contentView
				.findViewById(R.id.mysubeffectview);
		todayTasklayout = (RelativeLayout) contentView
				.findViewById(R.id.mytask_layout);
		todayCalendarlayout = (RelativeLayout) contentView
				.findViewById(R.id.myschedule_layout);
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);

		wacthlayout = (RelativeLayout) contentView.findViewById(R.id.wacthing_layout);
		unfinishlayout = (RelativeLayout) contentView.findViewById(R.id.unfinish_layout);
		wacthCount_tv = (TextView) contentView.findViewById(R.id.wacthcount);
		unfinishedCount_tv = (TextView) contentView.findViewById(R.id.unfinishcount);

		watchandunfiniedLayout = (LinearLayout) contentView.findViewById(R.id.wacthunfinishedlayout);
		watchandunfinishLine = contentView.findViewById(R.id.watchandunfinishline);
		// Constants.colorRes must hold at least four entries, or indexing it throws
		// ArrayIndexOutOfBoundsException.
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
	}

	private void initUIData() {

		// show() is called on each custom view once during setup. Later updates go through
		// refreshView or refresh.
		myTragetView.show();
		mytaskCount_tv.setText(messageCount.getMyTaskcount() + "");
		mycalendarCount_tv.setText(messageCount.getMyCalendarCount() + "");
		
		myMessageView.show();
		subordnateView.show();
		mysubeffectView.show();

		updateWatchandUnfinish();
	}

	/**
	 * Sets row, divider and container visibility from the two counts. Example: watched 3 and
	 * unfinished 0 shows the watch row with "3", hides the unfinished row and the divider, and
	 * keeps the container visible. Both 0 hides the whole container. Both above 0 shows the
	 * divider between the rows.
	 */
	private void updateWatchandUnfinish() {

		if (messageCount.getWatchedCount() > 0) {
			wacthlayout.setVisibility(View.VISIBLE);
			wacthCount_tv.setText(String.valueOf(messageCount
					.getWatchedCount()));
		}
		else{
			wacthlayout.setVisibility(View.GONE);
		}
		
		if (messageCount.getUnfinishedCount() > 0) {
			unfinishlayout.setVisibility(View.VISIBLE);
			unfinishedCount_tv.setText(String.valueOf(messageCount
					.getUnfinishedCount()));
		}
		else{
			unfinishlayout.setVisibility(View.GONE);
		}

		if (messageCount.getWatchedCount() > 0
				&& messageCount.getUnfinishedCount() > 0) {
			watchandunfinishLine.setVisibility(View.VISIBLE);
		}else{
			watchandunfinishLine.setVisibility(View.GONE);
		}

		if (messageCount.getWatchedCount() <= 0
				&& messageCount.getUnfinishedCount() <= 0) {
			watchandunfiniedLayout.setVisibility(View.GONE);
		}
		else{
			watchandunfiniedLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wires every listener. Pull-to-refresh first writes KEY_WORKCENTER_UPDATETIME, a key separate
	 * from the one refreshData writes, and then calls refreshData.
	 */
	private void bandEvents() {

		myTragetView.setOnTragetViewListener(mytragetListener);
		myMessageView.setOnClickMessageListener(messageClickListener);
		subordnateView.setOnSubordnateItemListener(subordnateItemlistener);
		mysubeffectView.setOnsubEffectListener(mysubEffectListener);
		todayTasklayout.setClickable(true);
		todayTasklayout.setOnClickListener(this);
		todayCalendarlayout.setClickable(true);
		todayCalendarlayout.setOnClickListener(this);
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				long lastTime = System.currentTimeMillis();
				SharedPreferencesUtil.saveData(mContext,
						"KEY_WORKCENTER_UPDATETIME", lastTime);
				refreshData();
			}
		});
		wacthlayout.setClickable(true);
		wacthlayout.setOnClickListener(this);
		unfinishlayout.setClickable(true);
		unfinishlayout.setOnClickListener(this);
	}
	/**
	 * Handles the target view: tapping a target, creating one, opening the full target list, and
	 * the end of loading.
	 */
	WorkCenterMytragetView.MytragetListener mytragetListener = new WorkCenterMytragetView.MytragetListener() {

		@Override
		public void OnClickTragetListener(Mainline traget) {
			
			// A null target is ignored. An unread target is marked read locally and through both
			// MainlineManage calls before navigating, so the view shows it as read when the user
			// returns.
			if(traget!=null){
				
				MainlineManage mainlineManage = MainlineManage.getInstance(mContext);
				
				if(traget.isUnread()){
					traget.setUnread(false);
					mainlineManage.updateMainlineIsRead(true, traget.getId());
					mainlineManage.makeMainlineRead(traget.getId());
				}
				
				// The slide transition is applied only when the helper reports that it opened a
				// screen.
				if(OpenIntentUtilty.goToWorkTargetMenuOrDefaultTypeActivity(mContext, traget.getId())){
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation_left_out);
				}
			}
			
		}

		@Override
		public void OnClickCreartListener() {

			OpenIntentUtilty.createTarget(mContext);
			getActivity().overridePendingTransition(
					R.anim.push_bottom_in, R.anim.push_bottom_out);
		}

		@Override
		public void onClickTragetTitleListener() {

			Calendar calendar = Calendar.getInstance();
			long lastUsedTime = calendar.getTimeInMillis();
			// The key concatenates userId with MenuCategory.WORKTARGET, which uses the enum's
			// toString(). It records when this module was last used.
			SharedPreferencesUtil.saveData(mContext, userId
					+ MenuCategory.WORKTARGET, lastUsedTime);
			WorkTargetListFragment workTargetListFragment = WorkTargetListFragment
					.newInstance(SharedPreferencesUtil.getLoginUserId(mContext));
			// Swaps in the full target list through the base fragment's switchFragment rather than
			// starting an activity.
			switchFragment(workTargetListFragment);

		}

		@Override
		public void onloadDataFinish() {
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}
	};

	/**
	 * Maps message-item ids to screens. Most open NotificationListActivity with an EVENT_TYPE
	 * extra; for example, id 4 sends EVENT_TYPE 5 and id 13 sends 11. Ids 7, 11 and 14 open
	 * BlogFragment filtered to unread, comment-me or reply-me. Id 10 opens the workflow list, and
	 * id 12 opens PlacardActivity. Any other id, such as 9, does nothing.
	 */
	WorkcenterMessageView.onClickMessageItemListener messageClickListener = new WorkcenterMessageView.onClickMessageItemListener() {

		@Override
		public void onclickMessageListener(int id) {

			switch (id) {

			case 0: {

				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 7);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;
			case 1: {
				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 8);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;
			case 2: {

				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 9);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;
			case 3: {
				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 10);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;

			case 4: {
				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 5);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;

			case 5: {
				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 3);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;

			case 6: {
				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 4);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;

			case 7: {

				// Records the last-used time under userId plus the RECORD category name before
				// opening the unread blog list.
				Calendar calendar = Calendar.getInstance();
				long lastUsedTime = calendar.getTimeInMillis();
				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.RECORD.getName(), lastUsedTime);
				BlogFragment workRecordFragment = BlogFragment.newInstance(
						SharedPreferencesUtil.getLoginUserId(mContext),
						BlogFragment.BlogSelectItem.unread);
				((AppActivity) getActivity())
						.gotoUnreadblogComment(workRecordFragment);

			}
				break;

			case 12: {

				Intent detailIntent = new Intent(mContext, PlacardActivity.class);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;

			case 8: {
				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent
						.putExtra("EVENT_TYPE", 6);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;

			case 11: {

				Calendar calendar = Calendar.getInstance();
				long lastUsedTime = calendar.getTimeInMillis();
				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.RECORD.getName(), lastUsedTime);
				BlogFragment workRecordFragment = BlogFragment.newInstance(
						SharedPreferencesUtil.getLoginUserId(mContext),
						BlogFragment.BlogSelectItem.commentme);
				((AppActivity) getActivity())
						.gotoCommentMeblogComment(workRecordFragment);

			}
				break;

			case 10: {
				Calendar calendar = Calendar.getInstance();
				long lastUsedTime = calendar.getTimeInMillis();
				SharedPreferencesUtil
						.saveData(mContext, userId
								+ MenuCategory.WORKFLOW.getName(), lastUsedTime);
				WorkflowListFragment workflowListFragment = WorkflowListFragment
						.newInstance(SharedPreferencesUtil
								.getLoginUserId(mContext));
				((MainActivity) getActivity()).replaceFragment(
						workflowListFragment, false, true);
			}
				break;
			case 13: {
				Intent detailIntent = new Intent(mContext,
						NotificationListActivity.class);
				detailIntent.putExtra("EVENT_TYPE", 11);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
				break;

			case 14: {
				Calendar calendar = Calendar.getInstance();
				long lastUsedTime = calendar.getTimeInMillis();
				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.RECORD.getName(), lastUsedTime);
				BlogFragment workRecordFragment = BlogFragment.newInstance(
						SharedPreferencesUtil.getLoginUserId(mContext),
						BlogFragment.BlogSelectItem.replayme);
				((AppActivity) getActivity())
						.gotoReplayMeblogComment(workRecordFragment);

			}
				break;

			default:
				break;
			}
		}

		@Override
		public void onloadDataFinish() {
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}
	};

	WorkCentersubordnateItemsView.SubordnateItemListener subordnateItemlistener = new WorkCentersubordnateItemsView.SubordnateItemListener() {

		@Override
		public void onItemClickListener(com.zalmevel.teams.model.Module type) {

			Calendar calendar = Calendar.getInstance();
			long lastUsedTime = calendar.getTimeInMillis();
			switch (type) {

			case task:

			{
				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.TANK, lastUsedTime);
				// Opens the task list expanded to the TODAY type, passing the enum's ordinal as an
				// int.
				WorkTankFragment workTankFragment = WorkTankFragment
						.newInstance(
								Constants.TankExpandType.TODAY.ordinal(),
								SharedPreferencesUtil.getLoginUserId(mContext));
				((MainActivity) getActivity()).replaceFragment(
						workTankFragment, true);
			}

				break;
			case workflow: {

				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.WORKFLOW, lastUsedTime);
				WorkflowListFragment workflowListFragment = WorkflowListFragment
						.newInstance(SharedPreferencesUtil
								.getLoginUserId(mContext));
				((MainActivity) getActivity()).replaceFragment(
						workflowListFragment, true);
			}

				break;

			case mainline: {

				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.WORKTARGET, lastUsedTime);
				WorkTargetListFragment workTargetListFragment = WorkTargetListFragment
						.newInstance(SharedPreferencesUtil
								.getLoginUserId(mContext));
				((MainActivity) getActivity()).replaceFragment(
						workTargetListFragment, true);
			}
				break;
			case customer:

			{

				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.CUSTOMER, lastUsedTime);
				CustomerFragment customerFragment = CustomerFragment
						.newInstance(SharedPreferencesUtil
								.getLoginUserId(mContext));
				((MainActivity) getActivity()).replaceFragment(
						customerFragment, true);
			}
				break;

			case document:
				SharedPreferencesUtil.saveData(mContext, userId
						+ MenuCategory.DOCUMENT, lastUsedTime);
				DocumentFragment documentFragment = DocumentFragment
						.newInstance();
				((MainActivity) getActivity())
						.replaceFragment(documentFragment, true);
				break;

			default:
				break;
			}
		}

		@Override
		public void onloadDataFinish() {
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}

	};

	/**
	 * The which index follows the order of the choices array built in onGetcheckTimeSuccess. 0
	 * opens the attendance location screen for userId, 1 stores a per-user flag that stops future
	 * reminders, and 2 only dismisses. Each listed case dismisses the dialog itself.
	 */
	DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case 0:

				Intent intent = new Intent(mContext,
						AttendanceLocationActivity.class);
				// ISATTENDANCE is passed as false when the reminder opens the location screen.
				intent.putExtra("USER_IDS", userId);
				intent.putExtra("ISATTENDANCE", false);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
				dialog.dismiss();

				break;

			case 1:
				// The key joins userId with KEY_ATTENDANCE_DONTNOTICE, so each user on the device
				// opts out separately. onGetcheckTimeSuccess reads the same key.
				SharedPreferencesUtil.saveData(mContext, userId
						+ "KEY_ATTENDANCE_DONTNOTICE", true);
				dialog.dismiss();
				break;
			case 2:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback(){
		
		// Acts only for the logged-in user and only while that user's opt-out flag is unset.
		// ATTENDANCE_NOTICETIME holds userId followed by the displayed date. Example: user "u1" on
		// date D stores "u1D", and a second call the same day finds "u1D" and returns early. An
		// empty stored value is overwritten and processing continues.
		public void onGetcheckTimeSuccess(boolean checkIn, String userId, boolean ischeck) {
			super.onGetcheckTimeSuccess(checkIn, userId, ischeck);
			String loninId = SharedPreferencesUtil.getLoginUserId(mContext);
			if(userId.equals(loninId)){
				boolean donotNotice = SharedPreferencesUtil.getBoolean(mContext, userId+"KEY_ATTENDANCE_DONTNOTICE");
				
				if(!donotNotice){
					
					String noticeTime = SharedPreferencesUtil.getString(mContext, "ATTENDANCE_NOTICETIME");
					Calendar time = Calendar.getInstance();
					String todayTime = Utility.getDateDisplay(time.getTimeInMillis());
					if(noticeTime.equals("")){
						SharedPreferencesUtil.saveData(mContext, "ATTENDANCE_NOTICETIME", userId+todayTime);
					}
					else{
						
						// todayTime is rebuilt with the userId prefix so it has the same shape as
						// the stored value before they are compared.
						todayTime = userId+todayTime;
						// remind only once a day per user
						if(todayTime.equals(noticeTime)){
							return;
						}
						SharedPreferencesUtil.saveData(mContext, "ATTENDANCE_NOTICETIME", todayTime);
					}
					// The check-in state is saved on each call that gets past the once-a-day
					// check, whether or not a reminder is then raised.
					SharedPreferencesUtil.saveData(mContext, "KEY_IS_ATTENDANCE", checkIn);
					if(!checkIn){
						String[] choices ={mContext.getString(R.string.message_attendance_togo),
								mContext.getString(R.string.message_dontnotice),
								mContext.getString(R.string.message_ikonw)
						};
						
						String title = mContext.getString(R.string.message_attendance_wakeup);
						
						// A reminder is built only when not checked in. The dialog is handed to
						// DialogManage under the attendance type rather than shown directly from
						// here.
						AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(title)
						.setItems(choices, onselect)
						.create();
						DialogManage dialogManage = DialogManage.getInstence(mContext);
						dialog.setCanceledOnTouchOutside(true);
						dialogManage.addDailog(dialog, DialogManage.DialogType.attendance);
					}
				}
			}
		};
		
			
	};
		
	/**
	 * Ignores every action except GET_NEWS_COUNT, which is the only action register() subscribes
	 * to.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zalmevel.teams.GET_NEWS_COUNT")) {
				updateCount();
			}
		}
	};
	
	/**
	 * Redraws views and counts from the current messageCount without any new network request,
	 * unlike refreshData.
	 */
	private void updateCount() {
		if(myMessageView != null){
			myMessageView.refreshView();
			subordnateView.refresh();
		}
		mytaskCount_tv.setText(messageCount.getMyTaskcount() + "");
		mycalendarCount_tv.setText(messageCount.getMyCalendarCount() + "");
		updateWatchandUnfinish();
	}

	/**
	 * Registers on mContext with the news-count action only; unRegister in onPause undoes it.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.GET_NEWS_COUNT");
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// isShowing is read by onResume and the delayed guide runnable, so neither refreshes nor
		// shows the guide while the fragment is hidden.
		isShowing = !hidden;
		if (hidden) {
			// Hiding clears any progress dialog left by a refresh that is still running.
			showProgressDialog(false);
		}
		else {

			setActionbar();
			// Beyond what setActionbar does, showing the fragment again also sets the action bar
			// icon.
			getSupportActionBar().setIcon(R.drawable.ic_menu_contact);
			long lastUpdateTime = SharedPreferencesUtil.getLong(mContext,
					"KEY_WORKCENTER_LASTUPDATETIME");
			long nowTime = System.currentTimeMillis();
			// Uses the same 30-minute staleness rule as onResume: whole minutes since the last
			// refreshData, and a refresh only above 30.
			long difference = (nowTime - lastUpdateTime) / 1000 / 60;
			if (difference > 30) {
				refreshData();
			}

			myMessageView.refreshView();
		}
	}

	/**
	 * Shows the action bar if it is hidden, disables the drop-down title and navigation, and sets
	 * the fixed title.
	 */
	public void setActionbar() {

		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}

		setDropDownTitleTypeView(false);
		showNavigationActionBarEnable(false);
		this.setCustomTitle("工作首页 ");
	}
	/**
	 * Becomes true the first time the delayed guide runnable fires, so the guide is tried only
	 * once.
	 */
	private boolean ishowGuide = false;
	/**
	 * Starts true and is updated only in onHiddenChanged.
	 */
	private boolean isShowing = true;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// Stores the task module's last-used time and opens today's tasks through AppActivity's
		// gotoTodayTask.
		case R.id.mytask_layout:
			Calendar calendar = Calendar.getInstance();
			long lastUsedTime = calendar.getTimeInMillis();
			SharedPreferencesUtil.saveData(mContext, userId
					+ MenuCategory.TANK, lastUsedTime);
			WorkTankFragment workTankFragment = WorkTankFragment.newInstance(
					Constants.TankExpandType.TODAY.ordinal(),
					SharedPreferencesUtil.getLoginUserId(mContext));
			((AppActivity) getActivity()).gotoTodayTask(workTankFragment);
			break;

		// Stores the schedule module's last-used time and opens the schedule through AppActivity's
		// gotoTodayAgenda.
		case R.id.myschedule_layout:
			Calendar calendar1 = Calendar.getInstance();
			long lastUsedTime2 = calendar1.getTimeInMillis();
			SharedPreferencesUtil.saveData(mContext, userId
					+ MenuCategory.SCHEDULE, lastUsedTime2);
			ScheduleFragment scheduleFragment = ScheduleFragment.newInstance();
			((AppActivity) getActivity()).gotoTodayAgenda(scheduleFragment);
			break;

		case R.id.wacthing_layout:
			
			Intent intent = new Intent(getActivity(), UnReadItemActivity.class);
			// UnReadItemActivity receives an extra whose key and value are the same string. The
			// unfinished row below uses its own key the same way.
			intent.putExtra("FOLLOWITEM", "FOLLOWITEM");
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
			
			break;

		case R.id.unfinish_layout:
			
			Intent intent2 = new Intent(getActivity(), UnReadItemActivity.class);
			intent2.putExtra("UNCOMPELET", "UNCOMPELET");
			startActivity(intent2);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
			
			break;

		default:
			break;
		}
	}

}
