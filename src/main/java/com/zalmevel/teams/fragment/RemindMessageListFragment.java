/*
 * Shows the logged-in user's remind or new-user messages, chosen by a flag passed through
 * newInstance, and lets the user mark them read and open what each refers to. When online, the
 * server is asked through RemaindMange, and its callback stores the results and reloads them from
 * the local database; when offline, ApplyDao is read directly. Both load paths sort by post time
 * and replace mList, which the adapter displays. Each change to mList is followed by
 * initTopMessage, which recounts unread items off the main thread and shows a jump-to-unread
 * button above ten. A broadcast receiver refetches on push actions, and read actions broadcast
 * decreases for other screens.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.adapter.RemindMessageAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.db.ApplyDao;
import com.zalmevel.teams.logic.BaseRemaindManageCallback;
import com.zalmevel.teams.logic.RemaindMange;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.Remaind;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.task.RemaindLoader;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as its own adapter button listener, loader callback and item click listener, so these
 * entry points all work on the same mList, unReadList and remindFlag.
 */
public class RemindMessageListFragment extends BaseFragment implements RemindMessageAdapter.OnClickItemButtonListtener, LoaderManager.LoaderCallbacks<ArrayList<Remaind>>, AdapterView.OnItemClickListener{
	/**
	 * The adapter holds mList itself, so the list is changed in place (clear, addAll, set) and
	 * then notifyDataSetChanged is called, never replaced by a new list.
	 */
	private RemindMessageAdapter Adatpter;
	/**
	 * Rows kept in ascending post-time order, so the newest item is last, which suits a list
	 * stacked from the bottom.
	 */
	private ArrayList<Remaind> mList;
	private ListView mRemainListView;
	private ClipLoadingView loadingview;
	private TextView btn_unreadmessage;
	private RemaindMange remaindManage;
	private String mUserId = "";
	private static final String REMAIDFLAG = "REMAIDFLAG";
	private static final int LOADER_ID = 0;
	/**
	 * "REMAIND" or "NEWUSER" selects the data source, title and click behaviour; any other value
	 * matches none of the branches in getdata, initActionBar or the click handlers.
	 */
	private String remindFlag = "";
	private int unreadMessageCount = 0;//未读条数
	private RemindPushMessageReceiver placardPushMessageReceiver = null;
	private TextView footView2;
	/**
	 * getDataFromdb calls initLoader the first time and restartLoader afterwards, so later calls
	 * rerun the loader instead of redelivering its last result.
	 */
	private boolean isFirst = true;
	/**
	 * Unread items in list order; rebuilt by initTopMessage's background result and trimmed
	 * directly by the click handlers so the jump button does not target an item already read.
	 */
	private ArrayList<Remaind> unReadList = new ArrayList<Remaind>();

	/**
	 * The flag goes into the arguments bundle so it survives fragment recreation; onCreate reads
	 * it back.
	 */
	public static RemindMessageListFragment newInstance(String flag) {
		RemindMessageListFragment fragment = new RemindMessageListFragment();
		Bundle args = new Bundle();
		args.putString(REMAIDFLAG, flag);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment falls back to the remind list.
		remindFlag = getArguments() != null ? getArguments().getString(
				REMAIDFLAG) : "REMAIND";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is reused across view recreation; an existing one is first detached
		// from its old parent, because a view can have only one parent and returning it while
		// attached would fail.
		if(contentView != null){
			if(contentView.getParent() != null){
				((ViewGroup)contentView.getParent()).removeView(contentView);
			}
		}else{
			contentView = inflater.inflate(R.layout.message_fragment, null);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs setup, listener registration and the first load once per fragment instance even if
		// the view is created again; running init twice would register a second receiver and
		// callback.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			init();
			initActionBar();
			bandEvents();
			getdata();
		}
	}

	private void init() {
		mRemainListView = (ListView) contentView.findViewById(R.id.lv_message);
		// Stacking from the bottom keeps a short list against the lower edge, next to the newest
		// item.
		mRemainListView.setStackFromBottom(true);
		mRemainListView.setFastScrollEnabled(true);
		
		btn_unreadmessage = (TextView)contentView.findViewById(R.id.btn_unreadmessage);
		btn_unreadmessage.setVisibility(View.GONE);
		//初始化loadingview
		loadingview = (ClipLoadingView) contentView.findViewById(R.id.loadingview);
		//初始化footView2
		footView2 = (TextView) contentView.findViewById(R.id.tv_text);
		footView2.setVisibility(View.GONE);
		footView2.setText("");
		
		// This id is used for server requests and mark-read calls; the database loaders read the
		// login id again on their own.
		mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		remaindManage = RemaindMange.getInstance(mContext);
		// Server results reach this screen only through this callback; onDestroy removes it again.
		remaindManage.regdocumentManageListener(remaindcallback);
		mList = new ArrayList<Remaind>();
		
		// The adapter also receives the flag so its rows can differ between the remind and
		// new-user cases.
		Adatpter = new RemindMessageAdapter(mContext, mList, remindFlag);
		mRemainListView.setAdapter(Adatpter);
		placardPushMessageReceiver = new RemindPushMessageReceiver();
		// Registered on mContext here and unregistered in onDestroy, so the two calls must stay
		// paired.
		register();
	}

	private void initActionBar() {
		
		setHomeAsBackImage();
		String title = "";
		if (remindFlag.equals("REMAIND")) {
			title = McConstants.getTypeName(6);// 提醒消息
		} else if (remindFlag.equals("NEWUSER")) {
			title = McConstants.getTypeName(8);// 新用户消息
		}
		setCustomTitle(title);
		getSupportActionBar().show();
	}
	
	/**
	 * Hides the loading view, then shows the empty-state text on a transparent background only
	 * when mList is null or empty.
	 */
	void initFooter(){
		loadingview.setVisibility(View.GONE);
		if (mList == null || mList.size() == 0) {
			footView2.setText("没有相关数据");
			footView2.setBackgroundResource(android.R.color.transparent);
			footView2.setVisibility(View.VISIBLE);

		} else {
			footView2.setVisibility(View.GONE);
		}
	}

	private void bandEvents(){
		mRemainListView.setOnItemClickListener(this);
		Adatpter.setItemButtonListener(this);
		mRemainListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events are only logged at the top and bottom; no paging or loading
				// happens here.
				if (firstVisibleItem == 0) {
					// 已经滑到顶部了
					System.out.println("滑到顶部");
				}
				// Example: with 20 items, firstVisibleItem 12 and 8 visible, 12 + 8 equals 20, so
				// the bottom is reported.
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					System.out.println("滑到底部");
				}
			}

		});
		
		contentView.findViewById(R.id.btn_readall).setOnClickListener(markAllRead);
		btn_unreadmessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 滚动到第一条未读提醒
				if(unReadList.size()>0){
					// indexOf relies on Remaind equality; it gives -1 when the first unread item
					// is no longer in mList, and then nothing scrolls.
					int pos = mList.indexOf(unReadList.get(0));
					
					if(pos!=-1){
						mRemainListView.smoothScrollToPosition(pos);
					}
				}
			}
		});
		
	}
	
	/**
	 * Online, only the request is sent here and the list fills later through the callback;
	 * offline, the database is read at once. New-user loads pass true here, while push-triggered
	 * refreshes pass false.
	 */
	private void getdata(){
		showProgressDialog(true);
		if (remindFlag.equals("REMAIND")) {
			if (Utility.isNetworkConnected(mContext)) {
				remaindManage.getRemaindList(mUserId);
			} else {
				loadRemindsFromDB();
			}

		} else if (remindFlag.equals("NEWUSER")) {
			if (Utility.isNetworkConnected(mContext)) {
				remaindManage.getNewuserListByFlag(true);
			} else {
				loadNewusersFromDB();
			}
		}
	}
	
	
	/**
	 * Reads every stored remind for the login user (page 1, size Integer.MAX_VALUE) on a
	 * background thread, then replaces mList on the main thread.
	 */
	void loadRemindsFromDB(){
		new AsyncTask<Void, Void, ArrayList<Remaind>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(true);
			}

			@Override
			protected ArrayList<Remaind> doInBackground(Void... params) {
				ArrayList<Remaind> list = null;
				try {
					ArrayList<Remaind> remainds = new ArrayList<Remaind>();
					
					remainds = ApplyDao.getInstance(mContext).loadRemainds(1, Integer.MAX_VALUE, SharedPreferencesUtil.getLoginUserId(mContext));
					list = remainds;
					// list is assigned before sorting, so if sort throws, for example on a
					// non-numeric post time, the exception is caught and the list comes back in
					// database order.
					sort(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<Remaind> result) {
				super.onPostExecute(result);
				ArrayList<Remaind> news = new ArrayList<Remaind>();
				news = result;
				// A null or empty result leaves mList as it is, so rows already shown are not
				// cleared; the unread count and footer are refreshed either way.
				if(news != null && news.size()>0){
					boolean islast = false;
					// islast records, before the replace, whether the last row was visible or the
					// list was empty, so the view only jumps to the newest row in that case.
					// Example: 30 rows with last visible position 29 gives true; with 15 it gives
					// false and the position stays.
					if((mList.size()>0) && (mRemainListView.getLastVisiblePosition() != (mList.size()-1))){
						islast = false;
					}else{
						islast = true;
					}
					mList.clear();
					mList.addAll(news); 
					Adatpter.notifyDataSetChanged();
					if (islast && (mList.size()>0)) {
						mRemainListView.smoothScrollToPosition(mList.size()-1);
					}
				}
				initTopMessage(mList);
				initFooter();
				showProgressDialog(false);
			}
			
		}.execute();
	}
	
	/**
	 * Same flow as loadRemindsFromDB, but reads the new-user entries through loadNewusers.
	 */
	void loadNewusersFromDB(){
		new AsyncTask<Void, Void, ArrayList<Remaind>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(true);
			}

			@Override
			protected ArrayList<Remaind> doInBackground(Void... params) {
				ArrayList<Remaind> list = null;
				try {
					ArrayList<Remaind> remainds = new ArrayList<Remaind>();
					
					remainds = ApplyDao.getInstance(mContext).loadNewusers(1, Integer.MAX_VALUE, SharedPreferencesUtil.getLoginUserId(mContext));
					list = remainds;
					sort(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<Remaind> result) {
				super.onPostExecute(result);
				ArrayList<Remaind> news = new ArrayList<Remaind>();
				news = result;
				if(news != null && news.size()>0){
					boolean islast = false;
					if((mList.size()>0) && (mRemainListView.getLastVisiblePosition() != (mList.size()-1))){
						islast = false;
					}else{
						islast = true;
					}
					mList.clear();
					mList.addAll(news);
					Adatpter.notifyDataSetChanged();
					if (islast && (mList.size()>0)) {
						mRemainListView.smoothScrollToPosition(mList.size()-1);
					}
				}
				initTopMessage(mList);
				initFooter();
				showProgressDialog(false);
			}
			
		}.execute();
	}
	

	/**
	 * Lowers the stored remind count by one, or sets the new-user count to zero, then broadcasts
	 * GET_NEWS_COUNT, an action this fragment's receiver also registers for.
	 */
	private void reduceUnreadCount(){
		MessageCount mcCount = new MessageCount(mUserId, mContext);
		if (remindFlag.equals("REMAIND")) {
			mcCount.setRemindCount(mcCount.getRemindCount() - 1);
		} else if (remindFlag.equals("NEWUSER")) {
			mcCount.setNewUserCount(0);
		}
		Intent intent = new Intent("com.zalmevel.teams.GET_NEWS_COUNT");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Loads through RemaindLoader; the result is merged into the list in onLoadFinished.
	 */
	public void getDataFromdb(){
		showProgressDialog(true);
		
		if(isFirst){
			Bundle args = new Bundle();
			getLoaderManager().initLoader(LOADER_ID, args, this);
			isFirst=false;
		}
		else{
			Bundle args = new Bundle();
			getLoaderManager().restartLoader(LOADER_ID, args, this);
		}
	}
	
	/**
	 * For reminds, the row is marked read in memory, in the database and on the server, and the
	 * server callback then deletes it through remaindManage. For new users, only an unread row is
	 * marked and the list is saved to preferences; the chat opens either way.
	 */
	@Override
	public void onItemButtonListtener(View vi, Remaind remaind) {
		
		if(remindFlag.equals("REMAIND")){
			showProgressDialog(true);
			
			int pos = mList.indexOf(remaind);
			if(pos >= 0){
				if(unReadList.contains(remaind)){
					unReadList.remove(remaind);
				}
				// The mList entry is the same object the adapter draws, so setting it here changes
				// the row after notifyDataSetChanged.
				mList.get(pos).setRead(true);
				
				ApplyDao.getInstance(mContext).updateReminds(mList.get(pos));
				
				Adatpter.notifyDataSetChanged();
				remaindManage.markReadById(mUserId, remaind.getId());
				initTopMessage(mList);
				makeRemindReadedBroadCast(remaind.getId());
			}
		}else if(remindFlag.equals("NEWUSER")){
			if (!remaind.isRead()) {
				//改变listview的布局
				int pos = mList.indexOf(remaind);
				if(pos < 0){
					return;
				}
				if(unReadList.contains(remaind)){
					unReadList.remove(remaind);
				}
				mList.get(pos).setRead(true);
				Adatpter.notifyDataSetChanged();
				initTopMessage(mList);
				Gson gson = new Gson();
				// The whole list is saved as JSON under the login id plus "NewUserList", so
				// new-user read flags are kept in preferences, not in the database.
				SharedPreferencesUtil.saveData(getActivity(),
						SharedPreferencesUtil.getLoginUserId(getActivity()) + "NewUserList", gson.toJson(mList));
				
			} 
			//打开聊天界面
			OpenIntentUtilty.openWechatActivity(mContext, remaind.getSender().getId(), remaind.getSender().getName());
			// Applies the slide animation to the activity just started.
			getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
		}
		
	}
	@Override
	public void onItemImageListener(Remaind remaind) {
		OpenIntentUtilty.goToUserProfile(mContext, remaind.getSender().getId());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/** Asks, then marks every remind read; opened by "Mark all read" (btn_readall) and menu_allselect. */
	private final View.OnClickListener markAllRead = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle(getString(R.string.mark_blog_read));
			builder.setMessage("全部标记已读");

			// The positive button carries the cancel label and the negative one the OK label, so
			// only the negative button sends markAllReaded; the list itself changes in
			// onMarkAllreadedSuccess.
			builder.setPositiveButton(getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(getString(R.string.ok),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog(true);
							remaindManage.markAllReaded(mUserId);
							dialog.dismiss();
						}
					});

			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setCancelable(false);
			builder.create().show();
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.menu_allselect:
			// Passing null works because the listener never reads its view argument.
			markAllRead.onClick(null);
			break;
		default:
			break;
		}
		// Returns the superclass result even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * New-user rows follow the button handler but also tell the server and broadcast the decrease.
	 * Other rows are marked read, then open the screen their module type names.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (remindFlag.equals("NEWUSER")) {
			Remaind remaind = (Remaind) parent.getItemAtPosition(position);
			if (!remaind.isRead()) {
				//改变listview的布局
				int pos = mList.indexOf(remaind);
				if(pos < 0){
					return;
				}
				if(unReadList.contains(remaind)){
					unReadList.remove(remaind);
				}
				mList.get(pos).setRead(true);
				Adatpter.notifyDataSetChanged();
				
				remaindManage.markReadById(mUserId, remaind.getId());
				initTopMessage(mList);
				Gson gson = new Gson();
				SharedPreferencesUtil.saveData(getActivity(),
						SharedPreferencesUtil.getLoginUserId(getActivity()) + "NewUserList", gson.toJson(mList));
				
				makeNewuserReadedBroadCast(remaind.getId());
			} 
			//打开聊天界面
			OpenIntentUtilty.openWechatActivity(mContext, remaind.getSender().getId(), remaind.getSender().getName());
			getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
		}else{
			
			final Remaind remaind = (Remaind) parent.getItemAtPosition(position);

			showProgressDialog(true);
			if(remaind !=null){
				int pos = mList.indexOf(remaind);
				if(pos < 0){
					return;
				}
				if(unReadList.contains(remaind)){
					unReadList.remove(remaind);
				}
				mList.get(pos).setRead(true);
				
				ApplyDao.getInstance(mContext).updateReminds(mList.get(pos));
				
				Adatpter.notifyDataSetChanged();
				if(remaind !=null){
					remaindManage.markReadById(mUserId, remaind.getId());
				}
				initTopMessage(mList);
				makeRemindReadedBroadCast(remaind.getId());
			}
			
			if(remaind !=null){
				ApplyDao.getInstance(mContext).updateReminds(remaind);
				// Enum.valueOf throws IllegalArgumentException for a module name not in Module,
				// and NullPointerException for null.
				com.zalmevel.teams.model.Module type = com.zalmevel.teams.model.Module.valueOf(remaind.getModule());
				String targetId = remaind.getRefId();
				
				// Five module types open a screen; any other leaves the user on the list.
				// Documents open DocumentDetailActivity with the ref id as FILEID and use no
				// custom transition.
				if(type == com.zalmevel.teams.model.Module.task){
					OpenIntentUtilty.goTaskInfo(mContext, targetId);
					getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
				}else if(type == com.zalmevel.teams.model.Module.document){ 
					Intent intent = new Intent(mContext,DocumentDetailActivity.class);
					intent.putExtra("FILEID", targetId);
					startActivity(intent);
				}else if(type == com.zalmevel.teams.model.Module.customer){
					OpenIntentUtilty.goCustomerInfo(mContext, targetId);
					getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
				}else if(type == com.zalmevel.teams.model.Module.mainline){
					// For mainline the animation is applied only when the helper reports it opened
					// something.
					if(OpenIntentUtilty.goToWorkTargetMenuOrDefaultTypeActivity(mContext, targetId)){
						getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
						
					}
				}else if(type == com.zalmevel.teams.model.Module.workflow){
					OpenIntentUtilty.goWorkflowInfo(mContext, targetId);
					getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
				}
			}
		}
		
		
	}

	@Override
	public Loader<ArrayList<Remaind>> onCreateLoader(int id, Bundle args) {
		// Ignores id and args; each call builds a new RemaindLoader.
		return new RemaindLoader(mContext);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Remaind>> loader, ArrayList<Remaind> remainds) {
		// 只追加列表中尚未存在的提醒
		ArrayList<Remaind> news = new ArrayList<Remaind>();
		// Unlike the database reloads, which replace mList, this merges: only items whose id is
		// not yet in mList are appended. Ids are compared with TextUtils.equals, so two null ids
		// count as equal. Example: mList ids {a, b} and loader ids {b, c} append only c.
		for(Remaind remaind:remainds){
			boolean init = false;
			for(int i=0;i<mList.size();i++){
				if(TextUtils.equals(mList.get(i).getId(), remaind.getId())){
					init = true;
					break;
				}
			}
			if(!init){
				news.add(remaind);
			}
		}
		
		if(news.size()>0){
			
			boolean islast = false;
			if((mList.size()>0) && (mRemainListView.getLastVisiblePosition() != (mList.size()-1))){
				islast = false;
			}else{
				islast = true;
			}
			// Appended items are not sorted again, so they follow the existing rows in the
			// loader's order.
			mList.addAll(news);
			Adatpter.notifyDataSetChanged();
			if (islast && (mList.size()>0)) {
				mRemainListView.smoothScrollToPosition(mList.size()-1);
			}
		}
		
		
		initTopMessage(mList);
		
		showProgressDialog(false);
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Remaind>> loader) {
		
	}
	@Override
	public void onItemNameClickListener(Remaind remaid) {
		if (remaid != null) {
			ApplyDao.getInstance(mContext).updateReminds(remaid);
			com.zalmevel.teams.model.Module type = com.zalmevel.teams.model.Module
					.valueOf(remaid.getModule());
			String targetId = remaid.getRefId();

			if (type == com.zalmevel.teams.model.Module.task) {
				OpenIntentUtilty.goTaskInfo(mContext, targetId);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			} else if (type == com.zalmevel.teams.model.Module.document) {
				Intent intent = new Intent(mContext,
						DocumentDetailActivity.class);
				intent.putExtra("FILEID", targetId);
				startActivity(intent);
			} else if (type == com.zalmevel.teams.model.Module.customer) {
				OpenIntentUtilty.goCustomerInfo(mContext, targetId);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			} else if (type == com.zalmevel.teams.model.Module.mainline) {
				if (OpenIntentUtilty
						.goToWorkTargetMenuOrDefaultTypeActivity(mContext,
								targetId)) {
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);

				}
			} else if (type == com.zalmevel.teams.model.Module.workflow) {
				OpenIntentUtilty.goWorkflowInfo(mContext, targetId);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}

		}
	}


	/**
	 * Listens for the two push actions the code pairs with the flags, plus the count broadcast
	 * sent by reduceUnreadCount.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();

		filter.addAction(McConstants.getType(8));
		filter.addAction(McConstants.getType(6));
		filter.addAction("com.zalmevel.teams.GET_NEWS_COUNT");
		mContext.registerReceiver(placardPushMessageReceiver, filter);
	}

	private void unRegister() {
		if (placardPushMessageReceiver != null) {
			mContext.unregisterReceiver(placardPushMessageReceiver);
		}
	}
	
	/**
	 * Sorts in place in ascending order by postTime parsed as a long; Long.parseLong throws
	 * NumberFormatException on null or non-numeric text. The parameter hides the field, so any
	 * list can be passed.
	 */
	public void sort(ArrayList<Remaind> mList) {
		Collections.sort(mList, new Comparator<Remaind>() {

			@SuppressLint("DefaultLocale")
			@Override
			public int compare(Remaind placard, Remaind placard2) {
				return Long.compare(Long.parseLong(placard.getPostTime()), Long
						.parseLong(placard2.getPostTime()));
			}

		});
	}
	/**
	 * A list success stores the items and then reloads from the database, so the shown rows always
	 * come from there. A single read success deletes the given ids through remaindManage, and a
	 * mark-all success deletes all and marks each row read in memory and in the database.
	 */
	BaseRemaindManageCallback remaindcallback = new BaseRemaindManageCallback() {
		@Override
		public void OnLoadRemaindListSucccess(ArrayList<Remaind> remainds) {
			super.OnLoadRemaindListSucccess(remainds);
			remaindManage.inserRemainds(remainds);
			loadRemindsFromDB();
		};
		@Override
		public void onMarkreadedByIdSuccess(String readedIds) {
			super.onMarkreadedByIdSuccess(readedIds);
			remaindManage.deleteRemaind(readedIds);
			showProgressDialog(false);
		};
		
		@Override
		public void onMarkAllreadedSuccess() {
			super.onMarkAllreadedSuccess();
			remaindManage.deleteAllRemaind();
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setRead(true);
				// Puts the same object back at its index; the read flag was already set on it.
				mList.set(i, mList.get(i));
				ApplyDao.getInstance(mContext).updateReminds(mList.get(i));
			}
			Adatpter.notifyDataSetChanged();
			initTopMessage(mList);
			showProgressDialog(false);
		}
		@Override
		public void ongetNewUserListSuccess(ArrayList<Remaind> remainds) {
		    // Broadcasts a new-user decrease with an empty id, then shows whatever the database
		    // holds.
		    makeNewuserReadedBroadCast("");
		    loadNewusersFromDB();
		   
		}
		
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Hides the progress dialog for any request that ends through onApiFinished.
			showProgressDialog(false);
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in init.
		remaindManage.unRegdocumentManageListener(remaindcallback);
		unRegister();
	}
	
	/**
	 * Sends the homepage decrease action tagged 6, the value this code pairs with reminds.
	 */
	void makeRemindReadedBroadCast(String palcardId){
		Intent intent = new Intent();
		intent.setAction("com.zalmevel.teams.action.homepage.entity.decrease");
		intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE", 6);
		mContext.sendBroadcast(intent);
	}
	/**
	 * Same decrease action, tagged 8, the value this code pairs with new users.
	 */
	void makeNewuserReadedBroadCast(String newuserId){
		Intent intent = new Intent();
		intent.setAction("com.zalmevel.teams.action.homepage.entity.decrease");
		intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE", 8);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * On a matching push action, asks the server again for the list this fragment shows; the
	 * result arrives through remaindcallback. mContext is replaced with the receiving context.
	 */
	class RemindPushMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mContext = context;
			if ((intent.getAction() != null
					&& McConstants.getType(8).equals(intent.getAction()))
					|| McConstants.getType(6).equals(intent.getAction())) {
				if (remindFlag.equals("REMAIND")) {
					remaindManage.getRemaindList(mUserId);
				} else if (remindFlag.equals("NEWUSER")) {
					// Push refreshes for new users pass false, unlike the true in getdata.
					remaindManage.getNewuserListByFlag(false);
				}

			}
		}
	}

	
	/**
	 * Copies the list first so the background scan never sees mList change on the main thread; the
	 * result replaces unReadList on the main thread.
	 */
	void initTopMessage(final ArrayList<Remaind> list){
		final ArrayList<Remaind> snapshot = new ArrayList<Remaind>(list);
		new AsyncTask<Void, Void, ArrayList<Remaind>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<Remaind> doInBackground(Void... params) {
				ArrayList<Remaind> unreadMessage = null;
				try {
					unreadMessage = getUnreadMessage(snapshot);
				} catch (Exception e) {
					e.printStackTrace();				
					}
				return unreadMessage;
			}

			@Override
			protected void onPostExecute(ArrayList<Remaind> result) {
				super.onPostExecute(result);
				if(result!=null){
					unReadList.clear();
					unReadList.addAll(result);
					// Example: 11 unread items show the button with the in animation; 10 or fewer
					// hide it with the out animation. The count text is set in both cases.
					unreadMessageCount = result.size();
					if(unreadMessageCount>10){
						btn_unreadmessage.setVisibility(View.VISIBLE);
						btn_unreadmessage.startAnimation(Utility.inMessageAnimation());
					}
					else{
						btn_unreadmessage.setVisibility(View.GONE);
						btn_unreadmessage.startAnimation(Utility.outMessageAnimation());
					}
					btn_unreadmessage.setText(unreadMessageCount +"条未读提醒");
				}
			}
			
		}.execute();
	}
	
	/**
	 * Returns the unread reminds in the order of the given list, which the jump button relies on
	 * once initTopMessage puts them into unReadList.
	 */
	ArrayList<Remaind> getUnreadMessage(ArrayList<Remaind> remainds){
		// An empty input gives an empty list, never null.
		ArrayList<Remaind> temp = new ArrayList<Remaind>();
		
		for(int i = 0;i<remainds.size();i++){
			if(!remainds.get(i).isRead()){
				temp.add(remainds.get(i));
			}
		}
		return temp;
	}
}
