/*
 * Builds and submits an out-of-office check-in: the screen locates the device, shows the address
 * and a clock refreshed every minute, and can pick the nearest customer on its own. The user links
 * the check-in to one record from one of several modules, writes a remark by typing, emoji or
 * speech, and attaches photos, voice clips or files. All of this accumulates in the shared
 * mAttendance object and the mFiles list. Submitting needs a recent location result; it uploads
 * mFiles one at a time through the file callback, collects the returned ids, then sends the
 * check-in and returns the saved record to the caller.
 */
package com.zalmevel.teams.attendance;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BaseRecognizerActivity;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.ContactTypeActivity;
import com.zalmevel.teams.activity.SelectCustomerNewActivity;
import com.zalmevel.teams.activity.StickerCameraActivity;
import com.zalmevel.teams.activity.WechatVoiceMessageTipDialog;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.JsonParser;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmojiConversionUtil;
import com.zalmevel.teams.custom.EmojiLayout;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Nearby;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.teamshare.view.NoScrollGridView;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.AndroidBug5497Workaround;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Relies on members inherited from BaseRecognizerActivity that this file does not declare:
 * mRxPermissions for runtime permissions, compositeSubscription for the location stream, and
 * recognizerDialog for speech input.
 */
public class LegworkDetailActivity extends BaseRecognizerActivity implements
		View.OnClickListener {

	/**
	 * Result code of the multi-photo picker; onActivityResult handles it before its main switch
	 * and returns early.
	 */
	private final static int REQUEST_CODE_SELECT_MULTI_PHOTO = 10086;

	/**
	 * Result of AttendanceLocationActivity: a Nearby object whose coordinates and title replace
	 * the check-in address.
	 */
	private final static int REQUEST_CODE_NERYBY = 2;

	/**
	 * The branch for this code reads EXTRA_RELEVANCE_OBJECTS; exactly one relevance sets the
	 * customer, and any other count clears both customer and contact.
	 */
	private final static int REQUEST_CODE_CUSTOMOR = 3;

	/**
	 * Result of the contact list opened from the contact row; carries a Contact under "OBJECT".
	 */
	private final static int REQUEST_CODE_CONTACTOR = 4;

	/**
	 * Its result carries the remark text under TASK_TITLE, which overwrites both the attendance
	 * content and the remark field.
	 */
	private final static int REQUEST_CODE_SET_REMARK = 5;

	/**
	 * Result of ContactTypeActivity; carries the chosen CustomerPropery under EXTRA_SELECTED_TYPE.
	 */
	private final static int REQUEST_CODE_CONTACT_TYPE = 0x2767;

	/**
	 * Context-menu item id for deleting an attachment tile; ITEM2 is the cancel item and does
	 * nothing.
	 */
	private final static int ITEM1 = Menu.FIRST;

	private final static int ITEM2 = Menu.FIRST + 1;

	/**
	 * The running location stream, kept so stopLocation can unsubscribe it and drop it from
	 * compositeSubscription once a result arrives or the screen is destroyed.
	 */
	private Subscription locateSubscription;

	private RelativeLayout ll_notification_tip;
	private ImageView mIvCloseNotificationTip;
	private TextView mTextView_SignTime, mTextView_SignAddress,
			mTextView_Customer, mTextView_Contact, mTextView_ContactType;

	private EditText mTextView_Legwork_Remark;

	private RelativeLayout mLayout_SignAddress, mLayout_Customer,
			mLayout_Contact, mLayout_ContactType, mSelectedTypeRelativelayout;

	/**
	 * 关联类型的layout
	 */
	private RelativeLayout mRelateTypeRelativelayout;
	/**
	 * 动态的GridView
	 */
	private NoScrollGridView mGridView_Photo;

	/**
	 * Display names kept index-aligned with availableModules, so a position picked in the
	 * relevance-type dialog is also the position in availableModules.
	 */
	private String[] availableModuleNames;
	// 可用的模块列表
	private List<com.zalmevel.teams.model.Module> availableModules;
	// 当前选择的module
	private com.zalmevel.teams.model.Module mSelectedModule;
	// module下拉框当前的选中项
	private int mSelectedIndex;
	/**
	 * 临时的选中项
	 */
	private int mTempSelectIndex;
	/**
	 * Relevance type value
	 */
	private TextView mRelateTypeTextView;
	/**
	 * customer top line view
	 */
	private View mCustomerTopLineView, mCustomerBottomLineView;
	/**
	 * Contact layout top line view
	 */
	private View mContactTopLineView;

	/**
	 * Divider under the selected-record row; shown for every module except customer, whose own
	 * customer row takes its place.
	 */
	private View mSelectedLineView;

	/**
	 * Manager singletons whose callbacks are registered in onCreate and initialize and removed in
	 * onDestroy; all four are used from their callbacks.
	 */
	private EmployeeManage mEmployeeManage;
	private CustomerManage mCustomerManage;
	private FileManage mFileManage;
	private AttendanceManage mAttendanceManage;

	/**
	 * The row for a linked non-customer record: mSelectedText holds the module label plus ":",
	 * mSelectedValue the chosen record's name, mSelectedIcon the module icon.
	 */
	private TextView mSelectedText, mSelectedValue;
	private ImageView mSelectedIcon;
	/**
	 * Top line view
	 */
	private View mSectionDividerTopLine;
	/**
	 * 考勤类型
	 */
	private CustomerPropery mContactType;

	/**
	 * Shows mFiles in the grid; any change to mFiles must be followed by notifyDataSetChanged.
	 */
	private PhotoAdapter photoAdapter;

	/**
	 * The check-in being built. Location, pickers and the submit handler all write into it, and
	 * after a successful submit it is returned to the caller under "OBJECT".
	 */
	private Attendance mAttendance = new Attendance();
	/**
	 * 考勤设置是否仍在加载中
	 */
	private boolean isLoadSetting;

	/**
	 * 是否仅限拍照
	 */
	private boolean isOnlyCarmer = false;

	BaseAttendaceManageCallback attendanceCallback = new BaseAttendaceManageCallback() {

		@Override
		public void onQueryTenantConfig(long callbackId, boolean result) {
			super.onQueryTenantConfig(callbackId, result);
			// The managers are shared instances, so any answer carrying a different callback id is
			// ignored.
			if (callbackId != getCallbackId())
				return;
			// A false tenant setting means only the camera may be used for attachments. Clearing
			// isLoadSetting lets showSelectFileDialog open its chooser from then on.
			isOnlyCarmer = !result;
			isLoadSetting = false;
		}
	};

	/**
	 * Receives nearby customers requested from onLocationChanged and fills the customer row with
	 * the closest one.
	 */
	BaseCustomerManageCallback customerBack = new BaseCustomerManageCallback() {
		@Override
		public void onSearchPerCustomersSuccess(List<Customer> customerInfoList,
                                                long callbackId) {
			super.onSearchPerCustomersSuccess(customerInfoList, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			try {
				if (customerInfoList != null) {
					if (customerInfoList.size() > 0) {
						// Linear search for the smallest distance, with the first customer as the
						// seed. Example: distances 3.2, 1.5, 2.0 leave position 1. Ties keep the
						// earlier customer because the comparison is strict.
						int position = 0;
						double distantce = 0;

						for (int i = 0; i < customerInfoList.size(); i++) {
							Customer customerInfo = customerInfoList.get(i);
							if (i == 0) {
								distantce = Utility.distanceByLongNLat(
										mAttendance.getLongitude(),
										mAttendance.getLatitude(),
										customerInfo.getLon(),
										customerInfo.getLat());
								Log.i("PerCustomer", "distantce:" + distantce);
								Log.i("PerCustomer",
										"name:" + customerInfo.getName());
								position = 0;

							} else {
								double n = Utility.distanceByLongNLat(
										mAttendance.getLongitude(),
										mAttendance.getLatitude(),
										customerInfo.getLon(),
										customerInfo.getLat());
								Log.i("PerCustomer", "distantce:" + n);
								Log.i("PerCustomer",
										"name:" + customerInfo.getName());
								if (n < distantce) {
									position = i;
									distantce = n;
								}
							}
						}
						Log.i("PerCustomer", "position:" + position);
						Log.i("PerCustomer",
								"name:" + customerInfoList.get(position)
										.getName());
						Customer customerInfo = customerInfoList.get(position);
						if (customerInfo != null) {
							mTextView_Customer.setText(customerInfo.getName());
							String newCustomerId = customerInfo.getId();
							mSelectedCustomerId = customerInfo.getId();
							// A contact chosen for a different customer is cleared when the new
							// nearest customer's id differs from the stored one. The first
							// customer filled in, with no stored id yet, keeps any contact.
							if (!TextUtils.isEmpty(mAttendance.getCustomer())
									&& !TextUtils.isEmpty(newCustomerId)
									&& !newCustomerId.equals(mAttendance
											.getCustomer())) {
								mTextView_Contact
										.setText("");
								mAttendance.setContact("");
							}
							mAttendance.setCustomer(customerInfo.getId());
							mAttendance.setCustomerName(customerInfo.getName());
							mAttendance.setHasCustomer(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Id of the current customer, passed to SelectCustomerNewActivity as EXTRA_OBJECTID so the
	 * picker can mark it; set by the nearby search and by both customer-result branches.
	 */
	private String mSelectedCustomerId;

	BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Hides the progress dialog whenever an employee API call ends, whether it succeeded
			// or not.
			showProgressDialog(false);
		}

		// The new id is returned and the screen closes only when the submit succeeded; a failure
		// shows its message and keeps the screen open.
		@Override
		public void onAddcheckSuccess(boolean success, String attendanceId,
                                      String message, long callbackId) {
			super.onAddcheckSuccess(success, attendanceId, message, callbackId);
			if (callbackId != getCallbackId())
				return;
			showProgressDialog(false);
			String string = success ? getResourcesString(R.string.out_attendance_success)
					: getResourcesString(R.string.out_attendance_fail);
			showMessage(string);
			if (!success)
				return;
			Intent intent = new Intent();
			// The server id is stored on the record before it is put into the result intent, so
			// the caller receives the saved record with its id.
			mAttendance.setId(attendanceId);
			intent.putExtra("OBJECT", mAttendance);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	};
	/**
	 * 语音识别的结果
	 */
	private StringBuffer mResultStringBuffer = new StringBuffer();
	/**
	 * Selected Target id
	 */
	private String mSelectedTargetId = "";
	/**
	 * 图片的List
	 */
	private ArrayList<File> mFiles = new ArrayList<File>();

	/**
	 * 上传图片返回的id
	 */
	private ArrayList<String> mAttachments = new ArrayList<String>();

	/**
	 * Drives the sequential attachment upload that the submit button starts with mFiles.get(0);
	 * each success triggers either the next file or the final check-in.
	 */
	BaseFileManegeCallback mBaseFileManegeCallback = new BaseFileManegeCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void onUploadSuccess(String tag, String filePath,
                                    Attachment attachment) {
			super.onUploadSuccess(tag, filePath, attachment);
			// Maps the uploaded path back to a file in mFiles; only a matching path adds the
			// returned attachment id.
			for (File file : mFiles) {
				if (file.getAbsolutePath().equals(filePath)) {
					mAttachments.add(attachment.getId());
					break;
				}
			}
			// Done when there is one id per file. Example with 3 files: after the first success
			// the count is 1, so the else branch toasts "1/3" and uploads mFiles.get(1); after the
			// third success the count is 3 and the check-in is sent.
			if (mAttachments.size() == mFiles.size()) {

				// The sticker camera's photo paths are kept per user as a comma-separated
				// preference string. Once uploaded, each file is removed through the content
				// provider and the file system, then rescanned so the gallery drops it.
				String paths = SharedPreferencesUtil.getString(mContext,
						SharedPreferencesUtil.getLoginUserId(mContext)
								+ "stickerCarmerImage");
				if (!TextUtils.isEmpty(paths)) {
					try {
						String[] pathList = paths.split(",");
						if (pathList != null && pathList.length > 0) {
							for (int i = 0; i < pathList.length; i++) {
								String filePath2 = pathList[i];
								FileUtils.deleteFileByContentProvider(mContext,
										filePath2);
								FileUtils.deleteFile(filePath2);
								sendImageBroadcast(mContext, filePath2);
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(new File(filePath2))));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Temporary photo paths kept in Constants.mTakPhotoPathList are deleted in the
				// same way, and the list is then set to null so a later screen starts empty.
				if (Constants.mTakPhotoPathList != null
						&& Constants.mTakPhotoPathList.size() > 0) {
					for (int i = 0; i < Constants.mTakPhotoPathList.size(); i++) {
						String filePathHD = Constants.mTakPhotoPathList.get(i);
						if (!TextUtils.isEmpty(filePathHD)) {
							try {
								FileUtils.deleteFileByContentProvider(
										mContext, filePathHD);
								FileUtils.deleteFile(filePathHD);
								sendImageBroadcast(mContext, filePathHD);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				Constants.mTakPhotoPathList = null;

				// Attachment ids are sent as one comma-joined string, e.g. ids a1, b2, c3 become
				// "a1,b2,c3", in upload order.
				String attachments = TextUtils.join(",",
						mAttachments.toArray(new String[mAttachments
								.size()]));
				mAttendance.setAttachments(attachments);
				showProgressDialog(true);
				mEmployeeManage.Addcheck(mAttendance,
						mBaseEmployeeManageCallback.getCallbackId());
			} else {
				// The position after the uploaded file, counting from 1, is both the progress
				// shown and the index of the next file to upload.
				File file = new File(filePath);
				int index = mFiles.indexOf(file) + 1;
				Toast.makeText(
						LegworkDetailActivity.this,
						getResourcesString(R.string.comment_attachment_upload)
								+ index + "/" + mFiles.size(),
						Toast.LENGTH_SHORT).show();
				// No further upload starts once the index reaches the list size.
				if (index < mFiles.size()) {
					mFileManage.uploadFile(null, mFiles.get(index));
				}
			}
		}

		@Override
		public void onUploadError(String tag, String filePath) {
			super.onUploadError(tag, filePath);
			// The chain stops here: no further file is uploaded and Addcheck is not called, so the
			// user must submit again, which clears mAttachments and restarts from the first file.
			showMessage(R.string.comment_attachment_upload_failed);
		}
	};

	/**
	 * Overlay shown while the record button is held; it switches between recording,
	 * release-to-cancel and too-short messages.
	 */
	private WechatVoiceMessageTipDialog recorderDialog;

	/**
	 * Runs on the main thread and redraws the sign-in time text. MSG_SIGN_TIME is sent once from
	 * initialize and then every minute by mTimer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SIGN_TIME:
				String str = Utility.getDateTimeYYYYMMDDHHMMDisplay(System
						.currentTimeMillis());
				mTextView_SignTime.setText(str);
				break;
			}
		}
	};
	/**
	 * Makes the first onResume skip the location retry, because initialize already started
	 * locating.
	 */
	private boolean isFirst = true;
	/**
	 * True until a location result arrives and again ten minutes after each one. While true,
	 * submitting is refused and onResume restarts locating.
	 */
	private boolean needRestartLoc = true;
	/**
	 * Timer that raises needRestartLoc again ten minutes after each location result; it is
	 * replaced on every new result.
	 */
	private Timer needLocTimer = null;
	private TimerTask needLocTask = null;

	/**
	 * Message code for mHandler to refresh the displayed sign-in time.
	 */
	private static final int MSG_SIGN_TIME = 1;
	private TimerTask mTimerTask;
	private Timer mTimer;

	private EmojiLayout mEmojiLayout;

	/**
	 * Created on the first mock-location result and reused afterwards, so repeated results show
	 * one dialog.
	 */
	private AlertDialog mockAlertDialog;

	/**
	 * Recorder for the current voice clip; stopRecording releases it and sets it to null.
	 */
	private MediaRecorder mRecorder;
	/**
	 * Path of the clip being recorded; a long enough, non-cancelled recording adds it to mFiles.
	 */
	private String resultFileName;
	/**
	 * startTimeMs and endTimeMs bound one press of the record button; totalTimeMs is their
	 * difference, checked against one second.
	 */
	private long startTimeMs;
	private long endTimeMs;
	private long totalTimeMs;

	/**
	 * Requests camera permission and opens StickerCameraActivity with the current address text. It
	 * is started without a request code, so no onActivityResult branch handles it;
	 * onEventPostThread adds any image path posted as an EventBus Bundle.
	 */
	private void doAttendancePhotoFromCamera() {

		mRxPermissions
				.request(Manifest.permission.CAMERA)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean success) {
						if (success) {
							Intent intent = new Intent();
							intent.setClass(LegworkDetailActivity.this,
									StickerCameraActivity.class);
							intent.putExtra(
									"EXTAR_ATT_LOCATION",
									mTextView_SignAddress.getText().toString()
											.trim());
							startActivity(intent);
						} else {
							showMessage(R.string.permission_camera);
						}
					}
				});

	}

	/**
	 * Asks the media scanner to rescan one path as a JPEG so the gallery index catches up after a
	 * file is deleted; the completion callback does nothing.
	 */
	public static void sendImageBroadcast(final Context context,
			final String filePath) {
		MediaScannerConnection.scanFile(context, new String[] { filePath },
				new String[] { "image/jpeg" },
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	// enable event bus
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legwork_detail);
		// Resets this user's sticker-camera path list, so paths left from an earlier visit are not
		// deleted by the cleanup in onUploadSuccess.
		SharedPreferencesUtil
				.saveData(mContext, SharedPreferencesUtil
						.getLoginUserId(mContext)
						+ "stickerCarmerImage",
						"");

		// EventBus refuses a second registration of the same subscriber, so registration is
		// guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		AndroidBug5497Workaround.assistActivity(this);
		mCustomerManage = CustomerManage.getInstance(this);
		mCustomerManage.regCustomerManageListener(customerBack);
		mAttendanceManage = AttendanceManage.getInstance(this);
		mAttendanceManage.regAttendanceManageCallback(attendanceCallback);

		// Candidate modules for linking, in the order shown in the dialog. Disabled ones are
		// removed through the iterator, which avoids a concurrent-modification error.
		availableModules = new ArrayList<>(Arrays.asList(
								com.zalmevel.teams.model.Module.saleChance,
								com.zalmevel.teams.model.Module.mainline,
								com.zalmevel.teams.model.Module.customer,
								com.zalmevel.teams.model.Module.clue,
								com.zalmevel.teams.model.Module.task,
								com.zalmevel.teams.model.Module.calendar,
								com.zalmevel.teams.model.Module.workflow));
		for (Iterator<com.zalmevel.teams.model.Module> iterator = availableModules.iterator(); iterator
				.hasNext();) {
			com.zalmevel.teams.model.Module module = iterator.next();
			if (Utility.isModuleDisabled(module)) {
				iterator.remove();
			}
		}
		availableModuleNames = new String[availableModules.size()];
		for (int i = 0; i < availableModules.size(); i++) {
			availableModuleNames[i] = getResourcesString(availableModules
					.get(i).getShortNameRes());
		}

		// Must run before the visibility changes below, because it binds every view field they
		// touch.
		initialize();
		// With no module enabled, the relevance-type row and its dividers are hidden entirely.
		if (availableModules.isEmpty()) {
			mRelateTypeRelativelayout.setVisibility(View.GONE);
			mCustomerTopLineView.setVisibility(View.GONE);
			mSectionDividerTopLine.setVisibility(View.GONE);
		}
		// 当前选择的选项，初始化时为客户
		if (Utility.isModuleDisabled(com.zalmevel.teams.model.Module.customer)) {
			// With customers disabled, mSelectedModule stays null, so submit sets no module or
			// target and the contact row needs no customer first.
			mLayout_Customer.setVisibility(View.GONE);
			mCustomerBottomLineView.setVisibility(View.GONE);
		} else {
			mSelectedModule = com.zalmevel.teams.model.Module.customer;
			mSelectedIndex = availableModules
					.indexOf(com.zalmevel.teams.model.Module.customer);
			mRelateTypeTextView
					.setText(R.string.title_cutomer);
		}

		if (Utility.isModuleDisabled(com.zalmevel.teams.model.Module.contact)) {
			mLayout_Contact.setVisibility(View.GONE);
			mLayout_ContactType.setVisibility(View.GONE);
			mContactTopLineView.setVisibility(View.GONE);
		}

		// initToolbar wires the emoji panel to mTextView_Legwork_Remark, so it must run after
		// initialize has bound that field.
		initToolbar();
		bindEvents();

		// 初次判断是否可以拍照
		isLoadSetting = true;
		// The answer arrives in attendanceCallback; until then the attachment chooser only
		// re-queries and shows a reminder.
		queryAttendSetting();

		// A refused microphone permission sets preventRecorder, which disables both the
		// hold-to-record button and the voice-input dialog.
		mRxPermissions.request(Manifest.permission.RECORD_AUDIO)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						preventRecorder = !aBoolean;
					}
				});
	}

	/**
	 * Binds the toolbar under the remark field: attachment picker, hold-to-record button, speech
	 * input and emoji panel.
	 */
	private void initToolbar() {
		findViewById(R.id.iv_picture).setOnClickListener(this);
		findViewById(R.id.iv_recorder).setOnTouchListener(
				recordButtonTouchListener);
		findViewById(R.id.iv_voice_input).setOnClickListener(this);
		findViewById(R.id.iv_emoji).setOnClickListener(this);
		mEmojiLayout = (EmojiLayout) findViewById(R.id.emoji_layout);
		mEmojiLayout.setEditText(mTextView_Legwork_Remark);
	}

	/**
	 * Set once from the RECORD_AUDIO request in onCreate; while true, touches on the record button
	 * are swallowed.
	 */
	private boolean preventRecorder = false;

	/**
	 * Press starts a recording. On release, a finger Y above view.getTop() cancels the clip,
	 * otherwise the clip is kept. During a move the same test toggles the cancel hint. Returning
	 * true for every event keeps the MOVE and UP events coming.
	 */
	View.OnTouchListener recordButtonTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View view, MotionEvent ev) {
			if (preventRecorder) {
				return true;
			}
			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startRecording();
				break;
			case MotionEvent.ACTION_UP:
				if (ev.getY() > view.getTop()) {
					// 停止录音
					stopRecording(false);
				} else {
					stopRecording(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() > view.getTop()) {
					recorderDialog.showCancelMessage(false);
				} else {
					recorderDialog.showCancelMessage(true);
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Records AMR narrowband audio from the microphone into a vm_<current millis>.amr file in the
	 * download folder. The setter order (source, format, file, encoder, prepare, start) is the
	 * order MediaRecorder requires. A failure only dismisses the overlay.
	 */
	private void startRecording() {
		recorderDialog.show();
		try {
			resultFileName = String.format(FileUtils.getDownload()
					+ "/vm_%s.amr", System.currentTimeMillis() + "");
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(resultFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorderDialog.dismiss();
		} catch (Exception ioe) {
			LogUtil.e(resultFileName, "prepare() failed");
			recorderDialog.dismiss();
		}
		startTimeMs = System.currentTimeMillis();
	}

	/**
	 * Always stops and releases the recorder and clears the field. Clips shorter than one second
	 * show a too-short message for one second and are dropped; e.g. a 700 ms press never reaches
	 * mFiles. Cancelled clips are dropped too.
	 */
	private void stopRecording(boolean isCancle) {
		recorderDialog.dismiss();
		try {
			if (mRecorder != null) {
				mRecorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mRecorder != null) {
				mRecorder.release();
			}
		}

		mRecorder = null;
		endTimeMs = System.currentTimeMillis();
		totalTimeMs = endTimeMs - startTimeMs;
		if (totalTimeMs < 1000L) {
			if (recorderDialog.isShowing()) {
				recorderDialog.showtooShortMessage();
			} else {
				recorderDialog.show();
				recorderDialog.showtooShortMessage();
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (recorderDialog != null) {
						recorderDialog.dismiss();
					}
				}
			}, 1000);
			return;
		}
		if (isCancle) {
			return;
		}

		mFiles.add(new File(resultFileName));

		photoAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEventPostThread(Bundle bundle) {
		if (bundle != null) {
			String attr = bundle
					.getString("EVENTMSG_ATT_PATH");
			if (!TextUtils.isEmpty(attr)) {

				File file = ImageUtils.scal(attr);
				mFiles.add(file);
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Location stops after each result, so returning to the screen after the ten-minute window
	 * restarts it with a retry message.
	 */
	protected void onResume() {
		super.onResume();
		if (!isFirst && needRestartLoc) {
			showMessage(R.string.attendance_location_retry_tip);
			startLocation();
		}
		isFirst = false;
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * 保存位图到本地文件
	 * 
	 * @param bitmap
	 * @param path
	 * @return
	 */
	public boolean saveBmpToPath(Bitmap bitmap, String path) {
		// Writes the bitmap as JPEG at quality 100 to the path, replacing any file there. Returns
		// false for a null argument or any write failure; the stream is closed in every case.
		if (bitmap == null || path == null)
			return false;
		File file = new File(path);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fileOutputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 将一个View转成位图
	 * 
	 * @param context
	 * @param view
	 * @return
	 */
	public Bitmap createBitmapFromView(Context context, View view) {
		// Lays the view out at the full screen size in pixels and draws it into a new ARGB_8888
		// bitmap. The caller owns the bitmap and recycles it after saving.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		view.measure(dm.widthPixels, dm.heightPixels);
		view.layout(0, 0, dm.widthPixels, dm.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Undoes everything onCreate and initialize set up: manager callbacks, both timers, the
	 * EventBus registration and the location stream. It also empties the shared temporary photo
	 * list.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mCustomerManage != null) {
			mCustomerManage.unRegCustomerManageListener(customerBack);
		}
		if (mAttendanceManage != null) {
			mAttendanceManage.unRegAttendanceManageCallback(attendanceCallback);
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (needLocTimer != null) {
			needLocTimer.cancel();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		destoryLocation();

		mEmployeeManage
				.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
		mFileManage.unRegFileManageListener(mBaseFileManegeCallback);

		Constants.mTakPhotoPathList = null;
	}

	/**
	 * Binds views, registers the employee and file callbacks, starts locating and the clock timer,
	 * and sets up speech input and the recording overlay.
	 */
	private void initialize() {
		setCustomTitle(getResourcesString(R.string.work_done_outside));
		mEmployeeManage = EmployeeManage.getInstance(this);
		mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);

		mFileManage = FileManage.getInstance(this);
		mFileManage.regFileManageListener(mBaseFileManegeCallback);

		mRelateTypeRelativelayout = (RelativeLayout) findViewById(R.id.rl_relate_type_relativelayout);
		mRelateTypeRelativelayout.setOnClickListener(this);

		/**
		 * 关联项
		 */
		mSelectedTypeRelativelayout = (RelativeLayout) findViewById(R.id.rl_relate_selected_type_relativelayout);
		mSelectedTypeRelativelayout.setOnClickListener(this);
		mRelateTypeTextView = (TextView) findViewById(R.id.rl_relate_type_textview_value);

		mSelectedIcon = (ImageView) findViewById(R.id.rl_relate_selected_type_imageview);
		mSelectedText = (TextView) findViewById(R.id.selected_type_textview_text);
		mSelectedValue = (TextView) findViewById(R.id.selected_type_textview_value);

		mSectionDividerTopLine = findViewById(R.id.section_divider_top_line);
		mSelectedLineView = findViewById(R.id.relate_selecte_line_view);
		mCustomerTopLineView = findViewById(R.id.customer_top_line_view);
		mCustomerBottomLineView = findViewById(R.id.customer_bottom_line_view);
		mLayout_SignAddress = (RelativeLayout) findViewById(R.id.rl_address);
		mLayout_Customer = (RelativeLayout) findViewById(R.id.rl_customer);
		mLayout_Contact = (RelativeLayout) findViewById(R.id.rl_contact);
		mContactTopLineView = findViewById(R.id.contact_top_line_view);
		mTextView_SignTime = (TextView) findViewById(R.id.tv_sign_time);
		mTextView_SignAddress = (TextView) findViewById(R.id.tv_sign_address);
		mTextView_Customer = (TextView) findViewById(R.id.tv_sign_customer);
		mTextView_Contact = (TextView) findViewById(R.id.tv_sign_contact);
		mTextView_ContactType = (TextView) findViewById(R.id.tv_sign_contact_type);
		mLayout_ContactType = (RelativeLayout) findViewById(R.id.rl_contact_type);

		mTextView_Legwork_Remark = (EditText) findViewById(R.id.tv_legwork_remark);
		mGridView_Photo = (NoScrollGridView) findViewById(R.id.gv_photos);
		photoAdapter = new PhotoAdapter();
		mGridView_Photo.setAdapter(photoAdapter);
		// Draws the time immediately; mTimer below first repeats it after one second and then
		// every minute.
		mHandler.sendEmptyMessage(MSG_SIGN_TIME);

		// 提示WiFi是否开启
		ll_notification_tip = (RelativeLayout) findViewById(R.id.ll_notification_tip);
		ll_notification_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});

		mIvCloseNotificationTip = (ImageView) findViewById(R.id.iv_close_tip);
		mIvCloseNotificationTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_notification_tip.setVisibility(View.GONE);
			}
		});

		// The Wi-Fi tip is shown only while Wi-Fi is off; tapping it opens Wi-Fi settings and its
		// close icon hides it.
		if (Utility.isWifiOpened(this)) {
			ll_notification_tip.setVisibility(View.GONE);
		} else {
			ll_notification_tip.setVisibility(View.VISIBLE);
		}
		// realStartLocation builds its client from these two, so they must exist before
		// startLocation is called.
		locationClientBuilder = LocationClient.newBuilder(this);
		searchClient = new LocationSearchClient(this);
		startLocation();
		mTimerTask = new TimerTask() {
			public void run() {
				LegworkDetailActivity.this.mHandler
						.sendEmptyMessage(MSG_SIGN_TIME);
			}
		};
		mTimer = new Timer(true);
		// A daemon timer: its task runs off the main thread, so it only posts MSG_SIGN_TIME and
		// lets mHandler touch the view.
		mTimer.schedule(mTimerTask, 1000l, 60 * 1000l);

		// Long-pressing a tile opens the delete menu built in onCreateContextMenu.
		registerForContextMenu(mGridView_Photo);
		initRecognizer();
		setRecognizerNormalParams();
		recognizerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling speech input drops any partial text gathered so far.
				mResultStringBuffer.setLength(0);
			}
		});
		recognizerDialog.setListener(new RecognizerDialogListener() {

			/**
			 * 识别结果回调.
			 * 
			 * @param recognizerResult
			 *            识别结果.
			 * @param isLast
			 *            是否最后一条结果
			 */
			public void onResult(RecognizerResult recognizerResult,
					boolean isLast) {
				// Partial results accumulate in mResultStringBuffer. On the last one the whole
				// phrase is appended to the remark, emoji codes are turned into images, the caret
				// moves to the end and the buffer is emptied.
				String text = JsonParser.parseGrammarResult(recognizerResult
						.getResultString());
				mResultStringBuffer.append(text);

				if (isLast) {
					String text1 = mTextView_Legwork_Remark.getText()
							.toString()
							+ mResultStringBuffer.toString();
					CharSequence charSequence = EmojiConversionUtil
							.getInstace(mContext).getExpressionString(
									mContext, text1);

					mTextView_Legwork_Remark.setText(charSequence);
					mTextView_Legwork_Remark.setSelection(mTextView_Legwork_Remark.getText().toString().length());
					mResultStringBuffer.setLength(0);
				}
			}

			/**
			 * 识别回调错误.
			 */
			public void onError(SpeechError error) {
				mResultStringBuffer.setLength(0);
			}

		});

		// Built here so it exists before initToolbar attaches the record button's touch listener,
		// which uses it.
		recorderDialog = new WechatVoiceMessageTipDialog(this,
				R.style.TransparentDialog);

	}

	private void bindEvents() {
		mLayout_SignAddress.setOnClickListener(this);
		mLayout_Customer.setOnClickListener(this);
		mLayout_Contact.setOnClickListener(this);
		mLayout_ContactType.setOnClickListener(this);

		mTextView_Legwork_Remark.setOnClickListener(this);
		// Tapping a tile opens that file with Utility.openMedia; any error while opening is only
		// logged.
		mGridView_Photo
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							File file = photoAdapter.getItem(position);
							Utility.openMedia(LegworkDetailActivity.this, file,
									view);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The single action-bar item becomes the submit button: its default icon is removed, then
		// it gets the submit title and the theme's confirm icon.
		MenuItem menuItem = menu.findItem(R.id.menu_right);
		menuItem.setIcon(null);
		menuItem.setTitle(R.string.flow_submit);
		menuItem.setIcon(ThemeUtils.getConfirmIcon());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected String[] needCheckPermission() {
		return new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION };
	}

	@Override
	protected void allPermissionsAllowed() {
		// Starts locating directly, without the request made in startLocation.
		realStartLocation();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			// Submitting needs a location result from the last ten minutes, a non-empty address
			// and non-zero coordinates. A place picked on the address screen alone is not enough,
			// because only onLocationChanged clears needRestartLoc.
			if (!needRestartLoc && mAttendance != null
					&& !TextUtils.isEmpty(mAttendance.getCheckAddress())
					&& mAttendance.getLongitude() != 0.0
					&& mAttendance.getLatitude() != 0.0) {
				mAttendance.setContent(mTextView_Legwork_Remark.getText()
						.toString());
				mAttendance.setType("OCHECKIN");

				// With a customer shown, the comment is the remark or, if the remark is empty,
				// "<user name><visit time text><customer name>".
				if (!TextUtils.isEmpty(mTextView_Customer.getText().toString())) {
					if (TextUtils.isEmpty(mAttendance.getContent())) {
						String comment = SharedPreferencesUtil
								.getUserNameStr(this)
								+ getResourcesString(R.string.visit_time_show)
								+ mTextView_Customer.getText().toString();
						mAttendance.setCommentContent(comment);
					} else {
						mAttendance.setCommentContent(mAttendance.getContent());
					}
					mAttendance.setCustomerName(mTextView_Customer.getText()
							.toString());
				}
				// Cleared on every submit so the upload count in onUploadSuccess starts again from
				// zero.
				mAttachments.clear();

				// 拜访类型
				if (mSelectedModule == com.zalmevel.teams.model.Module.customer
						|| mSelectedModule == com.zalmevel.teams.model.Module.saleChance) {
					if (mContactType != null) {
						mAttendance.setVisitType(mContactType.getMarkValue());
						mAttendance.setVisitTypeName(mContactType.getName());
					}
				}

				/**
				 * 区分保存的是关联的哪一项
				 */
				if (mSelectedModule == com.zalmevel.teams.model.Module.customer) {
					// 客户

					mAttendance.setModule(com.zalmevel.teams.model.Module.customer.name());
					// For a customer link the target id is the customer id, set only once a
					// customer has been chosen.
					if (!TextUtils.isEmpty(mAttendance.getCustomer())) {
						mAttendance.setTargetId(mAttendance.getCustomer());
					}
				} else if (mSelectedModule != null
						&& !TextUtils.isEmpty(mSelectedTargetId)) {
					mAttendance.setModule(mSelectedModule.name());
					mAttendance.setTargetId(mSelectedTargetId);
				}

				// With attachments, only the first file is uploaded here; mBaseFileManegeCallback
				// uploads the rest and then calls Addcheck. Without attachments the check-in is
				// sent at once.
				if (!mFiles.isEmpty()) {
					File file = mFiles.get(0);
					showProgressDialog(true);
					mFileManage.uploadFile(null, file);
				} else {
					showProgressDialog(true);
					mEmployeeManage.Addcheck(mAttendance,
							mBaseEmployeeManageCallback.getCallbackId());
				}
			} else {
				showMessage(R.string.please_select_location_need_to_attendance);
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens CommonSelectActivity in single-choice mode for the given module, passing the current
	 * coordinates and any preselected id. Request code 1 is shared with the customer picker, so
	 * onActivityResult reads the result according to mSelectedModule.
	 */
	private void gotoAddRelevanceActivity(
			com.zalmevel.teams.model.Module module,
			String selectedId) {
		if (module == null) {
			return;
		}
		Intent intent = new Intent(LegworkDetailActivity.this,
				CommonSelectActivity.class);
		intent.putExtra("IS_FROM_LEGWORK_DETAIL_ACTIVITY",
				true);

		intent.putExtra("SINGLE_CHOICE", true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MODULE", module);
		if (mAttendance != null) {
			intent.putExtra(
					"EXTRA_CURRENT_LONGITUDE",
					mAttendance
							.getLongitude());
			intent.putExtra(
					"EXTRA_CURRENT_LATITUDE",
					mAttendance
							.getLatitude());
		}
		if (!TextUtils.isEmpty(selectedId)) {
			ArrayList<String> ids = new ArrayList<String>();
			ids.add(selectedId);
			bundle.putSerializable("SELECTED_IDS", ids);
		}

		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.animation_bottom_in,
				R.anim.animation_bottom_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_emoji:
			// The emoji panel and the soft keyboard replace each other: showing one hides the
			// other.
			if (mEmojiLayout.isShown()) {
				mEmojiLayout.setVisibility(View.GONE);
				showKeyboard(mTextView_Legwork_Remark);
			} else {
				mEmojiLayout.setVisibility(View.VISIBLE);
				hideKeyboard(mTextView_Legwork_Remark);
			}
			break;
		case R.id.iv_picture:
			showSelectFileDialog();
			break;
		case R.id.iv_voice_input:
			if (!preventRecorder) {
				recognizerDialog.show();
			}
			break;
		case R.id.rl_relate_selected_type_relativelayout:
			if (mSelectedModule != null) {
				gotoAddRelevanceActivity(mSelectedModule, mSelectedTargetId);
			}
			break;
		case R.id.rl_relate_type_relativelayout:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					LegworkDetailActivity.this);
			// 设置Title的内容
			builder.setTitle(R.string.please_select_relevance_type);
			// The dialog edits mTempSelectIndex, so Cancel leaves the current module untouched.
			mTempSelectIndex = mSelectedIndex;
			builder.setSingleChoiceItems(availableModuleNames, mSelectedIndex,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTempSelectIndex = which;
						}
					});
			// 设置一个PositiveButton
			builder.setPositiveButton(getResourcesString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Switching modules clears the customer, contact and target record,
							// because they belong to the previous module.
							if (mSelectedIndex != mTempSelectIndex) {
								mTextView_Customer.setText("");
								mTextView_Contact.setText("");
								// 关联项目名字
								mSelectedValue.setText("");

								if (mAttendance != null) {
									mAttendance.setCustomer("");
									mAttendance.setContact("");
								}
								mSelectedTargetId = "";
							}
							mSelectedIndex = mTempSelectIndex;

							mSelectedModule = availableModules
									.get(mTempSelectIndex);

							// The contact-type row is hidden first and shown again only for sales
							// chance and customer, when contacts are enabled.
							mLayout_ContactType.setVisibility(View.GONE);

							String shortName = "";
							// Each module sets which rows are visible. Customer shows its own
							// customer row; every other module shows the selected-record row with
							// its icon. E.g. choosing task hides the customer and contact rows and
							// shows the record row with the task icon.
							if (mSelectedModule == com.zalmevel.teams.model.Module.saleChance) {
								mSelectedTypeRelativelayout.setVisibility(View.VISIBLE);
								mSelectedLineView.setVisibility(View.VISIBLE);
								mLayout_Customer.setVisibility(View.GONE);
								mCustomerTopLineView.setVisibility(View.GONE);
								int visibility = Utility
										.isModuleDisabled(com.zalmevel.teams.model.Module.contact) ? View.GONE
										: View.VISIBLE;
								mLayout_Contact.setVisibility(visibility);

								mLayout_ContactType.setVisibility(visibility);
								mContactTopLineView.setVisibility(visibility);
								shortName = getResourcesString(R.string.str_saleChance);
								mSelectedIcon
										.setImageResource(R.drawable.ic_sign_in_outside_relate_salechange);
							} else if (mSelectedModule == com.zalmevel.teams.model.Module.mainline) {
								mLayout_Contact.setVisibility(View.GONE);
								mLayout_Customer.setVisibility(View.GONE);
								mSelectedTypeRelativelayout.setVisibility(View.VISIBLE);
								mSelectedLineView.setVisibility(View.VISIBLE);
								shortName = getResourcesString(R.string.str_target);
								mCustomerTopLineView.setVisibility(View.GONE);
								mSelectedIcon
										.setImageResource(R.drawable.ic_sign_in_outside_relate_mainline);
							} else if (mSelectedModule == com.zalmevel.teams.model.Module.customer) {
								int visibility = Utility
										.isModuleDisabled(com.zalmevel.teams.model.Module.contact) ? View.GONE
										: View.VISIBLE;
								mLayout_Contact.setVisibility(visibility);
								mLayout_ContactType.setVisibility(visibility);
								mContactTopLineView.setVisibility(visibility);
								mLayout_Customer.setVisibility(View.VISIBLE);
								mSelectedTypeRelativelayout.setVisibility(View.GONE);
								mSelectedLineView.setVisibility(View.GONE);
								mCustomerTopLineView.setVisibility(View.VISIBLE);
								shortName = getResourcesString(R.string.title_cutomer);
							} else if (mSelectedModule == com.zalmevel.teams.model.Module.task) {
								mLayout_Contact.setVisibility(View.GONE);
								mLayout_Customer.setVisibility(View.GONE);
								mSelectedTypeRelativelayout.setVisibility(View.VISIBLE);
								mCustomerTopLineView.setVisibility(View.GONE);
								shortName = getResourcesString(R.string.str_task);
								mSelectedIcon
										.setImageResource(R.drawable.ic_sign_in_outside_relate_task);
								mSelectedLineView.setVisibility(View.VISIBLE);
							} else if (mSelectedModule == com.zalmevel.teams.model.Module.clue) {
								mLayout_Contact.setVisibility(View.GONE);
								mLayout_Customer.setVisibility(View.GONE);
								mSelectedTypeRelativelayout.setVisibility(View.VISIBLE);
								mCustomerTopLineView.setVisibility(View.GONE);
								shortName = getResourcesString(R.string.str_clue);
								mSelectedIcon
										.setImageResource(R.drawable.ic_sign_in_outside_relate_task);
								mSelectedLineView.setVisibility(View.VISIBLE);
							} else if (mSelectedModule == com.zalmevel.teams.model.Module.workflow) {
								mLayout_Contact.setVisibility(View.GONE);
								mLayout_Customer.setVisibility(View.GONE);
								mSelectedTypeRelativelayout.setVisibility(View.VISIBLE);
								mCustomerTopLineView.setVisibility(View.GONE);
								mSelectedIcon
										.setImageResource(R.drawable.ic_sign_in_outside_relate_workflow);
								shortName = getResourcesString(R.string.str_circuit);
								mSelectedLineView.setVisibility(View.VISIBLE);
							} else {// 日程
								mLayout_Contact.setVisibility(View.GONE);
								mLayout_Customer.setVisibility(View.GONE);
								mSelectedTypeRelativelayout.setVisibility(View.VISIBLE);
								mCustomerTopLineView.setVisibility(View.GONE);
								shortName = getResourcesString(R.string.str_schedule);
								mSelectedIcon
										.setImageResource(R.drawable.ic_sign_in_outside_relate_calendar);
								mSelectedLineView.setVisibility(View.VISIBLE);
							}

							// The label becomes the relevance-type value and, e.g. with "Task",
							// the prefix "Task" + sort_name + ":" of the record row.
							if (!TextUtils.isEmpty(shortName)) {
								mRelateTypeTextView.setText(shortName);
								mSelectedText
										.setText(shortName
												+ getResourcesString(R.string.sort_name)
												+ ":");
							}
						}
					});
			builder.setNegativeButton(getResourcesString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// 显示出该对话框
			builder.show();
			break;
		case R.id.rl_address:
			// Opens the place picker in selection mode; its Nearby result arrives under
			// REQUEST_CODE_NERYBY.
			Intent intent = new Intent(this, AttendanceLocationActivity.class);
			intent.putExtra("EXTRA_IS_LOCATION_SELECTED",
					true);
			intent.putExtra("EXTRA_IS_FROM_OUT_SIGN", true);
			startActivityForResult(intent, REQUEST_CODE_NERYBY);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.rl_customer:
			// The customer picker reuses request code 1, which onActivityResult reads as a
			// customer while customer is the selected module.
			Intent intent1 = new Intent(this, SelectCustomerNewActivity.class);
			intent1.putExtra("EXTRA_OBJECTID",
					mSelectedCustomerId);
			startActivityForResult(intent1, 1);
			overridePendingTransition(R.anim.animation_bottom_in,
					R.anim.animation_bottom_out);
			break;
		case R.id.rl_contact:
			// Contacts are filtered by a customer id: the chosen customer for a customer link, or
			// the sales chance's customer. Either must be chosen first. Other modules open the
			// list with an empty customer id.
			String customerId = "";
			if (mSelectedModule == com.zalmevel.teams.model.Module.customer) {
				if (mAttendance == null
						|| TextUtils.isEmpty(mAttendance.getCustomer())) {
					showMessage(R.string.please_select_customer_first);
					return;
				}
				if (!TextUtils.isEmpty(mAttendance.getCustomer())) {
					customerId = mAttendance.getCustomer();
				}
			}
			if (mSelectedModule == com.zalmevel.teams.model.Module.saleChance) {
				if (mAttendance == null
						|| TextUtils.isEmpty(mAttendance
								.getSaleChange_customer_Id())) {
					showMessage(R.string.please_select_sale_chance_first);
					return;
				}
				if (!TextUtils.isEmpty(mAttendance.getSaleChange_customer_Id())) {
					customerId = mAttendance.getSaleChange_customer_Id();
				}
			}
			String contactId = "";
			if (!TextUtils.isEmpty(mAttendance.getContact())) {
				contactId = mAttendance.getContact();
			}
			// 联系人
			CustomerContactsListActivity.launchForResult(this, customerId,
					contactId, null, true, true, REQUEST_CODE_CONTACTOR);
			break;
		case R.id.rl_contact_type:
			// The current type is passed so the picker can show it as selected.
			Intent intent2 = new Intent(this, ContactTypeActivity.class);
			if (mContactType != null) {
				intent2.putExtra("EXTRA_SELECTED_TYPE",
						mContactType);
			}
			startActivityForResult(intent2, REQUEST_CODE_CONTACT_TYPE);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Picked images are processed on a background thread. Each image with an EXIF capture time
		// is redrawn with the legwork_image_tag layout, which shows the time, and saved over the
		// original file. The finished batch reaches mFiles through handler.
		if (resultCode == RESULT_OK
				&& intent != null
				&& requestCode == REQUEST_CODE_SELECT_MULTI_PHOTO) {

			// 图片选择结果回调
			List<LocalMedia> selectList = (List<LocalMedia>) intent
					.getSerializableExtra("extra_result_media");
			if (selectList != null && selectList.size() > 0) {
				Utility.showProgressDialog(
						LegworkDetailActivity.this,
						getString(R.string.alertTitle),
						getString(R.string.attendance_image_dealing_with));

				final List<LocalMedia> results = selectList;
				final List<File> processed = new ArrayList<File>();
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (LocalMedia localMedia : results) {
							try {
								String attr = getFinalPath(localMedia);
								ExifInterface exifInterface = new ExifInterface(
										attr);
								String dateTime = exifInterface
										.getAttribute(ExifInterface.TAG_DATETIME);
								if (!TextUtils.isEmpty(dateTime)) {
									View second = LayoutInflater.from(
											LegworkDetailActivity.this)
											.inflate(
													R.layout.legwork_image_tag,
													null);
									ImageView imageView = (ImageView) second
											.findViewById(R.id.legwork_tag_imageview);

									TextView timeTextView = (TextView) second
											.findViewById(R.id.legwork_time_textview);
									if (!TextUtils.isEmpty(dateTime)) {
										try {
											// EXIF DateTime has the form "YYYY:MM:DD HH:MM:SS";
											// the date's colons become dashes and two spaces
											// separate it from the time. A malformed value leaves
											// the time label blank without dropping the image.
											String[] _array = dateTime
													.split(" ");
											String[] date = _array[0]
													.split(":");
											String time = date[0] + "-"
													+ date[1] + "-" + date[2]
													+ "  " + _array[1];
											if (!TextUtils.isEmpty(time)) {
												timeTextView.setText(time);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									imageView
											.setImageBitmap(BitmapFactory
													.decodeFile(attr));
									Bitmap bitmap = createBitmapFromView(
											LegworkDetailActivity.this, second);
									if (bitmap != null) {
										// Replaces the picked image file in place with the stamped
										// render.
										saveBmpToPath(bitmap, attr);
										Utility.recycleBitmap(bitmap);
									}
								}

								File file = new File(attr);
								processed.add(file);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Hands the batch to the handler below, which adds it to mFiles on the
						// main thread.
						handler.obtainMessage(100, processed).sendToTarget();
					}
				}).start();

			}
			// Returning here keeps this result out of the switch below.
			return;
		}

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			// Serves both the customer picker and the relevance picker; mSelectedModule decides
			// whether the first id is a customer, a sales chance or another target.
			case 1:// 关联项、客户选择
				if (intent != null) {
					@SuppressWarnings("unchecked")
					ArrayList<String> selectedIds = (ArrayList<String>) intent
							.getExtras()
							.getSerializable("SELECTED_IDS");
					@SuppressWarnings("unchecked")
					ArrayList<Relevance> relevances = (ArrayList<Relevance>) intent
							.getExtras()
							.getSerializable(
									"SELECTED_RELEVANCES");
					if (selectedIds != null && selectedIds.size() > 0) {
						if (mSelectedModule == com.zalmevel.teams.model.Module.customer) {
							mSelectedCustomerId = selectedIds.get(0);
						} else if (mSelectedModule == com.zalmevel.teams.model.Module.saleChance) {
							// A sales chance also stores its customer id, which the contact row
							// needs before it will open.
							mSelectedTargetId = selectedIds.get(0);
							mAttendance.setCustomerName(relevances.get(0)
									.getTargetName());
							if (relevances != null && relevances.size() > 0) {
								if (!TextUtils.isEmpty(relevances.get(0)
										.getCustomerId())) {
									mAttendance
											.setSaleChange_customer_Id(relevances
													.get(0).getCustomerId());
								}
							}
						} else {
							mSelectedTargetId = selectedIds.get(0);
						}

						// The record row shows the first relevance's name. In customer mode the
						// customer row is also updated, and the contact is cleared if the customer
						// id changed.
						if (relevances != null && relevances.size() > 0) {
							mSelectedValue.setText(relevances.get(0)
									.getTargetName());

							if (mSelectedModule == com.zalmevel.teams.model.Module.customer) {
								Relevance customer = relevances.get(0);
								if (customer != null) {
									if (customer != null) {
										mTextView_Customer
												.setText(customer
														.getTargetName());
										String newCustomerId = customer
												.getTargetId();
										if (!TextUtils.isEmpty(mAttendance
												.getCustomer())
												&& !TextUtils
														.isEmpty(newCustomerId)
												&& !newCustomerId
														.equals(mAttendance
																.getCustomer())) {
											mTextView_Contact.setText("");
											mAttendance.setContact("");
										}
										mAttendance.setCustomer(newCustomerId);
										mAttendance.setCustomerName(customer
												.getTargetName());
										mAttendance.setHasCustomer(true);
									}
								} else {
									if (mAttendance == null) {
										mAttendance = new Attendance();
									}
									mAttendance.setHasCustomer(false);
									mAttendance.setCustomer("");
									mAttendance.setContact("");
									mTextView_Customer.setText("");
									mTextView_Contact.setText("");
								}
							}
						}
					} else {
						// An empty selection clears the target record of the current module, plus
						// customer and contact in customer mode.
						if (mSelectedModule == com.zalmevel.teams.model.Module.saleChance) {
							mSelectedTargetId = "";
							mAttendance.setCustomerName("");
							mAttendance.setSaleChange_customer_Id("");
						} else if (mSelectedModule == com.zalmevel.teams.model.Module.customer) {
							mAttendance.setHasCustomer(false);
							mAttendance.setCustomer("");
							mAttendance.setContact("");
							mTextView_Customer.setText("");
							mTextView_Contact.setText("");
						} else {
							mSelectedTargetId = "";
						}
						mSelectedValue.setText("");
					}
				}
				break;

			// Files chosen through openSelectFileDialog, which launches the picker with this
			// request code.
			case 1000:// 选择文件
				if (intent != null) {
					ArrayList<String> filesPath = intent
							.getStringArrayListExtra("EXTRA_SELECTED_PATH");
					if (filesPath != null) {
						for (String string : filesPath) {
							File file = new File(string);
							mFiles.add(file);
							photoAdapter.notifyDataSetChanged();
						}
					}
				}

				break;
			// Local images get the same EXIF time stamping as the multi-photo branch, but on the
			// main thread, and each is added as soon as it is done.
			case 1001:// 选择本地图片
				if (intent != null) {
					ArrayList<String> filesPath = intent
							.getStringArrayListExtra("EXTRA_IAMGE_URIS");
					if (filesPath != null && filesPath.size() > 0) {
						for (String string : filesPath) {
							try {
								ExifInterface exifInterface = new ExifInterface(
										string);
								String dateTime = exifInterface
										.getAttribute(ExifInterface.TAG_DATETIME);
								if (!TextUtils.isEmpty(dateTime)) {
									View second = LayoutInflater.from(this)
											.inflate(
													R.layout.legwork_image_tag,
													null);
									ImageView imageView = (ImageView) second
											.findViewById(R.id.legwork_tag_imageview);

									TextView timeTextView = (TextView) second
											.findViewById(R.id.legwork_time_textview);
									if (!TextUtils.isEmpty(dateTime)) {
										try {
											String[] _array = dateTime
													.split(" ");
											String[] date = _array[0]
													.split(":");
											String time = date[0] + "-"
													+ date[1] + "-" + date[2]
													+ "  " + _array[1];
											if (!TextUtils.isEmpty(time)) {
												timeTextView.setText(time);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									imageView
											.setImageBitmap(BitmapFactory
													.decodeFile(string));
									Bitmap bitmap = createBitmapFromView(this,
											second);

									if (bitmap != null) {
										saveBmpToPath(bitmap, string);
										Utility.recycleBitmap(bitmap);
									}
								}

								File file = new File(string);
								mFiles.add(file);
								photoAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;

			// The camera photo path is read from a per-user preference, scaled through
			// ImageUtils.scal, and added as an attachment.
			case 1002:
				// 获取拍照选择
				String attr = SharedPreferencesUtil.getString(this,
						"takephotopath_"
								+ SharedPreferencesUtil.getLoginUserId(this));
				File file = ImageUtils.scal(attr);
				mFiles.add(file);
				photoAdapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_NERYBY:
				if (intent != null) {
					Serializable serializable = intent
							.getSerializableExtra("OBJECT");
					if (serializable != null
							&& (serializable instanceof Nearby)) {
						Nearby nearby = (Nearby) serializable;
						if (nearby.getLocation() != null) {
							// Picked places pass through Utility.bd_encrypt like live results in
							// onLocationChanged, so both sources store coordinates the same way.
							LatLng center = Utility.bd_encrypt(
									nearby.getLocation().lat, nearby
											.getLocation().lng);
							double longitude = center.longitude;
							double latitude = center.latitude;
							// The current position keeps its address as title, other places their
							// name; with no title the text becomes
							// "lat/lng:(<latitude>,<longitude>)".
							String title = nearby.address;
							if (!nearby.ismylocation) {
								title = nearby.getName();
							}
							if (mAttendance == null) {
								mAttendance = new Attendance();
							}

							mAttendance.setLatitude(latitude);
							mAttendance.setLongitude(longitude);
							if (TextUtils.isEmpty(title)) {
								title = "lat/lng:(" + latitude + ","
										+ longitude + ")";
							}
							mAttendance.setCheckAddress(title);
							mTextView_SignAddress.setText(title);
						}

					}
				}
				break;
			case REQUEST_CODE_CUSTOMOR:// 客户

				if (intent != null) {
					@SuppressWarnings("unchecked")
					ArrayList<Relevance> relevances = (ArrayList<Relevance>) intent
							.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
					// Exactly one relevance sets the customer; any other count clears customer and
					// contact.
					if (relevances != null && relevances.size() == 1) {
						Relevance customer = relevances.get(0);
						if (customer != null) {
							mTextView_Customer.setText(customer.getTargetName());
							String newCustomerId = customer.getTargetId();
							mSelectedCustomerId = newCustomerId;
							if (!TextUtils.isEmpty(mAttendance.getCustomer())
									&& !TextUtils.isEmpty(newCustomerId)
									&& !newCustomerId.equals(mAttendance
											.getCustomer())) {
								mTextView_Contact.setText("");
								mAttendance.setContact("");
							}

							mAttendance.setCustomer(newCustomerId);
							mAttendance.setCustomerName(customer
									.getTargetName());
							mAttendance.setHasCustomer(true);
						}
					} else {
						if (mAttendance == null) {
							mAttendance = new Attendance();
						}
						mAttendance.setHasCustomer(false);
						mAttendance.setCustomer("");
						mAttendance.setContact("");
						mTextView_Customer.setText("");
						mTextView_Contact.setText("");
					}
				}
				break;
			case REQUEST_CODE_CONTACTOR:// 联系人
				if (intent != null) {
					// A null contact clears the stored contact and its text; a contact with no
					// name keeps its id but shows empty text.
					Contact contact = (Contact) intent
							.getSerializableExtra("OBJECT");
					if (contact != null) {
						String newContactId = contact.getId();
						String contactName = contact.getUsername();
						if (TextUtils.isEmpty(contactName)) {
							mTextView_Contact.setText("");
						} else {
							mTextView_Contact.setText(contactName);
						}

						mAttendance.setContact(newContactId);
					} else {
						mAttendance.setContact("");
						mTextView_Contact.setText("");
					}
				}
				break;
			case REQUEST_CODE_SET_REMARK:
				if (intent != null) {
					String remark = intent
							.getStringExtra("TASK_TITLE");
					if (mAttendance == null) {
						mAttendance = new Attendance();
					}
					mAttendance.setContent(remark);
					mTextView_Legwork_Remark.setText(remark);
				}
				break;
			case REQUEST_CODE_CONTACT_TYPE: // 联系人类型
				// Any result without a CustomerPropery clears the visit type, so nothing is sent
				// on submit.
				if (intent != null
						&& intent.getSerializableExtra("EXTRA_SELECTED_TYPE") instanceof CustomerPropery) {
					mContactType = (CustomerPropery) intent
							.getSerializableExtra("EXTRA_SELECTED_TYPE");
					if (mContactType != null) {
						mTextView_ContactType.setText(mContactType
								.getName());
					}
				} else {
					mContactType = null;
					mTextView_ContactType.setText("");
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Unsubscribes only a live stream, and removes it from compositeSubscription so the composite
	 * stops holding it.
	 */
	private void stopLocation() {
		if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
			locateSubscription.unsubscribe();
			compositeSubscription.remove(locateSubscription);
		}
	}

	private void destoryLocation() {
		stopLocation();
	}

	/**
	 * Asks for the location permissions each time; refusal shows a message and locating does not
	 * start.
	 */
	private void startLocation() {
		mRxPermissions.request(
				needCheckPermission())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (aBoolean) {
							realStartLocation();
							return;
						}
						LegworkDetailActivity.this
								.showMessage(R.string.permission_location);
					}
				});
	}

	private LocationClient.Builder locationClientBuilder;
	private LocationSearchClient searchClient;

	/**
	 * The position stream is geocoded on the io scheduler through GeoSearchMapper, then delivered
	 * on the main thread to onLocationChanged. Errors are only logged, so a failed attempt leaves
	 * needRestartLoc true.
	 */
	private void realStartLocation() {
		compositeSubscription.add(locateSubscription = locationClientBuilder
				.build()
				.rxLocate()
				.observeOn(Schedulers.io())
				.map(new GeoSearchMapper(searchClient))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<AMapLocation>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(AMapLocation aMapLocation) {
						LegworkDetailActivity.this.onLocationChanged(aMapLocation);
					}
				}));
	}

	/**
	 * A mock location is refused with a dialog linking to developer settings, and the stream keeps
	 * running. A real result stops the stream, stores the converted coordinates and address, and
	 * opens the ten-minute submit window.
	 */
	public void onLocationChanged(AMapLocation location) {
		if (Utility.isMockLocation(mContext, location)) {
			if (mockAlertDialog == null) {
				mockAlertDialog = new AlertDialog.Builder(mContext)
						.setTitle(R.string.alertTitle)
						.setCancelable(true)
						.setMessage(R.string.location_failed_need_close_mock)
						.setPositiveButton(
								R.string.permission_alert_go_to_set,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Utility.gotoApplicationDevelopmentSetting(mContext);
									}
								}).show();
			} else {
				mockAlertDialog.show();
			}
			return;
		}
		stopLocation();
		LatLng center = Utility.bd_encrypt(location.getLatitude(),
				location.getLongitude());
		double longitude = center.longitude;
		double latitude = center.latitude;
		String address = location.getAddress();
		if (mAttendance == null) {
			mAttendance = new Attendance();
		}
		mAttendance.setLatitude(latitude);
		mAttendance.setLongitude(longitude);
		mTextView_SignAddress.setText(address);
		mAttendance.setCheckAddress(address);

		// 自动加载附近客户
		if (SharedPreferencesUtil.autoSearchNearByCustomer()
				&& isFristGetNearByCustomer
				&& !Utility.isModuleDisabled(com.zalmevel.teams.model.Module.customer)) {
			// The nearby-customer search runs at most once per location window:
			// isFristGetNearByCustomer is cleared here and set again with needRestartLoc when the
			// window ends.
			mCustomerManage.getPerCustomers(latitude, longitude, 10000,
					customerBack.getCallbackId());
			isFristGetNearByCustomer = false;
		}

		needRestartLoc = false;
		if (needLocTimer != null) {
			needLocTimer.cancel();
		}
		if (needLocTask != null) {
			needLocTask.cancel();
		}
		// Ten minutes after each result, and every ten minutes after that, both flags are raised
		// again. The timer thread hands the change to the main thread because the flags are read
		// there.
		needLocTimer = new Timer();
		needLocTask = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						needRestartLoc = true;
						isFristGetNearByCustomer = true;
					}
				});
			}
		};
		needLocTimer.schedule(needLocTask, 10 * 60 * 1000, 10 * 60 * 1000);

	}

	private boolean isFristGetNearByCustomer = true;

	/**
	 * 查询考勤设置中是否仅限拍照
	 */
	private void queryAttendSetting() {
		// Asks for the tenant setting "attend.setting.oattendPhoto"; the answer sets isOnlyCarmer
		// in attendanceCallback.
		mAttendanceManage.queryTenantConfigByKey(attendanceCallback
				.getCallbackId(), "attend.setting.oattendPhoto");
	}

	/**
	 * While the setting is still loading, it queries again and shows a reminder instead of the
	 * chooser. Otherwise the item list depends on isOnlyCarmer: in camera-only mode item 0 opens
	 * the camera, otherwise item 0 opens the multi-photo picker and item 1 the camera. Item 2 only
	 * dismisses.
	 */
	private void showSelectFileDialog() {
		/**
		 * 考勤设置未加载完成时重新查询，否则按是否仅限拍照显示选项
		 */
		if (isLoadSetting) {
			isLoadSetting = true;
			queryAttendSetting();
			Toast.makeText(
					mContext,
					mContext.getResources().getString(R.string.legworkDetail_remind), Toast.LENGTH_SHORT).show();
			return;
		}
		String[] selectFileTypeItems = isOnlyCarmer ? getResources()
				.getStringArray(R.array.card_info_image_only_carmer)
				: getResources().getStringArray(R.array.card_info_image);
		final String SelectFileTypeTitle = getString(R.string.please_select_upload);

		DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (isOnlyCarmer) {
						doAttendancePhotoFromCamera();
					} else {
						OpenIntentUtilty.selectMultiPhoto(
								LegworkDetailActivity.this,
								REQUEST_CODE_SELECT_MULTI_PHOTO, true);
					}
					dialog.dismiss();
					break;
				case 1:
					if (!isOnlyCarmer) {
						doAttendancePhotoFromCamera();
					}
					dialog.dismiss();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(SelectFileTypeTitle).setItems(selectFileTypeItems,
						onselect).create();

		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Each existing tile gets a menu with delete and cancel.
		super.onCreateContextMenu(menu, v, menuInfo);
		// A position past the end of the file list gets no context menu.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo
				&& ((AdapterView.AdapterContextMenuInfo) menuInfo).position >= photoAdapter.getCount()) {
			menu.close();
		} else {
			String header = getResourcesString(R.string.prompt_info);
			menu.setHeaderTitle(header);
			String[] items = new String[] { getString(R.string.delete),
					getString(R.string.cancel) };
			menu.add(Menu.NONE, ITEM1, 0, items[0]);
			menu.add(Menu.NONE, ITEM2, 0, items[1]);
		}
	}

	@TargetApi(11)
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Delete removes the file from mFiles only, not from disk; cancel does nothing.
		if (menuInfo.position != photoAdapter.getCount()) {
			File file = photoAdapter.getItem(menuInfo.position);
			switch (item.getItemId()) {
			case ITEM1:// 删除

				mFiles.remove(file);
				photoAdapter.notifyDataSetChanged();

				break;
			case ITEM2:// 取消

				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 打开文件选择对话框
	 */
	public void openSelectFileDialog() {
		// Opens the file picker; its result is handled under request code 1000.
		OpenIntentUtilty.selectFile(this, 1000, false);
	}

	/**
	 * Runs on the main thread: merges a batch processed in the background into mFiles, closes the
	 * processing dialog and refreshes the grid.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if (msg.what == 100) {
				mFiles.addAll((List<File>) msg.obj);
				Utility.dismissDialog();
				photoAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * One grid tile per entry in mFiles, in list order; positions map directly to mFiles indexes.
	 */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mFiles.size();
		}

		@Override
		public File getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Holds the tile's image view and its name label, which is always hidden.
		 */
		class UserViewHolder {
			FrescoView userIconView;
			TextView userNameView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserViewHolder holder;
			if (convertView == null) {
				holder = new UserViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.grid_item_pic, null);
				holder.userNameView = (TextView) convertView
						.findViewById(R.id.tv_member_name);
				holder.userNameView.setVisibility(View.GONE);
				holder.userIconView = (FrescoView) convertView
						.findViewById(R.id.iv_member_icon);
				convertView.setTag(holder);
			} else {
				holder = (UserViewHolder) convertView.getTag();
			}

			File file = getItem(position);
			if (file != null) {
				// Images load from their file URI; any other file type, such as a recorded AMR
				// clip, shows the voice attachment icon.
				String imageUri = "file:///" + file.getAbsolutePath();
				if (FileUtils.getMimeType(mContext, file).startsWith(
						"image/")) {
					holder.userIconView.setImageURI(Uri.parse(imageUri));
				} else {
					holder.userIconView
							.setImageResource(R.drawable.editor_attachment_voice);
				}
			}

			return convertView;
		}
	}
}
