/*
 * Lets a caller pick users, departments, chat groups or an all-members entry, and returns the
 * choice to the caller through setResult. The static launch methods pack Intent extras; onCreate
 * reads them into fields, copies each launch-time ID list into a separate "selected" list, and
 * opens a first fragment. Fragments report picks through the public methods (addOrRemove,
 * addOrRemoveAtMember, the setters). Those methods edit the shared selectedItemList and ID lists,
 * which canEdit also reads. Back and confirm either pop the fragment back stack or end via
 * doOK/doCancel, which can send a file to each chosen target first and wait for the soft keyboard
 * to hide before finishing.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lordedor.view.CloudEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.KeyboardChangeListener;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.dialog.ShareConfirmDialog;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.event.SelectedUserListItemReadyEvent;
import com.zalmevel.teams.fragment.SelectGroupFragment;
import com.zalmevel.teams.fragment.SelectIMGroupFragment;
import com.zalmevel.teams.fragment.SelectUsersFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * @description 选择人员
 */
public class SelectUserActivity extends SwipeBaseActivity {

	/**
	 * 选择群组类型
	 */
	public static final String EXTRA_SELECT_TYPE = "EXTRA_SELECT_TYPE";

	/**
	 * navigate has no branch for this value; like the -1 default and any value other than 2 and 3,
	 * it leads to gotoSelectUser.
	 */
	public static final int TYPE_SELECT_USER_ONLY = 1;
	/**
	 * 只选择部门，不选择群组与人员
	 */
	public static final int TYPE_SELECT_DEPARTMENT_ONLY = 2;
	/**
	 * 只选择群组，不选择部门与人员
	 */
	public static final int TYPE_SELECT_GROUP_ONLY = 3;

	/**
	 * Read into isFromOtherAttend, which selects the second fragment select type in gotoSelectUser
	 * when the blog filter is off.
	 */
	public static final String KEY_FROM_OTHER_ATTEND = "KEY_FROM_OTHER_ATTEND";

	/**
	 * Updated by the keyboard listener; doOK and doCancel consult it to decide whether to finish
	 * now or after the keyboard hides.
	 */
	private boolean isSoftInputShowing = false;
	
	/**
	 * 从群组（部门）中选择人员
	 */
	public static final String EXTRA_SELECT_FROM_GROUP_DEPARTMENT = "EXTRA_SELECT_FROM_GROUP_DEPARTMENT";

	/**
	 * Read in onCreate and only passed on to the users fragment under the same key.
	 */
	public static final String KEY_SHOW_DISMISS = "KEY_SHOW_DISMISS";


	/**
	 * Launch-time user IDs, never null after onCreate and not modified here; onBackPressed
	 * compares against them to detect changes, and canEdit in mode 2 locks these users.
	 */
	private ArrayList<String> userIds;
	/**
	 * Passed to every SelectUsersFragment as USER_IDS_HIDDEN; in chat-@ mode onCreate appends the
	 * logged-in user's ID first.
	 */
	private ArrayList<String> hiddenUserIds;
	private ArrayList<String> relatedUserIds;

	/**
	 * Launch-time department IDs, kept as a baseline for change detection and for canEdit in mode
	 * 2.
	 */
	private ArrayList<String> departmentIds;

	/**
	 * Launch-time chat group IDs, used the same way as departmentIds.
	 */
	private ArrayList<String> chatGroupsIds;
	private String title;

	/**
	 * When true, gotoSelectUser uses the first select type regardless of isFromOtherAttend.
	 */
	private boolean isBlogFilter;

	private boolean isFromOtherAttend;

	/**
	 * Forwarded to fragments; gotoSelectGroup forces single choice anyway when openWechatType is
	 * 2.
	 */
	private boolean isSingleChoice = false;

	/**
	 * Defaults to -1 when the extra is absent; the wechat launchers set 2 for plain selection and
	 * 1 for forwarding. gotoSelectGroup, onBackPressed and confirm branch on it.
	 */
	private int openWechatType;

	private boolean isSelectDepartments = false;

	/**
	 * May be null; it is forwarded to the users fragment as is.
	 */
	private ArrayList<EmployeeInfo> initUsers;
	
	/**
	 * Only added to the fragment bundle when the launch Intent carried it.
	 */
	private ArrayList<EmployeeInfo>  mFlowUserScopeVos;

	/**
	 * Per the launcher javadoc 1 read-only, 2 launch selection read-only, 3 all editable; canEdit
	 * returns true for 3, decides per item for 2, and returns false for any other value.
	 */
	private int permissionMode;

	/**
	 * Launch-time select-all flag; stays fixed, while selectAll below is toggled, and a mismatch
	 * between the two counts as a change.
	 */
	private boolean isSelectAll = false;

	private KeyboardChangeListener mKeyboardChangeListener;
	/**
	 * Set by doOK/doCancel when they hide the keyboard so the keyboard listener finishes the
	 * activity once it reports the keyboard gone.
	 */
	private boolean isClose = false; // 键盘隐藏后是否关闭页面

	/**
	 * Working copy of userIds; fragments and addOrRemove modify this list so the baseline stays
	 * intact.
	 */
	private ArrayList<String> selectedUserIds;

	/**
	 * Working copies of the launch department and chat group lists, edited by addOrRemove and the
	 * IM group screens.
	 */
	private ArrayList<String> selectedDepartmentIds;
	private ArrayList<String> selectedChatGroupsIds;
	
	// 是否从群组或部门中选择人员
	private boolean isSelectFromDeparmentGroup = false;

	/**
	 * Comes from EXTRA_SELECT_FROM_GROUP_DEPARTMENT and is forwarded under that key, unlike the
	 * field above, which comes from IS_SELECT_DEPARMENT_GROUP_KEY and only adds
	 * KEY_IS_SELECT_GOUTP_DEPARMENT.
	 */
	private boolean selectFromDeptGroup = false;

	/**
	 * Display items for the current selection, kept in step with the ID lists by addOrRemove;
	 * getSelectItems hands out this same instance, and confirm returns it as EXTRA_ITEMS.
	 */
	private ArrayList<SelectedUserListItem> selectedItemList = new ArrayList<SelectedUserListItem>();
	/**
	 * When true, doOK forwards mForwardFile instead of returning a result, and onBackPressed skips
	 * the unsaved-changes dialog.
	 */
	private boolean isFromForward;
	
	private File mForwardFile;

	/**
	 * Number of targets whose message chain has not yet fully succeeded; set in the share dialog's
	 * doOk and counted down in sendMessage, which finishes at zero.
	 */
	private int mPendingForwardTargets;

	private FragmentManager mFragmentManager;

	private ArrayList<String> creatorIds;
	private ArrayList<String> managerIds;
	private ArrayList<String> partnerIds;

	private EmployeeManage mEmployeeManage;

	// 催办选项
	private CustomCheckBox mEmailCheckbox;
	private CustomCheckBox mMsgCheckbox;

	/**
	 * Passed with the manager, partner and creator IDs to SelectUsersFragment.newUrgeInstance in
	 * urge mode.
	 */
	private com.zalmevel.teams.model.Module module;

	/**
	 * Urge mode wins over every other start route in onCreate and adds urgeType and EXTRA_CONTENT
	 * to the result in confirm.
	 */
	private boolean isFromUrge;

	// 工作流抄送相关参数
	private boolean isFromCC;
	/**
	 * Set by a fragment through the setters; in CC mode the menu handler reads both once at least
	 * one user is chosen, so they must be assigned before confirming.
	 */
	private CustomCheckBox mCCCustomCheckBox;
	private CloudEditText mCCCloudEditText;

	/**
	 * Confirm in urge mode refuses to finish while this is empty.
	 */
	private String urgeText;
	/**
	 * Channel ID and type are read only to be passed to the users fragment.
	 */
	private String channelId;
	private int groupType;
	private boolean selectAll = false;

	/**
	 * Forwarded unchanged to the users fragment.
	 */
	private boolean showDismiss;
	
	/**
	 * 是否显示全选
	 */
	private boolean showSelectAll;
	
	/**
	 * 是否来自事项详情
	 */
	private boolean isFromMatterDetail;
	
	/**
	 * 是否选择了人员来@
	 */
	private boolean hasSelectedMemberMatter;
	
	/**
	 * In this mode onCreate hides the current user and goes straight to gotoSelectUser, skipping
	 * the initial-item load.
	 */
	private boolean isFromChatAt;
	
	/**
	 * 选择人员时是否需要弹窗提示
	 */
	private boolean isNeedConfirm;

	/**
	 * 选择人员
	 * @param activity
	 * @param isSingleChoice 是否单选
	 * @param selectedUserIds 已选中的人员
	 * @param selectedDeptIds 已选中的部门
	 * @param selectedGroupIds 已选中的群组
	 * @param isSelectAll 是否全选
	 * @param title
	 * @param permissionMode 选择模式，1.只读，2.只读已选中，3全部可选择
	 * @param requestCode
	 */
	public static void launchSelectUserActivity(Activity activity,
												boolean isSingleChoice,
												ArrayList<String> selectedUserIds,
												ArrayList<String> selectedDeptIds,
												ArrayList<String> selectedGroupIds,
												boolean isSelectAll,
												CharSequence title,
												int permissionMode,
												int requestCode) {
		// The Intent carries EXTRA_SELECT_DEPARTMENT=true; the entry transition is applied right
		// after starting, whereas the Fragment overload below applies none.
		activity.startActivityForResult(getSelectUserActivityIntent(activity,
				isSingleChoice, selectedUserIds, selectedDeptIds,
				selectedGroupIds, isSelectAll, title, permissionMode), requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * 选择人员
	 * @param fragment
	 * @param isSingleChoice 是否单选
	 * @param selectedUserIds 已选中的人员
	 * @param selectedDeptIds 已选中的部门
	 * @param selectedGroupIds 已选中的群组
	 * @param isSelectAll 是否全选
	 * @param title
	 * @param permissionMode 选择模式，1.只读，2.只读已选中，3全部可选择
	 * @param requestCode
	 */
	public static void launchSelectUserActivity(Fragment fragment,
												boolean isSingleChoice,
												ArrayList<String> selectedUserIds,
												ArrayList<String> selectedDeptIds,
												ArrayList<String> selectedGroupIds,
												boolean isSelectAll,
												CharSequence title,
												int permissionMode,
												int requestCode) {
		// The activity's context builds the Intent, but the result is delivered to the fragment.
		fragment.startActivityForResult(getSelectUserActivityIntent(fragment.getActivity(),
				isSingleChoice, selectedUserIds, selectedDeptIds,
				selectedGroupIds, isSelectAll, title, permissionMode), requestCode);
	}

	private static Intent getSelectUserActivityIntent(Context context,
													  boolean isSingleChoice, ArrayList<String> selectedUserIds,
													  ArrayList<String> selectedDeptIds, ArrayList<String> selectedGroupIds,
													  boolean isSelectAll, CharSequence title,
													  int permissionMode) {
		// EXTRA_PERMISSION_MODE is honoured only because this Intent has no CANEDIT extra, which
		// onCreate would prefer.
		Intent activity = new Intent(context, SelectUserActivity.class);
		activity.putStringArrayListExtra("USER_IDS", selectedUserIds);
		activity.putStringArrayListExtra("EXTRA_DEPARTMENT_IDS", selectedDeptIds);
		activity.putStringArrayListExtra("EXTRA_CHATGROUP_IDS", selectedGroupIds);
		activity.putExtra("EXTRA_SELECT_USER_ALL", isSelectAll);
		activity.putExtra("TITLE", title);
		activity.putExtra("EXTRA_SELECT_DEPARTMENT", true);
		activity.putExtra("SINGLE_CHOICE", isSingleChoice);
		activity.putExtra("EXTRA_PERMISSION_MODE", permissionMode);
		return activity;
	}

	/**
	 * Sets no USER_IDS, so selectedUserIds starts empty and gotoSelectUrge adds that empty list to
	 * the urge fragment's arguments.
	 */
	private static Intent getLaunchSelectUrgeIntent(Context context, com.zalmevel.teams.model.Module module, ArrayList<String> managerIds, ArrayList<String> partnerIds, ArrayList<String> creatorIds) {
		Intent intent = new Intent(context, SelectUserActivity.class);
		intent.putExtra(EXTRA_IS_FROM_URGE, true);
		intent.putExtra("MODULE", module);

		intent.putExtra("EXTRA_MANAGER_IDS", managerIds);
		intent.putExtra("EXTRA_PARTNER_IDS", partnerIds);
		intent.putExtra("EXTRA_CREATOR_IDS", creatorIds);
		return intent;
	}

	/**
	 * Sets CANEDIT=true, which onCreate turns into permission mode 3, and
	 * IS_SELECT_DEPARMENT_GROUP_KEY, which adds the group/department flag to the users fragment
	 * bundle.
	 */
	private static Intent getWechatSelectUserIntent(Context context, String title, ArrayList<String> selectedIds, ArrayList<String> add_userIds, ArrayList<String> hiddenUserIds, int openWechatType,
													boolean isSingleChoice) {
		Intent intent = new Intent();
		intent.setClass(context, SelectUserActivity.class);
		intent.putExtra("TITLE", title);
		intent.putStringArrayListExtra("USER_IDS", selectedIds);
		intent.putStringArrayListExtra("USER_IDS_RELATED", add_userIds);
		intent.putExtra("SINGLE_CHOICE", isSingleChoice);
		intent.putStringArrayListExtra("USER_IDS_HIDDEN", hiddenUserIds);
		intent.putExtra("EXTRA_OPEN_WECHAT_TYPE", openWechatType);
		intent.putExtra("CANEDIT", true);
		intent.putExtra("EXTRA_SELECT_DEPARTMENT", true);
		intent.putExtra("IS_SELECT_DEPARMENT_GROUP_KEY", true);
		return intent;
	}

	/**
	 * 选择个人
	 *
	 * @param activity
	 */
	public static void launchWechatSelectUserActivity(Activity activity, String title, ArrayList<String> selectedIds, int requestCode) {
		// Wechat type 2 with multi choice and no related or hidden users.
		activity.startActivityForResult(getWechatSelectUserIntent(activity, title, selectedIds, null, null, 2, false), requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	public static void launchSelectUrgeActivity(Activity activity, com.zalmevel.teams.model.Module module, ArrayList<String> managerIds, ArrayList<String> partnerIds, ArrayList<String> creatorIds, int requestCode) {
		activity.startActivityForResult(getLaunchSelectUrgeIntent(activity, module, managerIds, partnerIds, creatorIds), requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	public static void launchSelectUrgeActivity(Fragment fragment, com.zalmevel.teams.model.Module module, ArrayList<String> managerIds, ArrayList<String> partnerIds, ArrayList<String> creatorIds, int requestCode) {
		// Unlike the Activity overload, no transition animation is applied.
		fragment.startActivityForResult(getLaunchSelectUrgeIntent(fragment.getContext(), module, managerIds, partnerIds, creatorIds), requestCode);
	}

	/**
	 * 选择人员(转发)
	 *
	 * @param activity
	 */
	public static void launchWechatForwardActivity(Activity activity, String title, ArrayList<String> userIds, ArrayList<String> add_userIds,
												   ArrayList<String> hiddenUserIds, int requestCode) {
		// Wechat type 1 with multi choice; the single variant below differs only in passing true.
		activity.startActivityForResult(getWechatSelectUserIntent(activity, title, userIds, add_userIds, hiddenUserIds, 1, false), requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	public static void launchWechatSingleForwardActivity(Activity activity, String title, ArrayList<String> userIds, ArrayList<String> add_userIds, ArrayList<String> hiddenUserIds, int requestCode) {
		activity.startActivityForResult(getWechatSelectUserIntent(activity, title, userIds, add_userIds, hiddenUserIds, 1, true), requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}
	
	public static void launchWechatForwardActivity(Fragment fragment, String title, ArrayList<String> userIds, ArrayList<String> add_userIds, ArrayList<String> hiddenUserIds, int requestCode) {
		fragment.startActivityForResult(getWechatSelectUserIntent(fragment.getContext(), title, userIds, add_userIds, hiddenUserIds, 1, false), requestCode);
		// Uses Utility.animateActivityInOut instead of overridePendingTransition, since a Fragment
		// has no such method.
		Utility.animateActivityInOut(fragment.getContext());
	}

	/**
	 * 选择部门
	 */
	public static void launchSelectDepartment(Activity activity, int requestCode, ArrayList<String> select_deptIds) {
		// No USER_IDS extra is set, so the user lists start empty; navigate opens the group screen
		// with the department select type.
		Intent intent = new Intent(activity, SelectUserActivity.class);
		intent.putExtra("EXTRA_DEPARTMENT_IDS", select_deptIds);
		intent.putExtra(EXTRA_SELECT_TYPE, TYPE_SELECT_DEPARTMENT_ONLY);
		activity.startActivityForResult(intent, requestCode);
		// This launcher and launchSelectGroup use the left-in/right-out pair, the reverse of the
		// other launchers.
		activity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	/**
	 * 选择群组
	 */
	public static void launchSelectGroup(Activity activity, int requestCode, ArrayList<String> chatGroupIds) {
		// Same as launchSelectDepartment except the IDs go under EXTRA_CHATGROUP_IDS and navigate
		// uses the group select type.
		Intent intent = new Intent(activity, SelectUserActivity.class);
		intent.putExtra("EXTRA_CHATGROUP_IDS", chatGroupIds);
		intent.putExtra(EXTRA_SELECT_TYPE, TYPE_SELECT_GROUP_ONLY);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	public static final String EXTRA_IS_FROM_URGE = "EXTRA_IS_FROM_URGE";
	public static final String EXTRA_IS_FROM_CC = "EXTRA_IS_FROM_CC";

	public static final String KEY_IS_MATTER_DETAIL = "KEY_IS_MATTER_DETAIL";
	
	// 是否从聊天界面@来跳转
	public static final String EXTRA_IS_FROM_CHAT_AT = "EXTRA_IS_FROM_CHAT_AT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain R.id.content_fragment, which showFragment, onBackPressed and
		// confirm all look up.
		setContentView(R.layout.activity_fragment);
		isSelectFromDeparmentGroup = getIntent().getBooleanExtra("IS_SELECT_DEPARMENT_GROUP_KEY", false);
		mFlowUserScopeVos = (ArrayList<EmployeeInfo>) getIntent().getSerializableExtra("EXTRA_SELECT_EMPLOYEE_SCOPE_USERS");
		isFromForward = getIntent().getBooleanExtra("EXTRA_IS_FROM_FORWARD", false);
		mForwardFile = (File) getIntent().getSerializableExtra("EXTRA_IS_FORWARD_File");
		mFragmentManager = getSupportFragmentManager();
		// mContext comes from the base activity; the manager supplies the item details loaded in
		// initSelectItems.
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		Intent intent = getIntent();
		// Every ID list is replaced by an empty one when absent so later contains, copy and
		// isArrayDifferent calls never see null.
		userIds = intent.getStringArrayListExtra("USER_IDS");
		if (userIds == null) {
			userIds = new ArrayList<String>();
		}
		// A separate copy is taken so selections edit selectedUserIds while userIds stays the
		// baseline.
		selectedUserIds = new ArrayList<String>(userIds);

		hiddenUserIds = intent.getStringArrayListExtra("USER_IDS_HIDDEN");
		if (hiddenUserIds == null) {
			hiddenUserIds = new ArrayList<String>();
		}

		relatedUserIds = intent.getStringArrayListExtra("USER_IDS_RELATED");
		if (relatedUserIds == null) {
			relatedUserIds = new ArrayList<String>();
		}

		departmentIds = intent.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
		if (departmentIds == null) {
			departmentIds = new ArrayList<String>();
		}
		
		selectedDepartmentIds = new ArrayList<String>(departmentIds);
		
		chatGroupsIds = intent.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
		if (chatGroupsIds == null) {
			chatGroupsIds = new ArrayList<String>();
		}

		selectedChatGroupsIds = new ArrayList<String>(chatGroupsIds);

		title = intent.getStringExtra("TITLE");

		isBlogFilter = intent.getBooleanExtra("EXTRA_BOLG_FILTER", false);

		isFromOtherAttend = intent.getBooleanExtra(KEY_FROM_OTHER_ATTEND, false);

		isSingleChoice = intent.getBooleanExtra("SINGLE_CHOICE", false);

		openWechatType = intent.getIntExtra("EXTRA_OPEN_WECHAT_TYPE", -1);

		isSelectDepartments = intent.getBooleanExtra("EXTRA_SELECT_DEPARTMENT", false);

		initUsers = (ArrayList<EmployeeInfo>) intent.getSerializableExtra("EXTRA_SELECT_USER_LIST");

		// 权限模式：1 只读，3 全部可编辑
		if (intent.hasExtra("CANEDIT")) {
			permissionMode = intent.getBooleanExtra("CANEDIT", false) ? 3 : 1;
		} else {
			permissionMode = intent.getIntExtra("EXTRA_PERMISSION_MODE", 3);
		}

		isSelectAll = intent.getBooleanExtra("EXTRA_SELECT_USER_ALL", false);

		// The working select-all flag starts equal to the launch value so an untouched page
		// reports no change.
		selectAll = isSelectAll;
		
		showDismiss = intent.getBooleanExtra(KEY_SHOW_DISMISS, false);
		showSelectAll = intent.getBooleanExtra("KEY_SHOW_SELECT_ALL", false);
		
		selectFromDeptGroup = intent.getBooleanExtra(EXTRA_SELECT_FROM_GROUP_DEPARTMENT, false);
		
		isFromMatterDetail = intent.getBooleanExtra(KEY_IS_MATTER_DETAIL, false);

		isFromUrge = intent.getBooleanExtra(EXTRA_IS_FROM_URGE, false);

		isFromCC = intent.getBooleanExtra(EXTRA_IS_FROM_CC, false);

		module = (com.zalmevel.teams.model.Module) intent.getSerializableExtra("MODULE");
		managerIds = intent.getStringArrayListExtra("EXTRA_MANAGER_IDS");
		partnerIds = intent.getStringArrayListExtra("EXTRA_PARTNER_IDS");
		creatorIds = intent.getStringArrayListExtra("EXTRA_CREATOR_IDS");

		channelId = intent.getStringExtra("CHAT_CHANNEL_ID");
		groupType = intent.getIntExtra("EXTRA_CHAT_CHANNEL_TYPE", 0);
		isFromChatAt = intent.getBooleanExtra(EXTRA_IS_FROM_CHAT_AT, false);
		
		isNeedConfirm = intent.getBooleanExtra("EXTRA_NEED_SELECT_ADD_SHARE_MAN", false);
		
		
		// Title order: urge string, then the default contact title when TITLE is empty, then the
		// given title; CC mode then overrides all three.
		if (isFromUrge) {
			setCustomTitle(R.string.nav_urge);
		} else if (TextUtils.isEmpty(title)) {
			setCustomTitle(R.string.app_contact_title);
		} else {
			setCustomTitle(title);
		}

		if (isFromCC) {
			setCustomTitle(R.string.workflow_cc_men_test);
		}
		
		// Start route: urge first, then chat-@, then, if anything was pre-selected or select-all
		// was set, load item details before navigating; otherwise navigate directly.
		if (isFromUrge) {
			// 催办
			gotoSelectUrge();
		} else if (isFromChatAt) {
			// 聊天界面@
			
			hiddenUserIds.add(SharedPreferencesUtil.getLoginUserId(this));
			
			// The logged-in user's ID is appended to hiddenUserIds before the bundle is built so
			// the fragment receives it among the hidden users.
			gotoSelectUser();
		} else if (!selectedUserIds.isEmpty() || !selectedDepartmentIds.isEmpty() || !selectedChatGroupsIds.isEmpty() || isSelectAll) {
			// The details load asynchronously; navigate shows the fragment immediately and
			// SelectedUserListItemReadyEvent is posted once the list is filled.
			initSelectItems();
			navigate();
		} else {
			navigate();
		}

		// 键盘监听
		mKeyboardChangeListener = new KeyboardChangeListener(this);
		// A hide reported while isClose is set completes a deferred finish from doOK or doCancel.
		mKeyboardChangeListener.addKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
			@Override
			public void onKeyboardChange(boolean isKeyboardShow, int keyboardHeight) {
				isSoftInputShowing = isKeyboardShow;
				if (!isSoftInputShowing && isClose) {
					// 键盘隐藏后退出
					finish();
				}
			}
		});
	}

	private void navigate() {
		// Absent extra gives -1, which, like TYPE_SELECT_USER_ONLY, goes to gotoSelectUser.
		int selectType = getIntent().getIntExtra(EXTRA_SELECT_TYPE, -1);
		if (selectType == TYPE_SELECT_DEPARTMENT_ONLY) {
			gotoSelectGroup(819);
		} else if (selectType == TYPE_SELECT_GROUP_ONLY) {
			gotoSelectGroup(1092);
		} else {
			gotoSelectUser();
		}
	}

	private void initSelectItems() {
		// The subscription is added to the base activity's compositeSubscription.
		showProgressDialog(true);
		// The progress dialog is dismissed on both completion and error. On error a message is
		// shown, the ready event is still posted and selectedItemList keeps its previous contents.
		compositeSubscription.add(mEmployeeManage.rxGetSelectedUserListItemDetail(isSelectAll, selectedDepartmentIds, selectedChatGroupsIds, selectedUserIds)
				.subscribe(new Subscriber<List<SelectedUserListItem>>() {
					@Override
					public void onCompleted() {
						showProgressDialog(false);
					}

					@Override
					public void onError(Throwable e) {
						showProgressDialog(false);
						showMessage(e.getMessage());
						EventBus.getDefault().post(new SelectedUserListItemReadyEvent());
					}

					@Override
					public void onNext(List<SelectedUserListItem> selectedUserListItemList) {
						// The list is refilled in place rather than replaced, so references
						// already handed out by getSelectItems see the loaded items.
						selectedItemList.clear();
						selectedItemList.addAll(selectedUserListItemList);

						EventBus.getDefault().post(new SelectedUserListItemReadyEvent());
					}
				}));
	}

	/**
	 * Toggles one item: if its ID is absent from the matching ID list it is added to both that
	 * list and selectedItemList, else removed from both, e.g. a type 4 item "u1" picked twice ends
	 * up unselected. Type 1 flips selectAll and has no ID list; other types are ignored. Removal
	 * from selectedItemList goes by equals on SelectedUserListItem.
	 */
	public void addOrRemove(SelectedUserListItem item) {
		switch (item.type) {
			case 2: // 部门
				if (!selectedDepartmentIds.contains(item.id)) {
					selectedDepartmentIds.add(item.id);
					selectedItemList.add(item);
				} else {
					selectedDepartmentIds.remove(item.id);
					selectedItemList.remove(item);
				}
				break;

			case 3: // 群组
				if (!selectedChatGroupsIds.contains(item.id)) {
					selectedChatGroupsIds.add(item.id);
					selectedItemList.add(item);
				} else {
					selectedChatGroupsIds.remove(item.id);
					selectedItemList.remove(item);
				}
				break;

			case 1: // 全部
				selectAll = !selectAll;
				if (selectAll) {
					selectedItemList.add(item);
				} else {
					selectedItemList.remove(item);
				}
				break;

			case 4: // 人员
				if (!selectedUserIds.contains(item.id)) {
					selectedUserIds.add(item.id);
					selectedItemList.add(item);
				} else {
					selectedUserIds.remove(item.id);
					selectedItemList.remove(item);
				}
				break;
		}
	}

	/**
	 * 催办文本
	 * @param urgeText
	 */
	public void setUrgeText(String urgeText) {
		this.urgeText = urgeText;
	}

	/**
	 * 赋值抄送控件，用于判断抄送必反范围
	 * @param mCCCustomCheckBox
	 */
	public void setCustomCheckBox(CustomCheckBox mCCCustomCheckBox) {
		this.mCCCustomCheckBox = mCCCustomCheckBox;
	}

	/**
	 * 赋值抄送控件，用于反馈内容
	 * @param mCCCloudEditText
	 */
	public void setCloudEditText(CloudEditText mCCCloudEditText) {
		this.mCCCloudEditText = mCCCloudEditText;
	}

	/**
	 * 赋值催办邮件提醒按钮
	 * @param mEmailCheckbox
	 */
	public void setEmailCheckBox(CustomCheckBox mEmailCheckbox) {
		this.mEmailCheckbox = mEmailCheckbox;
	}

	/**
	 * 赋值催办消息提醒按钮
	 * @param mMsgCheckbox
	 */
	public void setMsgCheckbox(CustomCheckBox mMsgCheckbox) {
		this.mMsgCheckbox = mMsgCheckbox;
	}

	/**
	 * 设置选中人员来@的信息 
	 * @param item
	 * @param isAtAll
	 */
	public void addOrRemoveAtMember(SelectedUserListItem item, boolean isAtAll) {
		// Only type 5 items are handled; isAtAll decides whether the item is added or removed and
		// becomes hasSelectedMemberMatter, which onBackPressed treats as a change and results
		// report as EXTRA_SELECT_MEMBER_MATTER.
		switch (item.type) {
			case 5:
				if (isAtAll) {
					selectedItemList.add(item);
				} else {
					selectedItemList.remove(item);
				}
				hasSelectedMemberMatter = isAtAll;
				break;
		}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later edits.
	 */
	public List<SelectedUserListItem> getSelectItems() {
		return selectedItemList;
	}

	/**
	 * In mode 2 only launch-time selections are locked, e.g. a selected type 4 item whose ID is in
	 * userIds returns false, one picked during this session returns true, and any unselected item
	 * returns true. A selected type 1 item is editable only if the page did not open with
	 * select-all; unknown selected types return false.
	 */
	public boolean canEdit(SelectedUserListItem item) {
		if (permissionMode == 3) {
			return true;
		} else if (permissionMode == 2) {
			if (selectedItemList.contains(item)) {
				switch (item.type) {
					case 2:
						return !departmentIds.contains(item.id);

					case 3:
						return !chatGroupsIds.contains(item.id);

					case 1:
						return !isSelectAll;

					case 4:
						return !userIds.contains(item.id);
					case 5:
						return true;
				}

				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	public void gotoSelectUser() {
		LogUtil.e(TAG, "gotoSelectUser...");
		Bundle bundle = new Bundle();
		int selectType;
		// Select type precedence: blog filter, then other-attend, then the default value.
		if (isBlogFilter) {
			selectType = 1365;
		} else if (isFromOtherAttend) {
			selectType = 1638;
		} else {
			selectType = 273;
		}

		bundle.putInt("KEY_SELECT_TYPE", selectType);

		bundle.putStringArrayList("USER_IDS", selectedUserIds);
		bundle.putStringArrayList("USER_IDS_HIDDEN", hiddenUserIds);
		bundle.putStringArrayList("USER_IDS_RELATED", relatedUserIds);
		bundle.putBoolean("EXTRA_SELECT_USER_ALL", isSelectAll);
		bundle.putBoolean(EXTRA_SELECT_FROM_GROUP_DEPARTMENT, selectFromDeptGroup);
		bundle.putInt("EXTRA_PERMISSION_MODE", permissionMode);
		bundle.putBoolean("SINGLE_CHOICE", isSingleChoice);
		bundle.putInt("EXTRA_OPEN_WECHAT_TYPE", openWechatType);
		bundle.putBoolean("EXTRA_SELECT_DEPARTMENT", isSelectDepartments);
		bundle.putSerializable("EXTRA_SELECT_USER_LIST", initUsers);
		bundle.putBoolean(KEY_SHOW_DISMISS, showDismiss);
		bundle.putString("CHAT_CHANNEL_ID", channelId);
		bundle.putInt("EXTRA_CHAT_CHANNEL_TYPE", groupType);
		bundle.putBoolean(EXTRA_IS_FROM_CHAT_AT, isFromChatAt);
		bundle.putBoolean("KEY_SHOW_SELECT_ALL", showSelectAll);
		bundle.putBoolean(KEY_IS_MATTER_DETAIL, isFromMatterDetail);
		
		if (isSelectFromDeparmentGroup) {
			bundle.putBoolean("KEY_IS_SELECT_GOUTP_DEPARMENT", true);
		}
		
		// Turns on the at-members option only when the current title equals the select-user-at
		// string, so callers enable it by passing that string as TITLE.
		if (!TextUtils.isEmpty(getCustomTitle()) && getCustomTitle().equals(getResources().getString(R.string.title_activity_select_user_at))) {
			bundle.putBoolean("KEY_SHOW_SELECT_AT_MEMBER_MATTERS", true);
		}

		if (mFlowUserScopeVos != null) {
			bundle.putSerializable("EXTRA_SELECT_EMPLOYEE_SCOPE_USERS", mFlowUserScopeVos);
		}

		SelectUsersFragment selectEmployeeFragment = new SelectUsersFragment();
		selectEmployeeFragment.setArguments(bundle);
		showFragment(selectEmployeeFragment);
	}

	public void gotoSelectUrge() {
		// The arguments from newUrgeInstance are assumed non-null; USER_IDS is added afterwards so
		// the urge fragment sees the current selection.
		SelectUsersFragment selectEmployeeFragment = SelectUsersFragment.newUrgeInstance(module, managerIds, partnerIds, creatorIds, isFromCC);
		selectEmployeeFragment.getArguments().putStringArrayList("USER_IDS", selectedUserIds);
		showFragment(selectEmployeeFragment);
	}

	/**
	 * Pushes a users fragment on top of the current one; the title and the select type are passed
	 * to newInstance, and back pops it.
	 */
	public void gotoSelectDepartmentUser(String title) {
		SelectUsersFragment selectDepartmentUserFragment = SelectUsersFragment.newInstance(
				selectedUserIds, hiddenUserIds, permissionMode, isSingleChoice, title,
				546);
		showFragment(selectDepartmentUserFragment);
	}

	public void gotoSelectChatGroupUser(String title) {
		SelectUsersFragment selectChatGroupUserFragment = SelectUsersFragment.newInstance(
				selectedUserIds, hiddenUserIds, permissionMode, isSingleChoice, title,
				819);
		showFragment(selectChatGroupUserFragment);
	}

	/**
	 * Same as the department and chat group variants, but newInstance is called without a title.
	 */
	public void gotoSelectSubemployee() {
		SelectUsersFragment selectSubemployeeFragment = SelectUsersFragment.newInstance(
				selectedUserIds, hiddenUserIds, permissionMode, isSingleChoice,
				1092);
		showFragment(selectSubemployeeFragment);
	}

	public void gotoSelectGroup(int selectType) {
		// openWechatType -1 uses SelectGroupFragment; any other value uses SelectIMGroupFragment,
		// still tagged with SelectGroupFragment's simple name so confirm can pop either by that
		// name.
		if (openWechatType == -1) {
			showFragment(
					SelectGroupFragment.newInstance(isSingleChoice, permissionMode,
							selectType), SelectGroupFragment.class.getSimpleName());
		} else {
			if (openWechatType == 2) { // 选择群组前移除已选人员
				if (selectType == 1092) {
					// For wechat type 2 with this select type, type 4 items and their IDs are
					// dropped before the group screen opens; the Iterator lets items be removed
					// during the loop without a ConcurrentModificationException.
					Iterator<SelectedUserListItem> iterator = selectedItemList.iterator();
					while(iterator.hasNext()){
						final SelectedUserListItem item = iterator.next();
						if (item.type == 4 && selectedUserIds.contains(item.id)) {
							selectedUserIds.remove(item.id);
							iterator.remove();
						}
					}
				}
			}
			
			// Wechat type 2 always uses single choice here, whatever isSingleChoice says.
			showFragment(SelectIMGroupFragment
					.newInstance(openWechatType == 2 || isSingleChoice, permissionMode,
							selectType), SelectGroupFragment.class.getSimpleName());
		}
	}

	private void showFragment(Fragment fragment) {
		showFragment(fragment, null);
	}

	private void showFragment(Fragment fragment, String backStatckName) {
		// The current fragment is hidden, not replaced, so it keeps its state beneath the new one.
		// Every fragment, the first included, goes on the back stack, so a count of 1 means the
		// root screen is showing.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		Fragment currentFragment = mFragmentManager
				.findFragmentById(R.id.content_fragment);
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		transaction
				.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
				.show(fragment).addToBackStack(backStatckName).commit();
	}

	/**
	 * The single right-hand menu item acts as the confirm button and is routed to confirm in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);

		MenuItem item = menu.findItem(R.id.menu_right);
		item.setVisible(true);
		item.setTitle(R.string.ok);
		item.setIcon(ThemeUtils.getConfirmIcon());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.menu_right:
				// CC mode validates and builds its own result, bypassing confirm and doOK, so
				// neither the keyboard-deferred finish nor the forward path applies; each failed
				// check shows a toast and keeps the page open.
				if (isFromCC) {
					if (selectedUserIds == null || selectedUserIds.size() == 0) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.workflow_cc_add_people_remind), Toast.LENGTH_SHORT).show();
						break;
					} else if (TextUtils.isEmpty(mCCCloudEditText.getAllTexts())) {//如果抄送反馈提示输入反馈信息的话
						Toast.makeText(mContext, mContext.getResources().getString(R.string.workflow_cc_edittext_hint), Toast.LENGTH_SHORT).show();
						break;
					}

					Intent wkfIntent = new Intent();
					wkfIntent.putExtra("TASK_TITLE", mCCCloudEditText.getAllTexts());
					wkfIntent.putStringArrayListExtra("EXTRA_FEEDBACK_ATUSERID", mCCCloudEditText.getAllReturnStringList());
					wkfIntent.putIntegerArrayListExtra("EXTRA_FEEDBACK_ATUSERIDINDEX", mCCCloudEditText.getAllAtIndex());
					wkfIntent.putExtra("EXTRA_FEEDBACK_AT", mCCCloudEditText.getAllAtLink());
					wkfIntent.putExtra("EXTRA_WORKFLOW_COPY_IS_NEED_FEEDBACK", mCCCustomCheckBox.isChecked());
					wkfIntent.putExtra("EXTRA_WORKFLOW_COPY_PEOPLE_ARRAY", selectedUserIds);
					this.setResult(Activity.RESULT_OK, wkfIntent);
					finish();
					overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
					break;
				}

				confirm();
				break;
		}
		// The super call runs for both cases after the local handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Leaving the IM group screen in wechat type 2 discards the chat groups picked there, in
		// both the ID list and the item list.
		if (mFragmentManager.findFragmentById(R.id.content_fragment) instanceof SelectIMGroupFragment) {
			if (openWechatType == 2) {
				Iterator<SelectedUserListItem> iterator = selectedItemList.iterator();
				while(iterator.hasNext()){
					final SelectedUserListItem item = iterator.next();
					if (item.type == 3 && selectedChatGroupsIds.contains(item.id)) {
						selectedChatGroupsIds.remove(item.id);
						iterator.remove();
					}
				}
			}
		}
		// More than one entry means a pushed screen is showing, so back only pops it; at the root
		// the page is left.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getSupportFragmentManager().popBackStack();
		} else {
			// 数据是否已更改
			boolean isChanged = Utility.isArrayDifferent(userIds,
					selectedUserIds)
					|| Utility.isArrayDifferent(departmentIds,
					selectedDepartmentIds)
					|| Utility.isArrayDifferent(chatGroupsIds,
					selectedChatGroupsIds)
					|| (isSelectAll != selectAll) || hasSelectedMemberMatter;

			// Forward mode never asks; it cancels directly.
			if (isChanged && !isFromForward) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.alertTitle)
						.setMessage(getString(R.string.message_selected_data_changed))
						.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The save path returns IDs and flags but, unlike confirm, no
								// EXTRA_ITEMS.
								Intent intent = new Intent();
								intent.putStringArrayListExtra("USER_IDS", selectedUserIds);
								intent.putStringArrayListExtra("EXTRA_DEPARTMENT_IDS", selectedDepartmentIds);
								intent.putStringArrayListExtra("EXTRA_CHATGROUP_IDS", selectedChatGroupsIds);
								intent.putExtra("EXTRA_SELECT_USER_ALL", selectAll);
								intent.putExtra("EXTRA_SELECT_MEMBER_MATTER", hasSelectedMemberMatter);
								doOK(intent);
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						doCancel();
					}
				});
				dialog.create().show();
			} else {
				doCancel();
			}
		}

	}

	private void confirm() {
		// 转发返回
		if (mFragmentManager.findFragmentById(R.id.content_fragment) instanceof SelectIMGroupFragment) {
			if (openWechatType == 2) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("EXTRA_CHATGROUP_IDS", selectedChatGroupsIds);
				doOK(intent);
				return;
			}
		}

		// Pops the group screen entry and everything pushed above it, e.g. stack [users, groups,
		// dept users] becomes [users]; if no entry has that name, popBackStackImmediate returns
		// false and one screen is popped.
		if (mFragmentManager.getBackStackEntryCount() > 1) {
			if (!mFragmentManager.popBackStackImmediate(SelectGroupFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
				mFragmentManager.popBackStack();
			}
		} else {
			final Intent intent = new Intent();
			intent.putStringArrayListExtra("USER_IDS", selectedUserIds);
			intent.putParcelableArrayListExtra("EXTRA_ITEMS", selectedItemList);
			intent.putStringArrayListExtra("EXTRA_DEPARTMENT_IDS", selectedDepartmentIds);
			intent.putStringArrayListExtra("EXTRA_CHATGROUP_IDS", selectedChatGroupsIds);
			intent.putExtra("EXTRA_SELECT_USER_ALL", selectAll);
			intent.putExtra("EXTRA_SELECT_MEMBER_MATTER", hasSelectedMemberMatter);

			// The two dialog listeners set EXTRA_ADD_SHARE_TYPE to true and false respectively
			// before calling doOK; the message formats title into both placeholders.
			if (isNeedConfirm) {	// 需要提示选择添加或者分享
				// This compares the first chosen user with the first launch user. When they are
				// equal or no user is chosen, finish runs without setResult, giving the caller
				// RESULT_CANCELED.
				if (isSingleChoice && !selectedUserIds.isEmpty()
						&& (userIds.isEmpty() || !selectedUserIds.get(0).equals(userIds.get(0)))) {
					String message = String.format(getResourcesString(R.string
							.change_customer_manager_add_share), title, title);
					Utility.showSelectDialog(this, getResourcesString(R.string.alertTitle),
							message, "", "", "", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									intent.putExtra("EXTRA_ADD_SHARE_TYPE", true);
									doOK(intent);
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									intent.putExtra("EXTRA_ADD_SHARE_TYPE", false);
									doOK(intent);
								}
							}).show();
				} else {
					finish();
				}

			} else if (isFromUrge) {

				// urgeType is added only when both checkboxes were assigned and at least one is
				// checked; with neither checked the key is absent.
				if (mEmailCheckbox != null && mMsgCheckbox != null) {
					if (mEmailCheckbox.isChecked() && mMsgCheckbox.isChecked()) {
						intent.putExtra("urgeType", "email&msg");
					} else if (mEmailCheckbox.isChecked()) {
						intent.putExtra("urgeType", "email");
					} else if (mMsgCheckbox.isChecked()) {
						intent.putExtra("urgeType", "msg");
					}
				}


				// Content is checked before people; each failure returns with a message and leaves
				// the page open.
				if (TextUtils.isEmpty(urgeText)) {
					showMessage(R.string.entrust_urge_content);
					return;
				}
				if (selectedUserIds.isEmpty()) {
					showMessage(R.string.entrust_urge_select_people);
					return;
				}

				intent.putExtra("EXTRA_CONTENT", urgeText);

				doOK(intent);
			} else {
				doOK(intent);
			}
		}
	}

	private void doOK(Intent intent) {
		// In forward mode no result is set and the page stays open until sending finishes; only an
		// exception thrown while setting up the forward falls through to the normal result below.
		if (isFromForward) {
			try {
				forwardImage();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setResult(Activity.RESULT_OK, intent);

		// With the keyboard up the page closes later, when the keyboard listener sees it hide, so
		// the result is set first.
		if (isSoftInputShowing) {
			hideKeyboard(getCurrentFocus());
			isClose = true;
		} else {
			finish();
		}
	}

	/**
	 * Does nothing without a file or when no user and no group is chosen, leaving the page open.
	 */
	private void forwardImage() {
		if (mForwardFile != null) {
			if ((selectedUserIds == null || selectedUserIds.size() <= 0)
					&& (selectedChatGroupsIds == null || selectedChatGroupsIds.size() <= 0)) {
				return;
			}
			// User targets go in first, then group targets, so targets.get(0) below is never
			// reached on an empty list thanks to the return above.
			ArrayList<String> userIds = selectedUserIds;
			final List<ChatTarget> targets = new ArrayList<ChatTarget>();
			if (userIds != null && !userIds.isEmpty()) {

				// The same cid from preferences is paired with each user ID to build single-chat
				// targets.
				String cid = SharedPreferencesUtil
						.getImCid(mContext);
				for (String userId : userIds) {
					ChatTarget target = ChatTarget.getSingleMsgTarget(cid, userId);
					targets.add(target);
				}
			}

			ArrayList<String> chatGroupsIds = selectedChatGroupsIds;
			if (chatGroupsIds != null && !chatGroupsIds.isEmpty()) {
				for (String chatGroupId : chatGroupsIds) {
					ChatTarget target = ChatTarget.getGroupMsgTarget(chatGroupId);
					targets.add(target);
				}
			}

			// Wraps the file URI in a UIMessage of type 2 and converts it to the MsgObject shown
			// in the share dialog.
			UIMessage uiMessage = new UIMessage();
			uiMessage.file = Uri.fromFile(mForwardFile);
			uiMessage.messageType = 2;
			MsgObject msgObject = MsgObject.getMsgObjectFromUI(uiMessage);

			// The dialog previews the first target only, but doOk sends to all targets.
			ShareConfirmDialog.show(getSupportFragmentManager(), targets.get(0), msgObject).setShareConfirmListener(new ShareConfirmDialog.ShareConfirmListener() {
				@Override
				public void doOk(String content, MsgObject... msgObjects) {
					// Non-empty content is appended as a last text message, e.g. one file object
					// plus "hi" gives [file, text].
					if (!TextUtils.isEmpty(content)) {
						MsgObject[] temps = new MsgObject[msgObjects.length + 1];
						System.arraycopy(msgObjects, 0, temps, 0, msgObjects.length);
						temps[temps.length - 1] = MsgObject.getTextObject(content);
						msgObjects = temps;
					}

					// The counter is set before any send so early callbacks cannot drop it to zero
					// too soon; each target then runs its own chain starting at index 0.
					if (!targets.isEmpty() && msgObjects.length > 0) {
						mPendingForwardTargets = targets.size();
						for (ChatTarget target : targets) {
							sendMessage(target, msgObjects, 0);
						}
					}
				}

				@Override
				public void doCancel() {
					// Cancelling only hides the keyboard; the page stays open with its selection.
					hideKeyBoard();
				}
			});
		}
	}

	/**
	 * Sends msgObjects one by one, starting the next only after the previous one reports success.
	 * An error shows a message and stops the chain. Example: length 2, index 0 succeeds, index 1
	 * is sent, and its success makes cursor 2 reach the length, which broadcasts and, once every
	 * target is done, finishes.
	 */
	private void sendMessage(final ChatTarget target, final MsgObject[] msgObjects, final int index) {
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(target, msgObjects[index], new SendMessageCallback() {
			@Override
			public void onError(ErrorMsg error) {
				// 发送消息错误
				showMessage(error.getErrorMsg());
			}

			@Override
			public void onMessageAction(MessageAction action, UIMessage msg) {
				// 消息事件，成功或者失败
				if (action.status == MessageAction.MessageStatus.progress) {

				} else if (action.status == MessageAction.MessageStatus.success) {
					// cursor is the next index; only after the last message of this target
					// succeeds is the send broadcast and the target counted as done.
					int cursor = index;
					if (++cursor >= msgObjects.length) {
						WeaverIM.broadcastMessageSend(mContext, target, msg);
						// The page finishes when the last outstanding target completes, e.g. 3
						// targets count down 3, 2, 1 and finish on the third.
						if (--mPendingForwardTargets <= 0) {
							showMessage(mContext.getResources().getString(R.string.operate_success));
							hideKeyBoard();
							finish();
						}
					} else {
						sendMessage(target, msgObjects, cursor);
					}
				}
			}
		}));
	}

	/**
	 * Uses the focused view's window token; distinct from the base class hideKeyboard used by doOK
	 * and doCancel.
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	private void doCancel() {
		// Mirrors doOK: the canceled result is set now and the finish may wait for the keyboard to
		// hide.
		setResult(Activity.RESULT_CANCELED);
		if (isSoftInputShowing) {
			hideKeyboard(getCurrentFocus());
			isClose = true;
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path, the keyboard listener's included, gets the closing animation here.
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the keyboard listener created in onCreate.
		mKeyboardChangeListener.destroy();
	}

}
