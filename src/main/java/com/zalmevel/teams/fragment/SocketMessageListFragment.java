/*
 * Shows one type of socket message as a list that grows upward in pages, with the type chosen from
 * a string flag argument and kept in messageType. Rows come from two sources: loadFromDB reads the
 * local store on a background task, and SocketMessageManage.getSocketMessage asks the server,
 * which answers through socketCallback. Both fill mList, which the adapter shares, and then post
 * FLAG_DATA_SUCCESS to messageHandler, which refreshes and positions the list. Push broadcasts
 * add, update or delete single rows and post FLAG_RECEIVEDATA_SUCCESS. onActivityCreated must run
 * init before getdata and bandEvents, because init creates mList, the adapter and the manager they
 * use; onDestroy unregisters the receiver and the callback.
 */
package com.zalmevel.teams.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.adapter.UnreadItemMessageAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.FilterModuleMenu;
import com.zalmevel.teams.custom.FilterStatusMenu;
import com.zalmevel.teams.custom.MessageListView;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.logic.BaseSocketMessageManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.mc.McModule;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SocketMessageListFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	/**
	 * Handler code for a whole page loaded from the database or the network; its Bundle carries
	 * the page under "object".
	 */
	private final int FLAG_DATA_SUCCESS = 1;
	/**
	 * Handler code for a single pushed add, update or delete that has already been applied to
	 * mList.
	 */
	private final int FLAG_RECEIVEDATA_SUCCESS = 2;

	private MessageListView mUnreaditemListView;
	private ArrayList<MessageContent> mList;
	private String mUserId;
	private TextView btn_readall;
	private TextView btn_readall_palcard;
	private TextView btn_unreadmessage;
	private ClipLoadingView loadingview;
	private UnreadItemMessageAdapter mAdapter;
	private UnReadPushMessageReceiver unReadPushMessageReceiver;
	private TextView footView2;
	private String TAG = SocketMessageListFragment.class.getSimpleName();

	private static final String INTENT_FLAG_UNREADTYPE = "flg";
	private String adapterFlag = "";

	private static final String INTENT_TYPE = "type";
	private static final String INTENT_TITLE = "title";
	private String title;

	private boolean isloadByPage = false;
	private boolean isBottom = true;

	private LinearLayout ll_filter;

	private SocketMessageManage socketMessageManage;

	private LayoutInflater inflater;
	private TranslateAnimation animationIn;
	private TranslateAnimation animationOut;
	private TextView btn_filter_sure;
	private LinearLayout ll_filtercontent;
	private List<String> cValues;

	/**
	 * A Handler built with no Looper binds to the thread that constructs the fragment, so list
	 * updates posted here run on that thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_RECEIVEDATA_SUCCESS:
				mAdapter.notifyDataSetChanged();
				// isBottom is kept by the scroll listener, so a push only scrolls to the new end
				// when the reader was already looking at the last row.
				if (isBottom && mList.size() > 0) {
					mUnreaditemListView.smoothScrollToPosition(mList.size());
				}
				break;
			case FLAG_DATA_SUCCESS:
				if (msg.getData().get("object") != null) {
					ArrayList<MessageContent> messageContents = (ArrayList<MessageContent>) msg
							.getData().get("object");
					mAdapter.notifyDataSetChanged();
					// Older rows were put at the front, so selecting index s (the page size) keeps
					// the row that was first before in view; for example, after 10 older rows it
					// selects row 10. The selection is posted so that it runs after the list has
					// laid out the new rows.
					if (isloadByPage && messageContents.size() > 0
							&& mList.size() > 1) {

						final int s = messageContents.size();
						mUnreaditemListView.clearFocus();
						mUnreaditemListView.post(new Runnable() {
							public void run() {
								mUnreaditemListView.setSelection(s);
							}
						});
					} else if (!isloadByPage && mList.size() > 0) {
						// Defaults to the last row; nowPosition is the row that was last before a
						// network reload, and indexOf finds where it sits now.
						int index = mList.size() - 1;

						MessageContent mc = (MessageContent) msg.getData()
								.getSerializable("nowPosition");
						if (mc != null) {
							index = mList.indexOf(mc);
						}
						// A database page jumps straight to the last row. A network page first
						// jumps to the old last row and then smooth-scrolls to the new end, so the
						// arrival of new rows is visible.
						if (!msg.getData().getBoolean("fromNet", false)) {
							mUnreaditemListView
									.setSelection((mList.size() - 1));
						} else {
							mUnreaditemListView.setSelection(index);
							mUnreaditemListView
									.smoothScrollToPosition((mList.size() - 1));
						}
					}
					// An empty page while paging upward means nothing older exists, and the user
					// is told so.
					if (isloadByPage && messageContents.size() == 0) {
						showMessage("没有更多数据了");
					}
				}
				// while online, only the network result finishes the loading state
				if (!Utility.isNetworkConnected(getActivity())
						|| msg.getData().getBoolean("fromNet", false)) {
					// initFooter shows the empty-state text when mList has no rows, and the
					// pull-to-refresh header is reset.
					initFooter();
					loadingview.setVisibility(View.GONE);
					mUnreaditemListView.onRefreshComplete();
					showProgressDialog(false);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Written by the scroll listener on every scroll event.
	 */
	private int mfirstVisibleItem = -1;
	private int mvisibleItemCount = -1;
	private boolean isTop = false;

	/**
	 * Increased by one on each pull-to-refresh; the requests themselves page by messageSearchTime.
	 */
	private int mCuttentPage = 1;

	/**
	 * Filter and paging state shared by the database query and the server request; messageType 0
	 * makes both callbacks and pushes ignore everything.
	 */
	private int messageType = 0;// 0代表无类型
	/**
	 * null means all messages; otherwise "true" or "false", as set by the status filter.
	 */
	private String messageRead = null;
	/**
	 * null means every module; the filter sets null when the module "all" is chosen.
	 */
	private McModule messageModule = null;
	/**
	 * null asks for the newest page; paging sets it to the create time of the first (oldest) row
	 * shown.
	 */
	private String messageSearchTime = null;
	private String messageSearchType = "down";
	/**
	 * Also the threshold below which a server page is merged into mList rather than replacing it.
	 */
	private int messagePageSize = 10;
	/**
	 * SocketMessageManage keeps a list of registered listeners, so each callback first checks that
	 * the callbackId is this fragment's own.
	 */
	BaseSocketMessageManageCallback socketCallback = new BaseSocketMessageManageCallback() {
		@Override
		public void getSocketMessageSuccess(
				ArrayList<MessageContent> messageContents,
				boolean needDeleteDataBase, int type, long callbackId) {
			super.getSocketMessageSuccess(messageContents, needDeleteDataBase,
					type, callbackId);
			if (callbackId != socketCallback.getCallbackId()) {
				// 回调id不是本页面的回调id;
				return;
			}
			// Pages of another type, or any page while the type is unset (0), are dropped.
			int msg_TYPE = messageType;
			if (msg_TYPE == 0 || msg_TYPE != type) {
				return;
			}
			MessageContent nowPosition = null;
			filter_module.initModuleData(messageType);
			// Reversed in place before any merge, so mList receives the page in the opposite order
			// from the callback's.
			Collections.reverse(messageContents);
			ArrayList<MessageContent> temp = new ArrayList<MessageContent>();
			// Paging upward without a reset flag prepends the older page in front of the rows
			// already shown.
			if (isloadByPage && !needDeleteDataBase) {
				mList.addAll(0, messageContents);
			} else {
				// A short page with no filter and no reset flag is merged by id. For example, with
				// mList [a, b, c] and page [c', d], c is replaced by c', d is appended, mList
				// becomes [a, b, c', d] and temp holds [d].
				if (messageContents.size() < messagePageSize
						&& !needDeleteDataBase && messageModule == null
						&& messageRead == null) {

					if (mList != null && mList.size() > 0) {
						nowPosition = mList.get(mList.size() - 1);
					}

					// Linear search per incoming row; an id match replaces that row in place, so
					// the list never holds two rows with one id from this merge.
					for (int i = 0; i < messageContents.size(); i++) {
						boolean isIn = false;
						for (int j = 0; j < mList.size(); j++) {
							if (messageContents.get(i).getId()
									.equals(mList.get(j).getId())) {
								mList.set(j, messageContents.get(i));
								isIn = true;
								break;
							}
						}
						if (!isIn) {
							temp.add(messageContents.get(i));
						}
					}
					if (temp.size() > 0) {
						mList.addAll(temp);
					}
				} else {
					// A full or filtered page, or a reset, replaces the whole list; the old last
					// row is kept so the handler can scroll from it.
					if (mList != null && mList.size() > 0) {
						nowPosition = mList.get(mList.size() - 1);
					}
					mList.clear();
					mList.addAll(messageContents);
				}
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The handler uses the size of "object" for the paging selection and for the
			// no-more-data message, so it gets only the appended rows when a merge added some.
			bundle.putSerializable("object", (temp.size() > 0) ? temp
					: messageContents);
			if (nowPosition != null) {
				bundle.putSerializable("nowPosition", nowPosition);
			}
			// Marks the page as a server result; while online, only such a result ends the loading
			// state in the handler.
			bundle.putBoolean("fromNet", true);
			msg.setData(bundle);
			msg.what = FLAG_DATA_SUCCESS;
			messageHandler.sendMessage(msg);
		}

		// Only this fragment's own mark-read replies reach the base class handling.
		@Override
		public void onMarkAllreadedSuccess(long callbackId) {
			if (callbackId != socketCallback.getCallbackId()) {
				// 回调id不是本页面的回调id;
				return;
			}
			super.onMarkAllreadedSuccess(callbackId);
		}

		@Override
		public void onMarkreadedByIdSuccess(String readedIds, long callbackId) {
			if (callbackId != socketCallback.getCallbackId()) {
				// 回调id不是本页面的回调id;
				return;
			}
			super.onMarkreadedByIdSuccess(readedIds, callbackId);
		}

		// Hides the progress dialog on every finished request, whatever its callbackId.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	/**
	 * Reacts to the buttons inside a row: read, chat and the sender's picture.
	 */
	UnreadItemMessageAdapter.OnClickItemButtonListtener onClickItemButtonListtener = new UnreadItemMessageAdapter.OnClickItemButtonListtener() {

		@Override
		public void onReadButtonListtener(View vi, MessageContent remaind,
				int position) {
			// The row at position is marked too, then the adapter redraws before the server is
			// told about this single id.
			if (remaind != null) {
				remaind.setRead(true);
				mList.get(position).setRead(true);
				mAdapter.notifyDataSetChanged();
				socketMessageManage
						.markReadById(
								SharedPreferencesUtil
										.getLoginUserId(mContext), remaind
										.getId(), remaind.getType(),
								socketCallback.getCallbackId());
			}
		}

		@Override
		public void onChatButtonListtener(View vi, MessageContent remaind) {
			// Opens a chat with the message sender by id and name.
			OpenIntentUtilty.openWechatActivity(mContext, remaind.getSender()
					.getId(), remaind.getSender().getName());
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
		}

		@Override
		public void onImageButtonListtener(View vi, EmployeeInfo employeeInfo) {
			if (employeeInfo != null) {
				Intent intent3 = new Intent(getActivity(),
						CardInfoActivity.class);
				intent3.putExtra("USERID", employeeInfo.getId());
				getActivity().startActivity(intent3);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
		}
	};

	private FilterModuleMenu filter_module;

	private FilterStatusMenu filter_status;

	private String messageId = null;

	/**
	 * Only the flag is stored; the title and type arguments stay unset, so onCreate leaves
	 * messageType at 0 until init maps the flag.
	 */
	public static SocketMessageListFragment newInstance(String Flag) {
		SocketMessageListFragment fragment = new SocketMessageListFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_FLAG_UNREADTYPE, Flag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "type" argument replaces messageType only when it is nonzero; init may later
		// overwrite it from the flag.
		if (getArguments() != null) {
			adapterFlag = getArguments().getString(INTENT_FLAG_UNREADTYPE);
			title = getArguments().getString(INTENT_TITLE);
			messageType = (getArguments().getInt(INTENT_TYPE, 0) != 0) ? getArguments()
					.getInt(INTENT_TYPE, 0) : messageType;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is reused when the view is created again; it is first detached from
		// its old parent, since a View can have only one parent.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.message_fragment, null);
		}
		return contentView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	};

	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isContentViewLoaded makes the setup run once per fragment instance. init must come
		// first, since getdata and bandEvents use the views, mList, the adapter and
		// socketMessageManage that it creates.
		if (!isContentViewLoaded) {
			init();
			initActionBar();
			getdata();
			bandEvents();
			isContentViewLoaded = true;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Sets the title and back icon again whenever the fragment comes back into view.
		initActionBar();
	}

	private void init() {
		// animationIn slides the filter content from one own height above down into place over 200
		// ms; animationOut moves it back up, and its end listener in bandEvents hides ll_filter.
		animationIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// 移动开始的x
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// X轴移动结束位置
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,// 移动开始的y
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);// Y轴移动结束位置
		animationIn.setDuration(200);
		animationOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// 移动开始的x
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// X轴移动结束位置
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// 移动开始的y
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);// Y轴移动结束位置
		animationOut.setDuration(200);
		mUnreaditemListView = (MessageListView) contentView
				.findViewById(R.id.lv_message);
		btn_unreadmessage = (TextView) contentView
				.findViewById(R.id.btn_unreadmessage);
		btn_unreadmessage.setVisibility(View.GONE);
		loadingview = (ClipLoadingView) contentView
				.findViewById(R.id.loadingview);
		loadingview.setVisibility(View.VISIBLE);
		footView2 = (TextView) contentView.findViewById(R.id.tv_text);
		footView2.setVisibility(View.GONE);
		footView2.setText("");
		ll_filter = (LinearLayout) contentView.findViewById(R.id.ll_filter);
		ll_filtercontent = (LinearLayout) contentView
				.findViewById(R.id.ll_filtercontent);
		btn_filter_sure = (TextView) contentView
				.findViewById(R.id.btn_filter_sure);
		filter_module = (FilterModuleMenu) contentView
				.findViewById(R.id.filter_module);
		filter_status = (FilterStatusMenu) contentView
				.findViewById(R.id.filter_status);
		btn_readall = (TextView) contentView.findViewById(R.id.btn_readall);
		btn_readall_palcard = (TextView) contentView
				.findViewById(R.id.btn_readall_placard);

		btn_readall.setOnClickListener(this);

		// Maps the flag to a message type; both "UNCOMPELET" and "NEWCOMMENTITEM" give 5, and an
		// unknown flag leaves messageType as onCreate set it.
		if (adapterFlag != null) {
			if (adapterFlag.equals("UNREADITEM")) {
				messageType = 3;
			} else if (adapterFlag.equals("NEWCOMPELET")) {
				messageType = 4;
			} else if (adapterFlag.equals("UNCOMPELET")) {
				messageType = 5;
			} else if (adapterFlag.equals("FOLLOWITEM")) {
				messageType = 1;
			} else if (adapterFlag.equals("NEWCOMMENTITEM")) {
				messageType = 5;
			} else if (adapterFlag.equals("EXTRA_ATMEITEM")) {
				messageType = 12;
			} else if (adapterFlag.equals("REMAIND")) {
				messageType = 6;
			} else if (adapterFlag.equals("NEWUSER")) {
				messageType = 8;
			}
		} else {
			// A missing flag still gives the adapter a flag value, while messageType keeps its
			// earlier value.
			adapterFlag = "UNCOMPELET";
		}
		// The module menu is filled for the type before the filter bars are shown.
		filter_module.initModuleData(messageType);
		initTopFilter();
		mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		mList = new ArrayList<MessageContent>();
		mAdapter = new UnreadItemMessageAdapter(mContext, mList, adapterFlag);
		mUnreaditemListView.setAdapter(mAdapter);
		unReadPushMessageReceiver = new UnReadPushMessageReceiver();
		register();
		socketMessageManage = SocketMessageManage.getInstance(mContext);
		socketMessageManage.regScheduleManageListener(socketCallback);
	}

	/**
	 * The module and status filters and the confirm button are shown only for types 3, 4, 5, 6 and
	 * 12.
	 */
	private void initTopFilter() {
		switch (messageType) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 12:
			inflater = LayoutInflater.from(mContext);
			filter_module.setVisibility(View.VISIBLE);
			filter_status.setVisibility(View.VISIBLE);
			btn_filter_sure.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the loading view and shows the "no related data" text only when mList is null or
	 * empty.
	 */
	void initFooter() {
		loadingview.setVisibility(View.GONE);
		if (mList != null && mList.size() != 0) {
			footView2.setVisibility(View.GONE);
		} else {
			footView2.setText("没有相关数据");
			footView2.setBackgroundResource(android.R.color.transparent);
			footView2.setVisibility(View.VISIBLE);
		}
	}

	private void initActionBar() {
		setHomeAsBackImage();
		// The action bar title is the display name McConstants gives for messageType.
		setCustomTitle(McConstants.getTypeName(messageType));
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().show();
	}

	/**
	 * Rows stored on the device are loaded at once; when online, a server request follows, bounded
	 * by the stored timestamp for this type, and its result replaces or merges into what the
	 * database gave.
	 */
	private void getdata() {
		showProgressDialog(true);
		loadingview.setVisibility(View.GONE);
		loadFromDB();
		if (Utility.isNetworkConnected(getActivity())) {
			socketMessageManage.getSocketMessage(messageRead,
					(messageModule != null ? messageModule.getModule() : null),
					messageType, messagePageSize, messageSearchTime,
					getEndTime(messageType), socketCallback.getCallbackId());
		}
	}

	/**
	 * The preference key joins a fixed prefix with the type, for example type 3 reads
	 * "KEY_MC_MESSAGE_TIMESTAMP_3".
	 */
	private long getEndTime(int type) {
		return SharedPreferencesUtil.getMcTimestamp(getActivity(),
				"KEY_MC_MESSAGE_TIMESTAMP_" + type);
	}

	private void bandEvents() {
		// A click on the open filter container closes the menu.
		ll_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_filter.getVisibility() == View.VISIBLE) {
					hideFilterMenu();
				}
			}
		});
		mUnreaditemListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						MessageContent unreaditem = (MessageContent) arg0
								.getItemAtPosition(arg2);
						// Rows of type 8 open nothing. Every other row is marked read before
						// navigation, even when its target id is empty and nothing opens.
						if (messageType != 8) {
							String type = unreaditem.getTarget().getModule();
							final String targetId = unreaditem.getTarget()
									.getId();
							makeReadInBack(unreaditem);
							// The target module string chooses the screen; a module not listed
							// here opens a web view with the target id, module and message type.
							if (!TextUtils.isEmpty(targetId)) {
								if (type.equals(Module.document.toString())) {
									Intent intent = new Intent(mContext,
											DocumentDetailActivity.class);
									intent.putExtra("FILEID", targetId);
									startActivity(intent);
								} else if (type.equals(Module.task.toString())) {
									OpenIntentUtilty.goTaskInfo(mContext,
											targetId);
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								} else if (type
										.equals(Module.customer.toString())) {
									OpenIntentUtilty.goCustomerInfo(mContext,
											targetId);
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								} else if (type
										.equals(Module.workflow.toString())) {
									OpenIntentUtilty.goWorkflowInfo(mContext,
											targetId);
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								} else if (type
										.equals(Module.mainline.toString())) {
									// Comment and @-me lists open the card screen; other lists
									// first mark the mainline read locally and at the server, then
									// open its menu or default screen.
									if ("NEWCOMMENTITEM".equals(adapterFlag)
											|| "EXTRA_ATMEITEM"
													.equals(adapterFlag)) {
										OpenIntentUtilty
												.goToMainLineCardActivity(
														mContext, targetId);
									} else {
										MainlineManage mainlineManage = MainlineManage
												.getInstance(mContext);
										mainlineManage
												.makeMainlineRead(targetId);
										mainlineManage
												.updateMainlineIsRead(true,
														targetId);
										OpenIntentUtilty
												.goToWorkTargetMenuOrDefaultTypeActivity(
														mContext, targetId);
									}
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								} else if (type.equals(Module.workreport
										.toString())) {
									OpenIntentUtilty
											.openReportDetailByIdActivity(
													getActivity(), targetId);
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								} else if (type.equals(Module.calendar
										.toString())) {
									OpenIntentUtilty.openSucheduleActivity(
											getActivity(), targetId);
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								} else if (type.equals(Module.placard
										.toString())) {
									OpenIntentUtilty
											.getOpenPlacardDetailActivityIntent(
													getActivity(), targetId);
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);

								} else {
									OpenIntentUtilty.openWebViewActivity(
											mContext, targetId, type,
											messageType);
									getActivity().overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								}
								getActivity().overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
							}
						}
					}
				});

		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_filter.setVisibility(View.GONE);
			}
		});
		// Pull-to-refresh loads the page older than the first row shown and sets isloadByPage, so
		// both loaders prepend and the handler keeps the view steady.
		mUnreaditemListView.setonRefreshListener(new MessageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isloadByPage = true;
				mCuttentPage++;
				if (mList != null && mList.size() > 0) {
					// With an empty list the search time stays as it was, so the request asks for
					// the same page again.
					messageSearchTime = mList.get(0).getCreateTime() + "";
				}
				messageSearchType = "down";
				// The request starts after 1.5 seconds; online it passes -1L as the end time,
				// offline it reads the database page.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (Utility.isNetworkConnected(getActivity())) {
							socketMessageManage.getSocketMessage(messageRead,
									(messageModule != null ? messageModule
											.getModule() : null), messageType,
									messagePageSize, messageSearchTime, -1L,
									socketCallback.getCallbackId());
						} else {
							loadFromDB();
						}
					}
				}, 1500);

			}
		});
		// Events are forwarded to MessageListView before this fragment records top and bottom
		// state.
		mUnreaditemListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mUnreaditemListView.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mUnreaditemListView.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
				if (firstVisibleItem == 0) {
					isTop = true;
				} else {
					isTop = false;
				}
				mfirstVisibleItem = firstVisibleItem;
				mvisibleItemCount = visibleItemCount;

				// The last row is visible when first plus visible count equals the total; for
				// example 5 + 6 = 11 with 11 rows makes isBottom true.
				int lastvisibleposition = firstVisibleItem + visibleItemCount;
				if (lastvisibleposition == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}
			}
		});
		btn_unreadmessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		mAdapter.setOnClickItemButtonListtener(onClickItemButtonListtener);
		// Confirming the filter turns the chosen status into messageRead and the chosen module
		// into messageModule, then reloads from the newest page.
		btn_filter_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				McModule selectModule = filter_module.getSelectModule();
				FilterStatusMenu.Status selectStatus = filter_status.getSelectStatus();
				switch (selectStatus) {
				case all:
					messageRead = null;
					break;
				case read:
					messageRead = "true";
					break;
				case unread:
					messageRead = "false";
					break;
				default:
					break;
				}
				// Choosing the module "all" clears the module filter, so requests pass null for
				// it.
				if (selectModule != null
						&& "all".equals(selectModule.getModule())) {
					messageModule = null;
				} else {
					messageModule = selectModule;
				}
				// Clearing the search time and isloadByPage makes the coming result replace the
				// list rather than prepend.
				messageSearchTime = null;
				isloadByPage = false;
				messageSearchType = "down";
				showProgressDialog(true);
				if (Utility.isNetworkConnected(getActivity())) {
					socketMessageManage.getSocketMessage(
							messageRead,
							(messageModule != null ? messageModule.getModule()
									: null), messageType, messagePageSize,
							messageSearchTime, -1L, socketCallback.getCallbackId());
				} else {
					loadFromDB();
				}
				// initFooter runs at once, so the empty-state text reflects the old list until the
				// new result arrives.
				initFooter();
				// Makes onPrepareOptionsMenu run again, which switches the filter icon between its
				// empty and full forms.
				getActivity().invalidateOptionsMenu();
				hideFilterMenu();
			}
		});
	}

	/**
	 * Marks the clicked message, and every other loaded message with the same non-empty target id,
	 * as read. The marks are saved in the database, sent to the server as one comma-joined id
	 * list, and announced as a count decrease. Nothing happens when messageType is 0.
	 */
	protected void makeReadInBack(MessageContent unreaditem) {
		new AsyncTask<Object, Void, ArrayList<MessageContent>>() {
			private ArrayList<String> ids = new ArrayList<String>();
			// A copy of mList taken when the task is created, so the background loop never
			// iterates the live list; it holds the same row objects, so read flags set on them
			// show in the adapter.
			private ArrayList<MessageContent> items = new ArrayList<MessageContent>(mList);

			protected void onPreExecute() {
				super.onPreExecute();
			};

			// For example, with two unread messages on target T, clicking one marks it first, so
			// the loop skips it and adds only the other, and the result holds 2 rows.
			protected ArrayList<MessageContent> doInBackground(Object... params) {
				MessageContent ui = (MessageContent) params[0];
				ArrayList<MessageContent> unreadItems = new ArrayList<MessageContent>();
				if (messageType != 0) {
					if (!ui.isRead()) {
						ui.setRead(true);
						unreadItems.add(ui);
					}
					// A row counts only when both target ids are non-empty and equal, and it is
					// added only if it was still unread, so no row is counted twice.
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).getTarget() != null
								&& ui.getTarget() != null
								&& !TextUtils.isEmpty(items.get(i).getTarget()
										.getId())
								&& !TextUtils.isEmpty(ui.getTarget().getId())
								&& items.get(i).getTarget().getId()
										.equals(ui.getTarget().getId())) {
							if (!items.get(i).isRead()) {
								items.get(i).setRead(true);
								unreadItems.add(items.get(i));
							}
						}
					}
					for (MessageContent messageContent : unreadItems) {
						ids.add(messageContent.getId());
					}

				} else {
					unreadItems = null;
				}
				return unreadItems;
			};

			// An empty or null result means nothing changed; the database, the server and the home
			// count are left alone.
			protected void onPostExecute(ArrayList<MessageContent> result) {
				super.onPostExecute(result);
				if (result != null && result.size() > 0) {
					mAdapter.notifyDataSetChanged();
					SocketMessageDao.getInstance(mContext).insertMessageContent(
							result);
					// the opened message and its item's other messages, read at the server too
					socketMessageManage.markReadById(
							SharedPreferencesUtil.getLoginUserId(mContext),
							TextUtils.join(",", ids), messageType,
							socketCallback.getCallbackId());
					// Lowers the home page count for this type by the number of rows just marked
					// read.
					UnreadBroadCast(result.size());
				}
			};

		}.execute(unreaditem);
	}

	/**
	 * The filter item's visibility comes again from the flag argument rather than from
	 * messageType; it is shown only for 3, 4, 5, 6 and 12, and stays hidden for "UNCOMPELET",
	 * "FOLLOWITEM" and unknown flags.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater()
				.inflate(R.menu.atctivity_placard, menu);
		menu.findItem(R.id.menu_create_placard).setVisible(false);
		menu.findItem(R.id.menu_filter).setVisible(false);
		menu.findItem(R.id.menu_filter).setIcon(
				getResources().getDrawable(R.drawable.ic_menu_filter_empty));
		// 0 here means no filter item.
		int ms = 0;
		String temp = null == getArguments() ? "" : (TextUtils
				.isEmpty(getArguments().getString(
						SocketMessageListFragment.INTENT_FLAG_UNREADTYPE)) ? ""
				: getArguments().getString(
						SocketMessageListFragment.INTENT_FLAG_UNREADTYPE));
		if (temp.equals("UNREADITEM")) {
			ms = 3;
		} else if (temp.equals("NEWCOMPELET")) {
			ms = 4;
		} else if (temp.equals("UNCOMPELET") || temp.equals("FOLLOWITEM")) {
			// no filter menu for these lists
		} else if (temp.equals("NEWCOMMENTITEM")) {
			ms = 5;
		} else if (temp.equals("EXTRA_ATMEITEM")) {
			ms = 12;
		} else if (temp.equals("REMAIND")) {
			ms = 6;
		} else if (temp.equals("NEWUSER")) {
			ms = 8;
		}
		// Any value without a case keeps the item hidden, as set above.
		switch (ms) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 12:
			menu.findItem(R.id.menu_filter).setVisible(true);
			break;
		case 8:
			menu.findItem(R.id.menu_filter).setVisible(false);
			break;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		Log.v(TAG, "onPrepareOptionsMenu");
		// The filled icon shows that a read status or module filter is active; type 8 keeps the
		// icon as created.
		if (messageType != 8) {
			if (messageRead == null && messageModule == null) {
				menu.findItem(R.id.menu_filter).setIcon(
						getResources().getDrawable(
								R.drawable.ic_menu_filter_empty));
			} else {
				menu.findItem(R.id.menu_filter).setIcon(
						getResources().getDrawable(
								R.drawable.ic_menu_filter_full));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes an open filter menu before it goes back; the filter item toggles the menu.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (ll_filter.getVisibility() == View.VISIBLE) {
				hideFilterMenu();
			} else {
				getActivity().onBackPressed();
			}
			break;
		case R.id.menu_filter:
			if (ll_filter.getVisibility() == View.GONE) {
				showFilterMenu();
			} else {
				hideFilterMenu();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Marks every row with a target as read on screen, then marks the whole type read in the
		// database and, with a null id list, at the server.
		case R.id.btn_readall:
			hideFilterMenu();
			ArrayList<MessageContent> unreadItems = new ArrayList<MessageContent>();
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getTarget() != null && !mList.get(i).isRead()) {
					mList.get(i).setRead(true);
					unreadItems.add(mList.get(i));
				}
			}
			if (unreadItems.size() > 0) {
				mAdapter.notifyDataSetChanged();
			}
			// Runs even when no row was unread on screen, since the database may hold unread rows
			// of this type that are not loaded.
			SocketMessageDao.getInstance(mContext).makeAllReaded(messageType);
			socketMessageManage.markReadById(
					SharedPreferencesUtil.getLoginUserId(mContext), null,
					messageType, socketCallback.getCallbackId());
			break;
		default:
			break;
		}
	}

	/**
	 * Removes both registrations made in init, so broadcasts and server callbacks stop reaching
	 * this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
		if (socketCallback != null) {
			socketMessageManage.unRegScheduleManageListener(socketCallback);
		}
		if (loadingview != null) {
			loadingview.stop();
		}
	}

	/**
	 * Applies pushed socket messages of this fragment's type to mList.
	 */
	class UnReadPushMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Replaces mContext with the context the broadcast arrives on.
			mContext = context;
			if (intent.getAction() != null
					&& intent.getAction().equals("com.zalmevel.teams.newsocketmessage")) {
				// The work runs through messageHandler, so mList and the adapter are only touched
				// on that handler's thread.
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						MessageContent messageContent = (MessageContent) intent.getBundleExtra("socketmessagebundle").getSerializable("socketmessage");
						int msg_TYPE = messageType;
						// Pushes of another type, or any push while the type is 0, are dropped.
						if (msg_TYPE == 0 || msg_TYPE != messageContent.getType()) {
							return;
						}
						// command: 1 add, 2 update, 3 delete
						if (messageContent.getCommand() == 1) {
							addMessage(messageContent);
						} else if (messageContent.getCommand() == 3) {
							deleteMessage(messageContent);
						} else if (messageContent.getCommand() == 2) {
							changeMessage(messageContent);
						}
						messageHandler.sendEmptyMessage(FLAG_RECEIVEDATA_SUCCESS);
					}
				});
			}
		}
	}

	/**
	 * Reads one page from the database with the current filter and paging state on a background
	 * task, sorted oldest first. A failed query gives null and leaves the list untouched;
	 * otherwise paging prepends and a reset replaces.
	 */
	private void loadFromDB() {
		new AsyncTask<Void, Void, ArrayList<MessageContent>>() {

			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<MessageContent> doInBackground(Void... params) {
				// A null list from the query also ends in the catch, since sorting it throws.
				ArrayList<MessageContent> list = null;
				try {
					list = socketMessageManage.loadMessageMatter(messageRead,
							messageType, messageModule, messageSearchTime,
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
				// No "fromNet" flag is set, so the handler ends the loading state for this page
				// only while offline.
				if (result != null) {
					if (isloadByPage) {
						mList.addAll(0, result);
					} else {
						mList.clear();
						mList.addAll(result);
					}
					// "object" is the page itself, whose size drives the paging selection and the
					// no-more-data message.
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", result);
					msg.setData(bundle);
					msg.what = FLAG_DATA_SUCCESS;
					messageHandler.sendMessage(msg);
				}
			}

		}.execute();
	}

	/**
	 * Listens for the app's new-socket-message broadcast.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.newsocketmessage");
		// From Android 13 a runtime receiver must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(unReadPushMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(unReadPushMessageReceiver, filter);
		}
	}

	private void unRegister() {
		if (unReadPushMessageReceiver != null) {
			mContext.unregisterReceiver(unReadPushMessageReceiver);
		}
	}

	/**
	 * Orders in place by create time, oldest first; for example times 30, 10, 20 become 10, 20,
	 * 30.
	 */
	public void sort(ArrayList<MessageContent> mList) {
		// ascending by create time
		Collections.sort(mList, new Comparator<MessageContent>() {
			public int compare(MessageContent placard1,
					MessageContent placard2) {
				return placard1.getCreateTime() > placard2.getCreateTime() ? 1
						: -1;
			}
		});
	}

	/**
	 * Replaces the row whose id matches; a message with no match is added as new.
	 */
	public void changeMessage(MessageContent message) {
		boolean isIn = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(message.getId())) {
				mList.set(i, message);
				isIn = true;
				break;
			}
		}
		if (!isIn) {
			addMessage(message);
		}
	}

	/**
	 * Removes only the first row whose id matches; an unknown id changes nothing.
	 */
	public void deleteMessage(MessageContent message) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(message.getId())) {
				mList.remove(mList.get(i));
				break;
			}
		}
	}

	/**
	 * Appends at the end unless mList already contains the message, as judged by
	 * MessageContent.equals.
	 */
	public void addMessage(MessageContent message) {
		if (!mList.contains(message)) {
			mList.add(message);
		}
	}

	/**
	 * Tells the home page to lower the count for messageType by size.
	 */
	void UnreadBroadCast(int size) {
		Intent intent = new Intent();
		intent.setAction("com.zalmevel.teams.action.homepage.entity.decrease");
		intent.putExtra("HOMEPAGE_ENTITY_TYPE", messageType);
		intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE", messageType);
		intent.putExtra("HOMEPAGE_ENTITY_DECREASE_NUMBER", size);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The container must be visible before its content can animate in.
	 */
	void showFilterMenu() {
		ll_filter.setVisibility(View.VISIBLE);
		ll_filtercontent.startAnimation(animationIn);
	}

	/**
	 * Only starts the slide-out; ll_filter becomes GONE when animationOut ends, through the
	 * listener set in bandEvents.
	 */
	void hideFilterMenu() {
		ll_filtercontent.startAnimation(animationOut);
	}
}
