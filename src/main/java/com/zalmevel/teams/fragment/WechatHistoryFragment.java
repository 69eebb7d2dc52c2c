/*
 * Shows the recent-chat list, headed by ten fixed shortcut rows (notices, unread items and
 * similar), and opens the matching screen when a row is tapped. Chat rows come from two sources
 * that both feed initData: the RecentChatLoader, and WechatManage.getChats, whose reply reaches
 * wechatManageCallback. A broadcast receiver patches single entries as messages arrive, updates
 * header counts and drops channels the user has quit. Refreshes come from pull-to-refresh, a
 * ten-minute timer, or showing the screen more than thirty minutes after the last refresh. Views,
 * adapter and timer are built once, guarded by isContentViewLoaded, and then reused across view
 * recreation.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.NotificationListActivity;
import com.zalmevel.teams.activity.OthersModuleActivity;
import com.zalmevel.teams.activity.PlacardActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.WechatActivity;
import com.zalmevel.teams.adapter.RecentChatListAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.InvitationEntrance;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseWechatManageCallback;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.task.RecentChatLoader;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信聊天列表
 *
 *@注意：该Fragment已标记为Deprecated，不建议再使用该Fragment
 *
 */
@Deprecated
public class WechatHistoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<RecentChat>> {

	protected static final String TAG = WechatHistoryFragment.class
			.getSimpleName();

	/**
	 * The one id used for RecentChatLoader by both initLoader and restartLoader.
	 */
	private static final int LOADER_ID = 0;

	private InvitationEntrance mInvitationEntrance;

	private Button searchButton;

	private CSwipeRefreshLayout mPullRefreshLayout;

	private ListView userListView;

	private RecentChatListAdapter mAdapter;

	/**
	 * Chat id of the conversation last opened from the list; onResume reloads that one entry and
	 * then clears it.
	 */
	private String mSelectedId;

	private WechatManage wechatManage;

	/**
	 * Set to false when a getChats request starts and to true when the API reports it has
	 * finished.
	 */
	private boolean isDataLoaded = false;

	private String mLoginUserId;

	/**
	 * Posts a refresh every ten minutes; cancelled in onDestroy along with timerTask.
	 */
	private Timer mTimer;

	private TimerTask timerTask;

	private WatchingManage watchingManage;

	private View footView, scrollTipView;

	/**
	 * Temporary id returned by creatChannel; onCreateChannelSuccess opens the new channel only
	 * when its tempId matches this value.
	 */
	private String channelId;

	private LinearLayout mLayout_Invitation;

	/**
	 * Request code for the contact picker started from the new-chat menu item.
	 */
	private static final int REQUEST_CODE_ADD_USER = 0;

	/**
	 * Message code the timer thread sends to mHandler so that the refresh runs on the handler's
	 * thread.
	 */
	private static final int GET_WECHAT_HISTORY_LIST_REFRESH = 0x00010001;

	/**
	 * Tracks hidden/shown state from onHiddenChanged so that onResume only resets the action bar
	 * and checks refresh age while the fragment is visible.
	 */
	private boolean isShowing = true;

	/**
	 * The ten header rows built by initHeader; initData re-adds them ahead of the chats, and the
	 * news-count broadcast indexes them 0 to 9.
	 */
	private List<RecentChat> headerList = new ArrayList<RecentChat>();


	/**
	 * 创建WechatHistoryFragment实例
	 *
	 *@return WechatHistoryFragment实例
	 */
	public static WechatHistoryFragment newInstance() {
		WechatHistoryFragment fragment = new WechatHistoryFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered for the fragment's whole life and unregistered in onDestroy,
		// so broadcasts still arrive while it is paused or hidden.
		register();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The cached view is reused; it is first detached from its old parent because a View can
		// have only one parent, and adding it again would throw.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}

			return contentView;
		} else {
			contentView = inflater.inflate(R.layout.fragment_wechat_chatlist,
					null);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set up on every call, before the guard, because onPause, onResume and onDestroy call it
		// even when the one-time block below is skipped.
		wechatManage = WechatManage.getInstance(mContext); // 首先初始化wechatManage

		// One-time setup: building the headers, adapter, views, first fetch, loader and timer
		// again would duplicate list rows and timers.
		if (isContentViewLoaded == false) {

			initHeader();
			mAdapter = new RecentChatListAdapter(mContext, headerList);
			mLoginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
			isContentViewLoaded = true;
			watchingManage = WatchingManage.getInstatnce(mContext);
			setupViews();
			getChats();

			getLoaderManager().initLoader(LOADER_ID, null, this);

			mTimer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Skips the refresh while the app is in the background; the timer keeps
					// running either way.
					if (Utility.isBackground(mContext) == false) {
						mHandler.sendEmptyMessage(GET_WECHAT_HISTORY_LIST_REFRESH);
					}
				}
			};
			// 10 * 60 * 1000 = 600000 ms, so the first run comes after ten minutes and then
			// repeats every ten minutes.
			mTimer.schedule(timerTask, 10 * 60 * 1000, 10 * 60 * 1000);
		}

	}


	/**
	 * 初始化视图
	 */
	private void setupViews() {

		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);

		userListView = (ListView) contentView.findViewById(R.id.lv_chatlist);

		mPullRefreshLayout.setColorSchemeResources(
				Constants.colorRes[0], Constants.colorRes[1],
				Constants.colorRes[2], Constants.colorRes[3]);
		userListView.setHeaderDividersEnabled(true);

		scrollTipView = LayoutInflater.from(mContext).inflate(
				R.layout.view_search_sort, null);
		scrollTipView.findViewById(R.id.bt_sort).setVisibility(View.GONE);
		searchButton = (Button) scrollTipView
				.findViewById(R.id.et_worktank_search);

		searchButton.setHint(R.string.hint_search_wechat);
		userListView.setFocusable(true);
		userListView.setOnItemClickListener(this);

		footView = LayoutInflater.from(mContext).inflate(
				R.layout.footview_invitation, null);
		mInvitationEntrance = (InvitationEntrance) footView
				.findViewById(R.id.invitation);
		mLayout_Invitation = (LinearLayout) footView
				.findViewById(R.id.ll_foot_invitation);
		setCustomTitle(R.string.title_activity_wechat_list);

		// The search bar is list position 0, so the real rows start at position 1; initData relies
		// on this when it calls setSelection(1).
		userListView.addHeaderView(scrollTipView);
		// The footer is added before setAdapter so the list wraps the adapter for header and
		// footer support, then removed at once; checkEmptyView adds it back when the data arrives.
		userListView.addFooterView(footView);
		userListView.setAdapter(mAdapter);
		userListView.removeFooterView(footView);
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchFragment searchFragment = SearchFragment.newInstance(
						com.zalmevel.teams.model.Module.wechat, "");
				((MainActivity) getActivity()).replaceFragment(searchFragment);
			}
		});

		// The invitation entrance and the invitation row both open the same invite alert.
		mInvitationEntrance
				.setOnInvitationEntranceCallBack(new InvitationEntrance.InivitationEntranceCallback() {

					@Override
					public void onInvitationClickListener(int vId) {
						AlertUtility.showInviteAlert(mContext);
					}
				});

		mLayout_Invitation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertUtility.showInviteAlert(mContext);
			}
		});

		mAdapter.setRecentChatListListener(new RecentChatListAdapter.RecentChatListCallback() {

			@Override
			public void personImageClick(EmployeeInfo employeeInfo) {
				if(employeeInfo != null){
					OpenIntentUtilty.goToUserProfile(mContext,employeeInfo.getId());
					getActivity().overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so WechatManage callbacks only reach this
		// fragment while it is resumed.
		wechatManage.unRegWechatManageListener(wechatManageCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		wechatManage.regWechatManageListener(wechatManageCallback);
		if (isShowing) {
			setDropDownTitleTypeView(false);
			showNavigationActionBarEnable(false);
			getActivity().getActionBar().show();
			setCustomTitle(R.string.title_activity_wechat_list);

			long lastUpdateRefreshTime = SharedPreferencesUtil.getLong(
					mContext, "KEY_WECHARTHISTORY_REFRESH_TIME");
			long nowTime = System.currentTimeMillis();
			// Elapsed milliseconds are cut down to whole minutes, and a refresh happens only after
			// more than 30. For example, 31 minutes is 1,860,000 ms, which gives 31, and 31 > 30
			// triggers it; exactly 30 minutes does not.
			if ((nowTime - lastUpdateRefreshTime) / 1000 / 60 > 30) {
				refreshData();
			}

		}
		// Unread counts are requested on every resume, whether or not the fragment is shown.
		watchingManage.getNewsCount();

		// Refreshes the entry of the chat opened from onItemClick so its unread state updates on
		// return; an empty or null id is ignored by reloarRecentChat.
		reloarRecentChat(mSelectedId);

		mSelectedId = "";

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		isShowing = !hidden;

		if (hidden) {
			// Hides any progress dialog left open by a pending request while the fragment is
			// hidden.
			showProgressDialog(false);
		} else {
			setDropDownTitleTypeView(false);
			showNavigationActionBarEnable(false);
			getActivity().getActionBar().show();
			setCustomTitle(R.string.title_activity_wechat_list);
			// Unlike onResume, this path also resets the action bar icon.
			getSupportActionBar().setIcon(R.drawable.ic_menu_contact);

			long lastUpdateRefreshTime = SharedPreferencesUtil.getLong(
					mContext, "KEY_WECHARTHISTORY_REFRESH_TIME");
			long nowTime = System.currentTimeMillis();
			if ((nowTime - lastUpdateRefreshTime) / 1000 / 60 > 30) {
				refreshData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
		wechatManage.unRegWechatManageListener(wechatManageCallback);
		mTimer.cancel();
		timerTask.cancel();
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Stores the refresh time that onResume and onHiddenChanged compare against their
		// thirty-minute threshold.
		SharedPreferencesUtil.saveData(mContext,
				"KEY_WECHARTHISTORY_REFRESH_TIME",
				System.currentTimeMillis());
		watchingManage.getNewsCount();
		getChats();
	}

	/**
	 * 获取最近的聊天消息
	 */
	private void getChats() {
		isDataLoaded = false;
		// The callback id tags the request so onGetChatsSuccess can ignore replies meant for other
		// listeners.
		wechatManage.getChats(wechatManageCallback.getCallbackId());
		showProgressDialog(true);
	}

	/**
	 * Created when the fragment is constructed, so messages from the timer thread are handled on
	 * that thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_WECHAT_HISTORY_LIST_REFRESH:
				watchingManage.getNewsCount();
				getChats();
				break;
			default:
				break;
			}
		}
	};


	BaseWechatManageCallback wechatManageCallback = new BaseWechatManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
			isDataLoaded = true;
		}

		@Override
		public void onCreateChannelSuccess(Channel savechannel,
				String tempId) {
			super.onCreateChannelSuccess(savechannel, tempId);

			if (!TextUtils.isEmpty(channelId) && channelId.equals(tempId)) {
				Intent detailIntent = new Intent(mContext,
						WechatActivity.class);
				detailIntent.putExtra("CHAT_USER_ID", savechannel.getId());
				detailIntent.putExtra("CHAT_TITLE", "");
				detailIntent.putExtra("IS_CHANNEL", true);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in,
						R.anim.animation_left_out);
			}

		}

		@Override
		public void onGetChatsSuccess(long callbackId,
				ArrayList<RecentChat> recentChats) {
			super.onGetChatsSuccess(callbackId, recentChats);

			// Applies the result only when the fragment is resumed and the reply carries this
			// callback's id; otherwise the list stays as it is.
			if (isResumed() && getCallbackId() == callbackId) {
				SharedPreferencesUtil.saveData(mContext,
						"KEY_WECHARTHISTROY_LASTUPDATETIME",
						System.currentTimeMillis());
				showMessage(getResources().getString(
						R.string.message_get_data_ok));
				initData(recentChats);
			}
		}

	};

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		getLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	/**
	 * 初始化数据
	 * 
	 * @param recentChats 最近联系人列表
	 */
	private void initData(List<RecentChat> recentChats) {
		// Rebuilds the whole list: it clears the adapter, puts the header rows back first, then
		// adds the chats.
		mAdapter.clear();
		for(RecentChat recentChat : headerList){
			mAdapter.addItem(recentChat);
		}
		for (RecentChat recentChat : recentChats) {
			// Keeps channels, chats with no user, and chats whose user status is exactly "normal";
			// any other status drops the row.
			if (recentChat.isChannel()
					|| recentChat.getUser() == null
					|| "normal".equals(recentChat.getUser().getStatus())) {
				mAdapter.addItem(recentChat);
			}
		}
		mAdapter.notifyDataSetChanged();
		// After one second, selects position 1 (the first row under the search bar), which scrolls
		// the search header out of view.
		userListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				userListView.setSelection(1);
			}
		}, 1000);
		checkEmptyView();
	}

	/**
	 * 检测是否需要展示邀请的选项页
	 */
	public void checkEmptyView(){
		// A chat count of 0 or 1 shows the invitation entrance, and more hides it; the footer is
		// removed before it is added so it is attached only once.
		if(mAdapter.getChatCount() <= 1){
			userListView.removeFooterView(footView);
			userListView.addFooterView(footView);
			mInvitationEntrance.setVisibility(View.VISIBLE);
			mLayout_Invitation.setVisibility(View.GONE);
		}else {
			userListView.removeFooterView(footView);
			userListView.addFooterView(footView);
			mInvitationEntrance.setVisibility(View.GONE);
			mLayout_Invitation.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.fragment_wechat_history,
				menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_new_wechat:
			Intent newChatIntent = new Intent();
			newChatIntent.setClass(mContext, SelectUserActivity.class);
			newChatIntent.putExtra("TITLE",
					getString(R.string.title_activity_select_contacts));
			newChatIntent.putExtra("USER_WITH_GROUP", true);
			// The picker receives a list holding only the login user's id under USER_IDS.
			ArrayList<String> mUserIds = new ArrayList<String>();
			mUserIds.add(mLoginUserId);
			newChatIntent.putStringArrayListExtra("USER_IDS", mUserIds);
			startActivityForResult(newChatIntent, REQUEST_CODE_ADD_USER);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecentChat chat = (RecentChat) parent.getItemAtPosition(position);

		if (chat != null) {
			if (chat.isheader()) {
				Intent detailIntent;
				// Header rows carry their slot number in lastTime (10 for the first row down to 1
				// for the last), so this switch picks the target by row. For example, the second
				// header (i = 1) gets 10 - 1 = 9 and opens the notification list with EVENT_TYPE
				// 3.
				switch ((int) chat.getLastTime()) {
					case 10: {
						detailIntent = new Intent(mContext, PlacardActivity.class);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);

						break;
					}
					case 9:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 3);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;

					case 8:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 4);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;
					
					case 7:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 7);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;
						
					case 6:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 8);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;

					case 5:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 5);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;
					case 4:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 6);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;
					case 3:
						Intent intent = new Intent();
						intent.setClass(mContext,OthersModuleActivity.class);
						intent.putExtra("USER_IDS", SharedPreferencesUtil.getLoginUserId(mContext));
						intent.putExtra("EXTRA_BLOG_UNREAD", true);
						intent.putExtra("EXTRA_FRAGMENT_NAME", BlogFragment.class.getSimpleName());
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						mContext.startActivity(intent);
						break;
					case 2:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 9);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;
					case 1:
						detailIntent = new Intent(mContext, NotificationListActivity.class);
						detailIntent.putExtra("EVENT_TYPE", 10);
						startActivity(detailIntent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						break;
				}
			} else {
				// Remembered so onResume can reload this chat's entry once the chat screen
				// returns.
				mSelectedId = chat.getChatting();
				Intent detailIntent = new Intent(mContext, WechatActivity.class);
				detailIntent.putExtra("CHAT_USER_ID",
						chat.getChatting());
				detailIntent.putExtra("CHAT_TITLE", chat.getName());
				detailIntent.putExtra("IS_CHANNEL", chat.isChannel());
				detailIntent.putExtra("EXTRA_UNREADNUM",
						chat.getUnReadNum());
				startActivity(detailIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_ADD_USER:
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> uids = data
						.getStringArrayListExtra("USER_IDS");
				boolean isChannel = data.getBooleanExtra("IS_CHANNEL",
						false);
				// Adds the login user to the selection if it is missing, so the size test counts
				// the chat's participants including the user.
				if (uids != null && !uids.contains(mLoginUserId)) {
					uids.add(mLoginUserId);
				}
				// Exactly two participants means a one-to-one chat. For example, if the picker
				// returns [B], adding the login user A gives [B, A]; removing A leaves B to open
				// directly, while [B, C] becomes three ids and creates a channel.
				if (uids != null && uids.size() == 2) {
					Intent detailIntent = new Intent(mContext,
							WechatActivity.class);
					uids.remove(mLoginUserId);
					detailIntent.putExtra("CHAT_USER_ID", uids.get(0));
					// 尚无聊天记录时标题留空
					RecentChat recentChat = wechatManage.loadRecentChat(uids.get(0));
					detailIntent
							.putExtra(
									"CHAT_TITLE",
									recentChat != null ? recentChat.getName() : "");
					detailIntent.putExtra("IS_CHANNEL", isChannel);
					startActivity(detailIntent);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
				} else if (uids != null && uids.size() > 2) {

					// Channel creation finishes later; the returned temporary id is matched in
					// onCreateChannelSuccess, which then opens the channel.
					channelId = wechatManage.creatChannel(uids);
				}
			} else {
				LogUtil.i("ss", "Back from pick with cancel status");
			}

		default:
			break;
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.zalmevel.teams.action.RECEIVE_MESSAGE")) {
				Chat message = (Chat) intent
						.getSerializableExtra("RECEIVE_MESSAGE");
				// Finds which chat the message belongs to and reloads only that entry.
				LogUtil.d(TAG, message.getChatting(mContext));
				String chatting = message.getChatting(mContext);
				reloarRecentChat(chatting);
			} else if (action.equals("com.zalmevel.teams.GET_NEWS_COUNT")) {
				// Only the first header row gets a real count, the unread placards; rows 1 to 9
				// are set to -1, the same value initHeader gives them. This relies on headerList
				// holding the ten rows from initHeader.
				MessageCount mc = new MessageCount(mLoginUserId, mContext);
				headerList.get(0).setNum(mc.getUnreadPlacard());
				headerList.get(1).setNum(-1);
				headerList.get(2).setNum(-1);
				headerList.get(3).setNum(-1);
				headerList.get(4).setNum(-1);
				headerList.get(5).setNum(-1);
				headerList.get(6).setNum(-1);
				headerList.get(7).setNum(-1);
				headerList.get(8).setNum(-1);
				headerList.get(9).setNum(-1);
				mAdapter.notifyDataSetChanged();
			}
			else if (action.equals("com.zalmevel.teams.action.wechat.CHANNEL_QUIT")) {
				String channelId = intent
						.getStringExtra("CHAT_CHANNEL_ID");
				String useids = intent.getStringExtra("USER_IDS");
				// Removes the channel only when the quitting user named in USER_IDS is the login
				// user.
				if (mLoginUserId.equals(useids)) {
					mAdapter.removeChild(channelId);
				}
			}
		}
	};

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.action.RECEIVE_MESSAGE");
		filter.addAction("com.zalmevel.teams.GET_NEWS_COUNT");
		filter.addAction("com.zalmevel.teams.action.wechat.CHANNEL_QUIT");
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unRegister() {
		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
	}

	/**
	 * Replaces one chat entry: it removes the old row, loads the current row from WechatManage,
	 * and adds it back if one exists. If the load returns null, the chat simply disappears from
	 * the list.
	 */
	private void reloarRecentChat(String chatting) {
		if (!TextUtils.isEmpty(chatting)) {
			mAdapter.removeChild(chatting);
			RecentChat changedRecentChat = wechatManage
					.loadRecentChat(chatting);
			if (changedRecentChat != null) {
				mAdapter.addItem(changedRecentChat);
			}

			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public Loader<List<RecentChat>> onCreateLoader(int id, Bundle bundle) {
		return new RecentChatLoader(mContext);
	}

	@Override
	public void onLoadFinished(Loader<List<RecentChat>> arrayListLoader, List<RecentChat> recentChats) {
		// Loader results rebuild the list through the same path as network results, so the two
		// sources overwrite each other in whichever order they arrive.
		initData(recentChats);
	}

	@Override
	public void onLoaderReset(Loader<List<RecentChat>> arrayListLoader) {

	}

	/**
	 * Builds ten header rows from three parallel arrays indexed by i; titles, icons and nums must
	 * stay the same length and in the same order, because the loop runs over titles.length.
	 */
	private void initHeader(){
		String[] titles = {"通知公告", "未读事项", "未读反馈", "关注申请", "加入申请",
		"提醒","新完成事项","未读日报","权限申请","新同事加入"};
		int[] drawableIds = {R.drawable.ic_wechat_placard, R.drawable.ic_remind_newitem,
		R.drawable.ic_remind_comment, R.drawable.ic_remind_watch, R.drawable.ic_remind_apply,
		R.drawable.ic_remind_remind, R.drawable.ic_remind_finished, R.drawable.ic_remind_unreaddaily,
		R.drawable.ic_sharejoin, R.drawable.ic_remind_newuser};
		MessageCount mc = new MessageCount(mLoginUserId, mContext);
		int[] nums = {mc.getUnreadPlacard(), -1, -1, -1,
		-1, -1, -1, -1, -1, -1};

		for(int i = 0; i < titles.length; i ++){
			RecentChat recentChat = new RecentChat();
			recentChat.setTitle(titles[i]);
			recentChat.setNum(nums[i]);
			recentChat.setIsheader(true);
			recentChat.setHeadericonId(drawableIds[i]);
			// Stores the slot number titles.length - i (10, 9, ..., 1) in lastTime, which is the
			// value onItemClick switches on.
			recentChat.setLastTime(titles.length - i);
			headerList.add(recentChat);
		}
	}
}
