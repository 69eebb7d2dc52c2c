/*
 * Shows one mainline record and lets the user edit it field by field, keeping the local store, the
 * server and the screen in step. `initialize` reads the mainline id from the launching intent,
 * registers the callbacks with the `MainlineManage`, `EmployeeManage`, `TagManage` and
 * `FormManage` instances, and posts a load through `DealHandler`. `getMainlineInfo` then either
 * asks the server, with the reply arriving in `onGetMainlineInfoById`, or reads the local copy;
 * both paths end in `initializeUIFromData`. Tapping a field row opens a picker or editor under a
 * request code, and `onActivityResult` writes the returned value into `mTargetInfo`, the local
 * tables and the server. Two custom form blocks, a fixed one and a category one, each have their
 * own form callback, view listener and save helpers, and `tag` records which block started the
 * last form picker.
 */
package com.zalmevel.teams.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AttachmentAdapterNew;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.EControllerIconListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.AttachmentManage;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Mainline.MainlineProperty;
import com.zalmevel.teams.model.Mainline.MainlineStatus;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.MainlineCategoryParam;
import com.zalmevel.teams.model.MainlineFieldPermissionVo;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.MainlineUiFieldVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.model.TaskAndMainlineReminder;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Acts as the click listener for every field row through the `onClick` switch. As the API
 * permission listener it is told when read access is refused, and it then files a share request
 * and closes.
 */
public class MainlineDetailActivity extends SwipeBaseActivity implements
		View.OnClickListener, IAPiPermissionListener {
	private static final String TAG = "MainlineDetailActivity";
	/**
	 * Intent extra keys read in `initialize`. When `EXTRA_IS_FROM_TARGET_LIST` is true, the home
	 * button finishes the screen with slide animations; otherwise it broadcasts a list update and
	 * goes back.
	 */
	public static final String EXTRA_IS_FROM_MENULIST = "EXTRA_IS_FROM_MENULIST";
	public static final String EXTRA_IS_FROM_TARGET_LIST = "EXTRA_IS_FROM_TARGET_LIST";
	public static final String MAINLINEDETAILACTIVITY = "MAINLINEDETAILACTIVITY";
	private static final int USER_NAME_TEXT_SIZE = 48;

	/**
	 * Request codes for child screens, each matched by a branch in `onActivityResult`. They must
	 * stay distinct from one another and from the numeric codes that are passed on to the custom
	 * form views (80–99, 1000–1002 and 4215), or a result would land in the wrong branch.
	 */
	private static final int REQUEST_CODE_TITLE = 0;
	private static final int REQUEST_CODE_CONTENT = 1;
	private static final int REQUEST_CODE_MANAGER = 2;
	private static final int REQUEST_CODE_STARTTIME = 3;
	private static final int REQUEST_CODE_ENDTIME = 4;
	private static final int REQUEST_CODE_USER_JOIN = 5;
	private static final int REQUEST_CODE_SHARE = 6;

	private static final int REQUEST_CODE_WECHAT = 8;
	private static final int REQUEST_CODE_TAG = 9;

	private static final int REQUEST_CODE_LOGO = 17;
	private static final int REQUEST_CODE_TARGET = 18;
	private static final int REQUEST_ATTACHMENT_VIEWER = 19;
	private static final int REQUEST_CODE_PUBLICTAG = 20;
	private static final int REQUEST_CODE_ATTACHMENT = 23;// 上传文件
	private static final int REQUEST_CODE_TMSSTARTTIME = 21;
	private static final int REQUEST_CODE_RMINDER_PERMISSION = 28;
	private static final int REQUEST_CODE_REMINDER_TYPE_NEW = 27;// 新增细化提醒时间和人
	private MainlineManage mMainlineManage;
	private LinearLayout mCategoryLayout;
	private LinearLayout mFixedLayout;
	/**
	 * The category (type) form view is rebuilt by `setEmptyFormfieldCategory` and set to null when
	 * the type form is cleared. Both save helpers and the upload forwarding check it for null, and
	 * do nothing when no category form is shown.
	 */
	private CustomView mCategoryCustomView;
	private CustomView mFixedCustomerView;
	private EmployeeManage mEmployeeManage;
	private TagManage mTagManage;
	private ImageView mLockStateIcon;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private FrescoView mImageView_Logo;
	private TextView mTextView_Title, mTextView_CreateTime,
			mTextView_Creator, txt_reminder_person, txt_reminder_date;
	private RelativeLayout rel_reminder_person, rel_reminder_date;
	private RelativeLayout rel_reminder;
	private View view_mainline_due_date_line, view_mainline_reminder_line;
	private CommonFieldView mFieldViewStartTime, mFieldViewEndTime,
			mFieldViewManager, mFieldViewJoin, mFieldViewShare,
			mFieldViewTag, mFieldViewWorkTarget,mFieldViewPublicTag,
			mFieldCategory;
	private SwitchButton schedule_reminder;
	private TextView mTvDetail, mTvShowAll;
	private LinearLayout llAttachUpload;
	/**
	 * Per-field authority entries from the last successful server load. They are parsed into the
	 * `mField*` flags below.
	 */
	ArrayList<MainlineFieldPermissionVo> mPermissionList;
	private Mainline mTargetInfo;
	private Timer mTimer;
	private TimerTask timerTask;
	/**
	 * Runs loads and redraws on the main thread, including loads that the timer thread asks for.
	 * `onDestroy` clears its queue.
	 */
	private DealHandler mDealHandler;
	/**
	 * Set true only when the category dialog selection moves to a different index. The OK button
	 * sends a category update only while this is true, then resets it.
	 */
	private boolean isChoose = false;
	/**
	 * Message codes handled by `DealHandler`. `REFRESH` runs `getMainlineInfo`; `REFRESH_UI`
	 * expects a `Mainline` in `msg.obj` and redraws from it.
	 */
	public static final int GET_MAINLINEDETIAL_INFO_REFRESH = 2;
	public static final int GET_MAINLINEDETIAL_INFO_REFRESH_UI = 3;

	/**
	 * `mSelectedIndex` indexes both `mTargetInfo.getGroups()` and `groupArray`, which holds the
	 * group names in the same order and feeds the single-choice category dialog.
	 */
	private int mSelectedIndex = 0;
	private String[] groupArray = null;

	private String mainlineId;
	private String channelId;
	private MainlineCategoryParam mCategoryParam;

	/**
	 * Edit permission flags. They start true, so every field is editable until a load arrives with
	 * an authority list. They are assigned only from `isOperateAuth()` in `onGetMainlineInfoById`,
	 * so a flag changes only when a later list names that field again. Click handlers and
	 * `initializeUIFromData` both read them.
	 */
	private boolean mFieldName = true;
	private boolean mFieldManger = true;
	private boolean mFieldStartTime = true;
	private boolean mFieldEndTime = true;
	private boolean mFieldDescription = true;
	private boolean mFieldRemind = true;
	private boolean mFieldGroup = true;
	private boolean mFieldParticipantsAdd = true;
	private boolean mFieldParticipantsDelete = true;
	private boolean mFieldShareAdd = true;
	private boolean mFieldShareDelete = true;
	private boolean mFieldAttachmentAdd = true;
	private boolean mFieldAttachmentDelete = true;
	private boolean mFieldPublicTagAdd = true;
	private boolean mFieldPublicTagDelete = true;
	/**
	 * Which form block last launched a picker or the camera: 0 is the fixed block, 1 is the
	 * category block. The starting value of -1 matches neither block, so form results that arrive
	 * before either view sets it are not forwarded.
	 */
	private int tag = -1;
	/**
	 * One-shot guards for `CustomFormDataCreate`. After the first create for a block, a later save
	 * for that block that still finds no form data id sends nothing. The id itself is filled in by
	 * `onFormDataCreateSuccess`.
	 */
	private boolean isCategoryFirst = true;
	private boolean isFixedFirst = true;
	/**
	 * Cleared when a load marks the common or type form block as "unShow". Nothing sets them back
	 * to true, so the block stays unrequested for the rest of this screen's life.
	 */
	private boolean isRequestCommonForm = true;
	private boolean isRequestTypeForm = true;
	/**
	 * Id of the mainline's current group. It is set from the load, from the category dialog, or
	 * from `mSelectedIndex` the first time the dialog is built.
	 */
	private String mMainlineGroupId;
	/**
	 * Replies from the employee manager. Each reply that carries a callback id is dropped unless
	 * the id matches this listener's own, because other listeners receive the same replies. A null
	 * or empty share list leaves the sharer and participant rows as they were.
	 */
	BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {
		@Override
		public void onQueryShareAndPartSuccess(long callbackId,
				ArrayList<ShareEntry> mShareEntries) {
			super.onQueryShareAndPartSuccess(callbackId, mShareEntries);
			if (callbackId != this.getCallbackId())
				return;
			if (mShareEntries != null && mShareEntries.size() > 0) {
				// One entry list drives both rows: `setShareText` keeps the sharer entries, and
				// `convertPartToEmployees` derives the participants. The list is also cached on
				// the mainline for the attachment viewers.
				setShareText(mShareEntries);
				setPatterText(Utility.convertPartToEmployees(mShareEntries, mContext));
				if (mTargetInfo != null) {
					mTargetInfo.setShareEntrys(mShareEntries);
				}
			}
		};
		// When a share change succeeds, only a card refresh is broadcast; the rows here were
		// already updated in `onActivityResult`.
		public void onShareSuccess(long callbackId) {
			super.onShareSuccess(callbackId);
			if (callbackId != this.getCallbackId())
				return;
			refreshCard();
		};
		// This reply has no callback id, so it is matched by mainline id instead, and ignored when
		// either id is empty or the ids differ.
		public void onModifyShareSuccess(String id) {
			super.onModifyShareSuccess(id);
			if (TextUtils.isEmpty(id) || mTargetInfo == null ||  TextUtils.isEmpty(mTargetInfo.getId()) || !id.equals(mTargetInfo.getId())) {
				return;
			}
			refreshCard();
		};

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Hides the progress dialog that the share and participant branches of
			// `onActivityResult` showed.
			showProgressDialog(false);
		}

		@Override
		public void onApiPermissionError(String status,
				ActionMessage actionMessage) {
			// Code 900 only shows the message. Code 102 first deletes the local copy of this
			// mainline and then shows the message. Any other code is ignored.
			super.onApiPermissionError(status, actionMessage);
			if (actionMessage != null) {
				if (actionMessage.getCode() == 900) {// 没有权限
					showActionMessage(actionMessage);
				} else if (actionMessage.getCode() == 102) {// 项目不存在
					mMainlineManage.deleteMainline(mainlineId);
				    showActionMessage(actionMessage);
				}
			}
		}
	};
	/**
	 * Tag replies get the same progress-dialog and permission-error handling as the employee
	 * replies.
	 */
	BaseTagManageCallback mBaseTagManageCallback = new BaseTagManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void onApiPermissionError(String status,
				ActionMessage actionMessage) {
			super.onApiPermissionError(status, actionMessage);
			if (actionMessage != null) {
				if (actionMessage.getCode() == 900) {// 没有权限
					showActionMessage(actionMessage);
				} else if (actionMessage.getCode() == 102) {// 项目不存在
					mMainlineManage.deleteMainline(mainlineId);
					showActionMessage(actionMessage);
				}
			}
		}
	};

	private ListView lvAttachments;
	private AttachmentAdapterNew mAttachAdapter;
	private TmsData tmsData;

	/**
	 * Id of the mainline's existing entity remind, taken from the load or from a successful add.
	 * While it is non-empty, turning the switch off or picking "not remind" calls
	 * `CancelReminder`.
	 */
	private String reminderId;
	/**
	 * Ids of linked mainlines. The local link table is rewritten from this list both on render and
	 * after the link picker returns.
	 */
	private ArrayList<String> mainlineLinkTargetIDs;
	private boolean isDataLoading = false;
	private boolean isFromMenuList = false;
	private boolean isFromTargetList = false;
	private boolean isUpdateContent = false;
	private Bundle mBundle;
	private String mTempContent = "";
	/**
	 * Last switch state set by the user. It is stored in shared preferences under the mainline id
	 * only when adding a reminder succeeds.
	 */
	private boolean mTempisChecked;
	/**
	 * Name of the group picked in the category dialog. It is shown once the server confirms the
	 * change; an empty name shows the "other" label instead.
	 */
	private String mMainlineCategoryName;
	/**
	 * Set true at the end of `onCreate`, cleared at the end of the first render. While true, the
	 * manager row is built from the loaded data; after that, only the manager picker result
	 * replaces it.
	 */
	private boolean  isFristLoad;
	// 异步回调
	BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
		// A manager change needs only a card refresh here, because the manager row was already
		// redrawn when the picker returned.
		@Override
		public void onModifyMainlineManagerSuccess(Mainline mainline) {
			super.onModifyMainlineManagerSuccess(mainline);
			refreshCard();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

		// Handles a full load. Permissions are parsed first, because `initializeUIFromData` reads
		// the flags to hide edit icons. After that come the group list, the rendering, the
		// reminder rows, the form-block visibility and the form requests, and the share and
		// participant query is sent last.
		@Override
		public void onGetMainlineInfoById(final Mainline mainline,
				long callbackId) {
			super.onGetMainlineInfoById(mainline, callbackId);
			if (callbackId != this.getCallbackId())
				return;
			// Each authority entry is keyed by `fieldId`. For list-like fields (`participants`,
			// `sharer`, `attachments`, `ctags`), `operate` chooses between the add flag and the
			// delete flag. For example, `{fieldId: "sharer", operate: "delete", operateAuth:
			// false}` clears only `mFieldShareDelete`. Unknown field ids and entries with an empty
			// operate are skipped.
			if (mainline != null && mainline.getFieldAuthoritys() != null
					&& mainline.getFieldAuthoritys().size() > 0) {
				mPermissionList = mainline.getFieldAuthoritys();
				for (int i = 0; i < mPermissionList.size(); i++) {
					MainlineFieldPermissionVo permissionVo = mPermissionList
							.get(i);
					if (permissionVo != null
							&& !TextUtils.isEmpty(permissionVo
									.getFieldId())) {
						if (permissionVo.getFieldId().equals("name")) {
							mFieldName = permissionVo.isOperateAuth();
						} else if (permissionVo.getFieldId().equals("manager")) {
							mFieldManger = permissionVo.isOperateAuth();
						} else if (permissionVo.getFieldId().equals("mainlinegroup")) {
							mFieldGroup = permissionVo.isOperateAuth();
						} else if (permissionVo.getFieldId().equals("startTime")) {
							mFieldStartTime = permissionVo.isOperateAuth();
						} else if (permissionVo.getFieldId().equals("endTime")) {
							mFieldEndTime = permissionVo.isOperateAuth();
						} else if (permissionVo.getFieldId().equals("remind")) {
							mFieldRemind = permissionVo.isOperateAuth();
						} else if (permissionVo.getFieldId().equals(
								"description")) {
							mFieldDescription = permissionVo.isOperateAuth();
						} else if (permissionVo.getFieldId().equals(
								"participants")) {
							if (!TextUtils.isEmpty(permissionVo
									.getOperate())) {
								if (permissionVo.getOperate().equals("add")) {
									mFieldParticipantsAdd = permissionVo
											.isOperateAuth();
								} else if (permissionVo.getOperate().equals(
										"delete")) {
									mFieldParticipantsDelete = permissionVo
											.isOperateAuth();
								}
							}
						} else if (permissionVo.getFieldId()
								.equals("sharer")) {
							if (!TextUtils.isEmpty(permissionVo
									.getOperate())) {
								if (permissionVo.getOperate().equals("add")) {
									mFieldShareAdd = permissionVo
											.isOperateAuth();
								} else if (permissionVo.getOperate().equals(
										"delete")) {
									mFieldShareDelete = permissionVo
											.isOperateAuth();
								}
							}
						} else if (permissionVo.getFieldId().equals("attachments")) {
							if (!TextUtils.isEmpty(permissionVo
									.getOperate())) {
								if (permissionVo.getOperate().equals("add")) {
									mFieldAttachmentAdd = permissionVo
											.isOperateAuth();
								} else if (permissionVo.getOperate().equals(
										"delete")) {
									mFieldAttachmentDelete = permissionVo
											.isOperateAuth();
								}
							}
						}else if (permissionVo.getFieldId().equals("ctags")) {
							if (!TextUtils.isEmpty(permissionVo
									.getOperate())) {
								if (permissionVo.getOperate().equals("add")) {
									mFieldPublicTagAdd = permissionVo
											.isOperateAuth();
								} else if (permissionVo.getOperate().equals(
										"delete")) {
									mFieldPublicTagDelete = permissionVo
											.isOperateAuth();
								}
							}
						}
					}
				}
			}

			mTargetInfo = mainline;
			if (mTargetInfo != null && mTargetInfo.getGroups() != null
					&& mTargetInfo.getGroups().size() > 0) {
				// `groupArray` is sized to the group list, and null or nameless groups get an
				// empty string, so dialog positions match group positions one to one.
				groupArray = new String[mTargetInfo.getGroups().size()];
				mMainlineGroupId = mTargetInfo.getGroupId();
				for (int i = 0; i < mTargetInfo.getGroups().size(); i++) {
					if (mTargetInfo.getGroups().get(i) != null
							&& !TextUtils.isEmpty(mTargetInfo
									.getGroups().get(i).getName())) {
						groupArray[i] = mTargetInfo.getGroups().get(i)
								.getName();
					} else {
						groupArray[i] = "";
					}
				}
				// The first group whose id equals the mainline's group id wins. Failing that, a
				// group with an empty id is chosen when the mainline's group id is empty or "0",
				// and shown as "other". For example, with groups `[A(id 5), B(no id)]` and group
				// id "0", A is skipped and B at index 1 is chosen. If nothing matches, the
				// previous index and category text stay.
				for (int i = 0; i < mTargetInfo.getGroups().size(); i++) {
					MainlineCategory category = mTargetInfo.getGroups().get(i);
					if (!TextUtils.isEmpty(mMainlineGroupId)
							&& category != null
							&& !TextUtils.isEmpty(category.getName())
							&& !TextUtils.isEmpty(category.getId())
							&& category.getId().equals(mMainlineGroupId)) {
						mSelectedIndex = i;
						mFieldCategory.setContent(mTargetInfo.getGroups()
								.get(i).getName());
						break;
					} else {
						if (category != null
								&& TextUtils.isEmpty(category.getId())
								&& (TextUtils.isEmpty(mMainlineGroupId) || mMainlineGroupId.equals("0"))) {
							mSelectedIndex = i;
							mFieldCategory.setContent(getResources()
									.getString(R.string.applist_other));
							break;
						}
					}
				}
			}
			mTempContent = mTargetInfo.getContent();
			isDataLoading = false;
			// Called after the flags and groups are set, since rendering hides edit icons based on
			// those flags.
			initializeUIFromData(mainline);
			mLockStateIcon.setVisibility(mTargetInfo.isLocked() ? View.VISIBLE
					: View.GONE);
			// The entity-remind block runs first. The remind-entry block below then fills the
			// person row; a null entry list hides the rows and clears the switch only when no
			// entity remind was shown here.
			if (mTargetInfo.getEntityRemind() != null) {
				schedule_reminder.setChecked(true);
				view_mainline_reminder_line.setVisibility(View.VISIBLE);
				rel_reminder_date.setVisibility(View.VISIBLE);
				rel_reminder_person.setVisibility(View.VISIBLE);
				reminderId = mTargetInfo.getEntityRemind().getId();
				String type = mTargetInfo.getEntityRemind().getType();
				// Maps the server unit to the localized unit text. For example, time 30 with type
				// "minute" shows 30 followed by `str_minute`. `formate` later splits the displayed
				// text back into these two parts.
				if (type.equals("day")) {
					type = getString(R.string.str_day);
				} else if (type.equals("minute")) {
					type = getString(R.string.str_minute);
				} else if (type.equals("hour")) {
					type = getString(R.string.str_hour);
				}
				txt_reminder_date.setText(mTargetInfo.getEntityRemind()
						.getTime()
						+ type);
			} else {
				schedule_reminder.setChecked(false);
				rel_reminder_date.setVisibility(View.GONE);
				rel_reminder_person.setVisibility(View.GONE);
				view_mainline_reminder_line.setVisibility(View.GONE);
			}

			// 提醒日期、人
			String str = "";
			// Joins labels in list order, separated by commas. For example, entries `[primary,
			// create]` give the manager label, a comma, then the creator label. Unrecognized
			// remind values add nothing. The reminder result handling later searches this text to
			// rebuild the remind codes.
			if (mTargetInfo.getRemindEntryList() != null) {
				schedule_reminder.setChecked(true);
				view_mainline_reminder_line.setVisibility(View.VISIBLE);
				rel_reminder_date.setVisibility(View.VISIBLE);
				rel_reminder_person.setVisibility(View.VISIBLE);
				for (int i = 0; i < mTargetInfo.getRemindEntryList().size(); i++) {
					String remind = mTargetInfo.getRemindEntryList().get(i)
							.getRemind();
					if (remind.equals("create")) {
						if (!TextUtils.isEmpty(str)) {
							str += "," + getString(R.string.creator);
						} else {
							str += getString(R.string.creator);
						}
					}
					if (remind.equals("primary")) {
						if (!TextUtils.isEmpty(str)) {
							str += "," + getString(R.string.manager);
						} else {
							str += getString(R.string.manager);
						}
					}
					if (remind.equals("participants")) {
						if (!TextUtils.isEmpty(str)) {
							str += "," + getString(R.string.join_user);
						} else {
							str += getString(R.string.join_user);
						}
					}

				}
				txt_reminder_person.setText(str);
			} else if (mTargetInfo.getEntityRemind() == null) {
				schedule_reminder.setChecked(false);
				rel_reminder_date.setVisibility(View.GONE);
				rel_reminder_person.setVisibility(View.GONE);
				view_mainline_reminder_line.setVisibility(View.GONE);
			}

			// A UI field entry with display "unShow" turns off the request for the common form
			// ("commonfields") or the type form ("mainlinetypefields").
			if (mTargetInfo.getMainlineUiFields() != null) {
				for (int i = 0; i < mTargetInfo.getMainlineUiFields().size(); i++) {
					MainlineUiFieldVo mMainlineUiFieldVo = mTargetInfo
							.getMainlineUiFields().get(i);
					if (mMainlineUiFieldVo != null
							&& !TextUtils.isEmpty(mMainlineUiFieldVo
									.getField())) {
						if (mMainlineUiFieldVo.getField().equals("commonfields")) {
							if (!TextUtils.isEmpty(mMainlineUiFieldVo.getDisplay()) && mMainlineUiFieldVo.getDisplay().equals("unShow")) {
								isRequestCommonForm = false;
							}
						}
						if (mMainlineUiFieldVo.getField().equals("mainlinetypefields")) {
							if (!TextUtils.isEmpty(mMainlineUiFieldVo.getDisplay()) && mMainlineUiFieldVo.getDisplay().equals("unShow")) {
								isRequestTypeForm = false;
							}
						}
					}
				}
			}

			// With a saved form data id, the filled data is fetched together with its layout id;
			// without one, the empty layout is fetched from the form itself. Common-form replies
			// reach `formManageCallback` and the fixed block; type-form replies reach
			// `formManageCallback1` and the category block.
			if (isRequestCommonForm && mTargetInfo.getCommonForm() != null) {
				if (!TextUtils.isEmpty(mTargetInfo.getCommonForm().getFormDataId())) {
					getFormData(mTargetInfo.getCommonForm().getFormDataId(),mTargetInfo.getCommonForm().getForm().getLayoutId());
				} else {
					if (mTargetInfo.getCommonForm().getForm() != null) {
						getFormLayout(mTargetInfo.getCommonForm().getForm());
					}
				}
			}
			if (isRequestTypeForm && mTargetInfo.getMainlineTypeForm() != null) {
				if (!TextUtils.isEmpty(mTargetInfo.getMainlineTypeForm().getFormDataId())) {
					getFormData1(mTargetInfo.getMainlineTypeForm().getFormDataId(),
							mTargetInfo.getMainlineTypeForm().getForm().getLayoutId());
				} else {
					if (mTargetInfo.getMainlineTypeForm().getForm() != null) {
						getFormLayout1(mTargetInfo.getMainlineTypeForm().getForm());
					}
				}
			}
			// The reply is matched by the employee callback id in `onQueryShareAndPartSuccess`,
			// which fills the sharer and participant rows.
			Utility.queryShareAndPartPeople(mEmployeeManage,mainlineId,Module.mainline,mBaseEmployeeManageCallback.getCallbackId());
		}

		// Replies for other mainlines are ignored. If the reply has no groups, the groups, group
		// id and group name are copied from the current copy, so the category dialog still has
		// choices. The updated mainline is then posted on the event bus for other screens.
		public void onModifyMainlineInfoSuccess(Mainline mainline) {
			super.onModifyMainlineInfoSuccess(mainline);
			if (mainline == null || !TextUtils.equals(mainline.getId(), mainlineId))
				return;
			if (mainline.getGroups() == null
					|| mainline.getGroups().size() == 0) {
				if (mTargetInfo != null) {
					mainline.setGroups(mTargetInfo.getGroups());
					mainline.setGroupId(mTargetInfo.getGroupId());
					mainline.setGroupName(mTargetInfo.getGroupName());
				}
			}
			mTargetInfo = mainline;
			initializeUIFromData(mainline);
			EventBus.getDefault().post(mainline);
		}

		public void onApiPermissionError(String invockKey,
				ActionMessage actionMessage) {
			super.onApiPermissionError(invockKey, actionMessage);
			if (actionMessage != null) {
				// Redraws from the current copy before handling the error code; drawing does
				// nothing if no copy has loaded yet.
				initializeUIFromData(mTargetInfo);
				if (actionMessage.getCode() == 900) {// 没有权限
					showActionMessage(actionMessage);
				} else if (actionMessage.getCode() == 102) {// 项目不存在
					mMainlineManage.deleteMainline(mainlineId);
				    showActionMessage(actionMessage);
				}
			}
		};

		@Override
		public void onModifyMainlineLogoSuccess(String targetId,
				String iconPath, String key) {
			super.onModifyMainlineLogoSuccess(targetId, iconPath, key);

			// The server path is turned into an absolute URL. An empty path leaves the current
			// image in place.
			if (!TextUtils.isEmpty(iconPath)) {
				Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,
						iconPath));
				mImageView_Logo.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
						.setControllerListener(
								new EControllerIconListener(mContext,
										mImageView_Logo, mContext.getResources().getDrawable(R.drawable.ic_icon_target_logo_loading), true).getListener())
						.build());
			}
		}

		@Override
		public void onModifyMainlineLogoFailed(String targetId, File logoFile) {
			super.onModifyMainlineLogoFailed(targetId, logoFile);
			// On failure, the image URL is built from the local file's absolute path.
			Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,
					logoFile.getAbsolutePath()));
			mImageView_Logo.setController(Fresco.newDraweeControllerBuilder()
					.setUri(uri)
					.setControllerListener(new EControllerIconListener(mContext, mImageView_Logo, mContext.getResources().getDrawable(R.drawable.ic_icon_target_logo_loading), true).getListener())
					.build());
		}

		// 设置提醒（新）
		@Override
		public void onAddReminderSuccess(NewReminderMessage reminderMessage) {
			super.onAddReminderSuccess(reminderMessage);
			// Code 0 keeps the new remind id and saves the switch state; code 100 shows a failure
			// toast. Other codes give no feedback.
			if (reminderMessage.getCode() == 0) {
				SharedPreferencesUtil.saveData(mContext,
						mTargetInfo.getId(), mTempisChecked);
				reminderId = reminderMessage.getEntityRemindId();
				Toast.makeText(getApplicationContext(),
						R.string.set_remind_success, Toast.LENGTH_SHORT).show();
			}
			if (reminderMessage.getCode() == 100) {
				Toast.makeText(getApplicationContext(),
						R.string.set_remind_fail, Toast.LENGTH_SHORT).show();
			}
		}

		// 取消提醒（新）
		@Override
		public void onCancelReminderSuccess(NewReminderMessage reminderMessage) {
			super.onCancelReminderSuccess(reminderMessage);
			// Code 0 means cancelled and code 100 means failed; other codes show nothing.
			if (reminderMessage.getCode() == 0) {
				Toast.makeText(getApplicationContext(),
						R.string.cancel_remind_success, Toast.LENGTH_SHORT)
						.show();
			}
			if (reminderMessage.getCode() == 100) {
				Toast.makeText(getApplicationContext(),
						R.string.cancel_remind_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onReturnMainlineTypeForm(long callbackId, TaskForm taskForm) {
			// Reply to the type-form query sent after a category change. The old category block is
			// removed and its view reference cleared before loading the new form's data or layout,
			// and a null form just clears the block. Storing the form on the mainline makes later
			// saves use the new form data id.
			super.onReturnMainlineTypeForm(callbackId, taskForm);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			if (taskForm != null) {
				if (!TextUtils.isEmpty(taskForm.getFormDataId())) {
					mCategoryLayout.removeAllViews();
					mCategoryCustomView = null;
					getFormData1(taskForm.getFormDataId(), taskForm.getForm().getLayoutId());
				} else {
					if (taskForm.getForm() != null) {
						mCategoryLayout.removeAllViews();
						mCategoryCustomView = null;
						getFormLayout1(taskForm.getForm());
					}
				}
				mTargetInfo.setMainlineTypeForm(taskForm);
			} else {
				mCategoryLayout.removeAllViews();
				mCategoryCustomView = null;
				mTargetInfo.setMainlineTypeForm(null);
			}
		}

		@Override
		public void onMainlineModifyState(long callbackId, boolean result) {
			super.onMainlineModifyState(callbackId, result);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			// On success, a broadcast asks the target list to refresh, the category row shows the
			// picked name or "other", and the type form for the new group is fetched if type forms
			// are shown.
			if (result) {
				Intent intent = new Intent(
						"com.zalmevel.teams.refreshtargetlist");
				sendBroadcast(intent);
				if (!TextUtils.isEmpty(mMainlineCategoryName)) {
					mFieldCategory.setContent(mMainlineCategoryName);
				} else {
					mFieldCategory.setContent(getResources()
							.getString(R.string.applist_other));
				}
				Toast.makeText(
						MainlineDetailActivity.this,
						getResources().getString(
								R.string.mainline_category_update_success),
						Toast.LENGTH_SHORT).show();
				if (isRequestTypeForm) {
					mMainlineManage.queryMainlineFormByCategory(
							mBaseMainlineManageCallback.getCallbackId(),
							mTargetInfo.getId(), mMainlineGroupId);
				}
			} else {
				Toast.makeText(
						MainlineDetailActivity.this,
						getResources().getString(
								R.string.mainline_category_update_faile),
						Toast.LENGTH_SHORT).show();

			}
		}
	};

	// 附件上传完成后刷新附件列表
	private BroadcastReceiver mStorageListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("TARGETID") != null) {
				String targetId = intent.getStringExtra("TARGETID");
				if (mTargetInfo != null && targetId.equals(mTargetInfo.getId())) {
					Attachment attachment = (Attachment) intent
							.getSerializableExtra("ATTACHMENT");
					ArrayList<Attachment> attachments = mTargetInfo.getAttachments();
					if (attachments == null) {
						attachments = new ArrayList<Attachment>();
					}
					if (intent.getBooleanExtra("EXTRA_ISRELOADATTACHMENT", false)) {
						attachments.remove(attachment);
						Constants.mAttachment = null;
						Constants.attachment_id = "";
					}
					attachments.add(attachment);
					if (mAttachAdapter != null) {
						mAttachAdapter.setAttachments(attachments);
						mAttachAdapter.notifyDataSetChanged();
					}
					showMessage(getString(R.string.message_file_upload_success));
				}
			}
		}
	};

	// 刷新卡片
	private void refreshCard() {
		// Broadcast so another screen can refresh its card for this mainline.
		sendBroadcast(new Intent("EXTRA_FLAG_REFRESH_TARGET_CARD"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainline_detail);
		// Both form callbacks are registered before `initialize` posts the first load, so form
		// replies triggered by that load find a listener.
		FormManage.getInstance(this).regFlowManageListener(formManageCallback);
		FormManage.getInstance(this).regFlowManageListener(formManageCallback1);
		setCustomTitle(getString(R.string.project_detail));
		registerStorageListener();
		mBundle = savedInstanceState;
		setHomeAsBackImage();
		initialize();
		bindEvents();
        // Set after `initialize`: the load it posts is handled only after `onCreate` returns, so
        // the first render still sees this flag as true.
        isFristLoad = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		final ArrayList<String> guideKeys = new ArrayList<String>();
		final ArrayList<View> guideViews = new ArrayList<View>();
		if (mFieldViewManager == null)
			return;

		guideViews.add(mFieldViewManager);
		guideKeys.add("bt_contact");

		// Shows the guide 500 ms later, after the views are laid out; it returns early when the
		// views are not bound.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showGuide();
			}

		}, 500);

	}

	/**
	 * Anchors the guide with key "mainline_manager" on the manager row, using the base class's
	 * guide dialog.
	 */
	private void showGuide() {
		final ArrayList<String> guideKeys = new ArrayList<String>();
		final ArrayList<View> guideViews = new ArrayList<View>();
		if (mFieldViewManager == null)
			return;
		guideViews.add(mFieldViewManager);
		guideKeys.add("mainline_manager");
		this.showGuideDialog(this, guideViews, guideKeys);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic refresh, drops queued handler messages so none run against the
		// finished screen, and removes every listener from the shared manager instances so they
		// stop calling back into this activity.
		mTimer.cancel();
		mDealHandler.removeCallbacksAndMessages(null);
		unregisterStorageListener();
		mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
		mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
		mTagManage.unRegTagManageListener(mBaseTagManageCallback);
		FormManage.getInstance(this).unRegFlowManageListener(formManageCallback);
		FormManage.getInstance(this).unRegFlowManageListener(formManageCallback1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Gives the right-hand menu item the themed back-home icon; selecting it calls
		// `goHomeActivity`.
		MenuItem home = menu.findItem(R.id.menu_right);
		home.setIcon(ThemeUtils.getBackHomeIcon());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// Coming from the target list, the screen just closes with slide animations. Otherwise
			// the list is told which mainline to update before going back.
			if (isFromTargetList) {
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
			} else {
				Intent intent = new Intent();
				intent.setAction("com.zalmevel.teams.updatetargetlist");
				if (mTargetInfo != null) {
					intent.putExtra("SELECTED_IDS",
							mTargetInfo.getId());
				}
				sendBroadcast(intent);
				MainlineDetailActivity.this.onBackPressed();
			}
			break;
		case R.id.menu_right:
			goHomeActivity();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Must stay paired with `unregisterStorageListener` in `onDestroy`: unregistering a receiver
	 * that was never registered throws `IllegalArgumentException`.
	 */
	private void registerStorageListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.attachmentbroadcast");
		this.registerReceiver(mStorageListener, filter);
	}

	private void unregisterStorageListener() {
		this.unregisterReceiver(mStorageListener);
	}

	// 获取表单数据
	private void getFormData(String formdataid,String layoutId) {
		// The plain methods use `formManageCallback`, whose replies fill the fixed (common) block.
		// The variants ending in 1 use `formManageCallback1` for the category (type) block. The
		// callback id is what routes each reply to its block.
		FormManage.getInstance(this).getFreeFormData(formdataid,
				formManageCallback.getCallbackId(),Module.mainline,layoutId);
	}

	private void getFormLayout(Form form) {
		FormManage.getInstance(this).getCustomerFormLayout(form,
				formManageCallback.getCallbackId(),Module.mainline);
	}

	// 获取分类表单数据
	private void getFormData1(String formdataid,String layoutId) {
		FormManage.getInstance(this).getFreeFormData(formdataid,
				formManageCallback1.getCallbackId(),Module.mainline,layoutId);
	}

	private void getFormLayout1(Form form) {
		FormManage.getInstance(this).getCustomerFormLayout(form,
				formManageCallback1.getCallbackId(),Module.mainline);
	}

	private void setEmptyFormfieldFixed(Flowform flowform, boolean canEdit) {
		// Replaces any previous fixed view rather than stacking a second one. It needs
		// `mTargetInfo` loaded and `flowform.getFrom()` set. `canEdit` is true for an editable
		// layout reply and false for a layout-only reply.
		if (mFixedCustomerView != null) {
			mFixedLayout.removeView(mFixedCustomerView);
		}
		mFixedCustomerView = new CustomView(this, flowform, canEdit,
				mTargetInfo.canEditBaseInfo(),flowform.getFrom().getId(),Module.mainline);
		mFixedCustomerView.setCustomViewListenter(customViewListenter);
		mFixedCustomerView.initData();
		mFixedLayout.addView(mFixedCustomerView);
	}

	private void setEmptyFormfieldCategory(Flowform flowform, boolean canEdit) {
		// Same as the fixed version, but for the category block, which saves through
		// `customViewListenter1`.
		if (mCategoryCustomView != null) {
			mCategoryLayout.removeView(mCategoryCustomView);
		}
		mCategoryCustomView = new CustomView(this, flowform, canEdit,
				mTargetInfo.canEditBaseInfo(),flowform.getFrom().getId(),Module.mainline);
		mCategoryCustomView.setCustomViewListenter(customViewListenter1);
		mCategoryCustomView.initData();
		mCategoryLayout.addView(mCategoryCustomView);
	}

	/**
	 * Links the fixed view to the fixed-block save helpers. Before the camera or another picker
	 * opens, `tag` is set to 0 so the result is forwarded back to the fixed view.
	 */
	CustomView.CustomViewListenter customViewListenter = new CustomView.CustomViewListenter() {
		@Override
		public void onSaveFormata(String dataid,
				ArrayList<FormDataDetail> editList,
				ArrayList<FormDataDetail> createList) {
			saveFormata(dataid, editList, createList);
		}

		@Override
		public void onSaveFormata(FormDataDetail formDataDetail,
				ArrayList<FormDataDetail> createDataList) {
			saveFormata(formDataDetail, createDataList);
		}

		@Override
		public void onSaveFormata(ArrayList<FormDataDetail> editDataList,
				ArrayList<FormDataDetail> createDataList) {
			saveFormDataDetail(editDataList, createDataList);
		}

		@Override
		public void onCapturePhotoFromCamera() {
			tag = 0;
			doCapturePhotoFromCamera();// 拍照
		}

		@Override
		public void onDoActivityResult() {
			tag = 0;
		}
	};

	/**
	 * Category counterpart: it routes saves to the type-form helpers and sets `tag` to 1.
	 */
	CustomView.CustomViewListenter customViewListenter1 = new CustomView.CustomViewListenter() {
		@Override
		public void onSaveFormata(String dataid,
				ArrayList<FormDataDetail> editList,
				ArrayList<FormDataDetail> createList) {
			saveFormata1(dataid, editList, createList);
		}

		@Override
		public void onSaveFormata(FormDataDetail formDataDetail,
				ArrayList<FormDataDetail> createDataList) {
			saveFormata1(formDataDetail, createDataList);
		}

		@Override
		public void onSaveFormata(ArrayList<FormDataDetail> editDataList,
				ArrayList<FormDataDetail> createDataList) {
			saveFormDataDetail01(editDataList, createDataList);
		}

		@Override
		public void onCapturePhotoFromCamera() {
			tag = 1;
			doCapturePhotoFromCamera();// 拍照
		}

		@Override
		public void onDoActivityResult() {
			tag = 1;
		}
	};

	/**
	 * Form replies for the category block. Upload, progress and permission events are passed on to
	 * the category view's own callback without comparing callback ids here.
	 */
	BaseFormManageCallback formManageCallback1 = new BaseFormManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}

		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long callbackId) {
			super.getFormlayoutSuccessed(flowform, callbackId);
			if (getCallbackId() != callbackId)
				return;

			// An editable layout reply with no form is ignored, and the current category view
			// stays.
			if (flowform == null)
				return;
			setEmptyFormfieldCategory(flowform, true);
		}

		public void getFormLayoutOnlySuccessed(Flowform flowform,
				long callbackId) {
			super.getFormLayoutOnlySuccessed(flowform, callbackId);
			if (getCallbackId() != callbackId)
				return;

			setEmptyFormfieldCategory(flowform, false);
		}

		@Override
		public void onFormDataSaveSuccess(long callbackId, FormData formData) {
			super.onFormDataSaveSuccess(callbackId, formData);
			if (callbackId != this.getCallbackId()) {
				return;
			}

		}

		@Override
		public void onFormDataSaveFailed(long callbackId, String message) {
			super.onFormDataSaveFailed(callbackId, message);
			if (callbackId != this.getCallbackId()) {
				return;
			}

			LogUtil.toast(MainlineDetailActivity.this, message);
		}

		@Override
		public void onFormDataCreateSuccess(long callbackId, FormData formData) {
			super.onFormDataCreateSuccess(callbackId, formData);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			if (mTargetInfo != null && formData != null) {
				FormManage.getInstance(MainlineDetailActivity.this)
						.updateModuleFormDataId(mTargetInfo.getId(),
								formData.getForm().getId(), formData.getId(),Module.mainline);
				TaskForm taskForm = new TaskForm();
				taskForm.setForm(formData.getForm());
				taskForm.setFormDataId(formData.getId());
				mTargetInfo.setMainlineTypeForm(taskForm);

				Flowform flowform = new Flowform();
				flowform.setFormdataId(formData.getId());
				flowform.setFormDataDetails(formData.getDataDetails());
				flowform.setFrom(formData.getForm());
				if (mCategoryCustomView != null) {
					flowform.setFormfeildList(mCategoryCustomView
							.getmFlowform().getFormfeildList());
				}
				flowform.setFormlayoutId(formData.getFormLayout().getId());
				setEmptyFormfieldCategory(flowform, true);
			}
		}

		@Override
		public void onFormDataCreateFailed(long callbackId, String message) {
			super.onFormDataCreateFailed(callbackId, message);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			LogUtil.toast(MainlineDetailActivity.this, message);
		}

		@Override
		public void onUploadSuccessed(Formservice formservice, long callbackId) {
			super.onUploadSuccessed(formservice, callbackId);
			if (mCategoryCustomView != null) {
				mCategoryCustomView.getFormManageCallback().onUploadSuccessed(
						formservice, callbackId);
			}
		}

		@Override
		public void onUploadFailured(Formservice formservice, long callbackId) {
			super.onUploadFailured(formservice, callbackId);
			if (mCategoryCustomView != null) {
				mCategoryCustomView.getFormManageCallback().onUploadFailured(
						formservice, callbackId);
			}
		}

		@Override
		public void onUploadImagefailured(Formservice formservice,
				long callbackId) {
			super.onUploadImagefailured(formservice, callbackId);
			if (mCategoryCustomView != null) {
				mCategoryCustomView.getFormManageCallback()
						.onUploadImagefailured(formservice, callbackId);
			}
		}

		public void onUploadImageSuccessed(Formservice formservice,
				long callbackId) {
			super.onUploadImageSuccessed(formservice, callbackId);
			if (mCategoryCustomView != null) {
				mCategoryCustomView.getFormManageCallback()
						.onUploadImageSuccessed(formservice, callbackId);
			}
		}

		public void onProgress(Formservice formservice, int current, int length,
				long callbackId) {
			super.onProgress(formservice, current, length, callbackId);
			if (mCategoryCustomView != null) {
				mCategoryCustomView.getFormManageCallback().onProgress(
						formservice, current, length, callbackId);
			}
		};

		@Override
		public void onGetFormPermisson(long callbackId, FormCommonRelateVo vo,
				boolean canView, String relatedId) {
			super.onGetFormPermisson(callbackId, vo, canView, relatedId);
			if (mCategoryCustomView != null) {
				mCategoryCustomView.getFormManageCallback().onGetFormPermisson(
						callbackId, vo, canView, relatedId);
			}
		}
	};

	/**
	 * Form replies for the fixed (common) block. The structure matches the category callback, but
	 * it feeds `mFixedCustomerView`.
	 */
	BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}

		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long callbackId) {
			super.getFormlayoutSuccessed(flowform, callbackId);
			if (getCallbackId() != callbackId)
				return;

			if (flowform == null)
				return;
			setEmptyFormfieldFixed(flowform, true);
		}

		public void getFormLayoutOnlySuccessed(Flowform flowform,
				long callbackId) {
			super.getFormLayoutOnlySuccessed(flowform, callbackId);
			if (getCallbackId() != callbackId)
				return;
			setEmptyFormfieldFixed(flowform, false);
		}

		@Override
		public void onFormDataSaveSuccess(long callbackId, FormData formData) {
			super.onFormDataSaveSuccess(callbackId, formData);
			if (callbackId != this.getCallbackId()) {
				return;
			}
		}

		@Override
		public void onFormDataSaveFailed(long callbackId, String message) {
			super.onFormDataSaveFailed(callbackId, message);
			if (callbackId != this.getCallbackId()) {
				return;
			}

			LogUtil.toast(MainlineDetailActivity.this, message);
		}

		@Override
		public void onFormDataCreateSuccess(long callbackId, FormData formData) {
			super.onFormDataCreateSuccess(callbackId, formData);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			// Same create handling as for the category block, except the new data becomes the
			// mainline's common form.
			if (mTargetInfo != null && formData != null) {
				FormManage.getInstance(MainlineDetailActivity.this)
						.updateModuleFormDataId(mTargetInfo.getId(),
								formData.getForm().getId(), formData.getId(),Module.mainline);
				TaskForm taskForm = new TaskForm();
				taskForm.setForm(formData.getForm());
				taskForm.setFormDataId(formData.getId());

				mTargetInfo.setCommonForm(taskForm);

				Flowform flowform = new Flowform();
				flowform.setFormdataId(formData.getId());
				flowform.setFormDataDetails(formData.getDataDetails());
				flowform.setFrom(formData.getForm());
				if (mFixedCustomerView != null) {
					flowform.setFormfeildList(mFixedCustomerView
							.getmFlowform().getFormfeildList());
				}
				flowform.setFormlayoutId(formData.getFormLayout().getId());
				setEmptyFormfieldFixed(flowform, true);
			}
		}

		@Override
		public void onFormDataCreateFailed(long callbackId, String message) {
			super.onFormDataCreateFailed(callbackId, message);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			LogUtil.toast(MainlineDetailActivity.this, message);
		}

		@Override
		public void onUploadSuccessed(Formservice formservice, long callbackId) {
			super.onUploadSuccessed(formservice, callbackId);
			if (mFixedCustomerView != null) {
				mFixedCustomerView.getFormManageCallback().onUploadSuccessed(
						formservice, callbackId);
			}
		}

		@Override
		public void onUploadFailured(Formservice formservice, long callbackId) {
			super.onUploadFailured(formservice, callbackId);
			if (mFixedCustomerView != null) {
				mFixedCustomerView.getFormManageCallback().onUploadFailured(
						formservice, callbackId);
			}
		}

		@Override
		public void onUploadImagefailured(Formservice formservice,
				long callbackId) {
			super.onUploadImagefailured(formservice, callbackId);
			if (mFixedCustomerView != null) {
				mFixedCustomerView.getFormManageCallback()
						.onUploadImagefailured(formservice, callbackId);
			}
		}

		public void onUploadImageSuccessed(Formservice formservice,
				long callbackId) {
			super.onUploadImageSuccessed(formservice, callbackId);
			if (mFixedCustomerView != null) {
				mFixedCustomerView.getFormManageCallback()
						.onUploadImageSuccessed(formservice, callbackId);
			}
		}

		public void onProgress(Formservice formservice, int current, int length,
				long callbackId) {
			super.onProgress(formservice, current, length, callbackId);
			if (mFixedCustomerView != null) {
				mFixedCustomerView.getFormManageCallback().onProgress(
						formservice, current, length, callbackId);
			}
		};

		@Override
		public void onGetFormPermisson(long callbackId, FormCommonRelateVo vo,
				boolean canView, String relatedId) {
			super.onGetFormPermisson(callbackId, vo, canView, relatedId);
			if (mFixedCustomerView != null) {
				mFixedCustomerView.getFormManageCallback().onGetFormPermisson(
						callbackId, vo, canView, relatedId);
			}
		}
	};

	/**
	 * Saves the fixed block. If the common form already has a data id, the edited details are sent
	 * as an update. Otherwise the full `detailList` replaces them and a create is sent, once only
	 * because of `isFixedFirst`. It needs `getCommonForm()` to be non-null, and it returns without
	 * sending when the fixed view is gone.
	 */
	private void saveFormata(String key,
			ArrayList<FormDataDetail> editDetails,
			ArrayList<FormDataDetail> detailList) {
		if (editDetails != null) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTargetInfo.getCommonForm()
					.getFormDataId())) {
				formData.setId(mTargetInfo.getCommonForm().getFormDataId());
			}
			if (mFixedCustomerView == null)
				return;
			formData.setForm(mFixedCustomerView.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(mFixedCustomerView.getmFlowform()
					.getFormlayoutId());
			formData.setFormLayout(formLayout);

			ArrayList<FormDataDetail> details = new ArrayList<FormDataDetail>();
			details.addAll(editDetails);

			formData.setDataDetails(details);
			if (!TextUtils.isEmpty(mTargetInfo.getCommonForm()
					.getFormDataId())) {
				FormManage.getInstance(MainlineDetailActivity.this)
						.saveFormField(formManageCallback.getCallbackId(),
								formData,Module.mainline, key);
			} else {
				formData.setDataDetails(detailList);
				if (isFixedFirst) {
					isFixedFirst = false;
					FormManage.getInstance(this).CustomFormDataCreate(
							formManageCallback.getCallbackId(), formData,Module.mainline,
							key);
				}
			}
		}
	}

	/**
	 * Category version of `saveFormata`: it uses the type form, the category view,
	 * `formManageCallback1` and `isCategoryFirst`.
	 */
	private void saveFormata1(String key,
			ArrayList<FormDataDetail> editDetails,
			ArrayList<FormDataDetail> detailList) {
		if (editDetails != null) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTargetInfo.getMainlineTypeForm()
					.getFormDataId())) {
				formData.setId(mTargetInfo.getMainlineTypeForm()
						.getFormDataId());
			}
			if (mCategoryCustomView == null)
				return;
			formData.setForm(mCategoryCustomView.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(mCategoryCustomView.getmFlowform()
					.getFormlayoutId());
			formData.setFormLayout(formLayout);

			ArrayList<FormDataDetail> details = new ArrayList<FormDataDetail>();
			details.addAll(editDetails);

			formData.setDataDetails(details);
			if (!TextUtils.isEmpty(mTargetInfo.getMainlineTypeForm()
					.getFormDataId())) {
				FormManage.getInstance(MainlineDetailActivity.this)
						.saveFormField(formManageCallback1.getCallbackId(),
								formData,Module.mainline, key);
			} else {
				formData.setDataDetails(detailList);
				if (isCategoryFirst) {
					isCategoryFirst = false;
					FormManage.getInstance(this).CustomFormDataCreate(
							formManageCallback1.getCallbackId(), formData,Module.mainline,
							key);
				}
			}
		}
	}

	/**
	 * Like `saveFormata`, but an empty edit list sends nothing and the key passed to the manager
	 * is null.
	 */
	private void saveFormDataDetail(ArrayList<FormDataDetail> editDetails,
			ArrayList<FormDataDetail> detailList) {
		if (editDetails != null && editDetails.size() > 0) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTargetInfo.getCommonForm()
					.getFormDataId())) {
				formData.setId(mTargetInfo.getCommonForm().getFormDataId());
			}
			if (mFixedCustomerView == null)
				return;
			formData.setForm(mFixedCustomerView.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(mFixedCustomerView.getmFlowform()
					.getFormlayoutId());
			formData.setFormLayout(formLayout);

			ArrayList<FormDataDetail> details = new ArrayList<FormDataDetail>();
			details.addAll(editDetails);

			formData.setDataDetails(details);
			if (!TextUtils.isEmpty(mTargetInfo.getCommonForm()
					.getFormDataId())) {
				FormManage.getInstance(MainlineDetailActivity.this)
						.saveFormField(formManageCallback.getCallbackId(),
								formData,Module.mainline, null);
			} else {
				formData.setDataDetails(detailList);
				if (isFixedFirst) {
					isFixedFirst = false;
					FormManage.getInstance(this).CustomFormDataCreate(
							formManageCallback.getCallbackId(), formData,Module.mainline,
							null);
				}
			}
		}
	}

	/**
	 * Wraps one edited detail in a list for `saveFormDataDetail`. A null detail saves nothing.
	 */
	private void saveFormata(FormDataDetail detail,
			ArrayList<FormDataDetail> createDetail) {
		if (detail != null) {
			ArrayList<FormDataDetail> datails = new ArrayList<FormDataDetail>();
			datails.add(detail);
			saveFormDataDetail(datails, createDetail);
		}
	}

	/**
	 * Category counterpart of `saveFormDataDetail`, for the type form.
	 */
	private void saveFormDataDetail01(ArrayList<FormDataDetail> editDetails,
			ArrayList<FormDataDetail> detailList) {
		if (editDetails != null && editDetails.size() > 0) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTargetInfo.getMainlineTypeForm()
					.getFormDataId())) {
				formData.setId(mTargetInfo.getMainlineTypeForm()
						.getFormDataId());
			}
			if (mCategoryCustomView == null)
				return;
			formData.setForm(mCategoryCustomView.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(mCategoryCustomView.getmFlowform()
					.getFormlayoutId());
			formData.setFormLayout(formLayout);

			ArrayList<FormDataDetail> details = new ArrayList<FormDataDetail>();
			details.addAll(editDetails);

			formData.setDataDetails(details);
			if (!TextUtils.isEmpty(mTargetInfo.getMainlineTypeForm()
					.getFormDataId())) {
				FormManage.getInstance(MainlineDetailActivity.this)
						.saveFormField(formManageCallback1.getCallbackId(),
								formData,Module.mainline, null);
			} else {
				formData.setDataDetails(detailList);
				if (isCategoryFirst) {
					isCategoryFirst = false;
					FormManage.getInstance(this).CustomFormDataCreate(
							formManageCallback1.getCallbackId(), formData,Module.mainline,
							null);
				}
			}
		}
	}

	/**
	 * Wraps one detail for the category block; a null detail saves nothing.
	 */
	private void saveFormata1(FormDataDetail detail,
			ArrayList<FormDataDetail> createDetail) {
		if (detail != null) {
			ArrayList<FormDataDetail> datails = new ArrayList<FormDataDetail>();
			datails.add(detail);
			saveFormDataDetail01(datails, createDetail);
		}
	}

	private void initialize() {
		mCategoryLayout = (LinearLayout) findViewById(R.id.category_form_data);
		mFixedLayout = (LinearLayout) findViewById(R.id.fixed_form_data);

		// Created on the main thread, so it handles messages there; timer ticks only post messages
		// to it.
		mDealHandler = new DealHandler(this);
		isFromMenuList = getIntent().getBooleanExtra(
				EXTRA_IS_FROM_MENULIST, false);
		isFromTargetList = getIntent().getBooleanExtra(
				EXTRA_IS_FROM_TARGET_LIST, false);
		// Id of the mainline this screen shows. Every load, save and link write uses it.
		mainlineId = getIntent().getStringExtra("SELECTED_IDS");
		mMainlineManage = MainlineManage.getInstance(this);
		mEmployeeManage = EmployeeManage.getInstance(this);
		mTagManage = TagManage.getInstance(this);
		mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
		mEmployeeManage
				.regEmployeeManageListener(mBaseEmployeeManageCallback);
		mTagManage.regTagManageListener(mBaseTagManageCallback);

		mPullRefreshLayout = (CSwipeRefreshLayout)findViewById(R.id.pull_refresh_layout);
		// Uses the first four entries of `Constants.colorRes` for the refresh spinner.
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);

		mImageView_Logo = (FrescoView) findViewById(R.id.iv_target_logo);
		mTextView_Title = (TextView) findViewById(R.id.tv_detailtarget_title);
		mLockStateIcon = (ImageView) findViewById(R.id.target_detail_lock_icon);

		mTextView_CreateTime = (TextView) findViewById(R.id.tv_mainline_createtime);
		mTextView_Creator = (TextView) findViewById(R.id.tv_mainline_creator);

		mFieldViewManager = (CommonFieldView) findViewById(R.id.fv_manager);
		mFieldViewEndTime = (CommonFieldView) findViewById(R.id.fv_endtime);
		mFieldViewStartTime = (CommonFieldView) findViewById(R.id.fv_target_starttime);
		txt_reminder_person = (TextView) findViewById(R.id.txt_reminder_person);
		view_mainline_due_date_line = findViewById(R.id.view_mainline_due_date_line);
		view_mainline_reminder_line = findViewById(R.id.view_mainline_reminder_line);
		txt_reminder_date = (TextView) findViewById(R.id.txt_reminder_date);
		rel_reminder_person = (RelativeLayout) findViewById(R.id.rel_reminder_person);
		rel_reminder_date = (RelativeLayout) findViewById(R.id.rel_reminder_date);
		schedule_reminder = (SwitchButton) findViewById(R.id.schedule_reminder);
		mFieldViewJoin = (CommonFieldView) findViewById(R.id.fv_target_join);
		mFieldCategory = (CommonFieldView) findViewById(R.id.fv_category);
		mFieldViewShare = (CommonFieldView) findViewById(R.id.fv_target_shares);
		mFieldViewTag = (CommonFieldView) findViewById(R.id.fv_target_personaltag);
		mFieldViewPublicTag = (CommonFieldView) findViewById(R.id.fv_target_publictag);
		// When the tag module is disabled, both tag rows are hidden.
		if (Utility.getDisabledModuleList().contains(Module.tag)) {
			mFieldViewTag.setVisibility(View.GONE);
			mFieldViewPublicTag.setVisibility(View.GONE);
		}
		mFieldViewWorkTarget = (CommonFieldView) findViewById(R.id.fv_target_mainline);

		mTvDetail = (TextView) findViewById(R.id.tv_detail);
		mTvShowAll = (TextView) findViewById(R.id.tv_show_all);
		mTvShowAll.setOnClickListener(this);
		lvAttachments = (ListView) findViewById(R.id.lv_attachments);
		llAttachUpload = (LinearLayout) findViewById(R.id.ll_upload_attach);
		llAttachUpload.setOnClickListener(this);

		// Starts the first load at once; the timer below repeats it.
		mDealHandler.sendEmptyMessage(GET_MAINLINEDETIAL_INFO_REFRESH);
		mTimer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				mDealHandler
						.sendEmptyMessage(GET_MAINLINEDETIAL_INFO_REFRESH);
			}
		};

		// Refreshes every 600000 ms (10 minutes), starting 10 minutes from now. Ticks that arrive
		// while a load is running are dropped by `getMainlineInfo`.
		mTimer.schedule(timerTask, 600000, 600000);

	}

	/**
	 * Static with a weak reference, so queued messages do not keep a closed activity in memory.
	 */
	static class DealHandler extends Handler {
		WeakReference<MainlineDetailActivity> mActivity;

		DealHandler(MainlineDetailActivity activity) {
			mActivity = new WeakReference<MainlineDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainlineDetailActivity theActivity = mActivity.get();
			switch (msg.what) {
			case GET_MAINLINEDETIAL_INFO_REFRESH:
				theActivity.getMainlineInfo();
				break;
			case GET_MAINLINEDETIAL_INFO_REFRESH_UI:
				Mainline task = (Mainline) msg.obj;
				theActivity.initializeUIFromData(task);
				break;
			default:
				break;
			}
		}
	}

	private LayoutTransition setupCustomAnimations() {
		LayoutTransition transitioner = new LayoutTransition();
		ValueAnimator animOut = ObjectAnimator.ofFloat(0f, 100f);
		transitioner.setAnimator(LayoutTransition.APPEARING, animOut);
		transitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		transitioner.setAnimator(LayoutTransition.CHANGING, new LayoutTransition().getAnimator(LayoutTransition.APPEARING));
		transitioner.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
		return transitioner;
	}

	private void bindEvents() {
		// Passes the current permission enum name and the displayed person text to the picker; the
		// result comes back under `REQUEST_CODE_RMINDER_PERMISSION`.
		rel_reminder_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String person = "";
				if (mTargetInfo != null) {
					if ((mTargetInfo.getReminderPermission() != null)) {
						intent.putExtra(
								"REMINDERPERMISSIONACTIVITY",
								mTargetInfo.getReminderPermission()
										.name());
					}
				}
				person = txt_reminder_person.getText().toString();
				intent.putExtra("personPosition", person);
				intent.setClass(getApplicationContext(),
						ReminderPermissionsActivity.class);
				startActivityForResult(intent,
						REQUEST_CODE_RMINDER_PERMISSION);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);

			}
		});
		// Passes the current reminder type name and the displayed date text; the result comes back
		// under `REQUEST_CODE_REMINDER_TYPE_NEW`.
		rel_reminder_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String date = "";
				intent.setClass(mContext,
						TaskAndMainlineReminderActivity.class);
				if (mTargetInfo != null) {
					if ((mTargetInfo.getNewReminderType() != null)) {
						intent.putExtra(
								"TASKANDMAINLINEREMINDER",
								mTargetInfo.getNewReminderType().name());
					}
				}
				date = txt_reminder_date.getText().toString();
				intent.putExtra("datePosition", date);
				startActivityForResult(intent,
						REQUEST_CODE_REMINDER_TYPE_NEW);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});

		schedule_reminder
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Without remind permission, only a message is shown and the rows keep
						// their state.
						if (!mFieldRemind) {
							showMessage(getString(R.string.message_no_power_edit));
							return;
						}
						mTempisChecked = isChecked;
						// Turning the switch off cancels on the server only when a remind id is
						// known; both branches hide the rows. Turning it on only shows the rows,
						// and the reminder is sent once the person or date picker returns.
						if (!isChecked) {
							if (!TextUtils.isEmpty(reminderId)) {
								mMainlineManage.CancelReminder(
										mTargetInfo.getId(), Module.mainline);
								rel_reminder_date.setVisibility(View.GONE);
								rel_reminder_person.setVisibility(View.GONE);
								view_mainline_reminder_line
										.setVisibility(View.GONE);
							} else {
								rel_reminder_date.setVisibility(View.GONE);
								rel_reminder_person.setVisibility(View.GONE);
								view_mainline_reminder_line
										.setVisibility(View.GONE);
							}
						} else {
							rel_reminder_date.setVisibility(View.VISIBLE);
							rel_reminder_person.setVisibility(View.VISIBLE);
							view_mainline_reminder_line
									.setVisibility(View.VISIBLE);
						}
					}
				});
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Goes through the handler like every other load, so a pull made while a load is
				// running is dropped.
				mDealHandler
						.sendEmptyMessage(GET_MAINLINEDETIAL_INFO_REFRESH);
			}
		});
		mTextView_Title.setOnClickListener(this);
		mTvDetail.setOnClickListener(this);
		mImageView_Logo.setOnClickListener(this);
		mFieldViewWorkTarget.setOnClickListener(this);
		mFieldViewPublicTag.setOnClickListener(this);
		mFieldViewTag.setOnClickListener(this);
		mFieldViewShare.setOnClickListener(this);
		mFieldViewJoin.setOnClickListener(this);
		mFieldCategory.setOnClickListener(this);
		mFieldViewManager.setOnClickListener(this);
		mFieldViewStartTime.setOnClickListener(this);
		mFieldViewEndTime.setOnClickListener(this);
		// Lets the base class report denied read access to `onNoReadPermission`.
		setApiPermissionListener(this);
		lvAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the viewer with every attachment and the tapped index. Delete is allowed
				// when base info is editable, and the user ids from all share entries are
				// deduplicated through a set. `ISBACKRESULTOK` makes the viewer return the list,
				// which the `REQUEST_ATTACHMENT_VIEWER` branch applies.
				if (mAttachAdapter != null) {
					if (mAttachAdapter.getItem(position) == null) {
						return;
					}
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					intent.putExtra("EXTRA_ATTACHEMNTS", mTargetInfo.getAttachments());
					intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
					intent.putExtra("ISSHOWDELETE",
							mTargetInfo.canEditBaseInfo());
					intent.putExtra("ISBACKRESULTOK", true);
					Set<String> users = new HashSet<String>();
					for (ShareEntry shareEntry : mTargetInfo.getShareEntrys()) {
						users.add(shareEntry.getSid());
					}
					intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS",
							new ArrayList<String>(users));
					startActivityForResult(intent, REQUEST_ATTACHMENT_VIEWER);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);

				}
			}
		});
	}

	/**
	 * Draws every field from the given mainline; a null mainline draws nothing. It is called for
	 * online loads, offline loads, edits and permission errors. It also rewrites the local link
	 * table and rebuilds the attachment adapter, so each call does storage work as well as
	 * drawing.
	 */
	public void initializeUIFromData(final Mainline mMainline) {
		if (mMainline == null)
			return;
		mTextView_Title.setText(mMainline.getName());
		if (mMainline.getCreator() != null) {
			mTextView_Creator.setText(mMainline.getCreator().getName());
		}
		mTextView_CreateTime.setText(Utility.getDateDisplay(mMainline
				.getCreateTime()));
		// 第一次进来需要初始化名字，之后不用重新刷新
		if (isFristLoad) {
			// The manager is shown as a person view while the plain text is hidden. The more icon
			// is hidden when the manager may not be edited.
			if (mMainline.getManager() != null) {
				mFieldViewManager.getContentLayout().removeAllViews();
				mFieldViewManager.getContentLayout().addView(
						setupPersonView(mMainline.getManager()));
				mFieldViewManager.setContentVisibility(View.GONE);
				if (!mMainline.canEditManager()) {
					mFieldViewManager.setMoreIconVisibility(View.INVISIBLE);
				}
			}
		}


		// A time of 0 is shown as blank rather than as a date.
		if (mMainline.getStartTime() != 0) {
			mFieldViewStartTime.setContent(Utility.getDateDisplay(mMainline
					.getStartTime()));
		} else {
			mFieldViewStartTime.setContent("");
		}

		if (mMainline.getEndTime() != 0) {
			mFieldViewEndTime.setContent(Utility.getDateDisplay(mMainline
					.getEndTime()));
		} else {
			mFieldViewEndTime.setContent("");
		}

		// Server icon paths are made absolute; without an icon, the "no logo" drawable is shown.
		if (!TextUtils.isEmpty(mMainline.getIcon())) {
			Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,
					mMainline.getIcon()));
			mImageView_Logo.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
					.setControllerListener(
							new EControllerIconListener(mContext, mImageView_Logo, mContext.getResources().getDrawable(R.drawable.ic_icon_target_logo_loading), true).getListener())
					.build());
		} else {
			mImageView_Logo
					.setImageResource(R.drawable.ic_icon_target_logo_none);
		}

		// `setFlags` replaces the whole flag mask, so setting `DEV_KERN_TEXT_FLAG` in the else
		// branch also removes an earlier strike-through.
		if (mMainline.getStatus() == MainlineStatus.close) {
			mTextView_Title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线
			mTextView_Title
					.setTextColor(getResources().getColor(
							R.color.common_text_content));
			mTextView_Title.getPaint().setAntiAlias(true);// 抗锯齿
		} else {
			mTextView_Title.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG); // 去除中划线
			mTextView_Title.setTextColor(getResources().getColor(
					R.color.common_text_title));
			mTextView_Title.getPaint().setAntiAlias(true);// 抗锯齿
		}

		ArrayList<EmployeeInfo> sharers = new ArrayList<EmployeeInfo>();
		ArrayList<EmployeeInfo> partners = new ArrayList<EmployeeInfo>();
		if(mMainline.getShareEntrys() != null && mMainline.getShareEntrys().size()>0){
			for(ShareEntry entry : mMainline.getShareEntrys()){
				if(entry.getShareType() == ShareType.sharer && entry.getEntryType() == Module.user){
					EmployeeInfo employeeInfo = mEmployeeManage
							.loadUser(entry.getSid());
					sharers.add(employeeInfo);
				}else if (entry.getShareType() == ShareType.participants && entry.getEntryType() == Module.user){
					EmployeeInfo employeeInfo = mEmployeeManage
							.loadUser(entry.getSid());
					partners.add(employeeInfo);
				}
			}
		}

		// Tag rows show counts only; `setTagText` splits private and public tags.
		setupTvDetail(mMainline.getContent());
		ArrayList<String> tagNames = new ArrayList<String>();
		if (mMainline.getTags() != null) {
			setTagText(mMainline.getTags());
			for (final Tag tag : mMainline.getTags()) {
				if (tag.isPrivacy())
					continue;
				tagNames.add(tag.getName());
			}
		}
		// The link count is shown from the server objects first. The local links are then
		// rewritten by deleting every link for this mainline and inserting one per id, and the
		// objects are replaced with local copies loaded by comma-joined ids, for example "a,b" for
		// ids a and b.
		setWorkTargetText(mMainline.getMainlines());
		if (mMainline.getMainlines() != null) {
			mainlineLinkTargetIDs = new ArrayList<String>();
			for (final Mainline mainline : mMainline.getMainlines()) {
				mainlineLinkTargetIDs.add(mainline.getId());
				LogUtil.i("MAINLINEDETAILACTIVITY", mainline.toString());
			}
			ArrayList<Mainline> links = mMainlineManage
					.loadMainlinesByIds(TextUtils.join(",",
							(Iterable<?>) mainlineLinkTargetIDs));

			mMainlineManage.deleteMainlineLinkByTargetId(mMainline.getId());
			mMainlineManage.editLinkMainline(mainlineLinkTargetIDs,
					mMainline.getId(), Module.mainline);
			if (mainlineLinkTargetIDs != null
					&& mainlineLinkTargetIDs.size() > 0) {
				for (String id : mainlineLinkTargetIDs) {
					LogUtil.i("MAINLINEDETAILACTIVITY", "修改关联");
					MainlineLink link = new MainlineLink();
					link.setMainline(id);
					link.setTargetId(mMainline.getId());
					link.setModule(Module.mainline);
					mMainlineManage.insertMainlineLink(link);
				}
			}
			mMainline.setMainlines(links);
		}

		// A null attachment list is replaced with an empty one on the mainline, so the adapter,
		// the delete handler and the upload receiver share one list object.
		if (mMainline.getAttachments()== null) {
			mMainline.setAttachments(new ArrayList<Attachment>());
		}
		mAttachAdapter = new AttachmentAdapterNew(mContext, mMainline.getAttachments(),0);
		mAttachAdapter.setListener(new AttachmentAdapterNew.AttachmentItemClickListener() {
			@Override
			public void onClick(Attachment attachment, int position) {
				if (attachment == null) {
					return;
				}
				Intent intent = new Intent(mContext,
						ImagePagerActivity.class);
				intent.putExtra("EXTRA_ATTACHEMNTS",
						mTargetInfo.getAttachments());
				intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
				intent.putExtra("ISSHOWDELETE",
						mTargetInfo.canEditBaseInfo());
				Set<String> users = new HashSet<String>();
				for (ShareEntry shareEntry : mTargetInfo.getShareEntrys()) {
					users.add(shareEntry.getSid());
				}
				intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS",
						new ArrayList<String>(users));
				intent.putExtra("ISBACKRESULTOK", true);
				startActivityForResult(intent, REQUEST_ATTACHMENT_VIEWER);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}

			@Override
			public void onDeleteClick(final Attachment attachment, final int position) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.delete)
						.setMessage(getString(R.string.delete_yes_or_no) + attachment.getName() + "?")
						.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									AttachmentManage mAttachmentManage = AttachmentManage.getInstance(mContext);
									// 删除云文件
									mAttachmentManage.destroyAttachment(attachment.getId());
									mAttachmentManage.deleteAttachment(attachment.getId());
									mTargetInfo.getAttachments().remove(position);
									mAttachAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
								closeOpenItems();
							}
						}).setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								closeOpenItems();
							}
						});
				AlertDialog deleteChatGroup = builder.show();
				deleteChatGroup.setCanceledOnTouchOutside(true);
			}

			@Override
			public void onCheckHistory(Attachment attachment, int position) {
				// Opens version history for this attachment with the same shared-user id set and
				// edit right as the viewer.
				Intent intent = new Intent();
				intent.putExtra("EXTRA_DOCUMEN_TYPE", attachment.getType());
				intent.putExtra("document_target_id", attachment.getId());
				intent.putExtra("type", "attachment");
				intent.putExtra("canEdit",
						mTargetInfo.canEditBaseInfo());
				Set<String> users = new HashSet<String>();
				for (ShareEntry shareEntry : mTargetInfo.getShareEntrys()) {
					users.add(shareEntry.getSid());
				}
				intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS",
						new ArrayList<String>(users));
				intent.setClass(MainlineDetailActivity.this,
						CheckHistoryVersionActivity.class);
				startActivity(intent);
				closeOpenItems();
			}

			@Override
			public void onReUpload(Attachment attachment, int position) {
				// Stores the attachment to replace in the `Constants` globals. The upload receiver
				// reads the reload flag from the broadcast, removes the old entry, and clears
				// `mAttachment` and `attachment_id`.
				closeOpenItems();
				Constants.isReUpLoadFile = true;
				Constants.attachment_id = attachment.getId();
				Constants.mAttachment = attachment;
				openSelectFileDialog(mTargetInfo.getId(), Module.document, true, true);
			}

			// Pull-to-refresh is disabled while a row swipes and re-enabled on release, so a
			// sideways swipe is not taken as a pull.
			@Override
			public void onSwipeStartOpen() {
				mPullRefreshLayout.setEnabled(false);
			}

			@Override
			public void onHandlerRelease() {
				mPullRefreshLayout.setEnabled(true);
			}

			@Override
			public void onSwipeUpdate() {
				mPullRefreshLayout.setEnabled(false);
			}

			@Override
			public void onSwipeStartClose() {
				mPullRefreshLayout.setEnabled(false);
			}
		});
		// The upload row is shown only when base info is editable and attachment add is allowed;
		// the later check hides it again when add is denied.
		mAttachAdapter.setPermisson(mFieldAttachmentDelete);
		lvAttachments.setAdapter(mAttachAdapter);
		if(mMainline.canEditBaseInfo()){
			llAttachUpload.setVisibility(View.VISIBLE);
		}else{
			llAttachUpload.setVisibility(View.GONE);
		}
		
		// These branches only ever hide more icons and never make them visible again. The matching
		// click handlers check the same flags.
		if(!mFieldStartTime){
			mFieldViewStartTime.setMoreIconVisibility(View.INVISIBLE);
		}

		if(!mFieldEndTime){
			mFieldViewEndTime.setMoreIconVisibility(View.INVISIBLE);
		}
		if(!mFieldGroup){
			mFieldCategory.setMoreIconVisibility(View.INVISIBLE);
		}
		if(!mFieldManger){
			mFieldViewManager.setMoreIconVisibility(View.INVISIBLE);
		}
		if (!mFieldShareAdd && !mFieldShareDelete) {
			mFieldViewShare.setMoreIconVisibility(View.INVISIBLE);
		}
		if (!mFieldParticipantsAdd && !mFieldParticipantsDelete) {
			mFieldViewJoin.setMoreIconVisibility(View.INVISIBLE);
		}
		if (!mFieldPublicTagAdd && !mFieldPublicTagDelete) {
			mFieldViewPublicTag.setMoreIconVisibility(View.INVISIBLE);
		}
		if(mMainline == null || !mMainline.canRead()){
			mFieldViewTag.setMoreIconVisibility(View.INVISIBLE);
		}
		if (!mFieldAttachmentAdd) {
			llAttachUpload.setVisibility(View.GONE);
		}
		setTargetIcon(mMainline);
		if (isFristLoad) {
			isFristLoad = false;
		}
	}
	/**
	 * Closes every open swipe row and returns true if any were open. A list holding only -1 counts
	 * as nothing open: `[-1]` returns false, while `[2, 4]` closes both and returns true.
	 */
	public boolean closeOpenItems(){
		if (mAttachAdapter != null && mAttachAdapter.getOpenItems()!= null && mAttachAdapter.getOpenItems().size()>0 &&
				!(mAttachAdapter.getOpenItems().size()==1 && mAttachAdapter.getOpenItems().get(0)==-1)) {
			for(int position:mAttachAdapter.getOpenItems()){
				mAttachAdapter.closeItem(position);
			}
			return true;
		}
		return false;
	}
	/**
	 * With no linked mainlines, the more icon follows the lock-aware edit right. With links it is
	 * always visible, so the links can be viewed even when they cannot be edited; the click
	 * handler uses the same rule.
	 */
	public void setTargetIcon(Mainline target) {
		if (mFieldViewWorkTarget.getContent().equals("") || mFieldViewWorkTarget.getContent() == null) {
			if(!target.canEditBaseInfoBaseLock()){
				mFieldViewWorkTarget.setMoreIconVisibility(View.INVISIBLE);
			}else{
				mFieldViewWorkTarget.setMoreIconVisibility(View.VISIBLE);
			}
			
		}else{
			mFieldViewWorkTarget.setMoreIconVisibility(View.VISIBLE);
		}
	}

	// 有网络时从服务器获取，否则读取本地数据
	private void getMainlineInfo() {
		// Pull-to-refresh, the timer and the first load all pass through here, and a call made
		// while a load is in flight is dropped. The flag is cleared in onGetMainlineInfoById, or
		// after the offline read, so a new request can only start after the previous load ends.
		if (!isDataLoading) {
			isDataLoading = true;
			// Online, the reply arrives in onGetMainlineInfoById, matched by the mainline callback
			// id. Offline, the local copy is read off the main thread, then assigned to
			// mTargetInfo and drawn in the second action.
			if (Utility.isNetworkConnected(mContext)) {
				mMainlineManage.getMainlineInfo(mainlineId,
						mBaseMainlineManageCallback.getCallbackId());
			} else {
				RxAsyncUtil.run(new Func0<Mainline>() {
					@Override
					public Mainline call() {
						return mMainlineManage.loadMainline(mainlineId);
					}
				}, new Action1<Mainline>() {
					@Override
					public void call(Mainline mainline) {
						mTargetInfo = mainline;
						isDataLoading = false;
						mPullRefreshLayout.setRefreshing(false);
						initializeUIFromData(mTargetInfo);
					}
				});
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens change nothing, including results meant for the custom
		// form views.
		if (resultCode != RESULT_OK)
			return;
		// The private tag picker returns only private ids and names. The mainline's public tags
		// are appended so that rewriting the relations keeps them. For example, picking `[p1]` on
		// a mainline with public tag `g1` gives `[p1, g1]`. Links are then inserted per id, and
		// the tags are reloaded locally.
		if (requestCode == REQUEST_CODE_TAG) {
			ArrayList<String> tagIds = data
					.getStringArrayListExtra("TAG_IDS");
			ArrayList<String> remainTagNames = data
					.getStringArrayListExtra("TAG_NAMES");

			for (final Tag tag : mTargetInfo.getTags() != null ? mTargetInfo.getTags() : new ArrayList<Tag>()) {
				if (tag.isPrivacy())
					continue;

				tagIds.add(tag.getId());
				remainTagNames.add(tag.getName());
			}

			final ArrayList<Tag> cusTags = mTagManage.loadTagByIds(TextUtils
					.join(",", tagIds));
			mTagManage.editRelationTag(remainTagNames, mainlineId,
					Module.mainline, true);

			if (tagIds != null && tagIds.size() > 0) {
				for (String tag : tagIds) {
					TagLink link = new TagLink();
					link.setTag(tag);
					link.setTargetId(mainlineId);
					link.setModule(Module.mainline);
					mTagManage.insertTagLink(link);
				}
			}

			mTargetInfo.setTags(cusTags);
			setTagText(cusTags);
		}else if (requestCode == REQUEST_ATTACHMENT_VIEWER) {
			@SuppressWarnings("unchecked")
			ArrayList<Attachment> attachmentsList = (ArrayList<Attachment>) data
					.getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
			// The viewer's list replaces the mainline's list and the adapter's list; a missing
			// list becomes empty.
			if(attachmentsList == null){
				attachmentsList = new ArrayList<Attachment>();
			}
			mTargetInfo.setAttachments(attachmentsList);
			mAttachAdapter.setAttachments(attachmentsList);
            mAttachAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CODE_TARGET) {
			final ArrayList<String> mailIds = data
					.getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
			// Same delete-then-insert link rewrite as in rendering. Ids missing from the local
			// store become `Mainline` objects that carry only the id, so the displayed count still
			// matches the selection.
			mainlineLinkTargetIDs = mailIds;
			mMainlineManage.deleteMainlineLinkByTargetId(mTargetInfo.getId());
			mMainlineManage.editLinkMainline(mainlineLinkTargetIDs,
					mTargetInfo.getId(), Module.mainline);
			if (mainlineLinkTargetIDs != null
					&& mainlineLinkTargetIDs.size() > 0) {
				for (String id : mainlineLinkTargetIDs) {
					MainlineLink link = new MainlineLink();
					link.setMainline(id);
					link.setTargetId(mTargetInfo.getId());
					link.setModule(Module.mainline);
					mMainlineManage.insertMainlineLink(link);
				}
			}
			ArrayList<Mainline> taskLinkTarget = new ArrayList<Mainline>();
			if(mainlineLinkTargetIDs != null && mainlineLinkTargetIDs.size() > 0){
				for(int i=0;i<mainlineLinkTargetIDs.size();i++){
					Mainline task = mMainlineManage.loadMainline(mainlineLinkTargetIDs.get(i));
					if(task==null){
						task = new Mainline();
						task.setId(mainlineLinkTargetIDs.get(i));
					}
					taskLinkTarget.add(task);
				}
			}
			mTargetInfo.setMainlines(taskLinkTarget);
			setWorkTargetText(taskLinkTarget);
		} else if (requestCode == REQUEST_CODE_SHARE) {
			final ArrayList<String> mailIds = data
					.getStringArrayListExtra("USER_IDS");
			final ArrayList<String> depIds = data
					.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
			final ArrayList<String> chatIds = data
					.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
			final boolean selectAll = data.getBooleanExtra(
					"EXTRA_SELECT_USER_ALL", false);
			// The picked users, departments and chat groups, or select-all, become sharer entries.
			// These are written locally, merged into the mainline's entries in place of the old
			// sharers, and sent to the server, with the progress dialog shown until
			// `onApiFinished`.
			final ArrayList<ShareEntry> shareEntries = Utility.getShareEntriesFromIds(
					mTargetInfo.getId(), Module.mainline, mailIds,depIds,chatIds,selectAll,ShareType.sharer);
			mEmployeeManage.resetShareEntries(mTargetInfo.getId(),
					shareEntries, ShareType.sharer);
			showProgressDialog(true);
			final ArrayList<ShareEntry> entries = Utility.resetShareEntries(mTargetInfo.getShareEntrys(),ShareType.sharer,shareEntries);
			mTargetInfo.setShareEntrys(entries);
			mEmployeeManage
					.modifyShareEntries(
							mBaseEmployeeManageCallback.getCallbackId(),
							mTargetInfo.getId(), Module.mainline,
							shareEntries, ShareType.sharer);
			setShareText(shareEntries);
		} else if (requestCode == REQUEST_CODE_TITLE) {
			// A missing title becomes empty. The text view always shows the returned title, but
			// the server is told only when it differs from the stored name.
			String content = data.getStringExtra("TASK_TITLE");
			if (content == null)
				content = "";
			mTextView_Title.setText(content);

			if (!content.equals(mTargetInfo.getName())) {// 字段改变则重新设值
				mTargetInfo.setName(content);
				mMainlineManage.modifyMainlineInfo(mTargetInfo,
						MainlineProperty.name);
			}
		} else if (requestCode == REQUEST_CODE_CONTENT) {
			// A missing description becomes empty, and it is saved only when it changed; the
			// detail text is redrawn either way.
			String content = data
					.getStringExtra("TASK_TITLE");
			if (content == null)
				content = "";
			if (!content.equals(mTargetInfo.getContent())) {// 字段改变则重新设值
				mTargetInfo.setContent(content);
				mMainlineManage.modifyMainlineInfo(mTargetInfo,
						MainlineProperty.description);
			}
			setupTvDetail(content);

		} else if (requestCode == REQUEST_CODE_MANAGER) {
			ArrayList<String> ids = data
					.getStringArrayListExtra("USER_IDS");
			// An empty selection leaves the manager unchanged; only the first returned id is used.
			if (ids == null || ids.size() == 0)
				return;
			final EmployeeInfo manager = mEmployeeManage.loadUser(ids.get(0));
			if(manager != null){
				mTargetInfo.setManager(manager);
				mFieldViewManager.setContentVisibility(View.GONE);
				if (this.mTargetInfo.getManager() != null
						|| !manager.getId().equals(
								this.mTargetInfo.getManager().getId())) {
					mMainlineManage.modifyMainlineManager(mTargetInfo);
				}
				// Replaces the primary-type share entry with the chosen id.
				ArrayList<ShareEntry> entries = Utility.resetShareEntries1(mTargetInfo.getShareEntrys(),ShareType.primary,ids);
				mTargetInfo.setShareEntrys(entries);
			}else{
				mTargetInfo.setManager(manager);
				mFieldViewManager.setContentVisibility(View.GONE);
				mMainlineManage.modifyMainlineManager(mTargetInfo);
			}
			mFieldViewManager.getContentLayout().removeAllViews();
			mFieldViewManager.getContentLayout().addView(
					setupPersonView(manager));
		} else if (requestCode == REQUEST_CODE_LOGO) {
			String logPathUrl = data
					.getStringExtra("EXTRA_MAINLINE_LOGO_PATH");
			// A server path from the picker is saved as the icon. A picked local file is shown at
			// once and uploaded, and its reply goes to the logo success or failure callback. With
			// neither, the fixed default icon path is set and shown, with no server call.
			if (!TextUtils.isEmpty(logPathUrl)) {
				mTargetInfo.setIcon(logPathUrl);
				Uri uri = Uri.parse(logPathUrl);
				mImageView_Logo.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
						.setControllerListener(
								new EControllerIconListener(mContext, mImageView_Logo, mContext.getResources().getDrawable(R.drawable.ic_icon_target_logo_loading), true).getListener())
						.build());
				mMainlineManage.modifyMainlineInfo(mTargetInfo,
						MainlineProperty.icon);
			} else {
				File file = (File) data
						.getSerializableExtra("EXTRA_MAINLINE_LOGO_FILE");
				if (file != null) {

					mTargetInfo.setIcon(file.getAbsolutePath());
					Uri uri = Uri.parse(file.getAbsolutePath());
					mImageView_Logo.setImageURI(uri);
					mMainlineManage.modifyMainlineInfoLogo(mTargetInfo, file);
				} else {
					mTargetInfo.setIcon("/static/img/icon/goal/1.png");
					Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,
							"/static/img/icon/goal/1.png"));
					mImageView_Logo.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
							.setControllerListener(
									new EControllerIconListener(mContext, mImageView_Logo, mContext.getResources().getDrawable(R.drawable.ic_icon_target_logo_loading), true).getListener())
							.build());
				}
			}
		} else if (requestCode == REQUEST_CODE_STARTTIME) {
			final long value = data.getLongExtra("DATE", 0);
			mFieldViewStartTime.setContent(Utility.getDateDisplay(value));
			// A start later than a set end is rejected with a toast; an end of 0 or -1 counts as
			// unset. For example, start 200 with end 100 is rejected, while equal values pass
			// because the comparison is strict. Only a changed value is saved.
			if (value > mTargetInfo.getEndTime()
					&& mTargetInfo.getEndTime() != 0
					&& mTargetInfo.getEndTime() != -1) {
				Toast.makeText(mContext,
						getString(R.string.start_date_more_than_and_equel_end_date), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (value != mTargetInfo.getStartTime()) {
				mTargetInfo.setStartTime(value);
				mMainlineManage.modifyMainlineInfo(mTargetInfo,
						Mainline.MainlineProperty.startTime);
			}
		} else if (requestCode == REQUEST_CODE_ENDTIME) {
			final long value = data.getLongExtra("DATE", 0);
			mFieldViewEndTime.setContent(Utility.getDateDisplay(value));
			// Mirror check for the end time: an end earlier than a set start is rejected, and an
			// unchanged value is not sent.
			if (value < mTargetInfo.getStartTime()
					&& mTargetInfo.getStartTime() != 0
					&& mTargetInfo.getStartTime() != -1) {
				Toast.makeText(mContext,
						getString(R.string.end_date_less_than_and_equel_start_date),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (value != mTargetInfo.getEndTime()) {
				mTargetInfo.setEndTime(value);
				mMainlineManage.modifyMainlineInfo(mTargetInfo,
						MainlineProperty.endTime);
			}
		} else if (requestCode == REQUEST_CODE_USER_JOIN) {
			final ArrayList<String> mailIds = data
					.getStringArrayListExtra("USER_IDS");
			// Participants are reset locally, the entries are reloaded from the local store, the
			// participant entries are replaced with the picked ids, and the row is redrawn before
			// the change is sent to the server.
			mEmployeeManage.resetShareEntity(mTargetInfo.getId(), Module.mainline,mailIds, ShareType.participants);
			showProgressDialog(true);
			mTargetInfo.setShareEntrys(mEmployeeManage.loadShareEntriesByTargetId(mTargetInfo.getId()));
			ArrayList<ShareEntry> entries = Utility.resetShareEntries1(mTargetInfo.getShareEntrys(),ShareType.participants,mailIds);
			mTargetInfo.setShareEntrys(entries);
			setPatterText(mEmployeeManage.loadUserByIds(mailIds));
			mEmployeeManage.modifyShareEntry(mTargetInfo.getId(),Module.mainline,mailIds,ShareType.participants);

		} else if (requestCode == REQUEST_CODE_PUBLICTAG) {
			// The public tag picker returns only public tags, so the mainline's private tags are
			// appended before the relations are rewritten, with the flag set to false.
			ArrayList<String> tagIds = data
					.getStringArrayListExtra("TAG_IDS");
			ArrayList<String> remainTagNames = data
					.getStringArrayListExtra("TAG_NAMES");

			for (final Tag tag : mTargetInfo.getTags()) {
				if (tag.isPrivacy()){
					tagIds.add(tag.getId());
				    remainTagNames.add(tag.getName());
				}
			}

			final ArrayList<Tag> cusTags = mTagManage.loadTagByIds(TextUtils
					.join(",", tagIds));
			mTagManage.editRelationTag(remainTagNames, mainlineId,
					Module.mainline, false);

			if (tagIds != null && tagIds.size() > 0) {
				for (String tag : tagIds) {
					TagLink link = new TagLink();
					link.setTag(tag);
					link.setTargetId(mainlineId);
					link.setModule(Module.mainline);
					mTagManage.insertTagLink(link);
				}
			}

			mTargetInfo.setTags(cusTags);
			setTagText(cusTags);
		} else if (requestCode == 80 || requestCode == 81
				|| requestCode == 83 || requestCode == 84
				|| requestCode == 92 || requestCode == 1000
				|| requestCode == 1001 || requestCode == 1002) {
			// 自定义表单控件的返回结果
			if (tag == 0 && mFixedCustomerView != null) {
				mFixedCustomerView.onActivityResult(requestCode, resultCode,
						data);
			} else if (tag == 1 && mCategoryCustomView != null) {
				mCategoryCustomView.onActivityResult(requestCode, resultCode,
						data);
			}
		} else if (requestCode == 4215) {
			if (tag == 0 && mFixedCustomerView != null) {
				mFixedCustomerView.onActivityResult(requestCode, resultCode,
						data);
			} else if (tag == 1 && mCategoryCustomView != null) {
				mCategoryCustomView.onActivityResult(requestCode, resultCode,
						data);
			}
		} else if (requestCode == 95) {
			if (tag == 0 && mFixedCustomerView != null) {
				mFixedCustomerView.onActivityResult(requestCode, resultCode,
						data);
			} else if (tag == 1 && mCategoryCustomView != null) {
				mCategoryCustomView.onActivityResult(requestCode, resultCode,
						data);
			}
		} else if (requestCode == 99) {
			if (tag == 0 && mFixedCustomerView != null) {
				mFixedCustomerView.onActivityResult(requestCode, resultCode,
						data);
			} else if (tag == 1 && mCategoryCustomView != null) {
				mCategoryCustomView.onActivityResult(requestCode, resultCode,
						data);
			}
		}else if (requestCode == REQUEST_CODE_RMINDER_PERMISSION) {
			// The returned labels are joined with commas and the trailing comma is cut: `["A",
			// "B"]` becomes "A,B," and then "A,B". The text is then mapped to the codes
			// `participants`, `primary` and `create` in that fixed order. A reminder is added only
			// when both the person and date texts are set and the date parses.
			String person = "";
			ArrayList<String> mylist = (ArrayList<String>) data
					.getSerializableExtra("REMINDERPERMISSIONACTIVITY");
			if (mTargetInfo != null) {

				if (mylist != null && mylist.size() > 0) {

					for (int i = 0; i < mylist.size(); i++) {
						person += mylist.get(i) + ",";
					}
					person = person.substring(0, person.length() - 1);
					txt_reminder_person.setText(person);
				}
			}

			String str = "";
			if (!TextUtils
					.isEmpty(txt_reminder_person.getText().toString())) {
				if (txt_reminder_person.getText().toString()
						.contains(getString(R.string.join_user))) {
					if (!TextUtils.isEmpty(str)) {
						str = str + "," + "participants";
					} else {
						str += "participants";
					}
				}
				if (txt_reminder_person.getText().toString()
						.contains(getString(R.string.filter_manager))) {
					if (!TextUtils.isEmpty(str)) {
						str = str + "," + "primary";
					} else {
						str += "primary";
					}
				}
				if (txt_reminder_person.getText().toString()
						.contains(getString(R.string.filter_creator))) {
					if (!TextUtils.isEmpty(str)) {
						str = str + "," + "create";
					} else {
						str += "create";
					}
				}
				String[] value = formate(txt_reminder_date.getText()
						.toString());
				if (value != null
						&& !TextUtils.isEmpty(txt_reminder_date
								.getText().toString())
						&& !TextUtils.isEmpty(txt_reminder_person
								.getText().toString())) {
					mMainlineManage.addReminder(mTargetInfo.getId(),
							Module.mainline, value[0], value[1], str);
				}
			}
		}

		else if (requestCode == REQUEST_CODE_REMINDER_TYPE_NEW) {
			// The chosen reminder is checked against the end time, and an invalid one shows a
			// toast and stops. An empty type is stored as `no_reminder`, and the date row shows
			// the type's description.
			String type = "";
			type = data
					.getStringExtra("TASKANDMAINLINEREMINDER");
			if (mTargetInfo != null) {
				if (!Utility.isCorrectOfTime(
						mContext,
						mTargetInfo.getEndTime(),
						getResourcesString(TaskAndMainlineReminder.valueOf(
								type).getDescription()))) {
					Toast.makeText(this,
							R.string.remind_date_can_not_before_today,
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (!TextUtils.isEmpty(type)) {
						mTargetInfo
								.setNewReminderType(TaskAndMainlineReminder
										.valueOf(type));
					} else {
						mTargetInfo
								.setNewReminderType(TaskAndMainlineReminder.no_reminder);
					}
					txt_reminder_date.setText(mTargetInfo
							.getNewReminderType().getDescription());
				}
			}
			String str = "";
			// When the date reads "not remind", a known remind is cancelled and its rows hidden;
			// without one, the person text is cleared and its row hidden. Any other date shows the
			// person row and the due-date divider.
			if (!TextUtils.isEmpty(txt_reminder_person.getText()
					.toString())
					&& txt_reminder_date.getText().toString()
							.equals(getString(R.string.not_remind))) {
				if (!TextUtils.isEmpty(reminderId)) {
					schedule_reminder.setChecked(false);
					mMainlineManage.CancelReminder(
							mTargetInfo.getId(), Module.mainline);
					rel_reminder_date.setVisibility(View.GONE);
					rel_reminder_person.setVisibility(View.GONE);

				} else {
					txt_reminder_person.setText("");
					rel_reminder_person.setVisibility(View.GONE);
				}
			} else if (TextUtils.isEmpty(txt_reminder_person.getText()
					.toString())
					&& txt_reminder_date.getText().toString()
							.equals(getString(R.string.not_remind))) {
				view_mainline_due_date_line.setVisibility(View.GONE);
				rel_reminder_person.setVisibility(View.GONE);
			} else {
				view_mainline_due_date_line
						.setVisibility(View.VISIBLE);
				rel_reminder_person.setVisibility(View.VISIBLE);
			}
			// Same label-to-code mapping and add step as after the person picker; a date that
			// `formate` cannot parse sends nothing.
			if (!TextUtils.isEmpty(txt_reminder_person.getText()
					.toString())) {
				if (txt_reminder_person.getText().toString()
						.contains(getString(R.string.join_user))) {
					if (!TextUtils.isEmpty(str)) {
						str = str + "," + "participants";
					} else {
						str += "participants";
					}
				}

				if (txt_reminder_person.getText().toString()
						.contains(getString(R.string.filter_manager))) {
					if (!TextUtils.isEmpty(str)) {
						str = str + "," + "primary";
					} else {
						str += "primary";
					}

				}
				if (txt_reminder_person.getText().toString()
						.contains(getString(R.string.filter_creator))) {
					if (!TextUtils.isEmpty(str)) {
						str = str + "," + "create";
					} else {
						str += "create";
					}
				}

				String[] value = formate(txt_reminder_date.getText()
						.toString());
				if (value != null
						&& !TextUtils.isEmpty(txt_reminder_date
								.getText().toString())
						&& !TextUtils.isEmpty(txt_reminder_person
								.getText().toString())) {
					mMainlineManage.addReminder(mTargetInfo.getId(),
							Module.mainline, value[0], value[1], str);
				}
			}

		}

	}

	/**
	 * Checks for the minute unit, then hour, then day, and returns the text before the first
	 * occurrence of that unit together with the unit code. For example, "30" followed by
	 * `str_minute` gives `["30", "minute"]`. It returns null when the text is empty or contains no
	 * unit.
	 */
	private String[] formate(String str) {
		String[] value = new String[2];
		if (!TextUtils.isEmpty(str)) {
			if (str.contains(getString(R.string.str_minute))) {
				value[0] = str.split(getString(R.string.str_minute))[0];
				value[1] = "minute";
				return value;
			} else if (str.contains(getString(R.string.str_hour))) {
				value[0] = str.split(getString(R.string.str_hour))[0];
				value[1] = "hour";
				return value;
			} else if (str.contains(getString(R.string.str_day))) {
				value[0] = str.split(getString(R.string.str_day))[0];
				value[1] = "day";
				return value;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the participant row from the given users and shows their count; an empty or null
	 * list clears it.
	 */
	private void setPatterText(ArrayList<EmployeeInfo> mUsers) {
		if (mUsers != null && mUsers.size() > 0) {
			mFieldViewJoin.getContentLayout().removeAllViews();
			mFieldViewJoin.addContentView(Utility.setupPersonViews(mUsers,2,this));
			mFieldViewJoin.setContent(String.valueOf(mUsers.size()));
		} else {
			mFieldViewJoin.getContentLayout().removeAllViews();
			mFieldViewJoin.setContent("");
		}

	}

	/**
	 * Keeps only sharer-type entries and shows their count. More than two sharers makes the more
	 * icon visible, and no sharers clears the row.
	 */
	private void setShareText(ArrayList<ShareEntry> shareEntries) {
		final ArrayList<ShareEntry> sharers = new ArrayList<ShareEntry>();
		if (shareEntries != null && !shareEntries.isEmpty()) {
			for (final ShareEntry entry : shareEntries) {
				if (entry.getShareType() == ShareType.sharer) {
					sharers.add(entry);
				}
			}
		}
		if (!sharers.isEmpty()) {
			mFieldViewShare.getContentLayout().removeAllViews();
			mFieldViewShare.getContentLayout().addView(Utility.setupShareEntriesViews(sharers,ShareType.sharer,2, this));
			mFieldViewShare.setContent(String.valueOf(sharers.size()));
			if(sharers.size() > 2){
				mFieldViewShare.setMoreIconVisibility(View.VISIBLE);
			}
		} else {
			mFieldViewShare.getContentLayout().removeAllViews();
			mFieldViewShare.setContent("");
		}
	}

	/**
	 * Null and empty descriptions both show blank, and `Utility.formatDetailContent` then adjusts
	 * the detail text together with the show-all view.
	 */
	private void setupTvDetail(String content) {
		if (TextUtils.isEmpty(content)) {
			mTvDetail.setText("");
		} else {
			mTvDetail.setText(content);
		}
		Utility.formatDetailContent(mTvDetail, mTvShowAll);
	}

	/**
	 * Wraps one user in a list for the shared person-view builder.
	 */
	private View setupPersonView(EmployeeInfo user) {
		ArrayList<EmployeeInfo> temp = new ArrayList<EmployeeInfo>();
		temp.add(user);
		return Utility.setupPersonViews(temp,1, this);
	}

	@Override
	public void onClick(View v) {
		// Each row checks that a mainline is loaded and that its permission flag allows the
		// action, then opens the matching child screen under its request code.
		switch (v.getId()) {
		case R.id.fv_target_shares:// 协作者
			if (mTargetInfo != null) {
				OpenIntentUtilty
						.openSelectSharer(
								this,
								REQUEST_CODE_SHARE,
								mTargetInfo.getShareEntrys(),
								getString(R.string.title_activity_select_user_share),
								mTargetInfo.getSharerPermissionMode());
			}
			break;
		case R.id.fv_target_join:// 参与者
			if (mTargetInfo != null) {
				final ArrayList<ShareEntry> entities = mTargetInfo.getShareEntrys();
				final ArrayList<String> mIds = new ArrayList<String>();
				if (entities != null && !entities.isEmpty()) {
					for (final ShareEntry entry : entities) {
						if (entry.getShareType() == ShareType.participants && entry.getEntryType() == Module.user) {
							mIds.add(entry.getSid());
						}
					}
				}
				// Participant mode: 3 whenever delete is allowed, otherwise 1 when add is also
				// denied, otherwise 2. Add allowed with delete denied gives 2.
				int partnerMode = 2;
				if (mFieldParticipantsDelete){
					partnerMode = 3;
				}else if (!mFieldParticipantsAdd){
					partnerMode = 1;
				}
				OpenIntentUtilty
						.openSelectPartner(
								this,
								REQUEST_CODE_USER_JOIN,
								mIds,
								getString(R.string.title_activity_select_user_parter), partnerMode);
			}
			break;
		case R.id.fv_manager:
			if (mTargetInfo == null || !mFieldManger)
				return;
			ArrayList<String> mIds = new ArrayList<String>();
			if (this.mTargetInfo.getManager() != null) {
				mIds.add(mTargetInfo.getManager().getId());
			}
			OpenIntentUtilty
					.openSelectManager(
							this,
							REQUEST_CODE_MANAGER,
							mIds,
							true,
							getString(R.string.title_activity_select_user_manager));
			break;
		case R.id.iv_target_logo:
			// The logo can be changed only when the manager is editable.
			if (mTargetInfo == null || !mTargetInfo.canEditManager())
				return;
			Intent intent = new Intent(mContext, SelectTargetLogoActivity.class);
			intent.putExtra("EXTRA_TARGET_ICON",
					mTargetInfo.getIcon());
			intent.putExtra("EXTRA_TARTGET_IS_NEED_UPLOAD_LOGO", false);
			startActivityForResult(intent, REQUEST_CODE_LOGO);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.fv_target_starttime:
			if (mTargetInfo == null || !mFieldStartTime)
				return;
			intent = new Intent();
			intent.setClass(mContext, SelectDateActivity.class);
			intent.putExtra("SELECT_DATE", mFieldViewStartTime
					.getContent().toString());
			startActivityForResult(intent, REQUEST_CODE_STARTTIME);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

			break;
		case R.id.fv_endtime:
			if (mTargetInfo == null || !mFieldEndTime)
				return;
			intent = new Intent();
			intent.setClass(mContext, SelectDateActivity.class);
			intent.putExtra("SELECT_DATE", mFieldViewEndTime
					.getContent().toString());
			startActivityForResult(intent, REQUEST_CODE_ENDTIME);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.fv_target_mainline:
			// `&&` binds tighter than `||`, so this returns when no mainline is loaded, or when
			// editing is locked and there are no links to view.
			if (mTargetInfo == null || !mTargetInfo.canEditBaseInfoBaseLock()
					&& (mTargetInfo.getMainlines() == null || mTargetInfo.getMainlines().isEmpty()))
				return;
			intent = new Intent(this, CommonRelateProjectActivity.class);
			intent.putExtra("EXTRA_TARGET_ID", mTargetInfo.getId());
			intent.putExtra("EXTRA_CUSTOMERDETAILINFO_NEW",
					mTargetInfo.getMainlines());
			intent.putExtra("EXTRA_CAN_EDIT",
					mTargetInfo.canEditBaseInfoBaseLock());
			intent.putExtra("EXTRA_MODULE", Module.mainline);
			intent.putExtra("EXTRA_PERMISSION",
					mTargetInfo.getPermission());
			startActivityForResult(intent, REQUEST_CODE_TARGET);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.fv_target_personaltag:// 私有标签
			// Sends only the private tag ids as the current selection; the result arrives under
			// `REQUEST_CODE_TAG`.
			final ArrayList<String> ids = new ArrayList<String>();
			if (mTargetInfo.getTags() != null && mTargetInfo.getTags().size() > 0) {
				for (final Tag tag : mTargetInfo.getTags()) {
					if (!tag.isPrivacy())
						continue;
					ids.add(tag.getId());
				}
			}
			OpenIntentUtilty.openSelectTags(this, REQUEST_CODE_TAG, ids, true,mTargetInfo.canRead());
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.fv_target_publictag:// 公有标签
			// Opens only when public tags may be added or deleted, and passes each right
			// separately to the tag list.
			if (!mFieldPublicTagDelete && !mFieldPublicTagAdd)return;
			final ArrayList<String> mTagIds = new ArrayList<String>();
			if (mTargetInfo.getTags() != null && mTargetInfo.getTags().size() > 0) {
				for (final Tag tag : mTargetInfo.getTags()) {
					if (tag.isPrivacy())
						continue;
					mTagIds.add(tag.getId());
				}
			}
			Intent i = new Intent();
			i.setClass(this, TagListActivity.class);
			i.putExtra("isFromSelect", true);
			i.putStringArrayListExtra("TAG_IDS", mTagIds);
			i.putExtra("TAG_TYPE", false);
			i.putExtra("CANEDIT", true);
			i.putExtra("EXTRA_HAS_TWO_PERMISSION", true);
			i.putExtra("EXTRA_CAN_EDIT_FOR_DELETE", mFieldPublicTagDelete);
			i.putExtra("EXTRA_CAN_EDIT_FOR_ADD", mFieldPublicTagAdd);
			startActivityForResult(i, REQUEST_CODE_PUBLICTAG);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.fv_category:
			if (mTargetInfo == null || !mFieldGroup)
				return;
			// The update parameter is built once per screen, holding this mainline id and the
			// group at the current index. Later dialogs reuse it, and picks change only its group
			// id.
			if (mCategoryParam == null) {
				mCategoryParam = new MainlineCategoryParam();
				ArrayList<String> mTargetIds = new ArrayList<String>();
				mTargetIds.add(mTargetInfo.getId());
				mCategoryParam.setMainlineIds(mTargetIds);
				if (mTargetInfo != null) {
					if (mTargetInfo.getGroups() != null && mTargetInfo.getGroups().size()>0
							&& mSelectedIndex < mTargetInfo.getGroups().size()) {
						mMainlineGroupId = mTargetInfo.getGroups().get(mSelectedIndex).getId();
						mCategoryParam.setGroupId(mMainlineGroupId);
					}
				}

			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.str_classification);
			builder.setSingleChoiceItems(groupArray, mSelectedIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Tapping the already-selected item changes nothing. A new pick
							// updates the index, the group id and the name that will be shown
							// after the server confirms.
							if (which != mSelectedIndex) {
								isChoose = true;
								mSelectedIndex = which;
								if (mTargetInfo != null
										&& mTargetInfo.getGroups() != null
										&& which < mTargetInfo.getGroups().size() 
										&& mTargetInfo.getGroups().get(which) != null) {
									mMainlineGroupId = mTargetInfo.getGroups()
											.get(which).getId();
									mCategoryParam
											.setGroupId(mMainlineGroupId);
									mMainlineCategoryName = mTargetInfo
											.getGroups().get(which).getName();
								}
							}

						}
					});
			builder.setPositiveButton(getResourcesString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							// Nothing is sent unless the selection changed; the reply arrives in
							// `onMainlineModifyState`.
							if (isChoose) {
								isChoose = false;
								mMainlineManage.updateMainLineCategory(
										mBaseMainlineManageCallback
												.getCallbackId(),
										mCategoryParam);
							}

						}
					});
			builder.setNegativeButton(getResourcesString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();

						}
					});
			builder.show();
			break;
		case R.id.tv_show_all:
		// Both the show-all link and the detail text open the description editor, and its result
		// arrives under `REQUEST_CODE_CONTENT`.
		case R.id.tv_detail:
			if (mTargetInfo == null || !mFieldDescription)
				return;
			OpenIntentUtilty.openEditActivity(MainlineDetailActivity.this,
					REQUEST_CODE_CONTENT, mTargetInfo.getContent() == null ? ""
							: mTargetInfo.getContent(),
					getString(R.string.rich_editor_title_2),
					2000, mTargetInfo.canEditBaseInfoBaseLock(),"DETAIL_INPUT_NOTE");
			break;
		case R.id.tv_detailtarget_title:
			// Opens the title editor with the title currently shown; the result arrives under
			// `REQUEST_CODE_TITLE`.
			if (mTargetInfo == null || !mFieldName)
				return;
			OpenIntentUtilty.openEditActivity(MainlineDetailActivity.this, true,
					REQUEST_CODE_TITLE, mTextView_Title.getText().toString(),
					getString(R.string.input_title), -1);
			break;
		case R.id.ll_upload_attach:
			// Needs attachment add permission. New files are added by the upload receiver when a
			// broadcast for this mainline arrives.
			if (!mFieldAttachmentAdd)return;
			openSelectFileDialog(mTargetInfo.getId(), Module.mainline, true);
			break;
		default:
			break;
		}
	}
	@Override
	public void onNoReadPermission() {
		// When read access is refused, a share request is filed for the loaded mainline, and the
		// screen closes either way.
		if (mTargetInfo!=null) {
			mEmployeeManage.shareApply(mTargetInfo.getId(), Module.mainline);
		}
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	private void setTagText(ArrayList<Tag> tags) {
		final ArrayList<String> privateTagNames = new ArrayList<String>();
		final ArrayList<String> publicTagNames = new ArrayList<String>();
		// Each row shows a count of private or public tags, or blank when there are none; a null
		// list leaves both rows unchanged.
		if (tags != null) {
			for (final Tag tag : tags) {
				if (tag.isPrivacy()) {
					privateTagNames.add(tag.getName());
				} else {
					publicTagNames.add(tag.getName());
				}
			}

			if (privateTagNames.size() > 0) {
				mFieldViewTag.setContent("" + privateTagNames.size());
			} else {
				mFieldViewTag.setContent("");
			}
			if (publicTagNames.size() > 0) {
				mFieldViewPublicTag.setContent("" + publicTagNames.size());
			} else {
				mFieldViewPublicTag.setContent("");
			}
		}
	}

	public void setWorkTargetText(ArrayList<Mainline> mainlines) {
		// Shows the number of linked mainlines, or blank for a null or empty list.
		if (mainlines != null) {
			if (mainlines.size() == 0)
				mFieldViewWorkTarget.setContent("");
			else
				mFieldViewWorkTarget.setContent("" + mainlines.size());
		} else {
			mFieldViewWorkTarget.setContent("");
		}
	}

}
