package com.zalmevel.teams.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zalmevel.teams.adapter.FileListAdapter;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.HandlerAttendanceVo;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.ReportFormType;
import com.zalmevel.teams.model.ScanFileVo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.WorkflowClassficationTypeModel;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.RelateFields;
import com.zalmevel.teams.multipimage.ImageItem;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * App-wide constants, and the static hand-over fields that screens use to pass large data to the
 * screen they start (each caller fills the field before launching and clears it afterwards).
 */
public class Constants {

	/** Colour scheme of the pull-to-refresh spinners. */
	public static final int[] colorRes = new int[] { android.R.color.holo_blue_bright,
			android.R.color.holo_green_light, android.R.color.holo_orange_light,
			android.R.color.holo_red_light };

	/** @-mention target kinds. */
	public static final String Atuser = "user";
	public static final String Atdepartment = "department";
	public static final String Atgroup = "group";
	public static final String AttargetMember = "targetMember";

	public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) eteams";

	public static final String UNFINISH_COUNT_BROADCAST_ACTION = "com.zalmevel.teams.UNFINISH_COUNT_BROADCAST_ACTION";
	public static final String WATCH_COUNT_BROADCAST_ACTION = "com.zalmevel.teams.WATCH_COUNT_BROADCAST_ACTION";
	public static final String INVOICE_LIST_BROADCAST_ACTION = "com.zalmevel.teams.INVOICE_LIST_BROADCAST_ACTION";
	public static final String mRefreshRightFilterMenu = "com.zalmevel.teams.REFRESH_RIGHT_FILTER_MENU";
	public static final String INVOICE_STRING = "INVOICE_STRING";
	public static final String INVOICE_LIST_STRING = "INVOICE_LIST_STRING";
	public static final String EXTRA_WORKFLOW_DRAFT_CURRENT_OPERATE_APIREQUEST_ID = "EXTRA_WORKFLOW_DRAFT_CURRENT_OPERATE_APIREQUEST_ID";

	/** Delay (ms) before a typed search text is sent. */
	public static final long mDelayTime = 500;

	/** Which records a list loads. */
	public enum LoadDataType {
		all, allWithoutPermission, custom, deletor, drafts, finished, mine, mineCreate, mineManager,
		mineMgrAndPart, mineParticipants, newComment, newDistribution, noShare, nothing, openSea, read,
		shareToMe, shareout, subordinates, todo, unRead, upcoming, watched
	}

	/** Time range of the last comment; the comment_time arrays list one label per value, in order. */
	public enum CommentType {
		today, yesterday, thisWeek, lastWeek, thisMonth, lastMonth
	}

	/** Section of the task tank that is opened expanded. */
	public enum TankExpandType {
		TODAY
	}

	public static boolean isDisable = false;
	public static boolean isShowPrecent = false;
	public static boolean isReUpLoadFile = false;
	public static boolean isRefreshDocumentContent = false;

	public static String attachment_id = "";
	public static Attachment mAttachment;

	public static String mSelectedLoadType;
	public static ReportFormType mReportFormType;
	public static String mTargetReportFormFilterStartTime = "";
	public static String mTargetReportFormFilterEndTime = "";
	public static ArrayList<String> mTargetReportFormUserIds;
	public static WorkflowClassficationTypeModel mWorkflowClassficationTypeModel;

	public static ArrayList<String> mSelectedDocumentIds;
	public static ArrayList<String> mTakPhotoPathList;
	public static ArrayList<ScanFileVo> mAllScanFileList;
	public static ArrayList<ImageItem> mTempImageItemArrayList;

	public static String mTempPath;
	public static FileListAdapter.FileViewHolder mTempViewholder;

	public static HashMap<String, Boolean> mTempTaskMap;
	public static HashMap<String, Boolean> mTempTaskSaveFollowStausMap;

	public static ArrayList<FlowRequest> mTempFlowRequest;
	public static ArrayList<Customer> mTempCustomerList;
	public static ArrayList<Customer> mTempSelectedCustomerList;
	public static ArrayList<Contact> mTempContactList;
	public static ArrayList<Task> mTempTaskList;
	public static ArrayList<HandlerAttendanceVo> mTempHandlerAttendsVoList;

	/** Form hand-over between the workflow screens and their sub-form screens. */
	public static ArrayList<RelateFields> mTempRelateFields;
	public static ArrayList<Object> mTempWorkflowObjects;
	public static ArrayList<RelateFields> mTempSubRelateFields;
	public static ArrayList<Object> mTempSubWorkflowObjects;
	public static HashMap<String, FormDataDetail> mMapDetail;
	public static HashMap<String, Boolean> mControlViewMap;
	public static HashMap<String, Boolean> mWidgetIsEmptyMap;
	public static ArrayList<FormDataDetail> mFormDataDetailList;
	public static ArrayList<FormDataDetail> mDraftFormDataDetailList;
	public static ArrayList<FormDataDetail> mReturnFormDataDetailList;
	public static String mTempLayoutString;
	public static LinearLayout mTempLinearlayout;

	/**
	 * The label (Language.Type4Show) of the language the user chose, stored as JSON under
	 * "language"; with no choice stored, the label of the device language.
	 */
	public static String currentLanguage(Context context) {
		String json = SharedPreferencesUtil.getString(context, "language");
		if (!TextUtils.isEmpty(json)) {
			try {
				Language language = new Gson().fromJson(json, Language.class);
				if (language != null && !TextUtils.isEmpty(language.getType4Show())) {
					return language.getType4Show();
				}
			} catch (Exception e) {
				WLog.e("Constants", "language: " + e.getMessage());
			}
		}
		Locale local = Locale.getDefault();
		String lang = local.getLanguage();
		if ("en".equals(lang)) {
			return Language.Type4Show.ENGLISH;
		} else if ("zh".equals(lang)) {
			return "TW".equals(local.getCountry()) ? Language.Type4Show.TRADITIONAL_CHINESE
					: Language.Type4Show.SIMPLED_CHINESE;
		} else if ("ar".equals(lang)) {
			return Language.Type4Show.ARABIC;
		} else if ("de".equals(lang)) {
			return Language.Type4Show.GERMAN;
		} else if ("es".equals(lang)) {
			return Language.Type4Show.SPANISH;
		} else if ("fr".equals(lang)) {
			return Language.Type4Show.FRENCH;
		} else if ("ja".equals(lang)) {
			return Language.Type4Show.JAPANESE;
		} else if ("ko".equals(lang)) {
			return Language.Type4Show.KOREAN;
		} else if ("pt".equals(lang)) {
			return Language.Type4Show.PORTUGUESE;
		} else if ("ru".equals(lang)) {
			return Language.Type4Show.RUSSIAN;
		} else if ("th".equals(lang)) {
			return Language.Type4Show.THAI;
		}
		return Language.Type4Show.SIMPLED_CHINESE;
	}
}
