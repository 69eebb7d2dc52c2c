/*
 * Shows one kind of application message (follow, join, receive or share request, chosen by the
 * fragment argument) in a list that agrees to or refuses each request. Data reaches the shared
 * mList from three places: a background database load, SocketMessageManage responses routed
 * through socketCallback, and new-message broadcasts. Each one mutates mList and then posts to
 * messageHandler, which refreshes the adapter, fixes the scroll position and marks handled
 * messages read. The filter panels and pull-to-refresh only change the query fields (messageRead,
 * messageModule, messageSearchTime, isloadByPage) before a new load. init must run before getdata
 * and bandEvents, since both use the views, messageType and the manager that init sets up.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.zalmevel.teams.adapter.ApplicationMessageAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.FilterDealStatusMenu;
import com.zalmevel.teams.custom.FilterModuleMenu;
import com.zalmevel.teams.custom.FilterStatusMenu;
import com.zalmevel.teams.custom.MessageListView;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.logic.BaseSocketMessageManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.IsDeal;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.mc.McModule;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.model.msg.MessageOperation;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ApplicationMessageListFragment extends BaseFragment implements
		ApplicationMessageAdapter.onClickButtonListener {

	/**
	 * Pull-to-refresh list. The refresh listener and onRefreshComplete calls below drive loading
	 * of earlier pages.
	 */
	private MessageListView expandableListView;

	/**
	 * Backing data for the adapter, kept in ascending createTime order by every load, so index 0
	 * is the oldest item. Earlier pages are inserted at index 0 and pushed messages are appended
	 * at the end.
	 */
	private ArrayList<MessageContent> mList;

	/**
	 * Created in init only for the four recognised type strings. Its button callbacks come back to
	 * this fragment through onClickButtonListener.
	 */
	private ApplicationMessageAdapter Adapter;

	private TextView btn_unreadmessage;

	/**
	 * Slides a filter panel down from one own-height above into place over 200 ms.
	 */
	private TranslateAnimation animationIn;

	/**
	 * Slides a filter panel up out of view. The listener set in bandEvents hides the panel when
	 * this animation ends.
	 */
	private TranslateAnimation animationOut;

	private ClipLoadingView loadingview;

	/**
	 * what-code for messageHandler: a load finished (database or network) and mList already holds
	 * the result.
	 */
	private final int FLAG_DATA_SUCCESS = 1;

	/**
	 * what-code for messageHandler: a pushed message changed mList.
	 */
	private final int FLAG_RECEIVEDATA_SUCCESS = 2;

	private SocketMessageManage socketMessageManage;

	/**
	 * Login user id read in init and sent with mark-read, accept and refuse requests.
	 */
	private String userId = "";

	/**
	 * Bundle key that carries the type string from newInstance to onCreate.
	 */
	private static final String APPLYTYPE = "applytype";

	/**
	 * Type string from the arguments. It picks the adapter mode and messageType in init and gates
	 * item clicks and avatar clicks.
	 */
	private String joinapplyType = "";

	private  UnReadPushMessageReceiver unReadPushMessageReceiver;

	private LayoutInflater inflater;

    private TextView footView2;

	/**
	 * Set by the scroll listener when the last row is visible. A pushed message auto-scrolls only
	 * while this is true.
	 */
	private boolean isBottom = true;

	/**
	 * True while the first row is visible, as set by the scroll listener.
	 */
	private boolean isTop = false;
	
	private LinearLayout ll_filter_apply;
	
	private FilterDealStatusMenu filter_dealstatus;

    private LinearLayout ll_filter;
    
    /**
     * True after a pull-to-refresh, so results are prepended as older items. Filter changes reset
     * it to false so results replace the list.
     */
    private boolean isloadByPage = false;

    private LinearLayout ll_filtercontent;
    
    private LinearLayout ll_filter_applycontent;
    
    private FilterModuleMenu filter_module;
    
    private FilterStatusMenu filter_status;
    
    private TextView btn_filter_sure;
    
    private TextView btn_readall;

	private boolean loadmore = true;

	private TextView btn_readall_palcard;
	
	/**
	 * Numeric type sent with every query. init maps JOINAPPLY to 2, FOLLOW to 1, RECEIVE to 14 and
	 * JIONSHARE to 13. Type 13 uses the module/status panel (ll_filter); all others use the
	 * deal-status panel.
	 */
	private int messageType = 0;
	
	/**
	 * Read filter passed as a string: null means no filter, and "true" or "false" restrict
	 * results. A non-null value also switches the menu icon to its filled form.
	 */
	private String messageRead = null;
	
	/**
	 * createTime of the oldest loaded item, as a string, used as the paging anchor. It is null for
	 * a fresh load.
	 */
	private String messageSearchTime = null;
	
	/**
	 * Direction passed to the database query. Every assignment in this class sets "down".
	 */
	private String messageSearchType = "down";
	
	private String messageId = null;
	
	/**
	 * Page size for both database and network queries. It is also the threshold in the merge rule
	 * of getSocketMessageSuccess.
	 */
	private int messagePageSize = 10;
	
	private int mCuttentPage = 1;
	
	/**
	 * Module filter: null means all modules. The network query receives getModule() and the
	 * database query receives the whole object.
	 */
	private McModule messageModule = null;
	
	/**
	 * 创建申请消息列表的Fragment
	 * @param isJoinapply
	 * @return
	 */
	public static ApplicationMessageListFragment newInstance(
			String isJoinapply) {
		// Stores the type string under APPLYTYPE, and onCreate reads it back. Only "JOINAPPLY",
		// "FOLLOW", "RECEIVE" and "JIONSHARE" select an adapter in init.
		ApplicationMessageListFragment fragment = new ApplicationMessageListFragment();
		Bundle args = new Bundle();
		args.putString(APPLYTYPE, isJoinapply);
		fragment.setArguments(args);
		return fragment;
	}

	public ApplicationMessageListFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments joinapplyType stays "", so no type branch in init matches.
		if (getArguments() != null) {
			joinapplyType = getArguments().getString(APPLYTYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(mInflater, container, savedInstanceState);
		// contentView outlives the view hierarchy. When it is reused it must first leave its old
		// parent, because a View with a parent cannot be attached again.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		} else {
			contentView = mInflater.inflate(R.layout.message_fragment, null);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The flag keeps setup, receiver registration and the first fetch to a single run even if
		// onActivityCreated repeats with the reused contentView. initActionBar needs messageType
		// from init for the title.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			setDropDownTitleTypeView(false);
			init();
			initActionBar();
			getdata();
			bandEvents();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void init(){
		animationIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animationIn.setDuration(200);
		animationOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animationOut.setDuration(200);
		// 初始化主页面
		expandableListView = (MessageListView) contentView.findViewById(R.id.lv_message);
		btn_unreadmessage = (TextView) contentView.findViewById(R.id.btn_unreadmessage);
		btn_unreadmessage.setVisibility(View.GONE);
		loadingview = (ClipLoadingView) contentView.findViewById(R.id.loadingview);
		loadingview.setVisibility(View.VISIBLE);

		// 初始化无数据显示
		footView2 = (TextView) contentView.findViewById(R.id.tv_text);
		footView2.setVisibility(View.GONE);
		footView2.setText("");

		//专门处理审批相关消息的 筛选
		ll_filter_apply = (LinearLayout) contentView.findViewById(R.id.ll_filter_apply);
		ll_filter_applycontent =(LinearLayout) contentView.findViewById(R.id.ll_filter_applycontent);
		ll_filter_apply.setVisibility(View.GONE);
		filter_dealstatus = (FilterDealStatusMenu) contentView.findViewById(R.id.filter_dealstatus);

		// 初始化模块筛选view
		ll_filter = (LinearLayout) contentView.findViewById(R.id.ll_filter);
		ll_filtercontent = (LinearLayout) contentView.findViewById(R.id.ll_filtercontent);
		btn_filter_sure = (TextView) contentView.findViewById(R.id.btn_filter_sure);
		filter_module = (FilterModuleMenu) contentView.findViewById(R.id.filter_module);
		filter_status = (FilterStatusMenu) contentView.findViewById(R.id.filter_status);
		
		//初始化readall
		btn_readall = (TextView) contentView.findViewById(R.id.btn_readall);
		btn_readall_palcard = (TextView) contentView.findViewById(R.id.btn_readall_placard);

		btn_readall.setVisibility(View.GONE);
		btn_readall_palcard.setVisibility(View.GONE);
		
		// The adapter is handed this list. All later changes go through mList followed by
		// notifyDataSetChanged.
		mList = new ArrayList<MessageContent>();
		// 初始化并设置适配器
		if (joinapplyType.equals("JOINAPPLY")) {
			Adapter = new ApplicationMessageAdapter(mList, mContext,
					"JOINAPPLY");
			messageType = 2;
		} else if (joinapplyType.equals("FOLLOW")) {
			Adapter = new ApplicationMessageAdapter(mList, mContext,
					"FOLLOW");
			messageType = 1;
		} else if (joinapplyType.equals("RECEIVE")) {
			Adapter = new ApplicationMessageAdapter(mList, mContext,
					"RECEIVE");
			messageType = 14;
		} else if (joinapplyType.equals("JIONSHARE")) {
			Adapter = new ApplicationMessageAdapter(mList, mContext,
					"JIONSHARE");
			messageType = 13;
		}
		
		// Fills the module filter choices for this type. It runs again on each network success.
		filter_module.initModuleData(messageType);

		initTopFilter();

		// 为适配器绑定数据监听
		Adapter.setOnButtonListener(this);
		expandableListView.setAdapter(Adapter);
		//初始化userid
		userId = SharedPreferencesUtil.getLoginUserId(mContext);
		//注册广播
        unReadPushMessageReceiver = new UnReadPushMessageReceiver();
		// Registers with the shared manager. Responses are told apart by
		// socketCallback.getCallbackId(), and onDestroy removes the registration.
		socketMessageManage = SocketMessageManage.getInstance(mContext);
		socketMessageManage.regScheduleManageListener(socketCallback);
		// Must follow the receiver construction just above, because register passes that instance
		// to registerReceiver.
		register();
	}

	private void initTopFilter() {
	}

	/**
	 * 事件绑定
     */
	private void bandEvents() {

		// Tapping the dimmed area around the open module panel closes it.
		ll_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ll_filter.getVisibility() == View.VISIBLE){
                	hideFilterMenu();
				}
            }
        });

		ll_filter_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideFilterMenu();
			}
		});

		// 绑定item点击事件，并做相关跳转和查看状态的处理
		expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (joinapplyType.equals("JIONSHARE") || joinapplyType.equals("RECEIVE")) {
					MessageContent joinapplication =(MessageContent) parent.getItemAtPosition(position);
					if (joinapplication != null) {
						String type = joinapplication.getTarget().getModule();
						String targetId = joinapplication.getTarget().getId();
						int pos = mList.indexOf(joinapplication);
						// A negative index means the tapped object is not in mList, and then
						// nothing happens.
						if (pos >= 0) {
							mList.get(pos).setRead(true);
							ArrayList<MessageContent> socketsArrayList = new ArrayList<MessageContent>();
							socketsArrayList.add(mList.get(pos));
							SocketMessageDao.getInstance(mContext).insertMessageContent(socketsArrayList);
							Adapter.notifyDataSetChanged();
							if (joinapplyType.equals("JOINAPPLY")) {
								
							} else if (joinapplyType.equals("FOLLOW")) {
								
							} else if (joinapplyType.equals("JIONSHARE")) {
								
							}
								if (type.equals(Module.task)) {
									OpenIntentUtilty.goTaskInfo(mContext,
										targetId);
									getActivity()
											.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);
								} else if (type.equals(Module.document)){
									Intent intent = new Intent(mContext,
											DocumentDetailActivity.class);
									intent.putExtra("FILEID", targetId);
									startActivity(intent);
								} else if (type.equals(Module.customer)) {
									OpenIntentUtilty.goCustomerInfo(mContext,
										targetId);
									getActivity()
											.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);
								} else if (type.equals(Module.mainline)) {
									// For mainline targets the transition animation is applied
									// only when the helper reports that it opened something.
									if(OpenIntentUtilty.goToWorkTargetMenuOrDefaultTypeActivity(mContext, targetId)){
										getActivity()
										.overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation_left_out);
									}
								} else if (type.equals(Module.workflow)) {
									OpenIntentUtilty.goWorkflowInfo(mContext,
										targetId);
									getActivity()
											.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);
								} else if(type.equals(Module.workreport.toString())){
									OpenIntentUtilty.openReportDetailByIdActivity(getActivity(),
											targetId);
									getActivity()
											.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);
								} else if(type.equals(Module.calendar.toString())){
									OpenIntentUtilty.openSucheduleActivity(getActivity(), targetId);
									getActivity()
											.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);
								} 
								else {
									OpenIntentUtilty.openWebViewActivity(
											mContext, targetId, type, messageType);
									getActivity()
											.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);
								}
						}
					}
				}
			}
		});

		// The panel stays visible while it slides out and is hidden only here, at the end.
		// hideFilterMenu only starts the animation. The same messageType test as showFilterMenu
		// picks the panel.
		animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(messageType == 13) {
                    ll_filter.setVisibility(View.GONE);
                } else {
                	ll_filter_apply.setVisibility(View.GONE);
                }
            }
        });

        // Loads the page before the oldest item. With createTimes [100, 200, 300],
        // messageSearchTime becomes "100", and later results are prepended because isloadByPage is
        // true. The request is delayed 1500 ms and falls back to the database when offline.
        expandableListView.setonRefreshListener(new MessageListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isloadByPage = true;
				if(mList != null && mList.size() > 0){
					messageSearchTime = "" + mList.get(0).getCreateTime();
					messageId = "" + mList.get(0).getId();
				}
				mCuttentPage ++;

				messageSearchType = "down";

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if(Utility.isNetworkConnected(getActivity())){
							socketMessageManage.getSocketMessage(
									messageRead,
									(messageModule != null ? messageModule
											.getModule() : null), messageType, messagePageSize,
									messageSearchTime, -1,
									socketCallback.getCallbackId());
						} else {
							loadFromDB();
						}
					}
				}, 1500);
			}
		});

		// Scroll events are passed on to MessageListView's own handlers first, then used to track
		// whether the top or bottom row is showing.
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				expandableListView.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				expandableListView.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);

				if (firstVisibleItem == 0) {
					isTop = true;
				} else {
					isTop = false;
				}

				// Example: firstVisibleItem 5 with 5 visible of 10 total gives 10 == 10, so
				// isBottom is true.
				int lastvisibleposition = firstVisibleItem + visibleItemCount;
				if (lastvisibleposition == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}
			}
		});
		
		// A new deal status restarts from a fresh load: the anchor is cleared, paging is off, and
		// all maps to null, undo to "false" and anything else to "true". invalidateOptionsMenu
		// makes onPrepareOptionsMenu refresh the filter icon.
		filter_dealstatus.setOnDealStatusClickListenter(new FilterDealStatusMenu.OnDealStatusClickListenter() {
			@Override
			public void OnDealStatusClick(FilterDealStatusMenu.DealStatus dealStatus) {
				messageSearchTime = null;
				messageSearchTime = null;
				isloadByPage = false;
				
				messageSearchType = "down";
				
				if(dealStatus == FilterDealStatusMenu.DealStatus.all){
					messageRead = null;
				} else if(dealStatus == FilterDealStatusMenu.DealStatus.undo){
					messageRead = "false";
				} else {
					messageRead = "true";
				}
				if (Utility.isNetworkConnected(getActivity())) {
					socketMessageManage.getSocketMessage(
							messageRead,
							(messageModule != null ? messageModule
									.getModule() : null), messageType, messagePageSize, messageSearchTime, 0,
							socketCallback.getCallbackId());
				} else {
					loadFromDB();
				}
				// 触发重新选择菜单
				getActivity().invalidateOptionsMenu();
				hideFilterMenu();
			}
		});
		
		btn_filter_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads both panel selections when the confirm button is pressed.
				McModule selectModule = filter_module.getSelectModule();
				FilterStatusMenu.Status selectStatus = filter_status.getSelectStatus();
				switch (selectStatus) {
					case all :
						messageRead = null;
						break;
					case read :
						messageRead = "true";
						break;
					case unread :
						messageRead = "false";
						break;

					default:
						break;
				}
				// A module whose getModule() is "all" clears the module filter. A null selection
				// also leaves messageModule null through the else branch.
				if(selectModule != null && "all".equals(selectModule.getModule())){
					messageModule = null;
				} else {
					messageModule = selectModule;
				}
				
				messageSearchTime = null;

				isloadByPage = false; // 按筛选条件，重新加载数据，所以不是根据时间戳刷新数据

				messageSearchType = "down";
				if (Utility.isNetworkConnected(getActivity())) {
					socketMessageManage.getSocketMessage(
							messageRead,
							(messageModule != null ? messageModule
									.getModule() : null), messageType, messagePageSize, messageSearchTime, 0,
							socketCallback.getCallbackId());
				} else {
					loadFromDB();
				}
				// 触发重新选择菜单
				getActivity().invalidateOptionsMenu();
				hideFilterMenu();
			}
		});
	}

	/**
	 * 初始化Actionbar
	 */
	private void initActionBar() {
		setHomeAsBackImage();
		setCustomTitle(McConstants.getTypeName(messageType));
	}

	/**
	 * 获取数据
	 */
	private void getdata() {
		// The database result shows first. The network result, when online, then replaces or
		// merges into it. The network query is bounded by the timestamp stored for this type.
		loadingview.setVisibility(View.VISIBLE);
		loadFromDB();
		
		if (Utility.isNetworkConnected(getActivity())) {

			socketMessageManage.getSocketMessage(
					messageRead,
					(messageModule != null ? messageModule.getModule() : null), messageType, messagePageSize, messageSearchTime, getEndTime(messageType),
					socketCallback.getCallbackId());
		}
		
	}
	
	/**
	 * 获取当前消息时间戳
	 * @param type
	 * @return
	 */
	private long getEndTime(int type) {
		// The key is built per type, for example type 2 reads "KEY_MC_MESSAGE_TIMESTAMP_2".
		return SharedPreferencesUtil
					.getMcTimestamp(getActivity(), "KEY_MC_MESSAGE_TIMESTAMP_" + type);
	}

	/**
	 * Ends the loading state. It shows the "no data" footer text when mList is empty and hides it
	 * otherwise.
	 */
	void initFooter() {
		loadingview.setVisibility(View.GONE);
		if (mList == null || mList.size() == 0) {
			footView2.setText("没有相关数据");
            footView2.setBackgroundResource(android.R.color.transparent);
            footView2.setVisibility(View.VISIBLE);
		}else{
			footView2.setVisibility(View.GONE);
		}
	}

	/**
	 * Queries the database off the main thread with the current filters. An exception is printed
	 * and yields null, which leaves mList untouched and posts nothing. onPostExecute runs on the
	 * main thread, sorts the result, merges it into mList and posts FLAG_DATA_SUCCESS without the
	 * fromNet flag.
	 */
	void loadFromDB(){
		AsyncTask<Void, Void, ArrayList<MessageContent>> loadTask = new AsyncTask<Void, Void, ArrayList<MessageContent>>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected ArrayList<MessageContent> doInBackground(Void... params) {
				ArrayList<MessageContent> list = null;
				try {
					list = socketMessageManage.loadMessageMatter(messageRead,
							messageType, messageModule, messageSearchTime,
							messageSearchType, messagePageSize);
				} catch (Exception e) {

					e.printStackTrace();
				}
				return list;
			}
			
			@Override
			protected void onPostExecute(ArrayList<MessageContent> result) {
				super.onPostExecute(result);
				if(result != null){
					sortWatchApplication(result);
					// Paging prepends older rows. Otherwise the list is replaced, so a later
					// network result can swap in without a visible jump.
					if (isloadByPage) {
						mList.addAll(0, result);
					} else {
						mList.clear();//先添加本地， 然后添加网络。可以实现无痕迹加载网络数据
						mList.addAll(result); 
					}
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", result);
					msg.setData(bundle);
					msg.what = FLAG_DATA_SUCCESS;
					messageHandler.sendMessage(msg);
				}
			}
		};
		
		loadTask.execute();
		
	}
	
	// 获取业务数据成功，填充内容
			Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case FLAG_DATA_SUCCESS:// 获取业务数据成功,填充内容
						if (msg.getData().get("object") != null) {
							@SuppressWarnings("unchecked")
							ArrayList<MessageContent> msgs = (ArrayList<MessageContent>) msg.getData().get("object");
							Adapter.notifyDataSetChanged();
							// After a page is prepended, selecting index s keeps the previous
							// first row in place. For example, 10 prepended rows give
							// setSelection(10). A fresh load instead jumps to the last, newest
							// row.
							if (isloadByPage && msgs.size() > 0 && mList.size() > 0) {
								if (isloadByPage && msgs.size() > 0
										&& mList.size() > 1) {
									final int s = msgs.size();
									expandableListView.clearFocus();
									expandableListView.post(new Runnable() {
										@Override
										public void run() {
											expandableListView.setSelection(s);
										}
									});
								}
							} else if (!isloadByPage && mList.size() > 0) {
								expandableListView.setSelection(mList.size()-1);
							}
							// Marks loaded messages read. An empty prepended page shows the "no
							// more data" toast.
							makeReaded(msgs);
							if(isloadByPage && msgs.size() == 0){
								showMessage("没有更多数据了");
							}
						}
						// While online, only the network result (fromNet) ends the spinner and
						// refresh state, so the earlier database result does not stop loading too
						// early.
						if (!Utility.isNetworkConnected(getActivity())
								|| msg.getData().getBoolean("fromNet", false))// 为了保证有网络环境下不用看到本地加载数据
						{
							initFooter();
							loadingview.setVisibility(View.GONE);
							expandableListView.onRefreshComplete();
							
							
							showProgressDialog(false);
						}
						break;
					case FLAG_RECEIVEDATA_SUCCESS:

						Adapter.notifyDataSetChanged();
						// 已在底部时，自动滚动到最新消息
						if (isBottom && mList.size() > 0) {
							// Keeps the newest pushed message in view only if the user was already
							// at the bottom.
							expandableListView.smoothScrollToPosition(mList.size());
						}
						break;
					default:
						break;
					}
				}
			};
	
	
	/**
	 * 设置成已读
	 * @param result
	 */
	protected void makeReaded(ArrayList<MessageContent> result) {
		ArrayList<String> ids = new ArrayList<String>();
		for(MessageContent messageContent : result){
			if(!messageContent.isRead() 
					&& messageContent.getOperation() != null 
					&& messageContent.getOperation().getResult() != IsDeal.undo){
				ids.add(messageContent.getId());
			}
		}
		if(ids.size() > 0){
			socketMessageManage.markReadById(userId, TextUtils.join(",", ids), messageType, socketCallback.getCallbackId());
			ApplyBroadCast(ids.size());
		}
	}

	/**
	 * 关注同意回调
	 */
	@Override
	public void onWatchAgreeListener(MessageContent applicationinfo) {
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(applicationinfo);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.agree);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			socketMessageManage.acceptApply(userId,
					applicationinfo, 1,
					socketCallback.getCallbackId());
		}
	}
	
	/**
	 * 关注拒绝回调
	 */
	@Override
	public void onWatchCancelListener(MessageContent applicationinfo) {
		// Follow request refused: result refuse, sent through refuseApply with type code 1.
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(applicationinfo);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.refuse);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			socketMessageManage.refuseApply(userId,
					applicationinfo, 1,
					socketCallback.getCallbackId());
		}
	}
	

	/**
	 * Join request agreed, sent through acceptApply with type code 2.
	 */
	@Override
	public void onJoinAgreeListener(MessageContent joinapplication) {
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(joinapplication);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.agree);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			socketMessageManage.acceptApply(userId,
					joinapplication, 2,
					socketCallback.getCallbackId());
		}
	}
	
	/**
	 * Join request refused, sent through refuseApply with type code 2.
	 */
	@Override
	public void onJoinCancelListener(MessageContent joinapplication) {
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(joinapplication);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.refuse);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			socketMessageManage.refuseApply(userId,
					joinapplication, 2,
					socketCallback.getCallbackId());
		}
	}
	
	/**
	 * Share request agreed, sent through acceptApply with type code 13.
	 */
	@Override
	public void onsharejoinAgreeListener(MessageContent applicationinfo) {
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(applicationinfo);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.agree);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			// 调用同意的请求
			socketMessageManage.acceptApply(userId,
					applicationinfo, 13,
					socketCallback.getCallbackId());
		}
	}

	/**
	 * Share request refused, sent through refuseApply with type code 13.
	 */
	@Override
	public void onsharejoinCancelListener(MessageContent applicationinfo) {
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(applicationinfo);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.refuse);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			socketMessageManage.refuseApply(userId,
					applicationinfo, 13,
					socketCallback.getCallbackId());
		}
	}
	

	/**
	 * 查看同意回调
	 */
	@Override
	public void onReceiveAgreeListener(MessageContent applicationinfo) {
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(applicationinfo);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.agree);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			socketMessageManage.acceptApply(userId,
					applicationinfo, 14,
					socketCallback.getCallbackId());
		}
	}
	
	/**
	 * 查看取消回调
	 */
	@Override
	public void onReceiveCancelListener(MessageContent applicationinfo) {
		showProgressDialog(true);
		ApplyBroadCast(1);
		int pos = mList.indexOf(applicationinfo);
		if (pos >= 0) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
			MessageOperation operation = new MessageOperation();
			operation.setOperationTime(Calendar.getInstance().getTimeInMillis());
			operation.setResult(IsDeal.refuse);
			operation.setOperator(employeeInfo);
			mList.get(pos).setOperation(operation);
			mList.get(pos).setRead(true);
			Adapter.notifyDataSetChanged(); // 处理之后，同意和拒绝按钮隐藏
			socketMessageManage.refuseApply(userId,
					applicationinfo, 14,
					socketCallback.getCallbackId());
		}
	}
	

	@Override
	public void onImageButtonListtener(View vi,
			EmployeeInfo employeeInfo) {
		// Opens the employee card from an avatar tap, except on the join-application list or when
		// no employee is attached.
		if ((employeeInfo != null)&&(!joinapplyType.equals("JOINAPPLY"))) {
			Intent intent3 = new Intent(getActivity(),
					CardInfoActivity.class);
			intent3.putExtra("USERID", employeeInfo.getId());
			getActivity().startActivity(intent3);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		// The shared menu is reused: the create item is hidden and the filter item starts with the
		// empty icon.
		getActivity().getMenuInflater().inflate(R.menu.atctivity_placard, menu);
		// 动态隐藏,显示菜单
		menu.findItem(R.id.menu_create_placard).setVisible(false);
		menu.findItem(R.id.menu_filter).setVisible(true);
		menu.findItem(R.id.menu_filter).setIcon(getResources().getDrawable(R.drawable.ic_menu_filter_empty));
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_filter).setVisible(true);
		// The filled icon marks an active filter: any read filter, or a module filter on types 2
		// and 1.
		if(messageRead != null){
			menu.findItem(R.id.menu_filter).setIcon(getResources().getDrawable(R.drawable.ic_menu_filter_full));
		} else {
			menu.findItem(R.id.menu_filter).setIcon(getResources().getDrawable(R.drawable.ic_menu_filter_empty));
			if((messageType == 2 || messageType == 1) && messageModule != null){
				menu.findItem(R.id.menu_filter).setIcon(getResources().getDrawable(R.drawable.ic_menu_filter_full));
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
            // Home and the filter item act on the panel that belongs to this type (ll_filter for
            // type 13, ll_filter_apply otherwise). Home closes an open panel before leaving the
            // screen, and the filter item toggles the panel.
            if(messageType == 13) {
                if (ll_filter.getVisibility() == View.VISIBLE) {
                    hideFilterMenu();
                } else {
                    getActivity().onBackPressed();
                }
            } else {
                if (ll_filter_apply.getVisibility() == View.VISIBLE) {
                    hideFilterMenu();
                } else {
                    getActivity().onBackPressed();
                }
            }
			break;
		case R.id.menu_filter:
            if(messageType == 13) {
                if (ll_filter.getVisibility() == View.GONE) {
                    showFilterMenu();
                } else {
                    hideFilterMenu();
                }
            } else {
                if (ll_filter_apply.getVisibility() == View.GONE) {
                    showFilterMenu();
                } else {
                    hideFilterMenu();
                }
            }
			break;
		default:
			break;
		}
		
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Undoes the manager listener and receiver registration from init and stops the loading
		// animation.
		super.onDestroy();
		if (socketCallback != null)
			socketMessageManage.unRegScheduleManageListener(socketCallback);
		unRegister();
		if(loadingview != null){
			loadingview.stop();
		}
	}



	/**
	 * 按创建时间从小到大排序
	 * @param mList
	 */
	public void sortWatchApplication(ArrayList<MessageContent> mList) {
		// Sorts the given list in place by ascending createTime. The parameter shadows the field,
		// so callers pass either a result list or mList. Equal times compare as 0, and
		// Collections.sort keeps their existing order.
		Collections.sort(mList, new Comparator<MessageContent>() {

			@SuppressLint("DefaultLocale") 
			@Override
			public int compare(MessageContent msg1,
					MessageContent msg2) {
					return msg1.getCreateTime() > msg2.getCreateTime() ? 1 : (msg1.getCreateTime() < msg2.getCreateTime() ? -1 : 0);
			}
		});
	}
	


	/**
	 * 消息回调实体类 所有的回调都在这里使用,根据callbackId判断是这个页面的回调
	 */
	BaseSocketMessageManageCallback socketCallback = new BaseSocketMessageManageCallback() {

		@Override
		public void getSocketMessageSuccess(
				final ArrayList<MessageContent> messageContents,
				final boolean needDeleteDataBase, final int type, long callbackId) {
			super.getSocketMessageSuccess(messageContents, needDeleteDataBase, type, callbackId);
			
			filter_module.initModuleData(messageType);
			
			// Merging runs through messageHandler's looper, on the same thread as the other mList
			// changes. Responses for another messageType are ignored.
			messageHandler.post(new Runnable() {
				
				@Override
				public void run() {

					sortWatchApplication(messageContents);
					ArrayList<MessageContent> temp = new ArrayList<MessageContent>();
					if(messageType != 0 && messageType == type){
						// Merge rules: a paged response without a delete flag is prepended. A
						// short page (fewer than messagePageSize) with no delete flag and no
						// filters is merged by id. Anything else replaces the list. Example: page
						// size 10, ids A, B, C received and A already present gives A replaced in
						// place, B and C appended, and [B, C] posted.
						if(isloadByPage && needDeleteDataBase == false){
							mList.addAll(0, messageContents);
						} else {
							if (messageContents.size() < messagePageSize
									&& needDeleteDataBase == false && messageRead == null
									&& messageModule == null) {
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
								mList.clear();
								mList.addAll(messageContents);
							}
						}
						Message msg = new Message();
						Bundle bundle = new Bundle();
						// Posts the new items when there were any, otherwise the whole response.
						// The fromNet flag lets the handler end the loading state.
						bundle.putSerializable("object", temp.size() > 0 ? temp : messageContents);
						bundle.putBoolean("fromNet", true);
						msg.setData(bundle);
						msg.what = 1;
						messageHandler.sendMessage(msg);
					}
				
					
				}
			});
			
		}

		@Override
		public void onAgreeJoinApplictionSuccess(MessageContent appliaction, long callbackId) {
			// Results are passed on only for requests this fragment sent, so other screens' accept
			// or refuse results are ignored.
			if(callbackId == socketCallback.getCallbackId())
				super.onAgreeJoinApplictionSuccess(appliaction, callbackId);
		}

		@Override
		public void onAgreeShareApplictionSuccess(MessageContent appliaction,
				long callbackId) {
			if(callbackId == socketCallback.getCallbackId())
				super.onAgreeShareApplictionSuccess(appliaction, callbackId);
		}

		@Override
		public void onAgreeWatchApplictionSuccess(MessageContent appliaction, long callbackId) {
			if(callbackId == socketCallback.getCallbackId())
				super.onAgreeWatchApplictionSuccess(appliaction, callbackId);
		}

		@Override
		public void onRefuseJoinApplicationSuccess(MessageContent appliaction,
				long callbackId) {
			if(callbackId == socketCallback.getCallbackId())
				super.onRefuseJoinApplicationSuccess(appliaction, callbackId);
		}

		@Override
		public void onRefuseShareApplicationSuccess(MessageContent appliaction, long callbackId) {
			if(callbackId == socketCallback.getCallbackId())
				super.onRefuseShareApplicationSuccess(appliaction, callbackId);
		}

		@Override
		public void onRefuseWatchApplicationSuccess(MessageContent appliaction, long callbackId) {
			if(callbackId == socketCallback.getCallbackId())
				super.onRefuseWatchApplicationSuccess(appliaction, callbackId);
		}

		@Override
		public void onApiFinished() {
			// Closes the progress dialog opened by the agree/refuse handlers.
			super.onApiFinished();
			showProgressDialog(false);
		}
	};
	
	private void register(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.newsocketmessage");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(unReadPushMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(unReadPushMessageReceiver, filter);
		}
	}
	
	private void unRegister(){
		if (unReadPushMessageReceiver != null) {
			mContext.unregisterReceiver(unReadPushMessageReceiver);
		}
	}
	
	/**
	 * Handles pushed socket messages: command 4 appends a new message, command 5 replaces the
	 * message with the same id. Either way FLAG_RECEIVEDATA_SUCCESS then redraws the list.
	 */
	class UnReadPushMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mContext = context;
			LogUtil.d("baiyin", "ApplicationMessageListFragment + UnReadPushMessageReceiver");
			if (intent.getAction() != null && intent.getAction().equals("com.zalmevel.teams.newsocketmessage")) {
				MessageContent messageContent = (MessageContent) intent
						.getBundleExtra("socketmessagebundle")
						.getSerializable("socketmessage");
				// 4：新消息
				if(messageContent.getCommand() == 4){
					addMessage(messageContent);
				} 
				// 5：消息变更
				if(messageContent.getCommand() == 5){
					changeMessage(messageContent);
				}
                messageHandler.sendEmptyMessage(FLAG_RECEIVEDATA_SUCCESS);
			}
		}
	}
	
	public void changeMessage(MessageContent message){
		// Replaces the first entry with a matching id. If none matches, the message is appended as
		// new. Either way it goes through the mark-read check.
		boolean isIn = false;
		for(int i = 0 ; i < mList.size(); i ++ ){
			if(mList.get(i).getId().equals(message.getId())){
				mList.set(i, message);
				isIn = true;
				break;
			}
		}
		if(!isIn){
			addMessage(message);
		}
		// 收到新消息时已经是最底部了，设置已读 信息
		ArrayList<MessageContent> templist = new ArrayList<MessageContent>();
		templist.add(message);
		makeReaded(templist);
	}
	
	public void deleteMessage(MessageContent message){
		// Removes the first entry whose id matches and redraws. An id not in the list changes
		// nothing.
		for(int i = 0 ; i < mList.size(); i ++ ){
			if(mList.get(i).getId().equals(message.getId())){
				mList.remove(mList.get(i));
				Adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	public void addMessage(MessageContent message){
		// Appends at the end, the newest position in ascending order. The caller sends the redraw
		// message, so nothing is redrawn here.
		mList.add(message);
		// 收到新消息时已经是最底部了，设置已读 信息
		ArrayList<MessageContent> templist = new ArrayList<MessageContent>();
		templist.add(message);
		makeReaded(templist);
	}
	
	/**
	 * 审批广播，用来刷新数据
	 */
	void ApplyBroadCast(int size){
    	// Reports to the home page how many items of this messageType were handled, so it can
    	// lower its count by that number.
    	Intent intent = new Intent();
    	intent.setAction("com.zalmevel.teams.action.homepage.entity.decrease");
    	intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE", messageType);
    	intent.putExtra("HOMEPAGE_ENTITY_DECREASE_NUMBER", size);
    	mContext.sendBroadcast(intent);
    }
    
    void showFilterMenu(){
        if(messageType == 13) {
            // The panel is made visible before the slide-in starts, so the animation is drawn.
            ll_filter.setVisibility(View.VISIBLE);
            ll_filtercontent.startAnimation(animationIn);
        } else {
            ll_filter_apply.setVisibility(View.VISIBLE);
            ll_filter_applycontent.startAnimation(animationIn);
        }
    }
    
    void hideFilterMenu(){
        if(messageType == 13) {
            // Only starts the slide-out. The animationOut listener hides the panel when it ends.
            ll_filtercontent.startAnimation(animationOut);
        } else {
            ll_filter_applycontent.startAnimation(animationOut);
        }
    }
}
