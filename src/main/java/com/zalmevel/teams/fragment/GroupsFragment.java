/*
 * Shows the signed-in user's group chats as a list, newest activity first, and keeps that list
 * current from broadcasts and from WechatManage callbacks. onViewCreated gets the managers and
 * registers the callback, then initialize builds the views and calls initList. initList uses the
 * stored recent group chats, or asks the server for them when there are none and the device is
 * online. initData wraps each chat with its members, fills the members on a worker thread, and
 * UIHandler moves the finished list into GroupAdapter on the main thread. mChatListWithMember is
 * the state that the receiver, the callbacks and the adapter share, and onDestroy unregisters both
 * listeners.
 */
package com.zalmevel.teams.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WechatActivity;
import com.zalmevel.teams.adapter.GroupAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.PersonImageRuleUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CircleImageView;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.InvitationEntrance;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseWechatManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.RecentChatWithMember;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupsFragment extends BaseFragment {
	/**
	 * Created in initialize; getChatMembers runs on a worker thread and posts REFRESH_LIST through
	 * it so the adapter is only updated on the main thread.
	 */
	private UIHandler mHandler;
	private static final int REFRESH_LIST = 1;
	private View mFootView;
	private InvitationEntrance mInvitationEntrance;
	private LinearLayout mLayout_Invitation;
	private EmptyView mEmptyView;
	private String mUserId;
	private EmployeeManage mEmployeeManage;
	private ListView mListView;
	private ArrayList<EmployeeInfo> users;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private ClipLoadingView mProgressBar;
	/**
	 * Set from onHiddenChanged; onResume only restores the action bar while this is true, so a
	 * hidden fragment does not take over the title.
	 */
	private boolean isDataLoading = false;
	private boolean isShowing = true;
	/**
	 * Raw recent group chats from WechatManage; initData sorts this list and builds
	 * mChatListWithMember from it.
	 */
	private ArrayList<RecentChat> mChatList = new ArrayList<RecentChat>();
	/**
	 * Rows the adapter shows, each a RecentChatWithMember carrying the chat plus its member list
	 * for the icon; lookups here go by getId.
	 */
	private ArrayList<RecentChatWithMember> mChatListWithMember = new ArrayList<RecentChatWithMember>();
	/**
	 * Snapshot of mChatListWithMember that the worker thread in getChatMembers walks, so it never
	 * iterates the list the receiver may change.
	 */
	private ArrayList<RecentChatWithMember> mMemberLoadList = new ArrayList<RecentChatWithMember>();
	private GroupAdapter mChatAdapter;
	private WechatManage mWechatManage;
	// The local id creatChannel returned for a channel this fragment asked for; only that
	// channel's creation opens its chat here, not one that another screen started.
	private String mChannelId;

	/**
	 * Handles the four actions added in register; each branch edits mChatListWithMember in place
	 * and refreshes the adapter or the visible row.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zalmevel.teams.action.wechat.CHANNEL_QUIT".equals(action)) {
				String channelId = intent
						.getStringExtra("CHAT_CHANNEL_ID");
				String userIds = intent
						.getStringExtra("USER_IDS");
				String myId = SharedPreferencesUtil.getLoginUserId(getActivity());
				// Reacts only when the user who quit is the signed-in user; another member leaving
				// keeps the row.
				if (myId.equals(userIds)) {
					for (RecentChatWithMember rc : mChatListWithMember) {
						if (rc.getId().equals(channelId)) {
							// The break right after the remove stops the for-each before it
							// advances over the changed list, which would throw
							// ConcurrentModificationException.
							mChatListWithMember.remove(rc);
							// 如果没有聊天窗口 显示布局
							if (mChatListWithMember.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
							}
							mChatAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			} else if ("com.zalmevel.teams.msg.channel.changed".equals(action)) {
				String channelId = intent
						.getStringExtra("CHAT_CHANNEL_ID");
				// Defaults to -1 when the extra is absent, which matches none of the branches
				// below, so nothing happens.
				int operator = intent.getIntExtra(
						"ACTION_MSG_CHANNEL_CHANGED_OPERATOR", -1);
				Channel channel = WechatManage.getInstance(getActivity())
						.loadChannel(channelId);

				// Operator 1 only changes the title; 0, 2 and 3 all fetch the channel info again
				// so the group icon is rebuilt.
				if (operator == 0) {
					computerIconChannel(channel);
				}
				else if (operator == 1) {
					computerChannel(channel);
				}
				else if (operator == 2) {
					computerIconChannel(channel);
				}
				else if (operator == 3) {
					computerIconChannel(channel);
				}

			} else if ("com.zalmevel.teams.wechat".equals(action)) {
				Chat cht = (Chat) intent
						.getSerializableExtra("CHATTINGMESSAGE");
				// 会话id
				String chatId = intent.getStringExtra(" ChATTINGID");
				boolean isChannel = intent.getBooleanExtra(
						"ISCHANNEL", false);
				// Only channel conversations belong in this list; one-to-one chats and a missing
				// id are ignored.
				if (!TextUtils.isEmpty(chatId) && isChannel) {
					// 更新到列表中
					RecentChat rc = mWechatManage.loadRecentChat(
							chatId);
					if (rc == null) {
						return;
					}
					rc.setUnReadNum(0);
					// 设置最新消息
					if (cht != null) {
						rc.setLastMessage(cht);
						// Keeps lastTime from going backwards, so an older message cannot move the
						// row down in the sort.
						if (cht.getPostTime() > rc.getLastTime()) {
							rc.setLastTime(cht.getPostTime());
						}
					}
					// On an empty list the chat is added here and then found again by the loop
					// below, which replaces it and leaves newChannel false, so it is not added
					// twice.
					int size = mChatListWithMember.size();
					if (size == 0) {
						mChatList.add(rc);
						mChatListWithMember.add(RecentChatWithMember.getValue(rc,getActivity()));
						//去获取群组成员
						mWechatManage.getChannelInfo(rc.getId());
						// 列表原本为空 隐藏空布局
						mEmptyView.setVisibility(View.GONE);
					}
					boolean newChannel = true;
					for (int i = 0; i < mChatListWithMember.size(); i++) {
						RecentChatWithMember crc = mChatListWithMember.get(i);
						if (crc.getId().equals(rc.getId())) {
							RecentChatWithMember nrc = RecentChatWithMember.getValue(rc,getActivity());
							// The fresh wrapper is built from rc, so the member list already
							// loaded is copied over to keep the icon from losing its members.
							nrc.setMember(crc.getMember());
							mChatListWithMember.set(i, nrc);
							newChannel = false;
							break;
						}
					}
					if (newChannel) {
						mChatList.add(rc);
						mChatListWithMember.add(RecentChatWithMember.getValue(rc, getActivity()));
						//去获取群组成员
						mWechatManage.getChannelInfo(rc.getId());
					}
					// Applies the newest-first order after the last time changed.
					sortMemberListByLastTime(mChatListWithMember);
					mChatAdapter.notifyDataSetChanged();
				}

			} else if ("com.zalmevel.teams.action.RECEIVE_MESSAGE".equals(action)) {
				Chat message = (Chat) intent
						.getSerializableExtra("RECEIVE_MESSAGE");
				if (message != null
						&& !TextUtils.isEmpty(message.getChatting(getActivity()))) {
					// Only group messages are handled; the id comes from getChatting, and a chat
					// not stored yet is built locally with one unread message.
					if(message.isGroup()){
						RecentChat rc = mWechatManage
								.loadRecentChat(message.getChatting(getActivity()));
						if (rc != null) {
							rc.setLastMessage(message);
							 computerRecentChat(RecentChatWithMember.getValue(rc,getActivity()),false);
						}else{
							RecentChat crc = new RecentChat();
							crc.setLastMessage(message);
							if (message.getChannel() != null) {
								crc.setChannel(true);
								crc.setTitle(message.getChannel().getName());
							} else {
								crc.setChannel(false);
							}
							crc.setChatting(message.getChatting(getActivity()));
							crc.setUnReadNum(1);
							 computerRecentChat(RecentChatWithMember.getValue(crc,getActivity()),false);
						}
					}
				}
			}
		}
	};

	/**
	 * Replaces the row with the same id while keeping its members, or appends it and hides the
	 * empty view. The list is not re-sorted here, so an appended row appears at the bottom until
	 * the next sort.
	 */
	private void computerRecentChat(RecentChatWithMember rc, boolean add) {
		boolean newChannel = true;
		int mPosition = -1;
		for (int i = 0; i < mChatListWithMember.size(); i++) {
			RecentChatWithMember crc = mChatListWithMember.get(i);
			if (crc.getId().equals(rc.getId())) {
				newChannel = false;
				mPosition = i;
				break;
			}
		}

		if (newChannel) {
		 mChatListWithMember.add(rc);
			mEmptyView.setVisibility(View.GONE);
			mChatAdapter.notifyDataSetChanged();
		} else {
			rc.setMember(mChatListWithMember.get(mPosition).getMember());
			mChatListWithMember.set(mPosition, rc);
			mChatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Renames a channel already in the list: it updates the title view if the row is on screen,
	 * and it always updates the model, so the name is right when the row is bound again.
	 */
	private void computerChannel(Channel channel) {
		boolean newChannel = true;
		int mPosition = -1;
		for (int i = 0; i < mChatListWithMember.size(); i++) {
			RecentChatWithMember crc = mChatListWithMember.get(i);
			if (crc.getId().equals(channel.getId())) {
				newChannel = false;
				mPosition = i;
				break;
			}
		}

		//只有聊天列表中存在该频道时才更新
		if (!newChannel) {
			// ListView children cover only the visible rows: with mPosition 7 and first visible
			// position 5, child 2 is used; for a row off screen the child is null and only the
			// model changes.
			View child = mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition());
			TextView tv = child != null ? (TextView) child
					.findViewById(R.id.tv_title) : null;
			if (tv != null) {
				tv.setText(channel.getName());
			}
			mChatListWithMember.get(mPosition).setName(channel.getName());
		}
	}

	private void computerIconChannel(Channel channel) {
		boolean newChannel = true;
		int mPosition = -1;
		for (int i = 0; i < mChatListWithMember.size(); i++) {
			RecentChatWithMember crc = mChatListWithMember.get(i);
			if (crc.getId().equals(channel.getId())) {
				newChannel = false;
				mPosition = i;
				break;
			}
		}

		//只有聊天列表中存在该频道时才重新获取频道信息
		if (!newChannel) {
			// The id "null" marks this request; onGetChannelSuccess with a MessageEntity only
			// redraws the icon when it sees that id.
			MessageEntity m = new MessageEntity();
			m.setId("null");
			mWechatManage.getChannelInfo(channel.getId(), m);
		}
	}

	/**
	 * Registered on the activity in initialize and removed in onDestroy through unRegister.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.action.wechat.CHANNEL_QUIT");
		filter.addAction("com.zalmevel.teams.msg.channel.changed");
		filter.addAction("com.zalmevel.teams.wechat");
		filter.addAction("com.zalmevel.teams.action.RECEIVE_MESSAGE");
		getActivity().registerReceiver(mReceiver, filter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mWechatManage.unRegWechatManageListener(mBaseWechatManageCallback);
	}

	/**
	 * Builds an image file name as channel id, "_", the ascii number of the name, and ".png"; a
	 * null id or name counts as an empty string, and a null channel gives "".
	 */
	private String getWechatBmpName(Channel channel) {
		String bmpName = "";
		if (channel == null) {
			return bmpName;
		}

		StringBuffer str = new StringBuffer("");
		String id = "";
		if (channel.getId() != null) {
			id = channel.getId();
		}

		String name = "";
		if (channel.getName() != null) {
			name = channel.getName();
		}

		long ascii = PersonImageRuleUtility.getAsciiNumber(name);
		str.append(id);
		str.append("_");
		str.append(ascii);
		str.append(".png");
		bmpName = str.toString();
		return bmpName;
	}

	/**
	 * Registered on the shared WechatManage in onViewCreated, so replies to requests made by other
	 * screens also arrive here and are filtered by id.
	 */
	BaseWechatManageCallback mBaseWechatManageCallback = new BaseWechatManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}

		@Override
		public void onGetChannelSuccess(String chatId, Channel channel,
				MessageEntity m) {
			super.onGetChannelSuccess(chatId, channel, m);
			// Acts only on replies to computerIconChannel requests: it reloads the stored members
			// of that chat and draws the icon again on the row's current view.
			if (m != null && m.getId().equals("null")) {
				//首先找到conversation 的位置
				int pos = -1;
				for (int i = 0; i < mChatListWithMember.size(); i++) {
					RecentChatWithMember rc = mChatListWithMember.get(i);
					if (rc.getId().equals(chatId)) {
						pos = i;
						break;
					}
				}
				if (pos == -1) {
					return;
				}
				RecentChatWithMember rcm = mChatListWithMember.get(pos);
				ArrayList<EmployeeInfo> mEmployeeInfos = mWechatManage.loadChannelUsers(chatId);
				rcm.setMember(mEmployeeInfos);

				// A row that is not on screen has no view; it gets the new members through
				// setMember when the adapter binds it later.
				View child = mListView.getChildAt(pos - mListView.getFirstVisiblePosition());
				if (child == null) {
					return;
				}
				mChatAdapter.initUsersBitmap(rcm.getChannel(),
						rcm.getMemberWithoutSelf(),
						(CircleImageView) child
								.findViewById(R.id.iv_icon));
			}
		}

		@Override
		public void onGetChannelSuccess(String id, Channel channel) {
			super.onGetChannelSuccess(id, channel);
			//首先找到conversation 的位置
			for (RecentChatWithMember rcm : mChatListWithMember) {
				if (rcm.getId().equals(id)) {
					// Copies the fetched members and name into the matching row, then pushes the
					// whole list to the adapter and stops the progress and refresh indicators.
					rcm.setMember(channel.getMember());
					rcm.setName(channel.getName());
					break;
				}
			}
			updateListView();
		}

		@Override
		public void onGetChatsSuccess(long callbackId,
				ArrayList<RecentChat> arrayList) {
			super.onGetChatsSuccess(callbackId, arrayList);
			// Handles only the chats request that this callback's id started, from initList or
			// pull to refresh, and reloads the groups from the store instead of using arrayList.
			if (callbackId == getCallbackId() && arrayList != null) {
				mChatList = mWechatManage.loadAllRecentChatGroup();
				initData();
			}

		}

		@Override
		public void onCreateChannelSuccess(Channel c, String id) {
			super.onCreateChannelSuccess(c, id);
			// Opens the chat only for the channel whose id matches mChannelId; SINGLE_TOP avoids a
			// second copy if WechatActivity is already on top.
			if (!TextUtils.isEmpty(id) && id.equals(mChannelId)) {
				Intent intent = new Intent(mContext, WechatActivity.class);
				intent.putExtra("CHAT_USER_ID", c.getId());
				intent.putExtra("CHAT_TITLE", "");
				intent.putExtra("IS_CHANNEL", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
			}
		}
	};

	/**
	 * Returns a new instance of this fragment.
	 */
	public static GroupsFragment newInstance() {
		GroupsFragment fragment = new GroupsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reuses the view inflated earlier and detaches it from its old parent first, since a view
	 * cannot be added to a second parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		} else {
			contentView = inflater.inflate(R.layout.fragment_groups_list, null);
			return contentView;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The callback must be registered before initialize, because initList may start getChats
		// at once and the reply comes back through it.
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mWechatManage = WechatManage.getInstance(mContext.getApplicationContext());
		mWechatManage.regWechatManageListener(mBaseWechatManageCallback);
		mChatAdapter = new GroupAdapter(mContext);
		initialize();
		bindEvents();
	}

	private void initialize() {
		mHandler = new UIHandler(this);
		// Inflated without a parent because it is only added to the list as a footer.
		mFootView = LayoutInflater.from(mContext).inflate(R.layout.footview_invitation,null);
		mInvitationEntrance = (InvitationEntrance) mFootView.findViewById(R.id.invitation);
		mInvitationEntrance.setVisibility(View.GONE);
		mLayout_Invitation = (LinearLayout) mFootView
				.findViewById(R.id.ll_foot_invitation);
		mUserId = SharedPreferencesUtil.getLoginUserId(getActivity());

		mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
		mListView = (ListView) contentView.findViewById(R.id.lv_users);
		mEmptyView = new EmptyView(mContext);
		mEmptyView.setDescriptionText(R.string.empty_group);
		mEmptyView.showArrow(true);
		// Footers show in the order added: the empty view, then the invitation entry; both are
		// added before setAdapter.
		mListView.addFooterView(mEmptyView);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mChatAdapter);
		mProgressBar = (ClipLoadingView) contentView.findViewById(R.id.loadingview);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		initList();
		register();
	}

	private void bindEvents() {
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

		mEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull to refresh uses the same callback id, so the reply goes through
				// onGetChatsSuccess and initData again.
				mWechatManage.getChats(mBaseWechatManageCallback.getCallbackId());
			}

		});

		mChatAdapter.setListener(new GroupAdapter.GroupItemClickListener() {
			@Override
			public void onCardInfoClick(RecentChatWithMember chat) {
				Intent intent = new Intent(mContext, WechatActivity.class);
				intent.putExtra("CHAT_USER_ID", chat.getChatting());
				intent.putExtra("CHAT_TITLE", chat.getName());
				intent.putExtra("IS_CHANNEL", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	protected void initList() {
		mChatList = mWechatManage.loadAllRecentChatGroup();

		// Goes to the server only when nothing is stored and the device is online; otherwise
		// initData runs, and shows the empty view if the list is empty.
		if (mChatList.size() == 0 && Utility.isConnnection(mContext)) {
			mWechatManage.getChats(mBaseWechatManageCallback.getCallbackId());
		} else {
			initData();
		}
	}

	/**
	 * Starts mChatListWithMember as a new list on each call, so the adapter only sees it once
	 * updateListView runs.
	 */
	private void initData() {
		sortByLastTime(mChatList);
		mChatListWithMember = new ArrayList<RecentChatWithMember>();
		if (mChatList.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
			for (RecentChat chat : mChatList) {
				mChatListWithMember.add(RecentChatWithMember.getValue(chat, getActivity()));
			}
			mMemberLoadList = new ArrayList<RecentChatWithMember>(mChatListWithMember);
			// 获取群成员数目是从数据库里面拿取
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 获取所有子List的成员数目
					getChatMembers();
				}
			}).start();
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mInvitationEntrance
					.setVisibility(mChatList.size() < 1 ? View.VISIBLE
							: View.GONE);
			// Nothing is loaded on this path, so the refresh and progress indicators stop here
			// rather than through REFRESH_LIST.
			mPullRefreshLayout.setRefreshing(false);
			showProgressView(false);
		}
	}

	private void sortByLastTime(ArrayList<RecentChat> chatList) {
		if (chatList == null || chatList.size() == 0) {
			return;
		}
		Collections.sort(chatList, new Comparator<RecentChat>() {
			@Override
			public int compare(RecentChat s, RecentChat e) {
				// Sorts in descending order of last time: for times 5 and 9, compare returns 1, so
				// 9 comes before 5; equal times keep their order because Collections.sort is
				// stable.
				return s.getLastTime() == e.getLastTime() ? 0 : s
						.getLastTime() < e.getLastTime() ? 1 : -1;
			}
		});
	}

	private void sortMemberListByLastTime(
			ArrayList<RecentChatWithMember> chatList) {
		if (chatList == null || chatList.size() == 0) {
			return;
		}
		Collections.sort(chatList, new Comparator<RecentChatWithMember>() {
			@Override
			public int compare(RecentChatWithMember s, RecentChatWithMember e) {
				return s.getLastTime() == e.getLastTime() ? 0 : s
						.getLastTime() < e.getLastTime() ? 1 : -1;
			}
		});
	}

	/**
	 * Runs on the worker thread started in initData. Stored members are used when there are any;
	 * otherwise the chat is fetched when online, with the reply going to onGetChannelSuccess, or
	 * read from the stored channel when offline.
	 */
	private void getChatMembers() {
		// 获取所有子List的成员数目
		for (RecentChatWithMember chat : mMemberLoadList) {
			ArrayList<EmployeeInfo> mEmployeeInfos = mWechatManage
					.loadChannelUsers(chat.getId());
			if (mEmployeeInfos != null && mEmployeeInfos.size() > 0) {
				chat.setMember(mEmployeeInfos);
			} else {
				if (Utility.isConnnection(mContext)) {
					mWechatManage.getChannelInfo(chat.getId());
				}else{
					Channel channel = mWechatManage.loadChannel(chat.getId());
					chat.setMember(channel.getMember());
					chat.setName(channel.getName());
				}
			}
		}

		// Sent after every chat is checked, so the adapter gets the list once and not row by row.
		mHandler.sendEmptyMessage(REFRESH_LIST);
	}

	/**
	 * Called on the main thread, from UIHandler or from the channel callback, and also stops both
	 * loading indicators.
	 */
	private void updateListView() {
		showProgressView(false);
		mChatAdapter.updateListView(mChatListWithMember);
		mPullRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the action bar only while visible; onHiddenChanged sets it when the fragment shows
		// again.
		if (isShowing) {
			setActionbar();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
		if (mProgressBar != null) {
			mProgressBar.stop();
		}
	}

	private String mSelectName = "聊天群组";

	/**
	 * Changes the bar only if it is hidden, so a bar already shown by another screen keeps its own
	 * title.
	 */
	private void setActionbar() {
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			setDropDownTitleTypeView(false);
			showNavigationActionBarEnable(false);
			setCustomTitle(mSelectName);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.fragment_contact_group, menu);
	}

	private boolean needUpdate = false;

	/**
	 * Hiding also hides the progress view; showing it again restores the action bar and the group
	 * title.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isShowing = !hidden;
		if (hidden) {
			showProgressView(false);
		} else {
			 setActionbar();
		}
	}

	private void showProgressView(boolean isShow) {
		mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);

	}

	/**
	 * Holds the fragment through a WeakReference so a queued message does not keep the fragment
	 * alive.
	 */
	static class UIHandler extends Handler {
		WeakReference mFragment;

		UIHandler(Fragment fragment) {
			mFragment = new WeakReference(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The only message handled is REFRESH_LIST, which hands the filled list to the
			// adapter.
			GroupsFragment theFragment = (GroupsFragment) mFragment.get();
			switch (msg.what) {
			case REFRESH_LIST:
				theFragment.updateListView();
				break;
			}
		}
	}
}
