/*
 * Shows the announcement messages (message type 15) as a chat-style list, oldest at the top and
 * newest at the bottom, and keeps it in step with a local database, a socket-backed server API and
 * pushed broadcasts. onActivityCreated runs init, bandEvents and getData once. getData reads a
 * page from the database in the background and, when online, also asks SocketMessageManage for
 * one. Both results are merged into the shared mList and posted to messageHandler, which refreshes
 * the adapter and positions the list. Pull-to-refresh prepends older pages, the filter menu
 * reloads with a read-state filter, and the push receiver adds, replaces or removes single items.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.PlacardDetialActivity;
import com.zalmevel.teams.adapter.PlacradMessageAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.FilterStatusMenu;
import com.zalmevel.teams.custom.MessageListView;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.logic.BaseSocketMessageManageCallback;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Placard;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlacardMessageListFragment extends BaseFragment {

	/**
	 * What codes messageHandler acts on: FLAG_DATA_SUCCESS carries a loaded page under "object"
	 * plus a "fromNet" flag, and FLAG_RECEIVEDATA_SUCCESS follows a pushed change that is already
	 * applied to mList.
	 */
	private final int FLAG_DATA_SUCCESS = 1;
	private final int FLAG_RECEIVEDATA_SUCCESS = 2;

	/**
	 * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to show
	 * edits. It is kept in ascending createTime order: older pages are inserted at index 0 and
	 * pushed items are appended.
	 */
	private ArrayList<MessageContent> mList;
	private PlacradMessageAdapter mPlacardAdapter;
	private EmptyView emptyView;
	private TextView footView2;
	private ClipLoadingView loadingview;
	private TextView btn_newmessage;
	private MessageListView mplacardtListView;
	private TextView btn_readall;

	private LinearLayout ll_filter_placard, ll_filter_placardcontent;
	private FilterStatusMenu filter_placardstatus;

	private TranslateAnimation animationIn, animationOut;

	private TextView btn_readall_palcard;
	private boolean loadmore = true;

	private SocketMessageManage socketMessageManage;

	/**
	 * Index into mList of the last opened item, -1 until an item is tapped.
	 */
	private int selectedPosition = -1;

	public static PlacardMessageListFragment newInstance() {
		PlacardMessageListFragment fragment = new PlacardMessageListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept across view re-creation. It must be detached from its old
		// parent before being returned, because Android throws if a View that already has a parent
		// is added again.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.message_fragment, null);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The guard keeps setup to one run per fragment instance, because contentView is reused. A
		// second run would register the receiver and socket callback again and add a second empty
		// footer.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			init();
			bandEvents();
			getData();
		}
	}

	private boolean isTop = false;
	/**
	 * Starts true so pushed messages auto-scroll until the first scroll event says otherwise.
	 */
	private boolean isBottom = true;
	private int mfirstVisibleItem = -1;
	private int mvisibleItemCount = -1;
	/**
	 * True while the last request came from pull-to-refresh, so its results are older items to
	 * prepend. False for the first load and for filter changes, which replace the list.
	 */
	private boolean isloadByPage = false;

	/**
	 * Views are looked up and the adapter is attached before the receiver and socket callback are
	 * registered, so any callback that arrives finds the views ready.
	 */
	private void init() {
		setHomeAsBackImage();
		setCustomTitle("公告");

		// Slides the filter panel in from one full own height above its place over 350 ms.
		// animationOut does the reverse.
		animationIn = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animationIn.setDuration(350);
		animationOut = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		animationOut.setDuration(350);
		mplacardtListView = (MessageListView) contentView
				.findViewById(R.id.lv_message);

		emptyView = new EmptyView(mContext);
		emptyView.setDescriptionText("暂无数据");
		emptyView.setDescriptionImage(R.drawable.ic_blank_placard);
		emptyView.setVisibility(View.GONE);
		emptyView.setRootBagroud(getResources()
				.getColor(R.color.message_bg));
		// Added as a list footer so it shows below the rows. It stays hidden until initFooter
		// finds the list empty.
		mplacardtListView.addFooterView(emptyView);

		footView2 = (TextView) contentView.findViewById(R.id.tv_text);
		footView2.setVisibility(View.GONE);
		footView2.setText("");

		btn_newmessage = (TextView) contentView
				.findViewById(R.id.btn_unreadmessage);
		btn_newmessage.setVisibility(View.GONE);

		loadingview = (ClipLoadingView) contentView
				.findViewById(R.id.loadingview);
		// Shown from the start and hidden by initFooter or onApiFinished once a result or API
		// completion arrives.
		loadingview.setVisibility(View.VISIBLE);

		ll_filter_placard = (LinearLayout) contentView
				.findViewById(R.id.ll_filter_placard);
		ll_filter_placardcontent = (LinearLayout) contentView
				.findViewById(R.id.ll_filter_placardcontent);
		filter_placardstatus = (FilterStatusMenu) contentView
				.findViewById(R.id.filter_placardstatus);

		btn_readall = (TextView) contentView.findViewById(R.id.btn_readall);
		btn_readall_palcard = (TextView) contentView
				.findViewById(R.id.btn_readall_placard);
		// the layout's own "Mark all read" has no handler here: this list shows its placard one
		btn_readall.setVisibility(View.GONE);
		btn_readall_palcard.setVisibility(View.VISIBLE);

		mList = new ArrayList<MessageContent>();
		mPlacardAdapter = new PlacradMessageAdapter(mContext, mList);
		mplacardtListView.setAdapter(mPlacardAdapter);

		placardPushMessageReceiver = new PlacardPushMessageReceiver();
		register();

		socketMessageManage = SocketMessageManage.getInstance(mContext);
		socketMessageManage.regScheduleManageListener(socketCallback);

	}

	/**
	 * Ends the loading state and shows the empty view only when mList is null or has no items.
	 * footView2 is hidden in both branches.
	 */
	void initFooter() {
		loadingview.setVisibility(View.GONE);
		if (mList == null || mList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			footView2.setVisibility(View.GONE);
			footView2.setText("没有相关数据");
			footView2
					.setBackgroundResource(android.R.color.transparent);
		} else {
			emptyView.setVisibility(View.GONE);
			footView2.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_DATA_SUCCESS: {
				// The sender has already merged the page into mList, so this branch only refreshes
				// the adapter and decides where to scroll.
				if (msg.getData().get("object") != null) {
					final ArrayList<MessageContent> messageContents = (ArrayList<MessageContent>) msg
							.getData().get("object");
					mPlacardAdapter.notifyDataSetChanged();
					// After older items are prepended, selecting position s keeps the previous top
					// row in view. For example, with 10 rows shown and 5 older ones added,
					// setSelection(5) lands on the former first row. The call is posted so it runs
					// after the list lays out the new data.
					if (isloadByPage && messageContents.size() > 0
							&& mList.size() > 1) {
						final int s = messageContents.size();
						mplacardtListView.clearFocus();
						mplacardtListView.post(new Runnable() {
							@Override
							public void run() {

								mplacardtListView
										.setSelection(s);

							}
						});

					} else {

						// A full load jumps to the last, newest item.
						if (!isloadByPage && mList.size() > 0)
							mplacardtListView
									.setSelection(mList.size() - 1);
					}
					// A paged request that returns nothing means no older messages exist, so the
					// user is told there is no more data.
					if (isloadByPage && messageContents.size() == 0) {
						showMessage("没有更多数据了");
					}
				}

				// When online, the local result only fills the list; the footer waits for the network result
				if (!Utility.isNetworkConnected(getActivity())
						|| msg.getData().getBoolean("fromNet", false)) {
					initFooter();
					loadingview.setVisibility(View.GONE);
					mplacardtListView.onRefreshComplete();
					showProgressDialog(false);
				}
			}
				break;
			case FLAG_RECEIVEDATA_SUCCESS:
				// A pushed change scrolls to the newest item only when the user was already at the
				// bottom, so reading older items is not interrupted.
				mPlacardAdapter.notifyDataSetChanged();
				if (isBottom && mList.size() > 0)
					mplacardtListView
							.smoothScrollToPosition(mList.size() - 1);

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Wires every listener. updateUI calls it again after swapping in a new adapter, and the
	 * setters replace the previous listeners.
	 */
	private void bandEvents() {
		btn_readall_palcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFilterMenu();

				ArrayList<MessageContent> unreadItems = new ArrayList<MessageContent>();

				// Only loaded items that have a target and are unread are flipped locally.
				// unreadItems only decides whether the adapter needs a refresh.
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getTarget() != null
							&& !mList.get(i).isRead()) {
						mList.get(i).setRead(true);
						unreadItems.add(mList.get(i));
					}

				}

				if (unreadItems.size() > 0) {
					mPlacardAdapter.notifyDataSetChanged();
				}
				// The database update and the server request run whether or not any loaded item
				// changed. The server call passes a null id with the message type.
				SocketMessageDao.getInstance(mContext).makeAllReaded(
						messageType);

				socketMessageManage.markReadById(
						SharedPreferencesUtil.getLoginUserId(mContext), null,
						messageType, socketCallback.getCallbackId());
			}

		});

		// Tapping the outer filter layout, outside the panel content, closes the panel.
		ll_filter_placard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_filter_placard.getVisibility() == View.VISIBLE) {
					hideFilterMenu();
				}

			}
		});

		mplacardtListView.setonRefreshListener(new MessageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh loads older items: the cursor becomes the createTime of mList's
				// first, oldest entry, and the search direction is "down".
				isloadByPage = true;
				if (mList != null && mList.size() > 0) {
					messageSearchTime = mList.get(0).getCreateTime() + "";
					messageId = mList.get(0).getId();
				}
				messageSearchType = "down";
				mCurrentPage++;

				// Waits 1500 ms, then asks the server with the cursor and an end time of -1 when
				// online, or reads the next page from the database when offline. Either way the
				// result is prepended because isloadByPage is now true.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (Utility.isNetworkConnected(getActivity())) {
							socketMessageManage
									.getSocketMessage(messageRead, null,
											15,
											messagePageSize, messageSearchTime,
											-1L, socketCallback.getCallbackId());
						} else {
							loadFromDB();
						}

					}
				}, 1500);

			}

		});

		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The outer layout is hidden only when the slide-out ends, so the animation stays
			// visible.
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_filter_placard.setVisibility(View.GONE);

			}
		});

		mplacardtListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mplacardtListView.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events go to MessageListView first. The position flags are then derived:
				// with firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11, 5 + 6 equals
				// 11, so isBottom is true. totalItemCount includes the footer row.
				mplacardtListView.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
				if (firstVisibleItem == 0) {
					isTop = true;
				} else {
					isTop = false;
				}
				mfirstVisibleItem = firstVisibleItem;
				mvisibleItemCount = visibleItemCount;

				int lastvisibleposition = firstVisibleItem + visibleItemCount;
				if (lastvisibleposition == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}

			}

		});
		mplacardtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter position is shifted down by one to index mList. The loop sets the
				// tapped item read, since it matches at least its own entry.
				selectedPosition = position - 1;

				for (MessageContent mplacard : mList) {
					if (mList.get(selectedPosition).getId()
							.equals(mplacard.getId())) {
						mList.get(selectedPosition).setRead(true);
					}
				}

				// The read state is stored by inserting the item into the database, sent to the
				// server by id with type 15, and announced to the home page by broadcast.
				if (selectedPosition < mList.size()) {
					mPlacardAdapter.notifyDataSetChanged();

					ArrayList<MessageContent> messageContents = new ArrayList<MessageContent>();
					messageContents.add(mList.get(selectedPosition));
					makeReadedBroadCast(mList.get(selectedPosition).getId());
					SocketMessageDao.getInstance(mContext).insertMessageContent(
							messageContents);
					socketMessageManage.markReadById(
							SharedPreferencesUtil.getLoginUserId(mContext),
							mList.get(selectedPosition).getId(),
							15, socketCallback.getCallbackId());

					// The detail screen opens only for items that have a target. It receives a new
					// Placard carrying just the target's id and creator under "EXTRA_PLACARD".
					if (mList.get(selectedPosition) != null
							&& mList.get(selectedPosition).getTarget() != null) {
						Intent intent = new Intent(getActivity(),
								PlacardDetialActivity.class);
						Bundle mBundle = new Bundle();
						Placard p = new Placard();
						p.setId(mList.get(selectedPosition).getTarget()
								.getId());
						p.setCreator(mList.get(selectedPosition)
								.getTarget().getCreator());

						mBundle.putSerializable(
								"EXTRA_PLACARD", p);
						intent.putExtras(mBundle);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				}
			}
		});

		mPlacardAdapter
				.setOnitemButtonListener(new PlacradMessageAdapter.onclickItemButton() {
					@Override
					public void onclickContent(MessageContent placard) {

						for (MessageContent mplacard : mList) {
							if (placard.getId().equals(mplacard.getId())) {
								placard.setRead(true);
							}
						}
						mPlacardAdapter.notifyDataSetChanged();
						makeReadedBroadCast(placard.getId());

						// indexOf compares with equals. When the item is not in mList it returns
						// -1, and then nothing is stored or opened.
						selectedPosition = mList.indexOf(placard);
						if (selectedPosition >= 0) {

							ArrayList<MessageContent> messageContents = new ArrayList<MessageContent>();
							messageContents.add(mList.get(selectedPosition));
							SocketMessageDao.getInstance(mContext)
									.insertMessageContent(messageContents);
							socketMessageManage.markReadById(
									SharedPreferencesUtil
											.getLoginUserId(mContext),
									placard.getId(), 15,
									socketCallback.getCallbackId());

							Intent intent = new Intent(getActivity(),
									PlacardDetialActivity.class);
							Bundle mBundle = new Bundle();
							Placard p = new Placard();
							p.setId(mList.get(selectedPosition).getTarget()
									.getId());

							p.setCreator(mList.get(selectedPosition)
									.getTarget().getCreator());

							mBundle.putSerializable(
									"EXTRA_PLACARD", p);
							intent.putExtras(mBundle);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}

					}

					@Override
					public void onclickMarkButton(MessageContent placardTarget,
							int position) {
						if (placardTarget != null) {
							placardTarget.setRead(true);
							// Both the passed object and the entry at position are marked, so the
							// flag holds even if they are different instances.
							mList.get(position).setRead(true);
							mPlacardAdapter.notifyDataSetChanged();

							ArrayList<MessageContent> messageContents = new ArrayList<MessageContent>();
							messageContents.add(mList.get(position));
							SocketMessageDao.getInstance(mContext)
									.insertMessageContent(messageContents);

							socketMessageManage.markReadById(
									SharedPreferencesUtil
											.getLoginUserId(mContext),
									placardTarget.getId(), 15,
									socketCallback.getCallbackId());
							makeReadedBroadCast(placardTarget.getId());
						}

					}

					@Override
					public void onImageButtonListtener(View vi,
							EmployeeInfo employeeInfo) {
						if (employeeInfo != null) {
							Intent intent3 = new Intent(getActivity(),
									CardInfoActivity.class);
							intent3.putExtra("USERID",
									employeeInfo.getId());
							getActivity().startActivity(intent3);
							getActivity().overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}

					}

				});

		filter_placardstatus
				.setOnStatusClickListenter(new FilterStatusMenu.OnStatusClickListenter() {
					@Override
					public void OnStatusClick(FilterStatusMenu.Status status) {
						// The filter is sent as the string "true" or "false" for read or unread,
						// and null means all.
						switch (status) {
						case read: {
							messageRead = "true";
							break;
						}
						case unread: {
							messageRead = "false";
							break;
						}
						case all: {
							messageRead = null;
							break;
						}
						}

						// Clearing the cursor and paging flag makes getData fetch the newest page
						// and replace the list. invalidateOptionsMenu then lets
						// onPrepareOptionsMenu swap the filter icon.
						messageSearchTime = null;

						isloadByPage = false;
						messageSearchType = "down";
						getData();

						getActivity().invalidateOptionsMenu();
						hideFilterMenu();
					}
				});

	}

	/**
	 * The database read fills the list quickly. The network reply, sent only when connected and
	 * bounded by the stored end time, then merges through socketCallback. The handler keeps the
	 * loading view until that reply arrives.
	 */
	private void getData() {
		loadingview.setVisibility(View.VISIBLE);
		loadFromDB();
		if (Utility.isNetworkConnected(getActivity())) {

			socketMessageManage.getSocketMessage(messageRead, null,
					15, messagePageSize, messageSearchTime,
					getEndTime(15),
					socketCallback.getCallbackId());
		}
	}

	/**
	 * Reads the timestamp stored under the key built from the type, for example
	 * "KEY_MC_MESSAGE_TIMESTAMP_15".
	 */
	private long getEndTime(int messageType) {
		return SharedPreferencesUtil.getMcTimestamp(getActivity(),
				"KEY_MC_MESSAGE_TIMESTAMP_"
						+ messageType);
	}

	/**
	 * Queries the database off the main thread with the current filter, cursor, direction and page
	 * size. onPostExecute then merges the result on the main thread.
	 */
	private void loadFromDB() {
		new AsyncTask<Void, Void, ArrayList<MessageContent>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<MessageContent> doInBackground(Void... params) {
				ArrayList<MessageContent> list = null;
				try {
					list = new ArrayList<MessageContent>();
					list = socketMessageManage.loadMessageMatter(messageRead,
							messageType, null, messageSearchTime,
							messageSearchType, messagePageSize);
					sort(list);
				} catch (Exception e) {
					e.printStackTrace();
					list = null;
				}
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<MessageContent> result) {
				super.onPostExecute(result);
				sort(result);
				// Sorted ascending so the merged list stays oldest-first. Paged results go before
				// existing items, and other loads replace them.
				if (isloadByPage) {
					mList.addAll(0, result);
				} else {
					mList.clear();
					mList.addAll(result);
				}

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", result);
				// "fromNet" false tells the handler that, when online, this is not the final
				// result, so the footer and loading state are left alone.
				bundle.putBoolean("fromNet", false);
				msg.setData(bundle);
				msg.what = FLAG_DATA_SUCCESS;
				messageHandler.sendMessage(msg);
			};

		}.execute();
	}

	/**
	 * SocketMessageManage is shared, so each reply is accepted only when its callbackId matches
	 * this callback's own id.
	 */
	BaseSocketMessageManageCallback socketCallback = new BaseSocketMessageManageCallback() {

		@Override
		public void getSocketMessageSuccess(
				ArrayList<MessageContent> messageContents,
				boolean needDeleteDataBase, int type, long callbackId) {
			super.getSocketMessageSuccess(messageContents, needDeleteDataBase,
					type, callbackId);
			if (callbackId == socketCallback.getCallbackId()) {
				sort(messageContents);
				// Merge rule: paged replies without the delete flag are prepended, short pages
				// (under 10) without the flag are appended, and all else replaces the list. For
				// example, 4 items on a first load are appended after the database rows already
				// shown, while 10 items replace them.
				if (isloadByPage && !needDeleteDataBase) {
					mList.addAll(0, messageContents);
				} else if (messageContents.size() < messagePageSize
						&& !needDeleteDataBase) {
					mList.addAll(messageContents);
				} else {
					mList.clear();
					mList.addAll(messageContents);
				}

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", messageContents);
				bundle.putBoolean("fromNet", true);
				msg.setData(bundle);
				msg.what = FLAG_DATA_SUCCESS;
				messageHandler.sendMessage(msg);
			}
		}

		@Override
		public void onMarkAllreadedSuccess(long callbackId) {
			if (callbackId == socketCallback.getCallbackId()) {
				super.onMarkAllreadedSuccess(callbackId);
			}
		}

		@Override
		public void onMarkreadedByIdSuccess(String readedIds, long callbackId) {
			if (callbackId == socketCallback.getCallbackId()) {
				super.onMarkreadedByIdSuccess(readedIds, callbackId);
			}
		}

		// Not filtered by callbackId, so any finished API call ends the loading and refresh
		// indicators.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			loadingview.setVisibility(View.GONE);
			showProgressDialog(false);
			mplacardtListView.onRefreshComplete();
		}

	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Unregisters the receiver registered in init and stops the loading view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
		if (loadingview != null)
			loadingview.stop();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes an open filter panel first, and otherwise goes back.
			if (ll_filter_placard.getVisibility() == View.VISIBLE) {
				hideFilterMenu();
			} else
				getActivity().onBackPressed();

			break;
		case R.id.menu_create_placard:

			Intent intent = new Intent();
			intent.setClass(getActivity(), PlacardDetialActivity.class);
			// "ISCREATE" true opens the detail screen in create mode.
			intent.putExtra("ISCREATE", true);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.menu_filter:
			if (ll_filter_placard.getVisibility() == View.GONE) {
				showFilterMenu();
			} else {
				hideFilterMenu();
			}

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.atctivity_placard, menu);
		menu.findItem(R.id.menu_create_placard).setIcon(
				getResources().getDrawable(R.drawable.ic_menu_add));
		menu.findItem(R.id.menu_filter).setIcon(
				getResources().getDrawable(R.drawable.ic_menu_filter_empty));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The create item is shown only to administrators.
		if (Utility.isAdmin(mContext)) {
			menu.findItem(R.id.menu_create_placard).setVisible(true);
		} else {
			menu.findItem(R.id.menu_create_placard).setVisible(false);
		}

		// A full filter icon marks an active read or unread filter, and the empty icon marks
		// "all".
		if (messageRead != null) {
			menu.findItem(R.id.menu_filter).setIcon(
					getResources().getDrawable(R.drawable.ic_menu_filter_full));
		} else {
			menu.findItem(R.id.menu_filter).setIcon(
					getResources().getDrawable(
							R.drawable.ic_menu_filter_empty));
		}

	}

	/**
	 * Query state shared by every load: type 15, read filter (null for all), cursor time (null for
	 * the newest page), search direction and a page size of 10.
	 */
	private int messageType = 15;
	private String messageRead = null;
	private String messageSearchTime = null;
	private String messageSearchType = "down";
	private String messageId = null;
	private int messagePageSize = 10;
	private int mCurrentPage = 1;

	/**
	 * Passes only RESULT_OK results on to onActivityResult.
	 */
	public void sendActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			onActivityResult(requestCode, resultCode, data);
		}

	}

	private PlacardPushMessageReceiver placardPushMessageReceiver = null;

	/**
	 * From API 33 (TIRAMISU) the receiver is registered as not exported, so only broadcasts from
	 * within the app reach it.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.newplacardsocketmessage");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(placardPushMessageReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(placardPushMessageReceiver, filter);
		}

	}

	private void unRegister() {
		if (placardPushMessageReceiver != null) {
			mContext.unregisterReceiver(placardPushMessageReceiver);
		}
	}

	class PlacardPushMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A push is applied only when the action matches, the "socketmessagebundle" bundle
			// holds a MessageContent under "socketmessage", and its type equals messageType.
			if (intent.getAction() != null
					&& "com.zalmevel.teams.newplacardsocketmessage"
							.equals(intent.getAction())) {
				mContext = context;
				String action = intent.getAction();
				if (action != null
						&& action
								.equals("com.zalmevel.teams.newplacardsocketmessage")) {
					Bundle bundle = intent
							.getBundleExtra("socketmessagebundle");
					if (bundle == null) {
						return;
					}
					Object extra = bundle.getSerializable("socketmessage");
					if (!(extra instanceof MessageContent)) {
						return;
					}
					MessageContent socketMessage = (MessageContent) extra;

					int msg_TYPE = messageType;
					if (msg_TYPE == 0) {
						return;
					}

					if (msg_TYPE == socketMessage.getType()) {
						int command = socketMessage.getCommand();

						// 1: new, 3: removed, 2: updated
						if (command == 1) {

							addMessage(socketMessage);

						} else if (command == 3) {
							deleteMessage(socketMessage);
						} else if (command == 2) {
							changeMessage(socketMessage);
						}
						// Sent for every matching push, whatever the command, so the adapter
						// refreshes and may auto-scroll.
						messageHandler.sendEmptyMessage(FLAG_RECEIVEDATA_SUCCESS);
					}
				}
			}
		}
	}

	/**
	 * Replaces the first item with the same id. When none exists, the message is appended as new.
	 */
	public void changeMessage(MessageContent message) {
		boolean isIn = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(message.getId())) {
				mList.set(i, message);
				mPlacardAdapter.notifyDataSetChanged();
				isIn = true;
				break;
			}
		}
		if (!isIn) {
			addMessage(message);
		}
	}

	/**
	 * Removes only the first item whose id matches.
	 */
	public void deleteMessage(MessageContent message) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(message.getId())) {
				mList.remove(mList.get(i));
				mPlacardAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Appended at the end, which matches the newest-at-bottom order. No duplicate check is made.
	 */
	public void addMessage(MessageContent message) {
		mList.add(message);
		mPlacardAdapter.notifyDataSetChanged();
	}

	/**
	 * Sorts the list passed in, not the field it shadows, ascending by createTime so the oldest
	 * comes first.
	 */
	public void sort(ArrayList<MessageContent> mList) {
		Collections.sort(mList, new Comparator<MessageContent>() {
			@Override
			@SuppressLint("DefaultLocale")
			public int compare(MessageContent placard,
					MessageContent placard2) {
				return placard.getCreateTime() > placard2.getCreateTime() ? 1
						: -1;
			}
		});
	}

	/**
	 * Sends the home-page decrease action with type 15 so the home screen can lower its placard
	 * count.
	 */
	void makeReadedBroadCast(String palcardId) {
		Intent intent = new Intent();
		intent.setAction("com.zalmevel.teams.action.homepage.entity.decrease");
		intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE", 15);

		mContext.sendBroadcast(intent);
	}

	/**
	 * The outer layout must be visible before the content slides in, or the animation would not
	 * show.
	 */
	void showFilterMenu() {
		ll_filter_placard.setVisibility(View.VISIBLE);
		ll_filter_placardcontent.startAnimation(animationIn);
	}

	void hideFilterMenu() {
		ll_filter_placardcontent.startAnimation(animationOut);
	}

	/**
	 * Merges like loadFromDB. On a full reload it builds a new adapter and calls bandEvents again,
	 * because the item-button listener belongs to the old adapter.
	 */
	private void updateUI(ArrayList<MessageContent> messageContents) {
		sort(messageContents);
		loadingview.setVisibility(View.GONE);
		showProgressDialog(false);
		mplacardtListView.onRefreshComplete();
		if (isloadByPage) {
			mList.addAll(0, messageContents);
		} else {
			mList.clear();
			mList.addAll(messageContents);
		}

		mPlacardAdapter.notifyDataSetChanged();
		if (isloadByPage && messageContents.size() > 0 && mList.size() > 1) {
			final int s = messageContents.size();
			mplacardtListView.clearFocus();
			mplacardtListView.post(new Runnable() {
				@Override
				public void run() {

					mplacardtListView.setSelection(s);

				}
			});

		} else if (!isloadByPage && mList.size() > 0) {
			mPlacardAdapter = new PlacradMessageAdapter(mContext, mList);
			mplacardtListView.setAdapter(mPlacardAdapter);
			mplacardtListView.setSelection(mList.size() - 1);
			bandEvents();
		}
		initFooter();

		// An empty paged result falls back to a server request bounded by the stored end time.
		if (isloadByPage && messageContents.size() == 0) {
			socketMessageManage.getSocketMessage(messageRead, null,
					15, messagePageSize, messageSearchTime,getEndTime(15), socketCallback.getCallbackId());
		}

	}
}
