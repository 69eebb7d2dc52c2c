/*
 * Shows one user's work report for a chosen period (week, month, season, half-year or year), lets
 * the owner edit it, and lets the same screen switch to report lists. The period and user come
 * from the factory arguments into mCalendar, mType and mUserId. getReportData first shows the
 * report emitted by an RxJava load, then asks ReportManage for the report again; reportcallback
 * renders the reply through setReportUIdata and then starts the custom form, share and relevance
 * loads, whose replies arrive in formManageCallback and employeeManageCallback. Edits leave
 * through screens started for result and come back in onActivityResult, which updates mReport, the
 * views and the server. Managers must be registered by initManager before any request, and
 * onDestroy unregisters them.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.CommentStreamListActivity;
import com.zalmevel.teams.activity.CommonRelateProjectActivity;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.ContactRemaindDetailActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.ModifyRelevanceActivity;
import com.zalmevel.teams.activity.OthersModuleActivity;
import com.zalmevel.teams.activity.ReportDetailActivity;
import com.zalmevel.teams.activity.ReportStatisticsActivity;
import com.zalmevel.teams.activity.ReportWeekblogActivity;
import com.zalmevel.teams.activity.SelectContactRemindActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.ReportRelevantAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.AttachmentView;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BaseReportManageCallback;
import com.zalmevel.teams.logic.CacheContentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.ReportManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.BindReportParam;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.ReportCalendar;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.ActivityFilterHelper;
import com.zalmevel.teams.util.ClickProxy;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import rx.Subscriber;

public class ReportFragment extends BaseFragment implements View.OnClickListener,
		BottomMenu.OnActionItemClickListener, IAPiPermissionListener {
	/**
	 * Bundle keys written by the newInstance factories and read back in onCreate.
	 * EXTRA_FROM_WORK_REPORT is the exception: it is put on the selection intent built in
	 * selectRelevance.
	 */
	private final static String EXTRA_FROM_WORK_REPORT = "EXTRA_FROM_WORK_REPORT";
	private final static String EXTRA_REPROT_USERID = "EXTRA_REPROT_USERID";
	private final static String EXTRA_REPROT_ISFILTER = "EXTRA_REPROT_ISFILTER";
	private final static String EXTRA_REPROT_SERIALNUM = "EXTRA_REPROT_SERIALNUM";
	private final static String EXTRA_MODULE_ISDETAIL = "EXTRA_MODULE_ISDETAIL";
	private final static String EXTRA_REPROT_YEAR = "EXTRA_REPROT_YEAR";
	private final static String EXTRA_REPROT_TYPE = "EXTRA_REPROT_TYPE";
	private final static String EXTRA_REPORT_ID = "EXTRA_REPORT_ID";
	/**
	 * Request codes of the two add-relevance flows, one for the finished list and one for the plan
	 * list. onActivityResult and dealCreateMatter read them to pick the list a returned item joins
	 * and whether it is stored with entity type extra or plan.
	 */
	public static final int REQUEST_CODE_RELEVANT_FINISHED = 14;
	public static final int REQUEST_CODE_RELEVANT_PLAN = 15;
	private static final int LOADER_ID = 0;
	private static final int QUICKACTION_TITLE_HEIGHT = 360;
	/**
	 * Request codes for results that onActivityResult handles: share picking, the three text
	 * sections (finished content, summary, plan) and the attachment viewer.
	 * REQUEST_CODE_ADD_FEEDBACK is used by goAddCommentActivity, and onActivityResult passes that
	 * result on to the comment fragment.
	 */
	private static final int REQUEST_CODE_SET_SHARE = 5;
	private static final int REQUEST_CODE_SET_FINISHED = 10;
	private static final int REQUEST_CODE_SET_SUMMARY = 11;
	private static final int REQUEST_CODE_SET_PLAN = 12;
	private static final int REQUEST_ATTACHMENT_VIEWER = 13;
	private static final int REQUEST_CODE_ADD_FEEDBACK = 100;
	/**
	 * Codes handled in getActivityResult. The project screen for them is started with
	 * getActivity().startActivityForResult, and under Android rules its result goes to the host
	 * activity's onActivityResult, not to this fragment's.
	 */
	private static final int REQUEST_CODE_SET_MAINLINE = 10086;
	private static final int REQUEST_CODE_RELEVANCE = 10087;
	private static final int REQUEST_CODE_SELECT_RELEVANCE = 10088;

	/**
	 * Id of the user whose reports are shown. It comes from the arguments and falls back to the
	 * logged-in user in onCreate; each loaded report with a creator id then overwrites it.
	 */
	private String mUserId;
	private TextView tvPlan;
	private ListView lvFinished;
	private ListView lvPlan;
	private TextView reprotName_tv;
	private FrescoView userIconView;
	private TextView createTime_tv;
	private TextView weekdate_tv;
	private ImageView ivAddFinished;
	private TextView thisWeekblog_tv;

	/**
	 * Rows of the finished list view: plan entities of the period followed by extra entities (see
	 * setupFinishedItems). The adapter was built on this same list object, so changes need only
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Report.ReportDomain> mFinishedItems = new ArrayList<Report.ReportDomain>();
	private ReportRelevantAdapter mFinishedAdapter = new ReportRelevantAdapter(
			mFinishedItems);
	/**
	 * Section settings from the last getReportSuccessed reply. setupRelevanceLayout shows or hides
	 * sections from them, so before the first reply no setting is applied and each section keeps
	 * its layout default.
	 */
	private List<Report.ReportSetting> mSettingList = new ArrayList<Report.ReportSetting>();
	/**
	 * Rows of the plan list view, filled from the report's next entities; it shares its list
	 * object with mPlanAdapter in the same way as mFinishedItems.
	 */
	private List<Report.ReportDomain> mPlanedItems = new ArrayList<Report.ReportDomain>();
	private ReportRelevantAdapter mPlanAdapter = new ReportRelevantAdapter(
			mPlanedItems);
	/**
	 * Current period type. It starts as week, can be set by the arguments or by getFilterReport,
	 * and is replaced by the type of any real report passed to setReportUIdata.
	 */
	private Report.ReportType mType = Report.ReportType.week;
	/**
	 * Selected period. Its year and serial number for mType are the key of every period-based
	 * report request and relevance call, and the period tabs move it with previous, current and
	 * next.
	 */
	private ReportCalendar mCalendar = new ReportCalendar();
	/**
	 * Popup menus behind the add buttons of the finished and plan lists; initPopupMenu fills both
	 * with the same items.
	 */
	private QuickAction mAddFinishedMenu;
	private QuickAction mAddPlanMenu;

	private BottomMenu mBottomMenu;
	private View mTopDivider;
	private RelevantCardView mRelevantCardView;
	private TextView tvFinished;
	private TextView tvThisTitle;
	private TextView tvStatus;
	private LinearLayout mFiledLayout;
	private AttachmentView attachmentView;
	private CommonFieldView shareView;
	private LinearLayout llThisCache;
	private TextView tvThisCache;
	private LinearLayout llSummaryCache;
	private TextView tvSummaryCache;
	private LinearLayout llNextCache;
	private TextView tvNextCache;
	/**
	 * Optional related object passed through to every report load and to the share query, taken
	 * from the factory arguments.
	 */
	private String mRelateObjectId;
	private Module mRelateObjectModule;

	/**
	 * Child fragment added in initView and given detailView. refreshData asks it to update, and
	 * reportcallback.onApiFinished stops its pull-to-refresh indicator.
	 */
	CommentFragment commentFragment;
	private TextView thisWeek_tv, lastWeek_tv, nextWeek_tv;
	private View lastWeek_line, thisWeek_line, nextWeek_line;
	private RelativeLayout mSummaryLayout;
	private TextView tvSummaryContent;
	private TextView tvNextContent;
	private TextView tvNextTitle;
	private RelativeLayout mNextLayout;
	private View mFormTopLine;
	private LinearLayout attachmentView1_layout;
	private String reportId;

	/**
	 * Receives the tenant setting queried at the end of each getReportData. Storing it in
	 * mCanEditEarly and invalidating the options menu lets canEdit and the publish-item check in
	 * onCreateOptionsMenu use the new value.
	 */
	BaseAttendaceManageCallback attendaceManageCallback = new BaseAttendaceManageCallback() {
		public void onQueryTenantConfig(long callbackId, boolean isCanEditEarly) {
			super.onQueryTenantConfig(callbackId, isCanEditEarly);
			if (callbackId != getCallbackId()) {
				return;
			}
			mCanEditEarly = isCanEditEarly;
			getActivity().invalidateOptionsMenu();
		};
	};
	private RelativeLayout myReportLayout;
	private FrameLayout report_fragment_layout;
	private LinearLayout thisWeek_layout;
	private LinearLayout selectlayout;
	private LinearLayout lastWeek_layout;
	private LinearLayout nextWeek_layout;
	private LinearLayout mThisLayout;
	private Report mReport;
	private EmployeeManage mEmployeeManage;
	/**
	 * Receives share entries, relevances and mainlines for the loaded report and mirrors them into
	 * the views and into mReport, so later edits start from the latest reply. An empty relevance
	 * or mainline list still reaches the card view but leaves mReport's list as it was, while
	 * empty share results change nothing at all.
	 */
	IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
		public void onQueryShareAndPartSuccess(long callbackId,
				ArrayList<ShareEntry> shares) {
			super.onQueryShareAndPartSuccess(callbackId, shares);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (shares != null && shares.size() > 0) {
				setupShareView(shares);
				if (mReport != null) {
					mReport.setShareEntrys(shares);
				}
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Every employee request ends here, so the progress dialog is hidden whether the
			// request succeeded or not.
			showProgressDialog(false);
		}

		@Override
		public void onQueryRelevanceNewSuccess(long callbackId,
				List<Relevance> list) {
			super.onQueryRelevanceNewSuccess(callbackId, list);
			if (callbackId != getCallbackId()) {
				return;
			}

			if (mRelevantCardView != null) {
				mRelevantCardView.setRelevances(list);
			}
			if (list != null && list.size() > 0 && mReport != null) {
				mReport.setRelevances((ArrayList) list);
			}
		};

		public void onQueryRelateMainlinesNewSuccess(long callbackId,
				java.util.List<Mainline> mainlines) {
			super.onQueryRelateMainlinesNewSuccess(callbackId, mainlines);
			if (callbackId != getCallbackId()) {
				return;
			}

			if (mRelevantCardView != null) {
				mRelevantCardView.setMainLines(mainlines);
			}
			if (mainlines != null && mainlines.size() > 0 && mReport != null) {

				mReport.setMainlines((ArrayList) mainlines);
			}
		};
	};
	private WatchingManage watchingManage;
	private View mShareBottomLine;
	private ImageView ivAddPlan;
	private View mTargetProgressContentView;
	private SeekBar seekBar;
	private TextView tvTargetProgress;
	private ReportManage mReportManage;
	private Menu menu;
	private FragmentManager childFragmentManager;
	/**
	 * Opens the share picker only when a report is loaded and readable. Its result comes back
	 * under REQUEST_CODE_SET_SHARE to onActivityResult, which rewrites the sharer entries.
	 */
	View.OnClickListener iShareFieldClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mReport != null && mReport.canRead()) {
				startActivityForResult(OpenIntentUtilty.getSelectShareIntent(
						getActivity(), mReport.getShareEntrys(), false,
						getString(R.string.title_activity_select_user_share),
						mReport.getSharerPermissionMode()),
						REQUEST_CODE_SET_SHARE);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}

		}
	};

	/**
	 * Passes an empty user id, which onCreate replaces with the logged-in user.
	 */
	public static ReportFragment newInstance(boolean isDetail) {
		return newInstance("", isDetail);
	}

	// 自定义控件
	private CustomView mCustomView;
	/**
	 * Handles form layout and form data replies for the custom form section. Upload, progress and
	 * permission events are passed straight to the current CustomView's own callback and are
	 * dropped while no form view exists.
	 */
	private BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {
		@Override
		public void onFormDataCreateSuccess(long callbackId, FormData formdata) {
			super.onFormDataCreateSuccess(callbackId, formdata);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			try {
				// A report with a post time already exists on the server, so the new form data is
				// only bound to its id. Otherwise bindReport sends the selected year, serial
				// number, type, creator and the new form, layout and data ids, and
				// onBindReportSuccess then reloads through refreshData.
				if (mReport.getPostTime() != 0) {

					mReportManage.bindDataToReport(
							reportcallback.getCallbackId(), mReport.getId(),
							formdata.getId());
				} else {
					mReport.setFormDataId(formdata.getId());
					BindReportParam bindParam = new BindReportParam();
					bindParam.setYear(String.valueOf(mCalendar
							.getYear(mType)));
					bindParam.setSerialNumber(String.valueOf(mCalendar
							.getSerialNumber(mType)));
					bindParam.setType(mType.getName());
					bindParam.setCreatorId(mUserId);
					bindParam.setFormId(formdata.getForm().getId());
					bindParam.setFormDataId(formdata.getId());
					bindParam.setFormLayoutId(formdata.getFormLayout().getId());
					mReportManage.bindReport(reportcallback.getCallbackId(),
							bindParam);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getFormLayoutOnlySuccessed(Flowform flowform, long taskId) {
			super.getFormLayoutOnlySuccessed(flowform, taskId);
			if (taskId != this.getCallbackId()) {
				return;
			}
			// Builds the form view with isLast false. If the layout already carries a data id, any
			// missing data or layout id on mReport is filled from it and that data is fetched.
			setEmptyFormfield(flowform, false);
			if (flowform != null
					&& !TextUtils.isEmpty(flowform.getFormdataId())) {
				if (mReport != null) {
					if (TextUtils.isEmpty(mReport.getFormDataId())) {
						mReport.setFormDataId(flowform.getFormdataId());
					}
					if (TextUtils.isEmpty(mReport.getFormLayoutId())) {
						mReport.setFormLayoutId(flowform.getFormlayoutId());
					}
				}
				// 拉取表单数据
				mFormManage.getFreeFormData(flowform.getFormdataId(),
						formManageCallback.getCallbackId(),
						com.zalmevel.teams.model.Module.workreport, "");
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long taskId) {

			super.getFormlayoutSuccessed(flowform, taskId);
			if (taskId != this.getCallbackId()) {
				return;
			}
			// Builds the form view from the template layout with isLast true; no data is fetched
			// here.
			setEmptyFormfield(flowform, true);
		}

		@Override
		public void onUploadSuccessed(Formservice formservice, long callbackId) {
			super.onUploadSuccessed(formservice, callbackId);
			if (mCustomView != null) {
				mCustomView.getFormManageCallback().onUploadSuccessed(
						formservice, callbackId);
			}
		}

		@Override
		public void onUploadFailured(Formservice formservice, long callbackId) {
			super.onUploadFailured(formservice, callbackId);
			if (mCustomView != null) {
				mCustomView.getFormManageCallback().onUploadFailured(formservice,
						callbackId);
			}
		}

		@Override
		public void onUploadImagefailured(Formservice formservice,
				long callbackId) {
			super.onUploadImagefailured(formservice, callbackId);
			if (mCustomView != null) {
				mCustomView.getFormManageCallback().onUploadImagefailured(
						formservice, callbackId);
			}
		}

		@Override
		public void onUploadImageSuccessed(Formservice formservice,
				long callbackId) {
			super.onUploadImageSuccessed(formservice, callbackId);
			if (mCustomView != null) {
				mCustomView.getFormManageCallback().onUploadImageSuccessed(
						formservice, callbackId);
			}
		}

		@Override
		public void onProgress(Formservice formservice, int sumSize,
				int nowSize, long callbackId) {
			super.onProgress(formservice, sumSize, nowSize, callbackId);
			if (mCustomView != null) {
				mCustomView.getFormManageCallback().onProgress(formservice,
						sumSize, nowSize, callbackId);
			}
		}

		@Override
		public void onGetFormPermisson(long callbackId,
				FormCommonRelateVo formCommonRelateVo, boolean isCanEdit,
				String canNotEditMessage) {
			super.onGetFormPermisson(callbackId, formCommonRelateVo, isCanEdit,
					canNotEditMessage);
			if (mCustomView != null) {
				mCustomView.getFormManageCallback().onGetFormPermisson(
						callbackId, formCommonRelateVo, isCanEdit,
						canNotEditMessage);
			}
		}

	};
	BaseReportManageCallback reportcallback = new BaseReportManageCallback() {
		@Override
		public void onBindReportSuccess(long callbackId) {
			super.onBindReportSuccess(callbackId);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			// After a successful bind the report is loaded again, so the screen shows the server
			// record with its form.
			refreshData();

		}

		@Override
		public void getReportFormIdSuccess(long callbackId, String formid) {
			super.getReportFormIdSuccess(callbackId, formid);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			// An empty form id leaves the form area empty; only a non-empty id is stored on
			// mReport and used to fetch the form layout.
			if (!TextUtils.isEmpty(formid)) {
				Form form = new Form();
				form.setId(formid);
				if (mReport != null) {
					mReport.setFormId(formid);
				}
				mFormManage.getCustomerFormLayout(form,
						formManageCallback.getCallbackId(),
						com.zalmevel.teams.model.Module.workreport);
			}
		}

		// Main handler for a loaded report. It resets the form area and the settings, records the
		// update time and renders the report when it has a creator id. It then takes the first
		// form source that exists: the report's form data, then its form template id, then, for an
		// unposted report, the user's default form id for this type.
		public void getReportSuccessed(final Report report,
				List<Report.ReportSetting> settingList, long callbackId) {
			super.getReportSuccessed(report, settingList, callbackId);
			if (callbackId != this.getCallbackId()) {
				return;
			}
			// Clears every view in the form area before a new form view is added;
			// setEmptyFormfield removes only the view it created itself.
			mFiledLayout.removeAllViews();
			mSettingList.clear();
			mSettingList.addAll(settingList);
			SharedPreferencesUtil.saveData(mContext,
					"KEY_REPORT_LASTUPDATETIME",
					System.currentTimeMillis());
			if (report != null && report.getCreator() != null
					&& !TextUtils.isEmpty(report.getCreator().getId())) {
				mUserId = report.getCreator().getId();
				setReportUIdata(report);
			}
			if (report != null) {
				if (!TextUtils.isEmpty(report.getFormDataId())) {
					// 拉取表单数据
					mFormManage.getFreeFormData(report.getFormDataId(),
							formManageCallback.getCallbackId(),
							com.zalmevel.teams.model.Module.workreport, "");
				} else if (!TextUtils.isEmpty(report.getFormId())) {
					// 表单模板
					Form form = new Form();
					form.setId(report.getFormId());
					mFormManage.getCustomerFormLayout(form,
							formManageCallback.getCallbackId(),
							com.zalmevel.teams.model.Module.workreport);
				} else if (mReport.getPostTime() == 0) {
					// 获取员工默认绑定表单id
					mReportManage.getReportFormId(reportcallback
							.getCallbackId(), SharedPreferencesUtil
							.getLoginUserId(mContext), mType.getName());

				}
			} else if (mReport == null || mReport.getPostTime() == 0) {
				mReportManage.getReportFormId(reportcallback.getCallbackId(),
						SharedPreferencesUtil.getLoginUserId(mContext),
						mType.getName());
			}
			// The share and participant reply comes back to employeeManageCallback, which updates
			// the share row and mReport.
			if (report != null) {
				Utility.queryShareAndPartPeople(mEmployeeManage, report.getId(),
						com.zalmevel.teams.model.Module.workreport,
						employeeManageCallback.getCallbackId(), true,
						mRelateObjectId, mRelateObjectModule);
			}

		}

		// This handler has no callback id check, so every report creation announced by
		// ReportManage is rendered and closes the progress dialog.
		@Override
		public void createReportSuccessed(Report report) {
			super.createReportSuccessed(report);
			setReportUIdata(report);
			showProgressDialog(false);

		}

		// Only the post time and share entries are copied from the reply into mReport; its form
		// ids, lists and texts stay. With a post time set, setReportUIdata shows the share row,
		// and the refreshed menu drops the publish item.
		@Override
		public void onSendReportSuccessed(Report report) {
			super.onSendReportSuccessed(report);
			SharedPreferencesUtil.saveData(mContext,
					"KEY_REPORT_LASTUPDATETIME",
					System.currentTimeMillis());
			mReport.setPostTime(report.getPostTime());
			mReport.setShareEntrys(report.getShareEntrys());
			setReportUIdata(mReport);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			commentFragment.setPullRefreshLayoutRefreshing(false);
			showProgressDialog(false);
		}

		// Only codes 102 and 900 open a dialog; any other permission error just hides the progress
		// dialog.
		@Override
		public void onApiPermissionError(String resource, ActionMessage msg) {
			super.onApiPermissionError(resource, msg);
			if (msg.getCode() == 102
					|| msg.getCode() == 900) {
				showActionMessage(msg);
			}
			showProgressDialog(false);
		};

	};

	/**
	 * Both dialogs become non-cancelable once shown, so a button must be chosen. For code 900 the
	 * positive button forwards to the host activity's permission listener, and the negative
	 * button, like the only button of the other dialog, goes back.
	 */
	public void showActionMessage(ActionMessage msg) {
		if (msg.getCode() == 900) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.alertTitle)
					.setMessage(msg.getMessage())

					.setPositiveButton(getString(R.string.applyShare),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The host is matched by its simple class name, not with
									// instanceof, so a subclass with another name falls through
									// all three branches.
									if (getActivity().getClass()
											.getSimpleName()
											.equals(AppActivity.class
													.getSimpleName())) {
										if (((AppActivity) getActivity()).getmPermissionListener() != null) {
											((AppActivity) getActivity())
													.getmPermissionListener()
													.onNoReadPermission();
										}
									} else if (getActivity().getClass()
											.getSimpleName()
											.equals(OthersModuleActivity.class
													.getSimpleName())) {
										if (((OthersModuleActivity) getActivity()).getmPermissionListener() != null) {
											((OthersModuleActivity) getActivity())
													.getmPermissionListener()
													.onNoReadPermission();
										}
									} else if (getActivity().getClass()
											.getSimpleName()
											.equals(ReportDetailActivity.class
													.getSimpleName())) {
										ReportDetailActivity otherModulelistActivity = (ReportDetailActivity) getActivity();
										if (otherModulelistActivity.getmPermissionListener() != null) {
											otherModulelistActivity
													.getmPermissionListener()
													.onNoReadPermission();
										}
									}
								}

							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getActivity().onBackPressed();

								}
							});

			AlertDialog extDialog = builder.show();
			extDialog.setCancelable(false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.alertTitle)
					.setMessage(msg.getMessage())

					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									getActivity().onBackPressed();

								}
							});

			AlertDialog extDialog = builder.show();
			extDialog.setCancelable(false);
		}

	}

	/**
	 * 设置自定义控件数据
	 */
	private void setEmptyFormfield(Flowform flowform, boolean isLast) {
		// Only one CustomView is kept in mFiledLayout: the old one is removed before the new one
		// is built. The new one gets the current canEdit value and the form id from flowform, so
		// flowform and its form must be non-null.
		if (mCustomView != null) {
			mFiledLayout.removeView(mCustomView);
		}
		mCustomView = new CustomView(getActivity(), flowform, isLast,
				canEdit(), flowform.getFrom().getId(),
				com.zalmevel.teams.model.Module.workreport);
		mCustomView.setCustomViewListenter(customViewListenter);
		mCustomView.initData();
		mFiledLayout.addView(mCustomView);

	}

	/**
	 * Bridge from the custom form view: camera requests go to the host activity when it is a
	 * BaseActivity, and each of the three save forms goes to saveFormata or
	 * saveFormDataDetailList.
	 */
	CustomView.CustomViewListenter customViewListenter = new CustomView.CustomViewListenter() {
		@Override
		public void onCapturePhotoFromCamera() {
			if (getActivity() != null
					&& getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).doCapturePhotoFromCamera();
			}
		}

		public void onDoActivityResult() {

		}

		@Override
		public void onSaveFormata(String operationStr,
				ArrayList<FormDataDetail> modifiedFormDataDetailList,
				ArrayList<FormDataDetail> formDataDetailList) {
			saveFormata(operationStr, modifiedFormDataDetailList,
					formDataDetailList);
		}

		@Override
		public void onSaveFormata(FormDataDetail formDataDetail,
				ArrayList<FormDataDetail> formDataDetailList) {
			saveFormata(formDataDetail, formDataDetailList);
		}

		@Override
		public void onSaveFormata(
				ArrayList<FormDataDetail> modifiedFormDataDetailList,
				ArrayList<FormDataDetail> formDataDetailList) {
			saveFormDataDetailList(modifiedFormDataDetailList,
					formDataDetailList);
		}

	};

	/**
	 * 保存表单
	 */
	private void saveFormDataDetailList(
			ArrayList<FormDataDetail> modifiedFormDataDetailList,
			ArrayList<FormDataDetail> formDataDetailList) {
		// Sends nothing when the user may not edit, when the change list is null or empty, or
		// before a form view exists. With existing form data only the changed details are saved.
		// Without it, the form data is created with every detail, and the create reply goes to
		// onFormDataCreateSuccess, which binds it to the report.
		if (!canEdit()) {
			return;
		}
		if (modifiedFormDataDetailList != null
				&& modifiedFormDataDetailList.size() > 0) {
			// mReport must be set here, because its data id decides between save and create.
			final String formDataId = mReport.getFormDataId();
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(formDataId)) {
				formData.setId(formDataId);
			}
			if (mCustomView == null) {
				return;
			}
			formData.setForm(mCustomView.getmFlowform().getFrom());
			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(mCustomView.getmFlowform().getFormlayoutId());
			formData.setFormLayout(formLayout);
			// The form data gets its own list holding the changed details, not the caller's list
			// object.
			ArrayList<FormDataDetail> arrayList = new ArrayList<FormDataDetail>();
			arrayList.addAll(modifiedFormDataDetailList);
			formData.setDataDetails(arrayList);
			showProgressDialog(true);
			if (!TextUtils.isEmpty(formDataId)) {
				// 保存表单数据
				mFormManage.saveFormField(formManageCallback.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.workreport, null);
			} else {
				// For a create, the full detail list replaces the changed-only list set just
				// above.
				formData.setDataDetails(formDataDetailList);
				mFormManage.CustomFormDataCreate(
						formManageCallback.getCallbackId(), formData,
						com.zalmevel.teams.model.Module.workreport, null);
			}
		}
	}

	/**
	 * 保存表单
	 */
	private void saveFormata(String operationStr,
			ArrayList<FormDataDetail> modifiedFormDataDetailList,
			ArrayList<FormDataDetail> formDataDetailList) {
		// Same flow as saveFormDataDetailList, but operationStr is passed through, and only a null
		// change list stops it; an empty list still sends a request.
		if (!canEdit()) {
			return;
		}
		if (modifiedFormDataDetailList != null) {
			final String formDataId = mReport.getFormDataId();
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(formDataId)) {
				formData.setId(formDataId);
			}
			if (mCustomView == null) {
				return;
			}
			formData.setForm(mCustomView.getmFlowform().getFrom());
			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(mCustomView.getmFlowform().getFormlayoutId());
			formData.setFormLayout(formLayout);
			ArrayList<FormDataDetail> arrayList = new ArrayList<FormDataDetail>();
			arrayList.addAll(modifiedFormDataDetailList);
			formData.setDataDetails(arrayList);
			showProgressDialog(true);
			if (!TextUtils.isEmpty(formDataId)) {
				// 保存表单数据
				mFormManage.saveFormField(formManageCallback.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.workreport,
						operationStr);
			} else {
				formData.setDataDetails(formDataDetailList);
				// 创建表单数据
				mFormManage.CustomFormDataCreate(
						formManageCallback.getCallbackId(), formData,
						com.zalmevel.teams.model.Module.workreport, operationStr);
			}
		}
	}

	/**
	 * 保存表单
	 */
	private void saveFormata(FormDataDetail formDataDetail,
			ArrayList<FormDataDetail> formDataDetailList) {
		// Wraps one changed detail in a list for saveFormDataDetailList; a null detail is ignored,
		// and no operation string is sent.
		if (formDataDetail != null) {
			ArrayList<FormDataDetail> modifiedFormDataDetailList = new ArrayList<FormDataDetail>();
			modifiedFormDataDetailList.add(formDataDetail);
			saveFormDataDetailList(modifiedFormDataDetailList,
					formDataDetailList);
		}
	}

	/**
	 * Tenant setting for writing a report before its period is editable. It stays false until the
	 * attendance config reply arrives, so until then canEdit follows only the calendar.
	 */
	private boolean mCanEditEarly;

	/**
	 * Factory for one report by id: with a non-empty id, getReportData loads that report instead
	 * of a period's report. No year is stored, so onCreate does not move the calendar.
	 */
	public static ReportFragment newInstance(boolean isDetail,
			String report_id, String relateObjectId,
			com.zalmevel.teams.model.Module relateObjectModule) {
		ReportFragment fragment = new ReportFragment();

		Bundle args = new Bundle();
		args.putString(EXTRA_REPORT_ID, report_id);
		args.putBoolean(EXTRA_MODULE_ISDETAIL, isDetail);
		args.putString("EXTRA_RELATE_OBJECT_ID", relateObjectId);
		args.putSerializable("EXTRA_RELATE_OBJECT_MODULE",
				relateObjectModule);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Factory for the current period of a user; an empty id becomes the logged-in user in
	 * onCreate.
	 */
	public static ReportFragment newInstance(String userId, boolean isDetail) {
		ReportFragment fragment = new ReportFragment();

		Bundle args = new Bundle();
		args.putString(EXTRA_REPROT_USERID, userId);
		args.putBoolean(EXTRA_MODULE_ISDETAIL, isDetail);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Factory for a given period of a user, as year plus serial number within the type. The
	 * isFilter parameter is not stored, so the period is applied in onCreate through the detail
	 * flag only.
	 */
	public static ReportFragment newInstance(String userId, int serialNumber,
			int year, Report.ReportType type, boolean isDetail, boolean isFilter,
			String relateObjectId, Module relateObjectModule) {
		ReportFragment fragment = new ReportFragment();

		Bundle args = new Bundle();
		args.putString(EXTRA_REPROT_USERID, userId);
		args.putString("EXTRA_RELATE_OBJECT_ID", relateObjectId);
		args.putSerializable("EXTRA_RELATE_OBJECT_MODULE",
				relateObjectModule);
		args.putBoolean(EXTRA_MODULE_ISDETAIL, isDetail);
		args.putInt(EXTRA_REPROT_SERIALNUM, serialNumber);
		args.putInt(EXTRA_REPROT_YEAR, year);
		args.putString(EXTRA_REPROT_TYPE, type.name());
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Filter factory: stores isFilter but no detail flag, so the period tabs stay, and onCreate
	 * applies the period because isFilter is true.
	 */
	public static ReportFragment newInstance(String userId, int serialNumber,
			int year, Report.ReportType type, boolean isFilter) {
		ReportFragment fragment = new ReportFragment();

		Bundle args = new Bundle();
		args.putString(EXTRA_REPROT_USERID, userId);
		args.putBoolean(EXTRA_REPROT_ISFILTER, isFilter);
		args.putInt(EXTRA_REPROT_SERIALNUM, serialNumber);
		args.putInt(EXTRA_REPROT_YEAR, year);
		args.putString(EXTRA_REPROT_TYPE, type.name());
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used by dealReportRelevance to load names, titles and progress for ids picked in the
		// selection screens.
		mTaskManage = TaskManage.getInstance(mContext);
		mScheduleManage = ScheduleManage.getInstance(mContext);
		int serialNumber = 0;
		int year = 0;
		Bundle args = getArguments();
		if (args != null) {
			mUserId = args.getString(EXTRA_REPROT_USERID);
			isFilter = args.getBoolean(EXTRA_REPROT_ISFILTER);
			mRelateObjectId = args.getString("EXTRA_RELATE_OBJECT_ID");
			mRelateObjectModule = (Module) args
					.getSerializable("EXTRA_RELATE_OBJECT_MODULE");
			serialNumber = args.getInt(EXTRA_REPROT_SERIALNUM);
			year = args.getInt(EXTRA_REPROT_YEAR);
			isDetail = args.getBoolean(EXTRA_MODULE_ISDETAIL, false);
			reportId = args.getString(EXTRA_REPORT_ID, "");
			String type = args.getString(EXTRA_REPROT_TYPE);
			if (!TextUtils.isEmpty(type)) {
				// The type was stored by the factories as type.name(), so valueOf maps it back; a
				// name that is not a constant would make valueOf throw.
				mType = Report.ReportType.valueOf(type);

			}
		}
		// The period from the arguments is applied only for filter or detail fragments and only
		// when a year was given. A missing year reads as the Bundle default 0, so the calendar
		// keeps its initial period.
		if (isFilter || isDetail) {
			if (year > 0) {
				mCalendar.setDate(year, serialNumber, mType);
			}
		}
		if (TextUtils.isEmpty(mUserId)) {
			mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		}
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while visible and when the last refreshData was more than 30 minutes ago.
		// Example: 1,860,000 ms gives 1860 s and then 31 min, which reloads. 1,859,000 ms gives
		// 1859 s, which truncates to 30 min, so it does not.
		if (isShowing) {
			long refreshTime = SharedPreferencesUtil.getLong(mContext,
					"KEY_REPORT_REFRESH_TIME");
			long startTime = System.currentTimeMillis();
			long cha = (startTime - refreshTime) / 1000;// 计算时间差，单位为秒
			long timeIntervalAll = cha / 60;// 计算时间差，单位为分
			if (timeIntervalAll > 30) {// 如果间隔超过30分，则刷新数据
				refreshData();
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view inflated the first time is reused. When the view is created again, the cached
		// contentView is first removed from its old parent, because a view can have only one
		// parent, so everything set up in onViewCreated survives.
		View rootView;
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			rootView = contentView;
		} else {
			contentView = rootView = inflater.inflate(R.layout.layout_reportofweek, null);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// One-time setup, matching the reused contentView. childFragmentManager must be set before
		// initView adds the comment fragment with it, and the managers must exist before
		// getReportData, the dropdown menu's user lookup and the follow list load.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			childFragmentManager = getChildFragmentManager();
			initManager();
			initView();
			bindEvents();

			initTitleDropdownMenu();
			initActionBar();
			refreshToolbar();
			initTaskProgressDialog();
			getReportData();
			watchingManage
					.getUserFollows(SharedPreferencesUtil.getLoginUserId(mContext));

			setWeekTextViewColor(thisWeek_tv, thisWeek_line);

		}
		// The upload receiver is registered on every view creation; onDestroyView and
		// onHiddenChanged unregister it.
		registerStorageListener();

		// Shows the module tip dialog that Utility returns, if any, each time the view is created.
		AlertDialog tipDialog = Utility.showOutUserTipDialog(mContext,
				com.zalmevel.teams.model.Module.workreport);
		if (tipDialog != null) {
			tipDialog.show();
		}

		if (getActivity() != null) {
			((BaseUIActivity) getActivity()).setActionBarBottomLineVisible(false);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterStorageListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes this fragment's callbacks from the managers it registered with, so their later
		// replies do not reach a destroyed fragment.
		mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);
		mReportManage.unRegReportManageListener(reportcallback);
		if (mFormManage != null) {
			mFormManage.unRegFlowManageListener(formManageCallback);
		}
		if (mAttendManage != null) {
			mAttendManage.unRegAttendanceManageCallback(attendaceManageCallback);
		}
	}

	/**
	 * Detail fragments get an empty menu. Otherwise the items depend on the screen chosen in the
	 * dropdown (fragmentType). The report view shows the filter item, plus publish for a report
	 * that is created but unposted; list screens show an unread toggle, and UNREAD hides both
	 * items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		if (!isDetail) {
			getActivity().getMenuInflater().inflate(
					R.menu.fragment_work_report, menu);
			if (fragmentType.equals(ReportFragment.class.getSimpleName())) {
				menu.findItem(R.id.menu_filter).setIcon(
						ThemeUtils.getFilterIcon());
				menu.findItem(R.id.menu_filter).setVisible(true);
				menu.findItem(R.id.menu_filter2).setVisible(false);

				if (mReport != null) {
					if (mReport.getCreateTime() != 0
							&& mReport.getPostTime() == 0) {
						menu.findItem(R.id.menu_filter3).setIcon(null);
						menu.findItem(R.id.menu_filter3)
								.setTitle(R.string.menu_publish)
								.setIcon(ThemeUtils.getPublishIcon());
						menu.findItem(R.id.menu_filter3).setVisible(true);
					} else {
						menu.findItem(R.id.menu_filter3).setVisible(false);
					}
				} else {
					menu.findItem(R.id.menu_filter3).setVisible(false);
				}
			} else if (fragmentType.equals("REPLY")
					|| fragmentType.equals("FEEDBACK")
					|| fragmentType.equals("SHARE")) {
				menu.findItem(R.id.menu_filter).setVisible(false);
				menu.findItem(R.id.menu_filter2).setVisible(true);
				menu.findItem(R.id.menu_filter2).setIcon(
						ThemeUtils.getUnreadIcon());
				menu.findItem(R.id.menu_filter2).setTitle(R.string.str_unread);
			} else if (fragmentType.equals("UNREAD")) {
				menu.findItem(R.id.menu_filter).setVisible(false);
				menu.findItem(R.id.menu_filter2).setVisible(false);

				menu.findItem(R.id.menu_filter2).setIcon(null);
				menu.findItem(R.id.menu_filter2).setTitle("");
			}

			// Even with early writing allowed, publish is hidden for a future period: a later
			// year, or the same year with a larger serial number than now. Example: now in week
			// 20, viewing week 21 of the same year hides publish, while week 19 keeps it.
			if (mCanEditEarly
					&& mCalendar != null
					&& menu != null
					&& menu.findItem(R.id.menu_filter3) != null
					&& menu.findItem(R.id.menu_filter3).isVisible()) {
				ReportCalendar calendar = new ReportCalendar();
				if (mCalendar.getYear(Report.ReportType.year) > calendar.getYear(Report.ReportType.year)
						|| (calendar.getYear(Report.ReportType.year) == mCalendar
						.getYear(Report.ReportType.year) && calendar.getSerialNumber(mType) < mCalendar
						.getSerialNumber(mType))) {
					menu.findItem(R.id.menu_filter3).setVisible(false);
				}
			}
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Kept so onOptionsItemSelected and onDropDownMenuItemClick can change items later; both
		// need the menu to have been prepared first.
		this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Report report = null;
		ReportListFragment fragment;
		switch (item.getItemId()) {
			// Up closes the screen only when another user's reports are shown; for the user's own
			// reports nothing happens here.
			case android.R.id.home:
				String userId = SharedPreferencesUtil.getLoginUserId(mContext);
				if (!userId.equals(mUserId)) {
					getActivity().onBackPressed();
				}
				break;
			case R.id.menu_filter:
				// Opens the filter with the shown report and the selected period; nothing happens
				// before a report is loaded.
				report = getReport();
				if (report != null) {
					ActivityFilterHelper.setReportFilter(getActivity(), report,
							mCalendar);
				}
				break;
			case R.id.menu_filter2:
				// Toggles the child list between unread only and all, then reloads it. The icon
				// and title show the mode the next tap switches to, for example the unread icon
				// while all items are listed.
				fragment = (ReportListFragment) childFragmentManager
						.findFragmentByTag(ReportListFragment.class
								.getSimpleName());
				if (fragment != null) {
					boolean isUnread = fragment.isUnread();
					if (isUnread) {
						fragment.setUnread(false);
						menu.findItem(R.id.menu_filter2)
								.setIcon(ThemeUtils.getUnreadIcon())
								.setTitle(R.string.str_unread);
						fragment.getUnreadData(false);
					} else {
						fragment.setUnread(true);
						menu.findItem(R.id.menu_filter2)
								.setIcon(ThemeUtils.getAllIcon())
								.setTitle(R.string.str_all);
						fragment.getUnreadData(true);
					}

				}
				break;
			case R.id.menu_filter3:
				// Before sending, the custom form's mandatory fields are checked. On failure a
				// toast shows the most specific text available: the format message, then the
				// returned message followed by the empty-input text, then a generic text. Without
				// a form, or once the check passes, a report with an id is sent, and success
				// arrives in onSendReportSuccessed.
				if (mCustomView != null) {
					WidgetReturnValue widgetReturnValue = mCustomView
							.checkmandatory();
					if (!widgetReturnValue.isNotEmpty()) {
						if (!TextUtils.isEmpty(widgetReturnValue
								.getFormatRemindMessage())) {
							Toast.makeText(
									mContext,
									widgetReturnValue.getFormatRemindMessage(),
									Toast.LENGTH_SHORT).show();
						} else if (!TextUtils.isEmpty(widgetReturnValue
								.getMessage())) {
							Toast.makeText(
									mContext,
									widgetReturnValue.getMessage()
											+ mContext.getString(R.string.message_input_empty_error),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.report_form_custom_not_null),
									Toast.LENGTH_SHORT).show();
						}
						return super.onOptionsItemSelected(item);
					}
				}
				if (mReport != null && !TextUtils.isEmpty(mReport.getId())) {
					if (mReportManage != null) {
						mReportManage.sendReport(mReport.getId());
					}
				}

				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private TaskManage mTaskManage;// 任务管理类
	private ScheduleManage mScheduleManage; // 日程管理类

	/**
	 * The report body (detailView) is inflated apart from contentView and handed to the comment
	 * fragment. Every section view is looked up in detailView, while the bottom menu and the list
	 * container come from contentView.
	 */
	private void initView() {
		myReportLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_report);
		detailView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_report_detail, null);

		mTopDivider = detailView.findViewById(R.id.top_divider);
		mFormTopLine = detailView.findViewById(R.id.form_top_line);
		// 自定义部分
		mFiledLayout = (LinearLayout) detailView
				.findViewById(R.id.ll_form_data);
		mRelevantCardView = (RelevantCardView) detailView
				.findViewById(R.id.relev_card_view);
		mRelevantCardView
				.setOnRelevantClickListener(new RelevantCardView.OnRelevantClickListener() {

					@Override
					public void onEmptyRelevantClick(Module module) {
						// Adding a first relevance needs checkPayInfo to return true and a saved
						// report id. The select screen is started through the host activity with
						// REQUEST_CODE_SELECT_RELEVANCE.
						if (ETeamsApplication.getInstance().checkPayInfo()) {

							if (mReport == null
									|| TextUtils.isEmpty(mReport.getId())) {
								return;
							}
							CommonSelectActivity
									.startCommonSelectActivity(
											getActivity(),
											REQUEST_CODE_SELECT_RELEVANCE,
											Module.workreport,
											module,
											mReport.getId(),
											null,
											false,
											true,
											false);
						}
					}

					@Override
					public void onRelevantClick(Module module,
												List<Relevance> data) {
						// Editing existing relevances needs a saved report id; the screen receives
						// the report permission, the listed relevances and the module.
						if (mReport == null || TextUtils.isEmpty(mReport.getId())) {
							return;
						}
						ModifyRelevanceActivity.startModifyRelevanceActivity(
								getActivity(), mReport.getPermission(),
								mReport.getId(), data,
								com.zalmevel.teams.model.Module.workreport, module,
								REQUEST_CODE_RELEVANCE);
					}

					@Override
					public void onEmptyMainLineClick() {
						if(ETeamsApplication.getInstance().checkPayInfo()) {

							if (mReport == null
									|| TextUtils.isEmpty(mReport.getId())) {
								return;
							}
							CommonSelectActivity.startCommonSelectActivity(
									getActivity(), REQUEST_CODE_SELECT_RELEVANCE,
									Module.workreport, Module.mainline,
									mReport.getId(), null,
									false,
									true,
									false);
						}
					}

					@Override
					public void onMainLineClick() {
						if (mReport == null
								|| TextUtils.isEmpty(mReport.getId())) {
							return;
						}
						// Opens the project screen through the host activity with the current
						// mainlines and permission; the result is handled under
						// REQUEST_CODE_SET_MAINLINE.
						Intent req = new Intent(getActivity(),
								CommonRelateProjectActivity.class);
						req.putExtra("EXTRA_TARGET_ID",
								mReport.getId());
						req.putExtra("EXTRA_CUSTOMERDETAILINFO_NEW",
								mReport.getMainlines());
						req.putExtra(
								"EXTRA_PERMISSION",
								mReport.getPermission());
						req.putExtra("EXTRA_MODULE",
								com.zalmevel.teams.model.Module.workreport);
						getActivity().startActivityForResult(req,
								REQUEST_CODE_SET_MAINLINE);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				});

		lastWeek_tv = (TextView) detailView.findViewById(R.id.last_week);
		thisWeek_tv = (TextView) detailView.findViewById(R.id.this_week);
		nextWeek_tv = (TextView) detailView.findViewById(R.id.next_week);
		lastWeek_layout = (LinearLayout) detailView
				.findViewById(R.id.last_week_layout);
		thisWeek_layout = (LinearLayout) detailView
				.findViewById(R.id.this_week_layout);
		nextWeek_layout = (LinearLayout) detailView
				.findViewById(R.id.next_week_layout);
		lastWeek_line = detailView
				.findViewById(R.id.last_week_bottom_line);
		thisWeek_line = detailView
				.findViewById(R.id.this_week_bottom_line);
		nextWeek_line = detailView
				.findViewById(R.id.next_week_bottom_line);
		selectlayout = (LinearLayout) detailView
				.findViewById(R.id.select_weeklayout);
		userIconView = (FrescoView) detailView.findViewById(R.id.user_img);
		reprotName_tv = (TextView) detailView.findViewById(R.id.reportname_tv);
		weekdate_tv = (TextView) detailView.findViewById(R.id.weekdate_tv);
		createTime_tv = (TextView) detailView.findViewById(R.id.createtime_tv);
		tvStatus = (TextView) detailView.findViewById(R.id.tv_status);
		thisWeekblog_tv = (TextView) detailView
				.findViewById(R.id.thisweekblog_tv);
		tvFinished = (TextView) detailView.findViewById(R.id.tv_finished);
		ivAddFinished = (ImageView) detailView.findViewById(R.id.iv_add_finished);
		ivAddFinished.setOnClickListener(this);
		lvFinished = ((ListView) (detailView
				.findViewById(R.id.lv_finished)));
		lvFinished.setAdapter(mFinishedAdapter);
		// Callbacks of the finished list. A delete passes first as true, so the item is removed as
		// an extra entity, and progress edits redraw this adapter.
		mFinishedAdapter
				.setCallback(new ReportRelevantAdapter.Callback() {
					@Override
					public void onRelevanceDelete(SwipeLayout layout,
												  Report.ReportDomain item) {
						layout.requestLayout();
						ReportFragment.this.onRelevanceDelete(item, true);
					}

					@Override
					public void onRelevanceClick(Report.ReportDomain data) {
						ReportFragment.this.onRelevanceClick(data);
					}

					@Override
					public void onProcessClick(Report.ReportDomain data) {
						ReportFragment.this.onProcessClick(data, mFinishedAdapter);
					}
				});
		tvThisTitle = (TextView) detailView.findViewById(R.id.tv_this_title);

		tvPlan = (TextView) detailView.findViewById(R.id.tv_plan);
		ivAddPlan = (ImageView) detailView.findViewById(R.id.iv_add_plan);
		ivAddPlan.setOnClickListener(this);
		lvPlan = ((ListView) (detailView.findViewById(R.id.lv_plan)));
		lvPlan.setAdapter(mPlanAdapter);
		// Callbacks of the plan list. A delete passes first as false, so the item is removed as a
		// plan entity.
		mPlanAdapter
				.setCallback(new ReportRelevantAdapter.Callback() {
					@Override
					public void onRelevanceDelete(SwipeLayout layout,
												  Report.ReportDomain item) {
						layout.requestLayout();
						ReportFragment.this.onRelevanceDelete(item, false);
					}

					@Override
					public void onRelevanceClick(Report.ReportDomain data) {
						ReportFragment.this.onRelevanceClick(data);
					}

					@Override
					public void onProcessClick(Report.ReportDomain data) {
						ReportFragment.this.onProcessClick(data, mPlanAdapter);
					}
				});
		attachmentView = (AttachmentView) detailView
				.findViewById(R.id.attachmentView1);

		// 本周工作内容
		tvThisContent = (TextView) detailView.findViewById(R.id.tv_this_content);

		mThisLayout = (LinearLayout) detailView.findViewById(R.id.ll_this_title);
		mThisLayout.setOnClickListener(this);
		// 本周工作内容总结
		tvSummaryContent = (TextView) detailView
				.findViewById(R.id.tv_summary_content);

		mSummaryLayout = (RelativeLayout) detailView
				.findViewById(R.id.ll_summary_title);
		mSummaryLayout.setOnClickListener(this);
		// 下周计划
		tvNextContent = (TextView) detailView.findViewById(R.id.tv_next_content);
		mNextLayout = (RelativeLayout) detailView.findViewById(R.id.rl_next_title);
		mNextLayout.setOnClickListener(this);
		// 附件
		attachmentView1_layout = (LinearLayout) detailView
				.findViewById(R.id.attachmentView1_layout);
		report_fragment_layout = (FrameLayout) contentView
				.findViewById(R.id.report_fragment_layout);

		tvNextTitle = (TextView) detailView.findViewById(R.id.tv_next_title);
		shareView = (CommonFieldView) detailView.findViewById(R.id.fv_shares);
		shareView.showLine(false);
		mShareBottomLine = detailView.findViewById(R.id.share_bottom_line);
		llThisCache = (LinearLayout) detailView.findViewById(R.id.ll_this_cache);
		tvThisCache = (TextView) detailView.findViewById(R.id.tv_this_cache);
		llSummaryCache = (LinearLayout) detailView
				.findViewById(R.id.ll_summary_cache);
		tvSummaryCache = (TextView) detailView.findViewById(R.id.tv_summary_cache);
		llNextCache = (LinearLayout) detailView.findViewById(R.id.ll_next_cache);
		tvNextCache = (TextView) detailView.findViewById(R.id.tv_next_cache);

		// The comment fragment is added under its simple class name, and setReportUIdata and
		// onActivityResult find it by that tag, so the tag must stay the same.
		commentFragment = CommentFragment.newInstance(null,
				com.zalmevel.teams.model.Module.workreport, detailView);
		childFragmentManager.beginTransaction()
				.add(R.id.comment_fragment, commentFragment,
						commentFragment.getClass().getSimpleName()).commit();

		mBottomMenu = ((BottomMenu) contentView
				.findViewById(R.id.bm_menus));
		// The menus are built after the views, because the hints chosen in refreshTypeText need
		// tvThisContent and the other text views.
		mBottomMenu.setIsNeedSharesOperator(false);
		initBottomMenu();
		initPopupMenu();
		refreshTypeText();
	}

	/**
	 * Re-labels every section for mType, so it must run after any type change. The hints also
	 * depend on canEdit, so others' reports show the read-only hint.
	 */
	private void refreshTypeText() {
		setupFinishedTitle();
		tvThisTitle.setText(getThisTitle(mType));
		tvThisContent.setHint(getThisHint(mType));
		tvSummaryContent.setHint(getSummaryHint(mType));
		setupPlanTitle();
		tvNextTitle.setText(getNextTitle(mType));
		tvNextContent.setHint(getNextHint(mType));
	}

	/**
	 * Each item's id matches a case in onItemClick, which decides what the item does.
	 */
	private void initBottomMenu() {
		ArrayList<BottomMenuItem> items = new ArrayList<BottomMenuItem>();
		items.add(new BottomMenuItem(getString(R.string.nav_feedback),
				R.drawable.nav_feedback_selector,
				R.drawable.nav_feedback_large_selector, R.id.nav_menu_comment));
		items.add(new BottomMenuItem(
				getString(R.string.report_this_week_blogs),
				R.drawable.selector_nav_weekblog,
				R.drawable.selector_nav_weekblog_large,
				R.id.nav_menu_savecontact));
		items.add(new BottomMenuItem(getString(R.string.unread_user),
				R.drawable.selector_nav_process_read,
				R.drawable.selector_nav_process_read_large,
				R.id.nav_bottom_process_read));
		items.add(new BottomMenuItem(getString(R.string.log),
				R.drawable.selector_nav_process_history,
				R.drawable.selector_nav_process_history_large,
				R.id.nav_bottom_process_history));
		items.add(new BottomMenuItem(getString(R.string.nav_webperfview),
				R.drawable.selector_nav_process_web,
				R.drawable.selector_nav_process_web_large,
				R.id.nav_menu_customer_webperfview));
		items.add(new BottomMenuItem(
				getString(R.string.module_message_not_disturb_text),
				R.drawable.nav_module_message_not_disturb_selector,
				R.drawable.nav_module_message_not_disturb_large_selector,
				R.id.nav_menu_message_not_disturb));
		mBottomMenu.setActionItem(items);
	}

	/**
	 * Fills both add menus from one menu resource and skips entries of disabled modules. Task
	 * entries are skipped when task is disabled, contact-remind entries when customer or contact
	 * is disabled, and schedule entries when calendar is disabled. The same ActionItem object is
	 * added to both popups.
	 */
	private void initPopupMenu() {
		mAddFinishedMenu = new QuickAction(mContext, QuickAction.VERTICAL);
		mAddPlanMenu = new QuickAction(mContext, QuickAction.VERTICAL);

		Menu menu = new ActionMenu(mContext);
		getActivity().getMenuInflater().inflate(R.menu.report_add_relevance_menu,
				menu);

		List<Module> disabledModuleList = Utility.getDisabledModuleList();

		for (int i = menu.size() - 1; i >= 0; i--) {
			MenuItem menuItem = menu.getItem(i);

			if ((menuItem.getItemId() == R.id.item_create_task || menuItem
					.getItemId() == R.id.item_relevant_task)
					&& disabledModuleList.contains(Module.task)) {
				continue;
			}
			if ((menuItem.getItemId() == R.id.item_create_contact_remind || menuItem
					.getItemId() == R.id.item_relevant_contact_remind)
					&& (disabledModuleList.contains(Module.customer) || disabledModuleList
					.contains(Module.contact))) {
				continue;
			}

			if ((menuItem.getItemId() == R.id.item_create_schedule || menuItem
					.getItemId() == R.id.item_relevant_schedule)
					&& disabledModuleList.contains(Module.calendar)) {
				continue;
			}

			ActionItem add = new ActionItem(menuItem.getItemId(), menuItem
					.getTitle().toString(), null);
			mAddFinishedMenu.addActionItem(add);
			mAddPlanMenu.addActionItem(add);
		}

		// The finished menu passes next false and the plan menu passes next true, which sets the
		// entity type of added items and the forbid-deselect handling in selectRelevance.
		mAddFinishedMenu
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
											int actionId) {
						onActionItemClick(mFinishedItems, actionId,
								REQUEST_CODE_RELEVANT_FINISHED, false);
					}
				});

		mAddPlanMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				onActionItemClick(mPlanedItems, actionId,
						REQUEST_CODE_RELEVANT_PLAN, true);
			}
		});
	}

	/**
	 * 初始化目标进度选择器
	 */
	private void initTaskProgressDialog() {
		// One seek bar view is built once and reused by every progress dialog; onProcessClick
		// detaches it from the previous dialog before reuse.
		mTargetProgressContentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_adjust_task_progress, null);
		seekBar = (SeekBar) mTargetProgressContentView
				.findViewById(R.id.SeekBar);
		tvTargetProgress = (TextView) mTargetProgressContentView
				.findViewById(R.id.tv_target_process);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Updates the label as the bar moves, formatting the current value into the
				// progress string.
				tvTargetProgress.setText(mResources.getString(
						R.string.report_relevance_progress, progress));
			}
		});
	}

	/**
	 * Create actions start a create screen with EXTRA_NEED_RETURN, and a returned OBJECT extra is
	 * handled by dealCreateMatter. Relate actions open a selection screen. Both use the list's
	 * request code, and each path applies the bottom transition once.
	 */
	private void onActionItemClick(List<Report.ReportDomain> items, int actionId,
								   int requestCode, boolean next) {
		switch (actionId) {
			case R.id.item_create_task:
				Intent intent = OpenIntentUtilty.createTaskIntent(mContext, null);
				intent.putExtra("EXTRA_NEED_RETURN", true);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.item_relevant_task:
				selectRelevance(items, Module.task, requestCode, next);
				getActivity().overridePendingTransition(R.anim.animation_bottom_in,
						R.anim.animation_bottom_out);
				return;
			case R.id.item_create_schedule:
				intent = OpenIntentUtilty.createScheduleIntent(mContext, "");
				intent.putExtra("EXTRA_NEED_RETURN", true);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.item_relevant_schedule:
				selectRelevance(items, Module.calendar, requestCode, next);
				getActivity().overridePendingTransition(R.anim.animation_bottom_in,
						R.anim.animation_bottom_out);
				return;
			case R.id.item_create_contact_remind:
				intent = CommonSelectActivity.getCreateContactRemindIntent(getActivity());
				intent.putExtra("EXTRA_NEED_RETURN", true);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.item_relevant_contact_remind:
				selectRelevance(items, Module.contactRemind, requestCode,
						next);
				getActivity().overridePendingTransition(R.anim.animation_bottom_in,
						R.anim.animation_bottom_out);
				return;
		}
		getActivity().overridePendingTransition(R.anim.animation_bottom_in,
				R.anim.animation_bottom_out);
	}

	/**
	 * Updates the list and its title count first, then tells the server: first selects the
	 * finished list with entity type extra, otherwise the plan list with type plan. Example: three
	 * finished items become two, and the title shows 2.
	 */
	public void onRelevanceDelete(Report.ReportDomain item, boolean first) {
		if (first) {
			mFinishedItems.remove(item);
			mFinishedAdapter.notifyDataSetChanged();
			setupFinishedTitle();
		} else {
			mPlanedItems.remove(item);
			mPlanAdapter.notifyDataSetChanged();
			setupPlanTitle();
		}
		mReportManage.deleteRelevanceEntity(item,
				mCalendar.getSerialNumber(mType), mCalendar.getYear(mType),
				mType,
				first ? Report.ReportEntityType.extra : Report.ReportEntityType.plan);
	}

	/**
	 * Opens the detail screen for task, contact remind or schedule items; other modules only get
	 * the transition.
	 */
	public void onRelevanceClick(Report.ReportDomain item) {
		switch (item.getModule()) {
			case task:
				OpenIntentUtilty.goTaskInfo(mContext, item.getId());
				break;
			case contactRemind:
				Intent intent = new Intent();
				ContactRemind contactRemind = Report.ReportDomain
						.convert2ContactRemind(item);
				intent.putExtra("EXTRA_CONTACT_OBJECT", contactRemind);
				intent.setClass(mContext, ContactRemaindDetailActivity.class);
				intent.putExtra("EXTRA_CONTACT_POSITOIN",
						contactRemind.getStatus());
				startActivity(intent);
				break;
			case calendar:
				OpenIntentUtilty.openSucheduleActivity(mContext, item.getId());
				break;
		}

		getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * Items without a report entity are ignored. The seek bar starts at the entity's target
	 * progress. The content view is removed from any earlier parent first, because a view that
	 * already has a parent cannot be added to the new dialog. On OK the entity is changed in place
	 * and redrawn before the server update is sent.
	 */
	public void onProcessClick(final Report.ReportDomain item,
							   final ReportRelevantAdapter adapter) {
		final Report.ReportEntity entity = item.getReportEntity();
		if (entity == null) {
			return;
		}
		seekBar.setProgress(entity.getTargetProgress());

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		ViewGroup parent = (ViewGroup) mTargetProgressContentView.getParent();
		if (parent != null) {
			parent.removeView(mTargetProgressContentView);
		}
		dialog.setTitle(R.string.report_target_progress_title)
				.setView(mTargetProgressContentView)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(true);
						entity.setTargetProgress(seekBar.getProgress());
						adapter.notifyDataSetChanged();
						mReportManage.updateTargetProgress(entity, mCalendar
										.getSerialNumber(mType),
								mCalendar.getYear(mType), mType);

						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Collects the ids of listed items of the given module and passes them to the picker. Contact
	 * reminds use their own selection screen; every other module uses the common one, which gets
	 * reportId, the argument id, which is empty for fragments opened by period.
	 */
	private void selectRelevance(List<Report.ReportDomain> items, Module module,
								 int requestCode, boolean next) {
		ArrayList<String> ids = new ArrayList<String>();
		for (Report.ReportDomain item : items) {
			if (item.getModule() == module) {
				ids.add(item.getId());
			}
		}

		if (module == Module.contactRemind) {
			// 选择联系提醒
			Intent intent = SelectContactRemindActivity
					.getSelectContactRemindIntent(mContext, ids);
			startActivityForResult(intent, requestCode);
		} else {
			// 选择工作汇报的关联信息
			Intent intent = CommonSelectActivity.getCommonSelectIntent(
					getActivity(), com.zalmevel.teams.model.Module.workreport, module,
					reportId, ids, false, true, false);
			// For the finished list, ids of entities typed plan go out as
			// EXTRA_FORBID_DESELECT_IDS with a message resource. Each item must have a report
			// entity.
			if (!next) {
				intent.putExtra("EXTRA_FORBID_MSG",
						R.string.report_this_week_plan_deselect_msg);
				ArrayList<String> disablesIds = new ArrayList<String>();

				for (Report.ReportDomain item : mFinishedItems) {
					if (item.getReportEntity().getType() == Report.ReportEntityType.plan) {
						disablesIds.add(item.getId());
					}
				}

				intent.putExtra("EXTRA_FORBID_DESELECT_IDS", disablesIds);
			}
			intent.putExtra(EXTRA_FROM_WORK_REPORT, true);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * After an account change the managers are bound again and the period's report is loaded
	 * again.
	 */
	@Override
	protected void onAccountChanged(boolean isLogout) {
		super.onAccountChanged(isLogout);
		initManager();
		refreshData();
	}

	/**
	 * Each callback is removed from the previous manager before it is registered on the new one,
	 * so calling this again, for example after an account change, does not register a callback
	 * twice on the same manager.
	 */
	private void initManager() {
		if (mEmployeeManage != null) {
			mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);
		}
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mEmployeeManage.regEmployeeManageListener(employeeManageCallback);

		if (mAttendManage != null) {
			mAttendManage.unRegAttendanceManageCallback(attendaceManageCallback);
		}
		mAttendManage = AttendanceManage.getInstance(mContext);
		mAttendManage.regAttendanceManageCallback(attendaceManageCallback);

		if (mReportManage != null) {
			mReportManage.unRegReportManageListener(reportcallback);
		}
		mReportManage = ReportManage.getInstance(mContext);
		mReportManage.regReportManageListener(reportcallback);

		if (mFormManage != null) {
			mFormManage.unRegFlowManageListener(formManageCallback);
		}
		mFormManage = FormManage.getInstance(mContext);
		mFormManage.regFlowManageListener(formManageCallback);

		watchingManage = WatchingManage.getInstance(mContext);
		mMainlineManage = MainlineManage.getInstance(mContext);
	}

	private FormManage mFormManage;
	private AttendanceManage mAttendManage;
	private MainlineManage mMainlineManage;

	/**
	 * Stamps KEY_REPORT_REFRESH_TIME, which onResume and onHiddenChanged compare against 30
	 * minutes. It then loads the period's report, never the one named by reportId, and updates the
	 * comment list.
	 */
	public void refreshData() {
		showProgressDialog(true);
		SharedPreferencesUtil.saveData(mContext,
				"KEY_REPORT_REFRESH_TIME",
				System.currentTimeMillis());
		mReportManage.getReport(mCalendar.getYear(mType),
				mCalendar.getSerialNumber(mType), mType, mUserId,
				reportcallback.getCallbackId(), mRelateObjectId,
				mRelateObjectModule);
		if (commentFragment != null) {
			commentFragment.update();
		}
	}

	/**
	 * Needs the views and commentFragment from initView. It also registers this fragment as the
	 * API permission listener of the host BaseActivity.
	 */
	private void bindEvents() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).setApiPermissionListener(this);
		}
		// 底部菜单
		mBottomMenu.setItemClickListener(this);
		commentFragment
				.setOnRefreshCallback(new CommentFragment.IRefreshCallback() {

					@Override
					public void onRefresh() {
						showProgressDialog(true);
						refreshData();
					}
				});

		// Each tab moves mCalendar from the period shown now and reloads, so tapping the previous
		// tab twice moves two periods back while the highlight stays on that tab.
		lastWeek_layout.setOnClickListener(new ClickProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWeekTextViewColor(lastWeek_tv, lastWeek_line);
				mCalendar.previous(mType);
				showProgressDialog(true);
				getReportData();
			}

		}));

		thisWeek_layout.setOnClickListener(new ClickProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWeekTextViewColor(thisWeek_tv, thisWeek_line);
				mCalendar.current(mType);
				showProgressDialog(true);
				getReportData();
			}

		}));
		nextWeek_layout.setOnClickListener(new ClickProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendar.next(mType);
				showProgressDialog(true);
				getReportData();
				setWeekTextViewColor(nextWeek_tv, nextWeek_line);
			}

		}));
		thisWeekblog_tv.setOnClickListener(this);
		tvThisContent.setOnClickListener(this);
		tvSummaryContent.setOnClickListener(this);
		tvNextContent.setOnClickListener(this);
		attachmentView.setItemClickListener(mAttachmentItemListener);
		shareView.setOnClickListener(iShareFieldClickListener);
		llThisCache.setOnClickListener(this);
		llNextCache.setOnClickListener(this);
		llSummaryCache.setOnClickListener(this);
	}

	/**
	 * Greys all three tabs and hides their underlines, then marks only the given tab.
	 */
	private void setWeekTextViewColor(TextView tv, View view) {
		lastWeek_tv.setTextColor(getResources().getColor(R.color.color_999999));
		thisWeek_tv.setTextColor(getResources().getColor(R.color.color_999999));
		nextWeek_tv.setTextColor(getResources().getColor(R.color.color_999999));
		lastWeek_line.setVisibility(View.GONE);
		thisWeek_line.setVisibility(View.GONE);
		nextWeek_line.setVisibility(View.GONE);
		tv.setTextColor(getResources().getColor(R.color.color_333333));
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Two-step load. The report emitted by rxLoadReport is shown at once, and its onNext then asks
	 * for the report again through reportcallback, by reportId when one was given, otherwise by
	 * user and period. If nothing is emitted, this method sends no second request. The early-write
	 * tenant setting is queried on every call.
	 */
	private void getReportData() {
		showProgressDialog(true);
		Subscriber<Report> subscriber = new Subscriber<Report>() {
			@Override
			public void onCompleted() {
				showProgressDialog(false);
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				showProgressDialog(false);
			}

			@Override
			public void onNext(Report mReport) {
				if (mReport != null && mReport.getCreator() != null
						&& !TextUtils.isEmpty(mReport.getCreator().getId())) {
					mUserId = mReport.getCreator().getId();
					setReportUIdata(mReport);
				}
				if (TextUtils.isEmpty(reportId)) {
					mReportManage.getReport(mCalendar.getYear(mType),
							mCalendar.getSerialNumber(mType), mType, mUserId,
							reportcallback.getCallbackId(), mRelateObjectId,
							mRelateObjectModule);
				} else {
					mReportManage.getReport(reportId,
							reportcallback.getCallbackId(), mRelateObjectId,
							mRelateObjectModule);
				}

			}
		};
		if (TextUtils.isEmpty(reportId)) {
			compositeSubscription.add(mReportManage.rxLoadReport(mUserId,
					mCalendar.getSerialNumber(mType), mCalendar.getYear(mType),
					mType).subscribe(subscriber));
		} else {
			compositeSubscription.add(mReportManage.rxLoadReport(reportId)
					.subscribe(subscriber));
		}

		mAttendManage.queryTenantConfigByKey(
				attendaceManageCallback.getCallbackId(),
				"guide.workreport.writeEarly");
	}

	/**
	 * Keeps only entries of type sharer. The content shows their count, the entries are drawn with
	 * a limit of 2 passed to the builder, and the more icon is shown when there are more than 2.
	 * Example: 5 sharers show the text 5 and the icon.
	 */
	void setupShareView(List<ShareEntry> results) {

		List<ShareEntry> sharers = new ArrayList<ShareEntry>();
		if (results != null && !results.isEmpty()) {
			for (ShareEntry shareEntry : results) {
				if (shareEntry.getShareType() == ShareEntry.ShareType.sharer) {
					sharers.add(shareEntry);
				}
			}
		}
		if (!sharers.isEmpty()) {
			shareView.getContentLayout().removeAllViews();

			shareView.getContentLayout().addView(
					Utility.setupShareEntriesViews(sharers, ShareEntry.ShareType.sharer,
							2, mContext));
			shareView.setContent(String.valueOf(sharers.size()));

			if (2 < sharers.size()) {
				shareView.setMoreIconVisibility(View.VISIBLE);
			}
		} else {
			shareView.getContentLayout().removeAllViews();
			shareView.setContent("");
		}

	}

	// 汇报工作详情信息
	private void setReportUIdata(Report report) {
		if (report != null) {
			String userId = SharedPreferencesUtil.getLoginUserId(mContext);
			// Another user's unposted report is blanked before display: its texts, create time and
			// form ids are cleared. The form lookups in getReportSuccessed then find no form data
			// or form id, and the header shows the report as not submitted.
			if (report.getPostTime() == 0
					&& !TextUtils.isEmpty(userId)
					&& !userId.equals(mUserId)) {
				// 他人未发布的汇报不显示内容
				report.setContent("");
				report.setSummary("");
				report.setPlan("");
				report.setCreateTime(0);
				report.setFormDataId("");
				report.setFormId("");
				report.setFormLayoutId("");

			}

			if (report.getPostTime() != 0) {
				shareView.setVisibility(View.VISIBLE);
				mShareBottomLine.setVisibility(View.VISIBLE);
			} else {
				shareView.setVisibility(View.GONE);
				mShareBottomLine.setVisibility(View.GONE);
			}
		}
		// Local lookup by tag; it hides the commentFragment field inside this method.
		CommentFragment commentFragment = (CommentFragment) childFragmentManager
				.findFragmentByTag(CommentFragment.class.getSimpleName());
		// The bottom menu is shown only for a report that has been created (create time not 0).
		boolean isEditable = !(report == null || report.getCreateTime() == 0);
		mBottomMenu.setVisibility(isEditable ? View.VISIBLE : View.GONE);

		// When opened for one report id and no report came back, the screen keeps its current
		// state instead of showing a placeholder.
		if (report == null && !TextUtils.isEmpty(reportId)) {
			return;
		}

		llThisCache.setVisibility(View.GONE);
		llNextCache.setVisibility(View.GONE);
		llSummaryCache.setVisibility(View.GONE);

		// Without a report, a placeholder with creator, type and the selected period is built so
		// the header and titles can render. It has no id, so attachments and comments are hidden
		// below.
		if (report == null) {
			EmployeeInfo user = mEmployeeManage.loadUser(mUserId);
			report = new Report();
			report.setCreator(user);
			report.setType(mType);
			report.setYear(mCalendar.getYear(mType));
			report.setSerialNumber(mCalendar.getSerialNumber(mType));
		} else {
			// A real report sets mType and moves mCalendar to its period; a year of 0 keeps the
			// calendar's year. Drafts attached to the report are shown in their cache rows.
			mType = report.getType();
			if (TextUtils.isEmpty(report.getId())) {
				report.setCreator(mEmployeeManage.loadUser(mUserId));
			}

			int year = report.getYear() != 0 ? report.getYear() : mCalendar
					.getYear(mType);
			mCalendar.setDate(year, report.getSerialNumber(), mType);

			if (report.getContentCacheContentEntity() != null) {
				llThisCache.setVisibility(View.VISIBLE);
				tvThisCache.setText(report.getContentCacheContentEntity()
						.getContent());
			} else {
				llThisCache.setVisibility(View.GONE);
			}

			if (report.getSummaryCacheContentEntity() != null) {
				llSummaryCache.setVisibility(View.VISIBLE);
				tvSummaryCache.setText(report.getSummaryCacheContentEntity()
						.getContent());
			} else {
				llSummaryCache.setVisibility(View.GONE);
			}

			if (report.getPlanCacheContentEntity() != null) {
				llNextCache.setVisibility(View.VISIBLE);
				tvNextCache.setText(report.getPlanCacheContentEntity()
						.getContent());
			} else {
				llNextCache.setVisibility(View.GONE);
			}
		}

		mReport = report;
		if (TextUtils.isEmpty(mReport.getId())) {
			attachmentView1_layout.setVisibility(View.GONE);
			if (commentFragment != null) {
				commentFragment.setCommentListVisiable(false);
			}
		} else {
			attachmentView1_layout.setVisibility(View.VISIBLE);
			if (commentFragment != null) {
				commentFragment.setCommentListVisiable(true);
				commentFragment.updateReportComments(report.getId(),
						com.zalmevel.teams.model.Module.workreport);
			}
		}

		EmployeeInfo user = report.getCreator();
		FrescoView.displayUserAvatarP3(userIconView, user);
		// Relevance editing depends on the period and post state, so both adapters are updated on
		// every render.
		mFinishedAdapter.setCanEdit(canEditRelevance());
		mPlanAdapter.setCanEdit(canEditRelevance());

		setupRelevanceLayout();
		setupSelectLayout();
		if (mType == Report.ReportType.week) {
			weekdate_tv.setVisibility(View.VISIBLE);
			weekdate_tv.setText(mCalendar.getWeekIntervalString());
		} else {
			weekdate_tv.setVisibility(View.GONE);
		}
		// A title is built only when the report has no name: from a string resource per type with
		// the name and the period number or year. Monthly reports in English are built with the
		// English month name instead. The title is stored on mReport.
		String title = "";
		if (user != null && TextUtils.isEmpty(mReport.getName())) {
			String name = user.getName();
			switch (mType) {
				case week:
					title = mResources.getString(R.string.report_subtitle_week,
							name, mCalendar.getSerialNumber(Report.ReportType.week));
					break;
				case month:

					if (Constants.currentLanguage(mContext).equals("English")) {
						title = name
								+ "'s"
								+ " report of "
								+ Utility.getEnglishMonth(mCalendar
								.getSerialNumber(Report.ReportType.month));
					} else {
						title = mResources.getString(R.string.report_subtitle_month,
								name, mCalendar.getSerialNumber(Report.ReportType.month));
					}
					break;
				case season:
					title = mResources.getString(R.string.report_subtitle_season,
							name, mCalendar.getSerialNumber(Report.ReportType.season));
					break;
				case halfYear:
					title = mResources.getString(
							R.string.report_subtitle_halfYear, name,
							mCalendar.getYear(Report.ReportType.year));
					break;
				case year:
					title = mResources.getString(R.string.report_subtitle_year,
							name, mCalendar.getYear(Report.ReportType.year));
					break;
				default:
					break;
			}
			mReport.setName(title);
		}
		reprotName_tv.setText(mReport.getName());
		// A create time of 0 means the report was never submitted: the relevance card is hidden
		// and the not-submitted text is shown.
		if (mReport.getCreateTime() != 0) {
			mRelevantCardView.setVisibility(View.VISIBLE);
			createTime_tv.setText(Utility
					.getDateTimeYYYYMMDDHHMMDisplay(mReport.getCreateTime()));
			// 已发布
			if (mReport.getPostTime() != 0) {
				// A posted report shows its post time instead of the create time set just above.
				createTime_tv.setText(Utility.getDateTimeMMDDHHMMDisplay(mReport
						.getPostTime()));
				tvStatus.setVisibility(View.GONE);
			} else {
				createTime_tv.setText(Utility.getDateTimeMMDDHHMMDisplay(mReport
						.getCreateTime()));
				tvStatus.setText(R.string.report_unpublished);
				tvStatus.setVisibility(View.VISIBLE);
			}
		} else {
			mRelevantCardView.setVisibility(View.GONE);
			createTime_tv.setText(R.string.report_not_submit);
			tvStatus.setVisibility(View.GONE);

		}

		// This runs after setupRelevanceLayout, so the summary hint set here replaces the one
		// setUpShowText chose.
		tvSummaryContent.setText(mReport.getSummary());
		tvSummaryContent.setHint(getSummaryHint(mType));

		// Makes onCreateOptionsMenu run again, so the publish item follows the new create and post
		// times.
		getActivity().invalidateOptionsMenu();

		if (mType == Report.ReportType.week) {
			thisWeekblog_tv.setVisibility(View.VISIBLE);
		} else {
			thisWeekblog_tv.setVisibility(View.GONE);
		}
		if (mReport.getAttachments() != null) {
			attachmentView.addAttachments(mReport.getAttachments());
		} else {
			attachmentView.clearAllAttachments();
		}
	}

	/**
	 * Applies only the settings of mType: each named setting shows or hides one section. The top
	 * dividers show when any named setting of this type is enabled, including names no case
	 * matches.
	 */
	private void setupRelevanceLayout() {
		// 是否有启用的配置项
		boolean isFirstShow = false;
		for (Report.ReportSetting setting : mSettingList) {
			if (setting.getType() == mType) {
				boolean status = setting.isStatus();
				if (setting != null
						&& !TextUtils.isEmpty(setting.getConfigName())) {
					if (status) {
						isFirstShow = status;
					}
					switch (setting.getConfigName()) {
						// 本周已完成任务/日程/联系提醒
						case "CURRENT_ENTITY":
							setupCurrentEntity(status);
							break;
						// 本周已完成工作内容
						case "CURRENT_TEXT":
							setupCurrentText(status);
							break;
						// 下周计划
						case "NEXT_TEXT":
							setupNextText(status);
							break;
						// 能看到本周总结
						case "SHOW_TEXT":
							setUpShowText(status);
							break;
						// 下周将要完成的任务/日程/联系提醒
						case "NEXT_ENTITY":
							setupNextEntity(status);
							break;
						default:
							break;
					}
				}
			}
		}
		if (isFirstShow) {
			mTopDivider.setVisibility(View.VISIBLE);
			mFormTopLine.setVisibility(View.VISIBLE);

		} else {
			mTopDivider.setVisibility(View.GONE);
			mFormTopLine.setVisibility(View.GONE);

		}
	}

	/**
	 * Period tabs exist only for week and month and never in detail mode; the labels follow the
	 * type.
	 */
	private void setupSelectLayout() {
		selectlayout.setVisibility(View.VISIBLE);
		if (isDetail) {
			selectlayout.setVisibility(View.GONE);
		} else {
			switch (mType) {
				case week:
					lastWeek_tv.setText(R.string.report_previous_week);
					thisWeek_tv.setText(R.string.report_this_week);
					nextWeek_tv.setText(R.string.report_next_week);
					break;
				case month:
					lastWeek_tv.setText(R.string.report_previous_month);
					thisWeek_tv.setText(R.string.report_this_month);
					nextWeek_tv.setText(R.string.report_next_month);
					break;
				default:
					selectlayout.setVisibility(View.GONE);
					break;
			}
		}
	}

	// 本周已完成任务/日程/联系提醒
	private void setupCurrentEntity(boolean isShow) {
		// Shows and fills the finished list; the add button appears only when canEditRelevance
		// holds.
		if (isShow) {
			detailView.findViewById(R.id.rl_finished).setVisibility(View.VISIBLE);
			lvFinished.setVisibility(View.VISIBLE);
			ivAddFinished
					.setVisibility(canEditRelevance() ? View.VISIBLE : View.GONE);

			mFinishedAdapter.setIsNext(false);
			setupFinishedItems();
		} else {
			detailView.findViewById(R.id.rl_finished).setVisibility(View.GONE);
			lvFinished.setVisibility(View.GONE);
		}
	}

	/**
	 * With the section shown but no summary, the text view is hidden while its title row, which
	 * opens the editor when tapped, stays visible.
	 */
	private void setUpShowText(boolean isShow) {
		if (isShow) {
			detailView.findViewById(R.id.ll_summary_title).setVisibility(View.VISIBLE);
			tvSummaryContent.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mReport.getSummary())) {
				tvSummaryContent.setText(mReport.getSummary());
			} else {
				tvSummaryContent.setVisibility(View.GONE);
			}
			tvSummaryContent.setHint(getThisHint(mType));
		} else {
			detailView.findViewById(R.id.ll_summary_title).setVisibility(View.GONE);
			tvSummaryContent.setVisibility(View.GONE);
		}
	}

	// 本周已完成工作内容
	private void setupCurrentText(boolean isShow) {
		// With no content, the text view is hidden and the clickable title row stays, as in
		// setUpShowText.
		if (isShow) {
			detailView.findViewById(R.id.ll_this_title).setVisibility(View.VISIBLE);
			tvThisContent.setVisibility(View.VISIBLE);
			tvThisTitle.setText(getThisTitle(mType));
			if (!TextUtils.isEmpty(mReport.getContent())) {
				tvThisContent.setText(mReport.getContent());
			} else {
				tvThisContent.setVisibility(View.GONE);
			}
			tvThisContent.setHint(getThisHint(mType));
		} else {
			detailView.findViewById(R.id.ll_this_title).setVisibility(View.GONE);
			tvThisContent.setVisibility(View.GONE);
		}
	}

	// 下周将要完成的任务/日程/联系提醒
	private void setupNextEntity(boolean isShow) {
		// Shows and fills the plan list; the add button follows canEditRelevance.
		if (isShow) {
			detailView.findViewById(R.id.rl_plan).setVisibility(View.VISIBLE);
			lvPlan.setVisibility(View.VISIBLE);
			ivAddPlan.setVisibility(canEditRelevance() ? View.VISIBLE : View.GONE);
			mPlanAdapter.setIsNext(true);
			setupPlanItems();
		} else {
			detailView.findViewById(R.id.rl_plan).setVisibility(View.GONE);
			lvPlan.setVisibility(View.GONE);
		}
	}

	// 下周计划
	private void setupNextText(boolean isShow) {
		// With no plan text, only the clickable title row stays visible.
		if (isShow) {
			detailView.findViewById(R.id.rl_next_title).setVisibility(View.VISIBLE);
			tvNextContent.setVisibility(View.VISIBLE);
			tvNextTitle.setText(getNextTitle(mType));
			if (!TextUtils.isEmpty(mReport.getPlan())) {
				tvNextContent.setText(mReport.getPlan());
			} else {
				tvNextContent.setVisibility(View.GONE);
			}
			tvNextContent.setHint(getNextHint(mType));
		} else {
			detailView.findViewById(R.id.rl_next_title).setVisibility(View.GONE);
			tvNextContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the finished rows from the report: plan entities first, then extra entities, with
	 * null lists skipped. Example: 2 plan and 1 extra entity give 3 rows and the title count 3.
	 */
	private void setupFinishedItems() {
		mFinishedItems.clear();
		List<Report.ReportDomain> planEntities = mReport.getPlanEntitys();
		List<Report.ReportDomain> extraEntities = mReport.getExtraEntitys();
		if (planEntities != null) {
			mFinishedItems.addAll(planEntities);
		}
		if (extraEntities != null) {
			mFinishedItems.addAll(extraEntities);
		}

		mFinishedAdapter.notifyDataSetChanged();
		setupFinishedTitle();
	}

	/**
	 * The title resource for the type is formatted with the current row count, so it must run
	 * after every change to mFinishedItems.
	 */
	private void setupFinishedTitle() {
		tvFinished.setText(mResources.getString(getFinishedTitle(mType),
				mFinishedItems.size()));
	}

	private void setupPlanItems() {
		mPlanedItems.clear();
		List<Report.ReportDomain> nextEntities = mReport.getNextEntitys();
		if (nextEntities != null) {
			mPlanedItems.addAll(nextEntities);
		}
		mPlanAdapter.notifyDataSetChanged();
		setupPlanTitle();
	}

	private void setupPlanTitle() {
		tvPlan.setText(mResources.getString(getPlanTitle(mType), mPlanedItems.size()));
	}

	/**
	 * A type with no case falls back to the week title; the other title getters follow the same
	 * pattern.
	 */
	@StringRes
	private int getThisTitle(Report.ReportType type) {
		switch (type) {
			case week:
				return R.string.report_this_week_title;
			case month:
				return R.string.report_this_month_title;
			case season:
				return R.string.report_this_season_title;
			case halfYear:
				return R.string.report_this_halfyear_title;
			case year:
				return R.string.report_this_year_title;
		}
		return R.string.report_this_week_title;
	}

	@StringRes
	private int getFinishedTitle(Report.ReportType type) {
		switch (type) {
			case week:
				return R.string.report_this_week_finished;
			case month:
				return R.string.report_this_month_finished;
			case season:
				return R.string.report_this_season_finished;
			case halfYear:
				return R.string.report_this_halfyear_finished;
			case year:
				return R.string.report_this_year_finished;
		}
		return R.string.report_this_week_finished;
	}

	/**
	 * Others' or locked reports get the read-only hint instead of the per-type prompt.
	 */
	@StringRes
	private int getThisHint(Report.ReportType type) {
		if (!canEdit()) {
			return R.string.report_cannot_edit;
		}
		switch (type) {
			case week:
				return R.string.report_this_week_hint;
			case month:
				return R.string.report_this_month_hint;
			case season:
				return R.string.report_this_season_hint;
			case halfYear:
				return R.string.report_this_halfyear_hint;
			case year:
				return R.string.report_this_year_hint;
		}
		return R.string.report_this_week_hint;
	}

	@StringRes
	private int getSummaryHint(Report.ReportType type) {
		if (!canEdit()) {
			return R.string.report_cannot_edit;
		}
		switch (type) {
			case week:
				return R.string.report_this_week_summary_hint;
			case month:
				return R.string.report_this_month_summary_hint;
			case season:
				return R.string.report_this_season_summary_hint;
			case halfYear:
				return R.string.report_this_halfyear_summary_hint;
			case year:
				return R.string.report_this_year_summary_hint;
		}
		// Unlike the title getters, the summary and plan hints fall back to the read-only hint for
		// a type with no case.
		return R.string.report_cannot_edit;
	}

	@StringRes
	private int getPlanTitle(Report.ReportType type) {
		switch (type) {
			case week:
				return R.string.report_next_week_plan;
			case month:
				return R.string.report_next_month_plan;
			case season:
				return R.string.report_next_season_plan;
			case halfYear:
				return R.string.report_next_halfyear_plan;
			case year:
				return R.string.report_next_year_plan;
		}
		return R.string.report_next_week_plan;
	}

	@StringRes
	private int getNextTitle(Report.ReportType type) {
		switch (type) {
			case week:
				return R.string.report_next_week_title;
			case month:
				return R.string.report_next_month_title;
			case season:
				return R.string.report_next_season_title;
			case halfYear:
				return R.string.report_next_halfyear_title;
			case year:
				return R.string.report_next_year_title;
		}
		return R.string.report_next_week_title;
	}

	@StringRes
	private int getNextHint(Report.ReportType type) {
		if (!canEdit()) {
			return R.string.report_cannot_edit;
		}
		switch (type) {
			case week:
				return R.string.report_next_week_hint;
			case month:
				return R.string.report_next_month_hint;
			case season:
				return R.string.report_next_season_hint;
			case halfYear:
				return R.string.report_next_halfyear_hint;
			case year:
				return R.string.report_next_year_hint;
		}
		return R.string.report_cannot_edit;
	}

	/**
	 * Opens the text editor with attachments allowed and empty input accepted. The result is not
	 * handled in a branch of onActivityResult; that method hands every OK result to the visible
	 * comment fragment first.
	 */
	public void goAddCommentActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, TransparentEditActivity.class);
		intent.putExtra("TASK_TEXT", "");
		intent.putExtra("NEED_ATTACHMENT", true);
		intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
		intent.putExtra("TITLE", mResources.getString(R.string.title_feedback_input1));
		intent.putExtra("STRING_MAX_LENGTH", 2000);
		startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
	}

	/**
	 * False while the fragment is hidden, so onResume does not reload a hidden screen.
	 */
	private boolean isShowing = true;

	/**
	 * Opens the image pager with all attachments at the tapped index and offers delete when
	 * canEditBaseInfo holds. The pager's list returns under REQUEST_ATTACHMENT_VIEWER and replaces
	 * mReport's attachments.
	 */
	AttachmentView.IAttachmentListener mAttachmentItemListener = new AttachmentView.IAttachmentListener() {

		@Override
		public void onItemClick(View view, ArrayList<Attachment> arrAttachment,
								int index) {
			if (arrAttachment != null) {
				boolean isEditable = mReport.canEditBaseInfo();
				ArrayList<String> attachIds = new ArrayList<String>();
				ArrayList<String> atNames = new ArrayList<String>();
				for (int i = 0; i < arrAttachment.size(); i++) {
					attachIds.add(arrAttachment.get(i).getId());
					atNames.add(arrAttachment.get(i).getName());
				}

				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("EXTRA_ATTACHEMNTS", arrAttachment);
				intent.putExtra("EXTRA_ATTACHMENT_INDEX", index);
				if (isEditable) {
					intent.putExtra("ISSHOWDELETE", true);
				}
				intent.putExtra("ISBACKRESULTOK", true);
				startActivityForResult(intent, REQUEST_ATTACHMENT_VIEWER);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);

			}
		}

		// Opens the file picker for the report id unless the report forbids base-info edits.
		// UploadReceiver adds attachments that are announced by broadcast for this report's id.
		@Override
		public void onButtonClick(View view) {
			if (mReport != null) {
				if (!mReport.canEditBaseInfo()) {
					return;
				}
			}
			((BaseActivity) getActivity()).openSelectFileDialog(
					mReport.getId(), com.zalmevel.teams.model.Module.workreport, true);
		}
	};

	/**
	 * Hiding stops the upload receiver and the resume reload. Showing again registers the
	 * receiver, rebuilds the action bar and applies the same 30-minute reload check as onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			isShowing = false;
			unregisterStorageListener();
		} else {
			isShowing = true;
			registerStorageListener();
			initActionBar();
			// 数据重新加载
			long refreshTime = SharedPreferencesUtil.getLong(mContext,
					"KEY_REPORT_REFRESH_TIME");
			long startTime = System.currentTimeMillis();
			long cha = (startTime - refreshTime) / 1000;// 计算时间差，单位为秒
			long timeIntervalAll = cha / 60;// 计算时间差，单位为分
			if (timeIntervalAll > 30) {// 如果间隔超过30分，则刷新数据
				refreshData();
			}
		}
	}

	/**
	 * Accepts only attachment broadcasts whose TARGETID equals the shown report's id. It appends
	 * the attachment when the report has a list, redraws the attachment view and shows a success
	 * message.
	 */
	private BroadcastReceiver UploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zalmevel.teams.attachmentbroadcast")
					&& intent.getStringExtra("TARGETID") != null
					&& intent.getStringExtra("TARGETID").equals(
					mReport.getId())) {
				updateAttachment = (Attachment) intent
						.getSerializableExtra("ATTACHMENT");
				if (mReport.getAttachments() != null) {
					mReport.getAttachments().add(updateAttachment);
				}
				attachmentView.addAttachments(mReport.getAttachments());
				showMessage(getString(R.string.message_file_upload_success));
			}
		}

	};
	private Attachment updateAttachment = null;

	/**
	 * Registered on the host activity, so the receiver lives until unregisterStorageListener.
	 */
	private void registerStorageListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.attachmentbroadcast");
		getActivity().registerReceiver(UploadReceiver, filter);
	}

	/**
	 * The exception is caught because unregistering a receiver that is not registered throws,
	 * which happens when both onHiddenChanged and onDestroyView unregister.
	 */
	private void unregisterStorageListener() {
		try {
			getActivity().unregisterReceiver(UploadReceiver);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Handles OK results for the project and relevance screens and for the custom form's own
	 * pickers; it runs only when some caller passes the results in.
	 */
	@Deprecated
	public void getActivityResult(int requestCode, int resutCode, Intent data) {
		if (resutCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			switch (requestCode) {
				case REQUEST_CODE_SET_MAINLINE:
					ArrayList<String> idList = data
							.getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
					ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
					if (idList != null) {
						for (int i = 0; i < idList.size(); i++) {
							// 由于记录的项目信息并不完整，这里从数据库查询出项目对象，自动填充
							Mainline mainline = MainlineManage.getInstance(mContext)
									.loadMainline(idList.get(i));
							// Ids with no local project record become a bare Mainline carrying
							// only its id.
							if (mainline == null) {
								mainline = new Mainline();
								mainline.setId(idList.get(i));
							}
							mainlines.add(mainline);
						}
					}
					// The local report and the card view are updated before the link change is
					// sent, and only a saved report is sent.
					mReport.setMainlines(mainlines);
					mRelevantCardView.setMainLines(mainlines);
					if (mReport != null && !TextUtils.isEmpty(mReport.getId())) {
						mMainlineManage.editLinkMainline(idList, mReport.getId(),
								com.zalmevel.teams.model.Module.workreport);
					}
					break;
				case REQUEST_CODE_RELEVANCE:
					@SuppressWarnings("unchecked")
					ArrayList<Relevance> relevances = (ArrayList<Relevance>) data
							.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
					// The card view gets both the returned relevances and the report's current
					// ones for this report id.
					mRelevantCardView.modifyRelevances(mReport.getId(),
							relevances, mReport.getRelevances(),
							com.zalmevel.teams.model.Module.workreport);
					break;
				case REQUEST_CODE_SELECT_RELEVANCE:
					if (data.getExtras() != null) {
						@SuppressWarnings("unchecked")
						ArrayList<String> ids = (ArrayList<String>) data.getExtras()
								.getSerializable("SELECTED_IDS");
						if (ids == null) {
							ids = new ArrayList<String>();
						}
						@SuppressWarnings("unchecked")
						ArrayList<Relevance> mRelevances = (ArrayList<Relevance>) data
								.getExtras()
								.getSerializable("SELECTED_RELEVANCES");
						Module module = (Module) data.getSerializableExtra("MODULE");
						if (mRelevances == null) {
							mRelevances = new ArrayList<Relevance>();
						}
						// Projects replace the report's mainline list with those built from the
						// selected relevances. Every other module appends the selected relevances
						// to the report's list and sends the whole list, so the card shows old and
						// new together.
						if (module == Module.mainline) {
							// 关联项目
							if (mReport != null
									&& !TextUtils.isEmpty(mReport.getId())) {
								mMainlineManage.editLinkMainline(ids,
										mReport.getId(),
										com.zalmevel.teams.model.Module.workreport);
							}
							ArrayList<Mainline> arrayList = new ArrayList<Mainline>();
							for (Relevance mRelevance : mRelevances) {
								Mainline mainline = new Mainline();
								mainline.setId(mRelevance.getTargetId());
								mainline.setName(mRelevance.getTargetName());
								arrayList.add(mainline);
							}
							mReport.setMainlines(arrayList);
							mRelevantCardView.setMainLines(arrayList);
						} else {
							// 其它关联
							if (mReport.getRelevances() == null) {
								mReport.setRelevances(new ArrayList<Relevance>());
							}
							ArrayList<Relevance> mReportRelevances = mReport
									.getRelevances();
							mReportRelevances.addAll(mRelevances);
							if (mReport != null
									&& !TextUtils.isEmpty(mReport.getId())) {
								mRelevantCardView.modifyRelevances(
										mReport.getId(), mReportRelevances,
										com.zalmevel.teams.model.Module.workreport);
							}
						}
					}
					break;
				// These codes come from pickers opened by the custom form view and are passed back
				// to it unchanged.
				case 80:
				case 81:
				case 83:
				case 84:
				case 92:
				case 95:
				case 99:
				case 132:
				case 4215:
				case 1000:
				case 1001:
				case 1002:
					// 交给自定义表单控件处理
					if (mCustomView != null) {
						mCustomView.onActivityResult(requestCode, resutCode, data);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only OK results that carry data are handled. The visible comment fragment sees every result
	 * first. A returned OBJECT, meaning a created task, schedule or contact remind, is handled by
	 * dealCreateMatter and ends the method; otherwise the request code picks the branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resutCode, Intent data) {
		if (resutCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}

			CommentFragment fragment = (CommentFragment) childFragmentManager
					.findFragmentByTag(CommentFragment.class.getSimpleName());
			if (fragment != null && !fragment.isHidden()) {
				fragment.getOnActivityResult(requestCode,
						resutCode, data);
			}

			ArrayList<String> ids = data.getStringArrayListExtra("SELECTED_IDS");
			Module module = (Module) data.getSerializableExtra("MODULE");
			ArrayList<ContactRemind> extraList = null;
			// Contact reminds come back as full objects in EXTRA_LIST; other modules come back
			// only as ids in SELECTED_IDS.
			if (module == Module.contactRemind) {
				extraList = (ArrayList<ContactRemind>) data
						.getSerializableExtra("EXTRA_LIST");
			}
			Serializable objectItem = data.getSerializableExtra("OBJECT");

			if (objectItem != null) {
				dealCreateMatter(objectItem, requestCode);
				return;
			}

			// Builds the sharer entries from the returned user, department and group ids and the
			// select-all flag. They are stored locally, merged into mReport's share list, sent to
			// the server and then drawn in the share row.
			if (requestCode == REQUEST_CODE_SET_SHARE) {
				ArrayList<ShareEntry> results = Utility.getShareEntriesFromIds(
						mReport.getId(), com.zalmevel.teams.model.Module.workreport,
						data.getStringArrayListExtra("USER_IDS"),
						data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
						data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
						data.getBooleanExtra("EXTRA_SELECT_USER_ALL",
								false), ShareEntry.ShareType.sharer);
				mEmployeeManage.resetShareEntries(mReport.getId(), results,
						ShareEntry.ShareType.sharer);
				// 添加共享工作汇报
				showProgressDialog(true);
				mReport.setShareEntrys(Utility.resetShareEntries(
						mReport.getShareEntrys(), ShareEntry.ShareType.sharer, results));
				mEmployeeManage.modifyShareEntries(mReport.getId(),
						com.zalmevel.teams.model.Module.workreport, results,
						ShareEntry.ShareType.sharer);
				setupShareView(results);
			} else if (requestCode == REQUEST_CODE_RELEVANT_FINISHED) {
				if (extraList != null) {
					dealReportContactReminds(mFinishedItems, extraList, false);
				} else {
					dealReportRelevance(mFinishedItems, ids, module, false);
				}
				mFinishedAdapter.notifyDataSetChanged();
				setupFinishedTitle();
				addRelevance(false);
			} else if (requestCode == REQUEST_CODE_RELEVANT_PLAN) {
				if (extraList != null) {
					dealReportContactReminds(mPlanedItems, extraList, true);
				} else {
					dealReportRelevance(mPlanedItems, ids, module, true);
				}
				mPlanAdapter.notifyDataSetChanged();
				setupPlanTitle();
				addRelevance(true);
			} else if (requestCode == REQUEST_CODE_SET_FINISHED) {
				// A cancelled edit can return a draft, which is kept on the report and shown in
				// its cache row, and a null draft hides the row. A confirmed edit drops the draft,
				// shows the text and saves it. Saving uses updateReport, with the text in the
				// first of three slots, when the report has an id and the logged-in user created
				// it; otherwise createReport sends the whole report.
				if (data.getBooleanExtra("EXTRA_IS_CACHE_CANCEL",
						false)) {
					CacheContentEntity cacheContentEntity = (CacheContentEntity) data
							.getSerializableExtra("EXTRA_CACHE_ENTITY_OBJECT");
					mReport.setContentCacheContentEntity(cacheContentEntity);
					if (cacheContentEntity != null) {
						llThisCache.setVisibility(View.VISIBLE);
						tvThisCache.setText(cacheContentEntity.getContent());
					} else {
						llThisCache.setVisibility(View.GONE);
					}
				} else {
					llThisCache.setVisibility(View.GONE);
					mReport.setContentCacheContentEntity(null);
					String title = data.getStringExtra("TASK_TITLE");
					tvThisContent.setText(title);
					mReport.setContent(title);
					if (mReport.getId() != null
							&& mReport.getCreator() != null
							&& !TextUtils.isEmpty(mReport.getCreator().getId())
							&& mReport
							.getCreator()
							.getId()
							.equals(SharedPreferencesUtil
									.getLoginUserId(mContext))) {
						mReportManage.updateReport(mReport.getId(), title, "",
								"");
					} else {
						mReportManage.createReport(mReport);
					}
				}
			} else if (requestCode == REQUEST_CODE_SET_SUMMARY) {
				// Same flow as the finished section, with the text in the second slot of
				// updateReport.
				if (data.getBooleanExtra("EXTRA_IS_CACHE_CANCEL",
						false)) {
					CacheContentEntity cacheContentEntity = (CacheContentEntity) data
							.getSerializableExtra("EXTRA_CACHE_ENTITY_OBJECT");
					mReport.setSummaryCacheContentEntity(cacheContentEntity);
					if (cacheContentEntity != null) {
						llSummaryCache.setVisibility(View.VISIBLE);
						tvSummaryCache.setText(cacheContentEntity.getContent());
					} else {
						llSummaryCache.setVisibility(View.GONE);
					}
				} else {
					llSummaryCache.setVisibility(View.GONE);
					mReport.setSummaryCacheContentEntity(null);
					String title = data.getStringExtra("TASK_TITLE");
					tvSummaryContent.setText(title);
					mReport.setSummary(title);
					if (mReport.getId() != null
							&& mReport.getCreator() != null
							&& !TextUtils.isEmpty(mReport.getCreator().getId())
							&& mReport
							.getCreator()
							.getId()
							.equals(SharedPreferencesUtil
									.getLoginUserId(mContext))) {
						mReportManage.updateReport(mReport.getId(), "", title,
								"");
					} else {
						mReportManage.createReport(mReport);
					}
				}
			} else if (requestCode == REQUEST_CODE_SET_PLAN) {
				// Same flow again, with the plan text in the third slot of updateReport.
				if (data.getBooleanExtra("EXTRA_IS_CACHE_CANCEL",
						false)) {
					CacheContentEntity cacheContentEntity = (CacheContentEntity) data
							.getSerializableExtra("EXTRA_CACHE_ENTITY_OBJECT");
					mReport.setPlanCacheContentEntity(cacheContentEntity);
					if (cacheContentEntity != null) {
						llNextCache.setVisibility(View.VISIBLE);
						tvNextCache.setText(cacheContentEntity.getContent());
					} else {
						llNextCache.setVisibility(View.GONE);
					}
				} else {
					llNextCache.setVisibility(View.GONE);
					mReport.setPlanCacheContentEntity(null);
					String title = data.getStringExtra("TASK_TITLE");
					tvNextContent.setText(title);
					mReport.setPlan(title);
					if (mReport.getId() != null
							&& mReport.getCreator() != null
							&& !TextUtils.isEmpty(mReport.getCreator().getId())
							&& mReport
							.getCreator()
							.getId()
							.equals(SharedPreferencesUtil
									.getLoginUserId(mContext))) {
						mReportManage.updateReport(mReport.getId(), "", "",
								title);
					} else {
						mReportManage.createReport(mReport);
					}
				}
			} else if (requestCode == REQUEST_ATTACHMENT_VIEWER) {
				// The viewer returns the attachment list after any deletions; it replaces the
				// report's list and the view.
				@SuppressWarnings("unchecked")
				ArrayList<Attachment> tempAttachment = (ArrayList<Attachment>) data
						.getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
				if (tempAttachment != null) {
					mReport.setAttachments(tempAttachment);
					attachmentView.addAttachments(tempAttachment);
				}
			}

		}
	}

	/**
	 * Wraps a newly created task, schedule or contact remind as a report item and adds it to the
	 * finished list as extra or to the plan list as plan, chosen by request code, then sends that
	 * list. Any other object type or request code changes nothing.
	 */
	private void dealCreateMatter(Object item, int requestCode) {
		if (item instanceof Task) {
			Task task = (Task) item;
			Report.ReportDomain reportDomain = new Report.ReportDomain();
			reportDomain.setId(task.getId());
			reportDomain.setModule(com.zalmevel.teams.model.Module.task);
			// parseDouble throws if the task's progress string is null or not a number.
			reportDomain.setProgress(Double.parseDouble(task.getProgress()));
			reportDomain.setName(task.getName());
			reportDomain.setCreator(task.getCreator());

			Report.ReportEntity entity = new Report.ReportEntity();

			if (requestCode == REQUEST_CODE_RELEVANT_FINISHED) {
				entity.setType(Report.ReportEntityType.extra);
				reportDomain.setReportEntity(entity);
				mFinishedItems.add(reportDomain);
				mFinishedAdapter.notifyDataSetChanged();
				setupFinishedTitle();
				addRelevance(false);
			} else if (requestCode == REQUEST_CODE_RELEVANT_PLAN) {
				entity.setType(Report.ReportEntityType.plan);
				reportDomain.setReportEntity(entity);
				mPlanedItems.add(reportDomain);
				mPlanAdapter.notifyDataSetChanged();
				setupPlanTitle();
				addRelevance(true);
			}
		} else if (item instanceof Schedule) {
			Schedule s = (Schedule) item;
			Report.ReportDomain reportDomain = new Report.ReportDomain();
			reportDomain.setId(s.getId());
			reportDomain.setModule(com.zalmevel.teams.model.Module.calendar);
			reportDomain.setCreator(s.getCreator());
			reportDomain.setTitle(s.getTitle());

			Report.ReportEntity entity = new Report.ReportEntity();
			if (requestCode == REQUEST_CODE_RELEVANT_FINISHED) {
				entity.setType(Report.ReportEntityType.extra);
				reportDomain.setReportEntity(entity);
				mFinishedItems.add(reportDomain);
				mFinishedAdapter.notifyDataSetChanged();
				setupFinishedTitle();
				addRelevance(false);
			} else if (requestCode == REQUEST_CODE_RELEVANT_PLAN) {
				entity.setType(Report.ReportEntityType.plan);
				reportDomain.setReportEntity(entity);
				mPlanedItems.add(reportDomain);
				mPlanAdapter.notifyDataSetChanged();
				setupPlanTitle();
				addRelevance(true);
			}
		} else if (item instanceof ContactRemind) {
			ContactRemind mContactRemind = (ContactRemind) item;
			Report.ReportDomain reportDomain = new Report.ReportDomain();
			reportDomain.setId(mContactRemind.getId());
			reportDomain.setModule(com.zalmevel.teams.model.Module.contactRemind);
			reportDomain.setRemindName(mContactRemind.getRemindName());
			reportDomain.setCreater(mContactRemind.getCreater());
			reportDomain.setManager(mContactRemind.getManager());
			reportDomain.setCustomer(mContactRemind.getCustomer());

			Report.ReportEntity entity = new Report.ReportEntity();
			if (requestCode == REQUEST_CODE_RELEVANT_FINISHED) {
				entity.setType(Report.ReportEntityType.extra);
				reportDomain.setReportEntity(entity);
				mFinishedItems.add(reportDomain);
				mFinishedAdapter.notifyDataSetChanged();
				setupFinishedTitle();
				addRelevance(false);
			} else if (requestCode == REQUEST_CODE_RELEVANT_PLAN) {
				entity.setType(Report.ReportEntityType.plan);
				reportDomain.setReportEntity(entity);
				mPlanedItems.add(reportDomain);
				mPlanAdapter.notifyDataSetChanged();
				setupPlanTitle();
				addRelevance(true);
			}
		}
	}

	/**
	 * Replaces every contact-remind row in the list with the returned set and leaves rows of other
	 * modules alone. A null or empty set returns early, so the existing reminds stay.
	 */
	private void dealReportContactReminds(List<Report.ReportDomain> items,
										  List<ContactRemind> list, boolean isNext) {
		if (list == null) {
			return;
		}
		if (list.isEmpty()) {
			return;
		}
		ArrayList<Report.ReportDomain> toDelete = new ArrayList<Report.ReportDomain>();
		for (Report.ReportDomain reportDomain : items) {
			if (reportDomain.getModule() == Module.contactRemind) {
				toDelete.add(reportDomain);
			}
		}
		items.removeAll(toDelete);

		for (ContactRemind contactRemind : list) {
			Report.ReportDomain domain = new Report.ReportDomain();
			domain.setId(contactRemind.getId());
			EmployeeInfo info = contactRemind.getCreater();
			if (info != null) {
				String userId = info.getId();
				if (!TextUtils.isEmpty(userId)) {
					// The creator is taken from local employee data when the id is known there;
					// otherwise the remind's own creator object is used.
					EmployeeInfo resultIfno = mEmployeeManage.loadUser(userId);
					if (resultIfno != null) {
						info = resultIfno;
					}
				}
			}
			domain.setCreater(info);
			domain.setRemindName(contactRemind.getRemindName());
			domain.setModule(Module.contactRemind);
			Report.ReportEntity entity = new Report.ReportEntity();
			entity.setType(isNext ? Report.ReportEntityType.plan
					: Report.ReportEntityType.extra);
			domain.setReportEntity(entity);
			domain.setManager(contactRemind.getManager());
			domain.setCustomer(contactRemind.getCustomer());
			items.add(domain);
		}

	}

	/**
	 * Syncs the list with the ids picked for one module; ids must be non-null. On the finished
	 * list, extra-typed rows of that module whose id was not picked are removed, while plan-typed
	 * rows and the plan list are never pruned. A picked id already present by ReportDomain.equals
	 * is skipped, and a task or schedule id that cannot be loaded is dropped. Example: rows A
	 * (extra) and B (plan), picked C: A goes, B stays, C is added.
	 */
	private void dealReportRelevance(List<Report.ReportDomain> items,
									 List<String> ids, Module module, boolean isNext) {
		List<Report.ReportDomain> delete = new ArrayList<Report.ReportDomain>();
		List<Report.ReportDomain> add = new ArrayList<Report.ReportDomain>();
		for (Report.ReportDomain item : items) {
			if (!ids.contains(item.getId()) && item.getModule() == module
					&& !isNext
					&& item.getReportEntity().getType() == Report.ReportEntityType.extra) {
				delete.add(item);
			}
		}
		items.removeAll(delete);
		for (String id : ids) {
			Report.ReportDomain domain = new Report.ReportDomain();
			domain.setModule(module);
			domain.setId(id);
			if (!items.contains(domain)) {
				if (module == Module.task) {
					Task task = mTaskManage.loadTask(id);
					if (task == null)
						continue;
					domain.setName(task.getName());
					domain.setProgress(Double.parseDouble(task.getProgress()));
					domain.setCreator(task.getCreator());
				} else if (module == Module.calendar) {
					Schedule sche = mScheduleManage.loadSchedules(id);
					if (sche == null)
						continue;
					domain.setTitle(sche.getTitle());
					domain.setCreator(sche.getCreator());
				}
				Report.ReportEntity entity = new Report.ReportEntity();
				entity.setType(isNext ? Report.ReportEntityType.plan
						: Report.ReportEntityType.extra);
				domain.setReportEntity(entity);
				add.add(domain);
			}
		}
		items.addAll(add);
	}

	/**
	 * The plan list is sent whole; from the finished list only extra-typed rows are sent. Both use
	 * the selected period and type.
	 */
	private void addRelevance(boolean isNext) {
		if (isNext) {
			mReportManage.addRelevanceEntity(null, mPlanedItems,
					mCalendar.getSerialNumber(mType), mCalendar.getYear(mType),
					mType);
		} else {

			List<Report.ReportDomain> items = new ArrayList<Report.ReportDomain>();
			for (Report.ReportDomain item : mFinishedItems) {
				if (item.getReportEntity().getType() == Report.ReportEntityType.extra) {
					items.add(item);
				}
			}

			mReportManage.addRelevanceEntity(items, null,
					mCalendar.getSerialNumber(mType), mCalendar.getYear(mType),
					mType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.thisweekblog_tv:
				// Opens the weekly blog of the report's creator for the week end of the selected
				// period. For another user, an approved watch relation is enough; otherwise
				// hasPremission must hold, or a toast is shown and nothing opens.
				if (mReport != null) {
					if (mReport.getCreator() != null
							&& !TextUtils.isEmpty(mReport.getCreator().getId())) {
						String userId = mReport.getCreator().getId();

						String relation = watchingManage.getRelationById(
								SharedPreferencesUtil.getLoginUserId(mContext),
								userId);
						if (!userId.equals(SharedPreferencesUtil
								.getLoginUserId(mContext))) {
							if (TextUtils.isEmpty(relation)
									|| !relation.equals("approved")) {
								if (!Utility.hasPremission(userId, mContext)) {
									Toast.makeText(
											mContext,
											getString(R.string.has_no_permission_watch_workreport),
											Toast.LENGTH_SHORT).show();
									break;
								}

							}
						}

						Intent intent = new Intent(mContext,
								ReportWeekblogActivity.class);
						intent.putExtra("EXTRA_USER_ID", mReport
								.getCreator().getId());

						intent.putExtra(
								"EXTRA_BLOG_TIME",
								mCalendar.getWeekEndTime());

						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				}
				break;
			case R.id.iv_add_finished:
				mAddFinishedMenu.clearSelected();
				mAddFinishedMenu.show(ivAddFinished);
				break;
			case R.id.iv_add_plan:
				mAddPlanMenu.clearSelected();
				mAddPlanMenu.show(ivAddPlan);
				break;
			// The section editors open only when canEdit holds and start with the shown text. The
			// three-argument openEditActivity passes isCache true, so a stored draft for the
			// period replaces that text.
			case R.id.tv_this_content:
			case R.id.ll_this_title:
				if (!canEdit()) {
					return;
				}
				openEditActivity(REQUEST_CODE_SET_FINISHED, tvThisContent.getText()
						.toString(), getString(R.string.finish_work));
				break;
			case R.id.tv_summary_content:
			case R.id.ll_summary_title:
				if (!canEdit()) {
					return;
				}

				openEditActivity(REQUEST_CODE_SET_SUMMARY, tvSummaryContent
						.getText().toString(), getString(R.string.work_summary));
				break;
			case R.id.tv_next_content:
			case R.id.rl_next_title:
				if (!canEdit()) {
					return;
				}
				openEditActivity(REQUEST_CODE_SET_PLAN, tvNextContent.getText()
						.toString(), getString(R.string.next_week_plan));
				break;
			case R.id.ll_this_cache:
				if (!canEdit()) {
					return;
				}
				// Cache rows pass isCache false, so the draft already held by mReport fills the
				// editor.
				if (mReport != null
						&& mReport.getContentCacheContentEntity() != null) {
					openEditActivity(REQUEST_CODE_SET_FINISHED, mReport
							.getContentCacheContentEntity().getContent(),
							getString(R.string.finish_work), false);
				}
				break;
			case R.id.ll_summary_cache:
				if (!canEdit()) {
					return;
				}
				if (mReport != null
						&& mReport.getSummaryCacheContentEntity() != null) {
					openEditActivity(REQUEST_CODE_SET_SUMMARY, mReport
							.getSummaryCacheContentEntity().getContent(),
							getString(R.string.work_summary), false);
				}
				break;
			case R.id.ll_next_cache:
				if (!canEdit()) {
					return;
				}
				if (mReport != null
						&& mReport.getPlanCacheContentEntity() != null) {
					String title = "";
					// The editor title for the plan draft follows the report's type; a type with
					// no case leaves it empty.
					switch (mReport.getType()) {
						case week:
							title = getString(R.string.next_week_plan);
							break;
						case month:
							title = getString(R.string.next_month_plan);
							break;
						case season:
							title = getString(R.string.next_quarter_plan);
							break;
						case halfYear:
							title = getString(R.string.next_half_year_plan);
							break;
						case year:
							title = getString(R.string.next_year_plan);
							break;
					}
					openEditActivity(REQUEST_CODE_SET_PLAN, mReport
							.getPlanCacheContentEntity().getContent(), title,
							false);
				}
				break;
		}
	}

	/**
	 * A loaded report created by another user is never editable. Otherwise the period must be
	 * editable by the calendar, or the tenant must allow early writing; with no report or no
	 * creator only these period rules apply.
	 */
	private boolean canEdit() {
		if (mReport != null && mReport.getCreator() != null
				&& !SharedPreferencesUtil.getLoginUserId(mContext).equals(mReport.getCreator().getId())) {
			return false;
		}
		return mCalendar.canEdit() || mCanEditEarly;
	}

	/**
	 * && binds tighter than ||, so the result is isSameWeek || ((period editable || early writing)
	 * && unposted). For the user's own report the current period therefore always allows relevance
	 * edits, even after posting, and other periods only while unposted. mReport must be non-null.
	 */
	private boolean canEditRelevance() {

		if (mReport.getCreator() != null
				&& !SharedPreferencesUtil.getLoginUserId(mContext).equals(mReport.getCreator().getId())) {
			return false;
		}

		ReportCalendar calendar = new ReportCalendar();
		boolean isSameWeek = calendar.getYear(Report.ReportType.year) == mCalendar
				.getYear(Report.ReportType.year)
				&& calendar.getSerialNumber(mType) == mCalendar
				.getSerialNumber(mType);
		return isSameWeek || (mCalendar.canEdit() || mCanEditEarly)
				&& mReport.getPostTime() == 0;
	}

	public Report getReport() {
		return mReport;
	}

	/**
	 * Builds the draft key from the year, the type name and, except for year and halfYear, the
	 * serial number. Example: a weekly report with serial number 12 gives the year digits followed
	 * by week12, and a yearly report gives the year digits followed by year. With isCache the
	 * draft is read from CacheContentManage by key and section type, otherwise the draft on
	 * mReport is used; a found draft's text replaces value.
	 */
	private void openEditActivity(int requestCode, String value, String hit,
								  boolean isCache) {

		Intent intent = new Intent();
		intent.setClass(mContext, TransparentEditActivity.class);
		intent.putExtra("EXTRA_IS_REPORT_EDIT", true);
		intent.putExtra("EXTRA_IS_BLOG_EDIT", true);
		intent.putExtra("TITLE", hit);
		intent.putExtra("STRING_MAX_LENGTH", 2000);
		CacheContentManage cacheContentManage = CacheContentManage
				.getInstance(mContext);
		if (mReport != null) {
			StringBuilder sb = new StringBuilder("");
			sb.append(String.valueOf(mReport.getYear()));
			sb.append(mReport.getType().name());
			if (mReport.getType() != Report.ReportType.year
					&& mReport.getType() != Report.ReportType.halfYear) {
				sb.append(String.valueOf(mReport.getSerialNumber()));
			}
			if (requestCode == REQUEST_CODE_SET_FINISHED) {
				CacheContentEntity cacheContentEntity = null;
				if (isCache) {
					cacheContentEntity = cacheContentManage
							.loadCacheContentEntity(sb.toString(),
									CacheContentEntity.CacheType.finishedReport);
				} else {
					cacheContentEntity = mReport
							.getContentCacheContentEntity();
				}
				if (cacheContentEntity != null) {
					value = cacheContentEntity.getContent();
				}
				intent.putExtra("EXTRA_CHCHE_TYPE",
						CacheContentEntity.CacheType.finishedReport.name());
				intent.putExtra("EXTRA_CACHE_TIME", sb.toString());
			} else if (requestCode == REQUEST_CODE_SET_PLAN) {
				CacheContentEntity cacheContentEntity = null;
				if (isCache) {
					cacheContentEntity = cacheContentManage
							.loadCacheContentEntity(sb.toString(),
									CacheContentEntity.CacheType.planReport);
				} else {
					cacheContentEntity = mReport.getPlanCacheContentEntity();
				}
				if (cacheContentEntity != null) {
					value = cacheContentEntity.getContent();
				}
				intent.putExtra("EXTRA_CHCHE_TYPE",
						CacheContentEntity.CacheType.planReport.name());
				intent.putExtra("EXTRA_CACHE_TIME", sb.toString());
			} else if (requestCode == REQUEST_CODE_SET_SUMMARY) {
				CacheContentEntity cacheContentEntity = null;
				if (isCache) {
					cacheContentEntity = cacheContentManage
							.loadCacheContentEntity(sb.toString(),
									CacheContentEntity.CacheType.summaryReport);
				} else {
					cacheContentEntity = mReport
							.getSummaryCacheContentEntity();
				}
				if (cacheContentEntity != null) {
					value = cacheContentEntity.getContent();
				}
				intent.putExtra("EXTRA_CHCHE_TYPE",
						CacheContentEntity.CacheType.summaryReport.name());
				intent.putExtra("EXTRA_CACHE_TIME", sb.toString());
			}
		}
		intent.putExtra("TASK_TEXT", value);
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

	}

	/**
	 * Default form used by the section taps: read the stored draft for the period.
	 */
	private void openEditActivity(int requestCode, String value, String hit) {

		openEditActivity(requestCode, value, hit, true);

	}

	/**
	 * The title is set once, while mTitle is empty. Own reports get the plain title, and others
	 * get the loaded user's name plus a possessive suffix. The dropdown title is switched on,
	 * outside detail mode, only in the three listed host activities.
	 */
	@SuppressLint("StringFormatInvalid")
	private void initActionBar() {
		// 默认显示actionbar
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		showNavigationActionBarEnable(false);
		String userId = SharedPreferencesUtil.getLoginUserId(mContext);
		if (userId.equals(mUserId)) {
			if (mTitle.equals("")) {
				mTitle = String.format(getString(R.string.title_report), "");
			}
		} else {
			if (mTitle.equals("")) {
				String name = mEmployeeManage.loadUser(mUserId).getName()
						+ getString(R.string.str_de);
				mTitle = String.format(getString(R.string.title_report), name);
			}
		}
		if (getActivity() instanceof AppActivity
				|| getActivity() instanceof OthersModuleActivity
				|| getActivity() instanceof MainActivity) {
			setDropDownTitleTypeView(isDetail ? false : true);
		}
		setCustomTitle(mTitle);
		getSupportActionBar().show();
		showHelpLink(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(getActivity(),
						WebViewActivity.class);
				String url = APIConst.getTopHelpUrl(getActivity())
						+ "app-guide/app-report.html";

				intent1.putExtra("EXTRA_URL", url);
				intent1.putExtra("TITLE", getString(R.string.help));
				startActivity(intent1);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
	}

	/**
	 * The child list fragment is tagged with its simple class name, and the unread toggle in
	 * onOptionsItemSelected finds it by that tag.
	 */
	public void replaceFragment(Fragment fragment) {
		childFragmentManager
				.beginTransaction()
				.replace(R.id.report_fragment_layout, fragment,
						fragment.getClass().getSimpleName()).commit();

	}

	/**
	 * Each dropdown title is formatted with either the me text or the shown user's name. The
	 * statistics item follows checkPayInfo, and the first item starts selected.
	 */
	public void initTitleDropdownMenu() {
		Menu mMenu = new ActionMenu(mContext);
		getActivity().getMenuInflater().inflate(R.menu.report_titlelist, mMenu);
		String names;
		if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
			names = getString(R.string.me);
		} else {
			names = mEmployeeManage.loadUser(mUserId).getName();

		}

		for (int i = mMenu.size() - 1; i >= 0; i--) {
			MenuItem menuItem = mMenu.getItem(i);
			menuItem.setTitle(String.format(menuItem.getTitle().toString(),
					names));
			if (menuItem.getItemId() == R.id.menu_report_statistic) {
				menuItem.setVisible(ETeamsApplication.getInstance().checkPayInfo());
			}
		}
		setDropDownMenu(mMenu);
		if (mDropDownMenu != null) {
			mDropDownMenu.setSelected(0);
		}
	}

	/**
	 * Which screen is shown: this class's simple name for the report view, or FEEDBACK, REPLY,
	 * UNREAD or SHARE for the list screens. onCreateOptionsMenu and onDropDownMenuItemClick choose
	 * the menu items from it.
	 */
	private String fragmentType = ReportFragment.class.getSimpleName();

	/**
	 * menuId is the item id as a decimal string. Choosing the screen already shown returns before
	 * the menu update. List choices replace the child list and swap the two containers. The H5 and
	 * statistics items open other screens without changing fragmentType, and the menu is then
	 * reset for the current screen.
	 */
	@Override
	public void onDropDownMenuItemClick(String menuId, String menuTitle) {
		setCustomTitle(menuTitle);
		switch (Integer.valueOf(menuId)) {
			case R.id.menu_myreport:
				if (fragmentType.equals(ReportFragment.class.getSimpleName())) {
					return;
				}
				getReportData();
				myReportLayout.setVisibility(View.VISIBLE);
				report_fragment_layout.setVisibility(View.GONE);

				fragmentType = ReportFragment.class.getSimpleName();

				break;
			case R.id.menu_feedback_report:
				if (fragmentType.equals("FEEDBACK")) {
					return;
				}
				replaceFragment(ReportListFragment.newInstance("FEEDBACK"));
				fragmentType = "FEEDBACK";

				myReportLayout.setVisibility(View.GONE);
				report_fragment_layout.setVisibility(View.VISIBLE);

				break;
			case R.id.menu_replymyreport:
				if (fragmentType.equals("REPLY")) {
					return;
				}
				replaceFragment(ReportListFragment.newInstance("REPLY"));
				report_fragment_layout.setVisibility(View.VISIBLE);
				fragmentType = "REPLY";

				myReportLayout.setVisibility(View.GONE);
				break;
			case R.id.menu_unread_report:
				if (fragmentType.equals("UNREAD")) {
					return;
				}
				replaceFragment(ReportListFragment.newInstance("UNREAD"));
				fragmentType = "UNREAD";
				myReportLayout.setVisibility(View.GONE);
				report_fragment_layout.setVisibility(View.VISIBLE);
				break;

			case R.id.menu_share_report:
				if (fragmentType.equals("SHARE")) {
					return;
				}
				replaceFragment(ReportListFragment.newInstance("SHARE"));
				fragmentType = "SHARE";
				myReportLayout.setVisibility(View.GONE);
				report_fragment_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.menu_h5_report:
				// 进入异构H5工作汇报模块
				String url = null;
				// The H5 address is the plain report path for the user's own reports or an empty
				// user id, and the path plus the user id for another user; the session id goes in
				// the query.
				if (!TextUtils.isEmpty(mUserId)) {
					if (mUserId.equals(SharedPreferencesUtil
							.getLoginUserId(mContext))) {
						url = APIConst.getHost(mContext) + "mobile/workreport"
								+ "?jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);

					} else {
						url = APIConst.getHost(mContext) + "mobile/workreport/"
								+ mUserId + "?jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
					}
				} else {
					url = APIConst.getHost(mContext) + "mobile/workreport"
							+ "?jsessionid="
							+ SharedPreferencesUtil.getSessionId(mContext);
				}
				if (mDropDownMenu != null) {
					mDropDownMenu.clearSelected();
				}

				OpenIntentUtilty.switchToH5Mode(getActivity(), url,
						getString(R.string.app_workreport_title));
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
				break;
			case R.id.menu_report_statistic:

				Intent intent = new Intent();
				intent.setClass(getActivity(), ReportStatisticsActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
				break;
		}

		// Uses the menu kept by onPrepareOptionsMenu to match the items to the chosen screen.
		if (fragmentType.equals(ReportFragment.class.getSimpleName())) {
			menu.findItem(R.id.menu_filter).setIcon(ThemeUtils.getFilterIcon());
			menu.findItem(R.id.menu_filter).setVisible(true);
			menu.findItem(R.id.menu_filter2).setVisible(false);

		} else if (fragmentType.equals("REPLY")) {
			menu.findItem(R.id.menu_filter2).setIcon(null);
			menu.findItem(R.id.menu_filter2).setTitle(R.string.str_unread);
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_filter2).setVisible(true);

		} else if (fragmentType.equals("FEEDBACK")) {
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_filter2).setVisible(true);
			menu.findItem(R.id.menu_filter2).setIcon(null);
			menu.findItem(R.id.menu_filter2).setTitle(R.string.str_unread);
		} else if (fragmentType.equals("UNREAD")) {
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_filter2).setVisible(false);

			menu.findItem(R.id.menu_filter2).setIcon(null);
			menu.findItem(R.id.menu_filter2).setTitle("");

		} else if (fragmentType.equals("SHARE")) {
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_filter2).setVisible(true);
			menu.findItem(R.id.menu_filter2).setIcon(null);
			menu.findItem(R.id.menu_filter2).setTitle(R.string.str_unread);

		}

	}

	/**
	 * Applies a filter chosen elsewhere: user, type and period are set, the labels refreshed, the
	 * report reloaded and the report view shown. For another user the dropdown is switched off and
	 * the title names them; for the user's own reports initActionBar restores the normal bar. A
	 * null type ignores the call.
	 */
	public void getFilterReport(String userId, int serialNumber, Report.ReportType mType,
								int year) {
		if (mType == null) {
			return;
		}
		mUserId = userId;
		// The parameter hides the field, so this.mType is needed to store it.
		this.mType = mType;
		refreshTypeText();
		isFilter = true;
		mCalendar.setDate(year, serialNumber, this.mType);
		getReportData();
		myReportLayout.setVisibility(View.VISIBLE);
		report_fragment_layout.setVisibility(View.GONE);

		if (!userId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
			showNavigationActionBarEnable(false);
			setDropDownTitleTypeView(false);
			EmployeeInfo employeeInfo = mEmployeeManage.loadUser(userId);
			setCustomTitle(mResources.getString(R.string.report_someone_title,
					employeeInfo.getName()));
		} else {
			initActionBar();
		}
	}

	private boolean isFilter = false;
	/**
	 * 详情报告
	 */
	private View detailView;
	/**
	 * Detail mode hides the period tabs and the options menu and switches off the dropdown title.
	 */
	private boolean isDetail = false;

	private TextView tvThisContent;

	private String mTitle = "";

	/**
	 * Log and read status both open the comment stream screen and differ only in title and the
	 * EXTRA_TYPE_CURRENT value. The blog item performs a tap on the blog link, so the same
	 * permission check applies. The web view item opens the report page with the session id.
	 */
	@Override
	public void onItemClick(BottomMenu menu, View view, int index) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.nav_bottom_process_history:
				intent = new Intent();
				intent.setClass(getActivity(), CommentStreamListActivity.class);
				intent.putExtra("EXTRA_ITEM_MODULE",
						com.zalmevel.teams.model.Module.workreport.name());
				if (mReport != null && !TextUtils.isEmpty(mReport.getId())) {
					intent.putExtra("EXTRA_ITEM_TARGET_ID",
							mReport.getId());
				}
				intent.putExtra("EXTRA_TARGET_TITLE", getResources()
						.getString(R.string.log));
				intent.putExtra("EXTRA_TYPE_CURRENT", 3);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.nav_bottom_process_read:
				intent = new Intent();
				intent.setClass(mContext, CommentStreamListActivity.class);
				intent.putExtra("EXTRA_ITEM_MODULE",
						com.zalmevel.teams.model.Module.workreport.name());
				if (!TextUtils.isEmpty(mReport.getId())) {
					intent.putExtra("EXTRA_ITEM_TARGET_ID",
							mReport.getId());
				}
				intent.putExtra("EXTRA_TARGET_TITLE",
						getResources()
								.getString(R.string.unread_user));
				intent.putExtra("EXTRA_TYPE_CURRENT", 2);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);

				break;
			case R.id.nav_menu_comment:
				if (commentFragment != null) {
					if (mReport != null) {
						commentFragment.goAddCommentActivity(mReport.getId());
					}
				}
				break;
			case R.id.nav_menu_customer_webperfview:
				if (mReport != null && mReport.getId() != null) {
					intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra(
							"EXTRA_URL",
							APIConst.getHost(mContext) + "mobile/workreport/info/"
									+ mReport.getId() + "?jsessionid="
									+ SharedPreferencesUtil.getSessionId(mContext));
					intent.putExtra("TITLE", getCustomTitle());
					startActivity(intent);
				}
				break;
			case R.id.nav_menu_savecontact:
				thisWeekblog_tv.performClick();
				break;
			case R.id.nav_menu_message_not_disturb:
				if (mReport != null) {
					OpenIntentUtilty.setMessageNotDisturb(getActivity(),
							mReport.getId(),
							com.zalmevel.teams.model.Module.workreport);
				}
				break;
		}
	}

	/**
	 * Sends a share request for reportId, the argument id, and closes the host activity with the
	 * back transition.
	 */
	@Override
	public void onNoReadPermission() {
		EmployeeManage
				.getInstance(getActivity())
				.shareApply(reportId, com.zalmevel.teams.model.Module.workreport);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}
}
