package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalmevel.teams.BuildConfig;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.BottomNavigationView;
import com.zalmevel.teams.custom.BottomOutPanelView;
import com.zalmevel.teams.dialog.MainSettingGuideDialog;
import com.zalmevel.teams.event.LoginWarningEvent;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.fragment.IFilterMenuListener;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.listener.MessageCenterListener;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.HomeMenuSettingManager;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.HomeMenuSettingItem;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.popwindow.BuiltPopWindow;
import com.zalmevel.teams.util.ActivityFilterHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The main screen after login. Its bottom bar holds the four fixed home menu items
 * (HomeMenuSettingManager, by default the first four of CommonModule.defaultModuleList) and a
 * "more" item that opens the panel of all home menu items. Each tab's fragment comes from its
 * navigator; the create item opens the quick-create window instead. Module list fragments opened
 * from a tab (replaceFragment) get the filter menus of ActivityFilterHelper.
 */
public class MainActivity extends BaseActivity implements IFilterMenuListener,
		BlogFragment.IFilterBlogListListener {

	private static final String TAG_TAB_PREFIX = "MAIN_TAB_";

	private BottomNavigationView mBottomNavigationView;
	private ActivityFilterHelper mFilterHelper;
	private BuiltPopWindow mBuiltPopWindow;
	private List<HomeMenuSettingItem> mBottomMenuItems = new ArrayList<>();
	private String mCurrentTabTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mBottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
		mFilterHelper = new ActivityFilterHelper(this);
		if (savedInstanceState != null) {
			mCurrentTabTag = savedInstanceState.getString(TAG_TAB_PREFIX);
		}
		loadBottomMenu();
		showMainSettingGuide();
		CommentManage.getInstance(this).regCommentManageListener(mQuickCommentCallback);
		FileManage.getInstance(this).regFileManageListener(mQuickFileCallback);
		// the card item of quick create (CreateModule.card_identify) broadcasts APP_CARD_INTENT
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mCardReceiver, new IntentFilter("APP_CARD_INTENT"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCardReceiver, new IntentFilter("APP_CARD_INTENT"));
		}
	}

	/** Opens the business-card screen, whose recognised card fills a new contact. */
	private final BroadcastReceiver mCardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent card = new Intent(MainActivity.this, SiteVcardActivity.class);
			card.putExtra("isFromPopCreate", true);
			startActivity(card);
		}
	};

	/** Quick create's visit record or feedback that waits for its files' upload, and its files' attachment ids. */
	private Intent mQuickComment;
	private final ArrayList<String> mQuickAttachmentIds = new ArrayList<>();

	/** The comments that quick create sends: a visit record's visit type form data is then linked to it. */
	private final BaseCommentManageCallback mQuickCommentCallback = new BaseCommentManageCallback() {
		@Override
		public void onSaveCommentInfoSuccess(long callbackId, Comment comment, Stream stream) {
			super.onSaveCommentInfoSuccess(callbackId, comment, stream);
			if (callbackId != getCallbackId() || mQuickComment == null) {
				return;
			}
			String formDataId = mQuickComment.getStringExtra("EXTRA_CREATE_NEW_FORM_DATA_ID");
			String formDataId2 = mQuickComment.getStringExtra("EXTRA_CREATE_NEW_FORM_DATA_ID_SECOND");
			mQuickComment = null;
			try {
				if (!TextUtils.isEmpty(formDataId)) {
					FormManage.getInstance(mContext).updateCustomFormDataId(Module.crmComment, comment.getId(),
							formDataId, "visittype", 1, getCallbackId());
				} else if (!TextUtils.isEmpty(formDataId2)) {
					String[] emums = formDataId2.split(",");
					FormManage.getInstance(mContext).updateCustomFormDataId(Module.crmComment, comment.getId(),
							emums[0], "visittype", Long.parseLong(emums[1]), getCallbackId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** Each uploaded file of the waiting comment starts the next upload; after the last the comment is sent. */
	private final BaseFileManegeCallback mQuickFileCallback = new BaseFileManegeCallback() {
		@Override
		public void onUploadSuccess(String ownerId, String filePath, Attachment attachment) {
			super.onUploadSuccess(ownerId, filePath, attachment);
			ArrayList<File> files = mQuickComment == null ? null
					: (ArrayList<File>) mQuickComment.getSerializableExtra("FILE_LIST");
			int index = files == null ? -1 : files.indexOf(new File(filePath));
			if (index < 0) {
				return;
			}
			mQuickAttachmentIds.add(attachment.getId());
			if (index + 1 < files.size()) {
				FileManage.getInstance(mContext).uploadFile(null, files.get(index + 1));
			} else {
				saveQuickComment(mQuickComment);
			}
		}
	};

	/**
	 * Quick create's visit record (request 100) and feedback (101): the editor's text goes to the
	 * customer or matter picked in it, as the comment screens send theirs (ParalaxCommentFragment):
	 * its files uploaded first, then the comment with their attachments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode != 100 && requestCode != 101) || resultCode != RESULT_OK || data == null) {
			return;
		}
		mQuickComment = data;
		mQuickAttachmentIds.clear();
		ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
		if (files != null && files.size() > 0) {
			FileManage.getInstance(this).uploadFile(null, files.get(0));
		} else {
			saveQuickComment(data);
		}
	}

	private void saveQuickComment(Intent data) {
		ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
		String text = data.getStringExtra("TASK_TITLE");
		// with files and no text, the comment tells the count of the uploaded files
		if (TextUtils.isEmpty(text) && files != null && files.size() > 0) {
			text = String.format(getString(R.string.uploaded_file_count), files.size());
		}
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.comment_empty_tip3, Toast.LENGTH_SHORT).show();
			return;
		}
		Module module = (Module) data.getSerializableExtra("EXTRA_ITEM_MODULE");
		Comment comment = new Comment();
		comment.setAddTime(System.currentTimeMillis());
		comment.setContent(text);
		comment.setTargetId(data.getStringExtra("EXTRA_ITEM_TARGET_ID"));
		comment.setModule(module);
		comment.setLatitude(data.getDoubleExtra("LATITUDE", 0));
		comment.setLongitude(data.getDoubleExtra("LONGITUDE", 0));
		comment.setcheckAddress(data.getStringExtra("LOCATION") != null ? data.getStringExtra("LOCATION") : "");
		if (module == Module.customer) {
			CustomerPropery visitType = (CustomerPropery) data.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
			if (visitType != null) {
				comment.setVisitType(visitType);
			}
			if (!TextUtils.isEmpty(data.getStringExtra("EXTRA_DATA_CONTACTOR_ID"))) {
				comment.setSubtargetId(data.getStringExtra("EXTRA_DATA_CONTACTOR_ID"));
			}
		}
		comment.setCommentor(EmployeeManage.getInstance(this)
				.loadUser(SharedPreferencesUtil.getLoginUserId(this)));
		CommentManage.getInstance(this).saveComment(mQuickCommentCallback.getCallbackId(), comment, "",
				new ArrayList<String>(mQuickAttachmentIds), (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT"),
				module, (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(TAG_TAB_PREFIX, mCurrentTabTag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCardReceiver);
		CommentManage.getInstance(this).unRegCommentManageListener(mQuickCommentCallback);
		FileManage.getInstance(this).unRegFileManageListener(mQuickFileCallback);
		if (mBuiltPopWindow != null) {
			mBuiltPopWindow.destroy();
		}
	}

	/**
	 * The fixed items are read on the io scheduler and shown on the main thread.
	 */
	private void loadBottomMenu() {
		compositeSubscription.add(Observable.create(new Observable.OnSubscribe<List<HomeMenuSettingItem>>() {
			@Override
			public void call(Subscriber<? super List<HomeMenuSettingItem>> subscriber) {
				subscriber.onNext(HomeMenuSettingManager.getInstance(mContext).getBottomMenuItems());
				subscriber.onCompleted();
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<HomeMenuSettingItem>>() {
					@Override
					public void call(List<HomeMenuSettingItem> items) {
						setupBottomMenu(items);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				}));
	}

	private void setupBottomMenu(List<HomeMenuSettingItem> items) {
		mBottomMenuItems = new ArrayList<>(items);
		List<BottomNavigationView.NavigationMenuItem> menuItems = new ArrayList<>();
		int firstTab = -1;
		for (int i = 0; i < mBottomMenuItems.size(); i++) {
			final HomeMenuSettingItem item = mBottomMenuItems.get(i);
			final int index = i;
			if (firstTab < 0 && item.getId() != CommonModule.create.id) {
				firstTab = i;
			}
			menuItems.add(new BottomNavigationView.NavigationMenuItem(item.getTitle(),
					item.getBottomUnselectedIcon(), item.getBottomSelectedIcon(),
					new BottomNavigationView.DefaultNavigationMenuItemListener() {
						@Override
						public boolean onClick(View view) {
							if (item.getId() == CommonModule.create.id) {
								showCreateWindow(view);
								return false;
							}
							return showTab(index);
						}
					}));
		}
		menuItems.add(new BottomNavigationView.NavigationMenuItem(getString(R.string.more),
				resourceUri(R.drawable.ic_bottom_navi_more_unselected),
				resourceUri(R.drawable.ic_bottom_navi_more_selected),
				new BottomNavigationView.DefaultNavigationMenuItemListener() {
					@Override
					public boolean onClick(View view) {
						BottomOutPanelView.target(mBottomNavigationView).show();
						return false;
					}
				}));
		mBottomNavigationView.setupNavigationMenuItemList(menuItems);

		int selected = firstTab;
		for (int i = 0; i < mBottomMenuItems.size(); i++) {
			if ((TAG_TAB_PREFIX + mBottomMenuItems.get(i).getId()).equals(mCurrentTabTag)) {
				selected = i;
			}
		}
		if (selected >= 0 && showTab(selected)) {
			mBottomNavigationView.setCurrentItem(selected);
		}
	}

	/**
	 * The IM login found the account logged in on another device: the screen of that client
	 * opens, from which it can be signed out.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onLoginWarningEvent(LoginWarningEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		WeaverIM.startOtherLoginClient(this, event.beForceLogoutInfo.deviceType);
	}

	private static Uri resourceUri(int resId) {
		return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
	}

	/**
	 * Shows the fragment of the tab at index; its fragment is made once and kept hidden while
	 * another tab is shown. Returns false when the item has no fragment.
	 */
	private boolean showTab(int index) {
		HomeMenuSettingItem item = mBottomMenuItems.get(index);
		FragmentManager manager = getSupportFragmentManager();
		String tag = TAG_TAB_PREFIX + item.getId();
		// A module fragment pushed over the tab is closed when a tab is chosen.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = item.getAppNavigator() == null ? null
					: OpenIntentUtilty.getFragmentByAppNavigator(item.getAppNavigator());
			if (fragment == null) {
				return false;
			}
			if (fragment instanceof ConversationListFragment) {
				ConversationListFragment messageCenter = (ConversationListFragment) fragment;
				messageCenter.setFragmentListener(new MessageCenterListener(this, messageCenter, compositeSubscription) {
					@Override
					public void onViewCreated() {
					}
				});
				SocketMessageManage.getInstance(mContext).loadHomeMessageSetting(messageCenter, compositeSubscription);
			}
		}
		FragmentTransaction ft = manager.beginTransaction();
		for (HomeMenuSettingItem other : mBottomMenuItems) {
			Fragment shown = manager.findFragmentByTag(TAG_TAB_PREFIX + other.getId());
			if (shown != null && shown != fragment) {
				ft.hide(shown);
			}
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.main_content, fragment, tag);
		}
		ft.commitAllowingStateLoss();
		manager.executePendingTransactions();
		mCurrentTabTag = tag;
		setCustomTitle(item.getTitle());
		onFragmentShown(fragment);
		return true;
	}

	/**
	 * The fragment on screen gets the shared toolbar and its filter menu.
	 */
	private void onFragmentShown(Fragment fragment) {
		if (fragment instanceof BaseFragment) {
			BaseFragment baseFragment = (BaseFragment) fragment;
			if (baseFragment.getCustomTitle() != null) {
				setCustomTitle(baseFragment.getCustomTitle());
			}
			baseFragment.refreshToolbar();
		}
		mFilterHelper.initSecondaryFilterMenu(fragment.getClass().getSimpleName());
	}

	public void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, true);
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		replaceFragment(fragment, addToBackStack, false);
	}

	/**
	 * Shows the fragment over the current tab, tagged with its simple class name, optionally on
	 * the back stack and with the slide animation.
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragment.getClass().getSimpleName();
		FragmentTransaction ft = manager.beginTransaction();
		if (animate) {
			ft.setCustomAnimations(R.anim.animation_right_in, R.anim.animation_left_out,
					R.anim.animation_left_in, R.anim.animation_right_out);
		}
		for (Fragment added : manager.getFragments()) {
			if (added != null && added.isVisible() && added.getId() == R.id.main_content) {
				ft.hide(added);
			}
		}
		ft.add(R.id.main_content, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commitAllowingStateLoss();
		manager.executePendingTransactions();
		onFragmentShown(fragment);
	}

	public ActivityFilterHelper getFilterHelper() {
		return mFilterHelper;
	}

	/**
	 * Unread count of the message center, shown on its tab.
	 */
	public void updateMsgCenterCount(int count) {
		for (int i = 0; i < mBottomMenuItems.size(); i++) {
			if (mBottomMenuItems.get(i).getId() == CommonModule.message_center.id) {
				mBottomNavigationView.setBadgeNumber(i, count);
			}
		}
	}

	/**
	 * Opens the quick-create window over the view.
	 */
	public void showCreateWindow(View view) {
		if (mBuiltPopWindow == null) {
			mBuiltPopWindow = new BuiltPopWindow(this);
		}
		mBuiltPopWindow.showMoreWindow(view);
	}

	/**
	 * The home menu setting guide shows once a version until the user changed the home menu or
	 * chose never to see it.
	 */
	private void showMainSettingGuide() {
		if (SharedPreferencesUtil.isMainSettingGuideNeverShow()
				|| SharedPreferencesUtil.isHomeMenuSettingChanged()
				|| BuildConfig.VERSION_NAME.equals(SharedPreferencesUtil.getMainSettingGuideVersion())) {
			return;
		}
		SharedPreferencesUtil.saveMainSettingGuideVersion(BuildConfig.VERSION_NAME);
		new MainSettingGuideDialog().show(getSupportFragmentManager(),
				MainSettingGuideDialog.class.getSimpleName());
	}

	@Override
	public void onBackPressed() {
		if (mFilterHelper.isMenuShowing()) {
			mFilterHelper.closeMenu();
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStackImmediate();
			if (manager.getBackStackEntryCount() > 0) {
				String top = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
				Fragment module = manager.findFragmentByTag(top);
				if (module != null) {
					onFragmentShown(module);
				}
				return;
			}
			Fragment current = manager.findFragmentByTag(mCurrentTabTag);
			if (current != null) {
				for (HomeMenuSettingItem item : mBottomMenuItems) {
					if ((TAG_TAB_PREFIX + item.getId()).equals(mCurrentTabTag)) {
						setCustomTitle(item.getTitle());
					}
				}
				onFragmentShown(current);
			}
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Hosted by AppContainerActivity for the blog system groups of the conversation list:
	 * 112 unread blogs, 113 comments on mine, 114 replies to me.
	 */
	public static class BlogFragmentProvider implements FragmentProvider {
		private final long groupId;

		public BlogFragmentProvider(long groupId) {
			this.groupId = groupId;
		}

		@Override
		public Fragment newFragment() {
			BlogFragment.BlogSelectItem selectItem;
			if (groupId == 113L) {
				selectItem = BlogFragment.BlogSelectItem.commentme;
			} else if (groupId == 114L) {
				selectItem = BlogFragment.BlogSelectItem.replayme;
			} else {
				selectItem = BlogFragment.BlogSelectItem.unread;
			}
			return BlogFragment.newInstance(false,
					SharedPreferencesUtil.getLoginUserId(ETeamsApplication.getInstance()),
					selectItem, true);
		}
	}

	// The filter menus of the module fragments report here; ActivityFilterHelper relays them.

	@Override
	public void onFilterBlogItems(ArrayList<String> userids, long searchDate) {
		mFilterHelper.onFilterBlogItems(userids, searchDate);
	}

	@Override
	public void onFilterDocument(ArrayList<String> typeCids, ArrayList<String> folderCids,
			ArrayList<String> personCids, ArrayList<String> groupCids, ArrayList<String> labelIds,
			boolean isWord, boolean isExcel, boolean isPDF, boolean isTXT) {
		mFilterHelper.onFilterDocument(typeCids, folderCids, personCids, groupCids, labelIds,
				isWord, isExcel, isPDF, isTXT);
	}

	@Override
	public void onFilterDocument(ArrayList<String> typeCids, ArrayList<String> folderCids,
			ArrayList<String> personCids, ArrayList<String> groupCids, ArrayList<String> labelIds) {
		mFilterHelper.onFilterDocument(typeCids, folderCids, personCids, groupCids, labelIds);
	}

	@Override
	public void onDocumentFilterClear() {
		mFilterHelper.onDocumentFilterClear();
	}

	@Override
	public void onSortDocument(int type) {
		mFilterHelper.onSortDocument(type);
	}

	@Override
	public void onFilterCustomer(Constants.CommentType type, ArrayList<String> senders,
			ArrayList<String> groups, ArrayList<String> state, ArrayList<String> labels) {
		mFilterHelper.onFilterCustomer(type, senders, groups, state, labels);
	}

	@Override
	public void onCustomerFilterClear() {
		mFilterHelper.onCustomerFilterClear();
	}

	@Override
	public void onSortCustomer(int mFilterID) {
		mFilterHelper.onSortCustomer(mFilterID);
	}

	@Override
	public void onFilterSaleChance(Constants.CommentType type, ArrayList<String> senders,
			ArrayList<String> groups, ArrayList<String> state, ArrayList<String> labels,
			boolean isJoin) {
		mFilterHelper.onFilterSaleChance(type, senders, groups, state, labels, isJoin);
	}

	@Override
	public void onFilterAttendance(ArrayList<Long> senders, boolean isUserAttendance,
			boolean isTeamAttendance, long month) {
		mFilterHelper.onFilterAttendance(senders, isUserAttendance, isTeamAttendance, month);
	}

	@Override
	public void onSortMainline(int TYPE) {
		mFilterHelper.onSortMainline(TYPE);
	}

	@Override
	public void onSortWorkflow(int filterID) {
		mFilterHelper.onSortWorkflow(filterID);
	}

	@Override
	public void onFilterWorkflow(ArrayList<Object> states, ArrayList<String> senders,
			ArrayList<String> body, ArrayList<String> groups, boolean isCanDeal) {
		mFilterHelper.onFilterWorkflow(states, senders, body, groups, isCanDeal);
	}

	@Override
	public void onFlowFilterClear() {
		mFilterHelper.onFlowFilterClear();
	}

	@Override
	public void onSortTask(SortMenuItem item) {
		mFilterHelper.onSortTask(item);
	}

	@Override
	public void onFilterTask(Constants.CommentType type, ArrayList<String> senders,
			ArrayList<String> state, ArrayList<String> groups, ArrayList<String> priority,
			boolean isTrajectory, long mBeginTime, long mEndTime, FilterParam param) {
		mFilterHelper.onFilterTask(type, senders, state, groups, priority, isTrajectory,
				mBeginTime, mEndTime, param);
	}

	@Override
	public void onTaskFilterClear() {
		mFilterHelper.onTaskFilterClear();
	}

	@Override
	public void onFilterTarget(ArrayList<String> senders, ArrayList<String> groups,
			ArrayList<String> mCheckeds, FilterParam param) {
		mFilterHelper.onFilterTarget(senders, groups, mCheckeds, param);
	}

	@Override
	public void onTargetFilterClear() {
		mFilterHelper.onTargetFilterClear();
	}

	@Override
	public void onFilterReport(String content, int position, Report.ReportType reportType,
			int whichTab) {
		mFilterHelper.onFilterReport(content, position, reportType, whichTab);
	}

	@Override
	public void onFilterReportForm(String content, long categoryId) {
		mFilterHelper.onFilterReportForm(content, categoryId);
	}

	@Override
	public void onReportFormClear() {
		mFilterHelper.onReportFormClear();
	}

	@Override
	public void onFilterScheduleClear() {
		mFilterHelper.onFilterScheduleClear();
	}

	@Override
	public void onFilterScheduleItems(ArrayList<String> types, String startTime, String endTime) {
		mFilterHelper.onFilterScheduleItems(types, startTime, endTime);
	}
}
