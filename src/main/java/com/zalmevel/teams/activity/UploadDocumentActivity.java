/*
 * Collects files to upload from gallery photos, a camera capture, files chosen on the device, or
 * Uris shared into the activity through SEND, SEND_MULTIPLE or VIEW intents. It appends one
 * UploadFile per file to the static UploadDocumentService.uploadFilelist and then starts that
 * service. The list adapter is built over that same list, so redrawing after a service broadcast
 * shows the service's changes, while a separate progress broadcast updates single rows. Shared
 * Uris are read only when the user is logged in; otherwise a dialog hands them to the login
 * activity. On finish, the strings collected from document-update broadcasts are returned to the
 * caller.
 */
package com.zalmevel.teams.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.UploadDocmentAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SlideListView;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.task.UploadDocumentService;
import com.zalmevel.teams.util.NotificationHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * <h1>上传文档页面</h1>
 */
public class UploadDocumentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "UploadDocumentActivity";

	/** 图片从相册返回码 */
	private static final int REQUEST_CODE_GETPHOTO = 0;

	/**
	 * Login user id read in init and stamped on each new UploadFile, though addDocuments later
	 * overwrites it with a fresh read from preferences.
	 */
	private String Userid = "";

	/** 从相册选择图片上传 */
	private LinearLayout ll_localphoto;

	/** 拍照上传 */
	private LinearLayout ll_uploadtakephoto;

	/** 从终端选择文档上传. */
	private LinearLayout ll_localfile;

	/** 文件列表 */
	private SlideListView UploadRecordlist;

	/**
	 * Set in initNotification, which onCreate calls before any upload can start, because
	 * setNotification depends on it.
	 */
	private NotificationManager notificationManager;

	/**
	 * Intent extra key for an optional id that addDocuments copies onto each new UploadFile when
	 * it is non-empty.
	 */
	public static final String EXTRA_MAINLINE_ID = "EXTRA_MAINLINE_ID";

	/** 消息文件名称. */
	private static final int MESSAGE_CODE_FILE = 0;

	/** 消息已结束. */
	private static final int MESSAGE_CODE_FINISH = 1;

	private String mMainlineId = "";

	/**
	 * Runs on the looper of the thread that created the activity, so the list changes and service
	 * starts driven by getIntentData happen on the UI thread, in the order the messages were sent.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// One message per shared file, so each file is added, shown and followed by its own
			// service start; three shared files start the service three times.
			case MESSAGE_CODE_FILE:
				File file = (File) msg.obj;
				addDocuments(file);
				refreshList();
				uploadDocument();
				break;
			// Sent after every file message, so by the time it is handled all of them have been
			// processed and clearing the queue drops nothing queued by getIntentData.
			case MESSAGE_CODE_FINISH:
				if (run != null) {
					run.interrupt();
					run = null;
					mHandler.removeCallbacksAndMessages(null);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only handed to mHandler.post and never started, so its run method executes on the handler's
	 * thread; MESSAGE_CODE_FINISH clears the reference.
	 */
	Thread run;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_document_upload);

		// When true, the local-file button opens the single-selection file picker directly instead
		// of the selection dialog.
		isSingleFlag = getIntent().getBooleanExtra("isSingleSelected", false);
		setCustomTitle(R.string.str_document_upload);

		init();

		bendEvents();

		initNotification();

		if (!isLogin()) {
			// Posting to a view defers the dialog until after onCreate has returned.
			ll_localphoto.post(new Runnable() {
				@Override
				public void run() {
					showdialog();
				}
			});

		} else {
			run = new Thread() {
				@Override
				public void run() {
					getIntentData();
				}
			};
			mHandler.post(run);
		}
	}

	/**
	 * 初始化控件
	 */
	private void init() {

		ll_localphoto = (LinearLayout) findViewById(R.id.ll_localtionphoto);
		ll_uploadtakephoto = (LinearLayout) findViewById(R.id.ll_takephoto);
		ll_localfile = (LinearLayout) findViewById(R.id.ll_localfile);
		UploadRecordlist = (SlideListView) findViewById(R.id.uploadrecord_list);
		// 用户登录id
		Userid = SharedPreferencesUtil.getLoginUserId(this);
		// The list is static and shared with the upload service; it is created only on first use,
		// so entries added earlier in the process stay and are shown again.
		if (UploadDocumentService.uploadFilelist == null) {
			UploadDocumentService.uploadFilelist = new ArrayList<UploadFile>();
		}

		mMainlineId = getIntent().getStringExtra(EXTRA_MAINLINE_ID);

		if (getIntent().getStringExtra("TARGETID") != null) {
			targetId = getIntent().getStringExtra("TARGETID");
		}

		if (getIntent().getStringExtra("MODULE") != null) {
			moduleType = getIntent().getStringExtra("MODULE");
		}

		// Defaults to true; each new entry is flagged with this value, and onItemClick copies
		// target id and module type back from an entry only when its flag is false.
		isuploadDocument = getIntent().getBooleanExtra("ISUPLOADDOCUMENT",
				true);

		// The adapter is built over uploadFilelist, which refreshList relies on: it only calls
		// notifyDataSetChanged after that list changes.
		mAdapter = new UploadDocmentAdapter(UploadDocumentActivity.this,
				UploadDocumentService.uploadFilelist);
		UploadRecordlist.setAdapter(mAdapter);

		// May be null when the caller sends no folder; addDocuments stores it on each new entry as
		// is.
		this.folder = (Folder) this.getIntent().getSerializableExtra(
				"EXTRA_FOLDER");

	}

	/**
	 * 动作绑定
	 */
	private void bendEvents() {

		ll_localphoto.setOnClickListener(this);
		ll_uploadtakephoto.setOnClickListener(this);
		ll_localfile.setOnClickListener(this);
		UploadRecordlist.setListViewTouchable(UploadRecordlist,
				UploadDocumentActivity.this);
		UploadRecordlist.setOnItemClickListener(this);
		// Records the scroll state that progressReceiver checks before drawing progress.
		UploadRecordlist.setOnScrollListener(new OnScrollListenerImpl());
	}

	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is derived from the login user id, so notifications posted here for one user
		// replace each other.
		notificationId = NotificationHelper.getNotificationId(SharedPreferencesUtil
				.getLoginUserId(this));
	}

	/**
	 * Adds only non-zero parts of the adapter's three counters: with 2 uploading, 0 failed and 1
	 * done, the text is "2" plus the connect and uploading strings and a comma, then "1" plus the
	 * success string.
	 */
	private void setNotification() {
		int uploadNum = mAdapter.getUploadNum();
		int uploadErrNum = mAdapter.getUploadErrNum();
		int uploadSucNum = mAdapter.getUploadSucNum();
		String txtUploadNum = uploadNum + getString(R.string.uploaded_connect_file)
				+ getString(R.string.uploading) + ",";
		String txtUploadErrNum = uploadErrNum
				+ getString(R.string.count_upload_fail) + ",";
		String txtUploadSucNum = uploadSucNum
				+ getString(R.string.count_upload_success);
		String txtNotificationContent = "";
		if (uploadNum != 0) {
			txtNotificationContent += txtUploadNum;
		}
		if (uploadErrNum != 0) {
			txtNotificationContent += txtUploadErrNum;

		}
		if (uploadSucNum != 0) {
			txtNotificationContent += txtUploadSucNum;
		}

		Notification notification = NotificationHelper.getBuilder(this,
				getString(R.string.text_upload_file), txtNotificationContent,
				null).build();
		// The notification is built first but only posted when at least one counter is non-zero;
		// otherwise any earlier one is cancelled.
		if (uploadNum == 0 && uploadSucNum == 0 && uploadErrNum == 0) {
			notificationManager.cancel(notificationId);
			return;
		}
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Each branch requires a non-null MIME type, so an intent without one produces only the finish
	 * message.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		String action = intent.getAction();

		String type = intent.getType();

		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (intent
					.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
				imageUris = intent
						.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			}
		} else if (Intent.ACTION_SEND.equals(action) && type != null) {
			Uri item = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (item != null) {
				imageUris.add(item);
			}
		} else if (Intent.ACTION_VIEW.equals(action) && type != null) {
			if (intent.getData() != null) {
				imageUris.add(intent.getData());
			}
		}

		for (Uri i : imageUris) {
			// Each Uri is turned into a File through Utility.getRealPathFromURI before the
			// data-directory check.
			File file = new File(Utility.getRealPathFromURI(this, i));
			// Files inside this app's own data directory are never queued, even when a sharing app
			// names them.
			if (isInAppDataDir(file)) {
				continue;
			}
			Message msgFile = new Message();
			msgFile.obj = file;
			msgFile.what = MESSAGE_CODE_FILE;
			mHandler.sendMessage(msgFile);
		}
		// Sent even when no Uri was found, so the posted Runnable reference is cleared in every
		// case.
		Message msgFinish = new Message();
		msgFinish.what = MESSAGE_CODE_FINISH;
		mHandler.sendMessage(msgFinish);
	}

	/**
	 * 判断文件是否位于本应用的私有数据目录中.
	 */
	private boolean isInAppDataDir(File file) {
		try {
			// Canonical paths resolve symbolic links and ".." segments on both sides, so a path is
			// judged by where it really points.
			String path = file.getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir)
					.getCanonicalPath();
			// Appending the separator keeps siblings from matching: with a data directory "/a/b",
			// "/a/b/c" matches but "/a/bc" does not.
			return path.equals(dataDir)
					|| path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file is treated as inside the data directory
			// and skipped.
			return true;
		}
	}

	AlertDialog alertLoginDialog;

	/**
	 * Position in uploadFilelist of the entry being re-uploaded; uploadDocument sends it only
	 * while isreupload is set.
	 */
	private int reUploadIndex;

	/**
	 * 提示登录提示框.
	 */
	private void showdialog() {

		// Confirming hands the same shared Uris to the login activity and closes this screen;
		// cancelling ends the whole process.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		/* 设置对话框标题 */
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		/* 设置对话框提示信息 */
		alertDialog.setMessage(getResources().getString(
				R.string.message_login_app));
		/* 设置对话框确定按钮提示及监听 */
		alertDialog.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = getIntent();
						String action = intent.getAction();
						String type = intent.getType();

						Intent in = new Intent(mContext,
								BootandLoginActivity.class);
						in.putExtra("EXTRA_CLASS_NAME", TAG);

						ArrayList<Uri> imageUris = new ArrayList<Uri>();
						if (Intent.ACTION_SEND_MULTIPLE.equals(action)
								&& type != null) {
							imageUris = intent
									.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
						} else if (Intent.ACTION_SEND.equals(action)
								&& type != null) {
							Uri item = (Uri) intent
									.getParcelableExtra(Intent.EXTRA_STREAM);
							if (item != null) {
								imageUris.add(item);
							}
						} else if (Intent.ACTION_VIEW.equals(action)
								&& type != null) {
							imageUris.add(intent.getData());
						}
						in.putParcelableArrayListExtra("EXTRA_IAMGE_URIS",
								imageUris);
						// finish runs the override below, so the caller also receives RESULT_OK
						// with the id list.
						startActivity(in);
						finish();
					}
				});
		/* 设置对话框取消按钮提示及监听 */
		alertDialog.setNegativeButton(
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// System.exit(0) ends the process, not just this activity.
						System.exit(0);
					}
				});
		// Kept so onDestroy can dismiss it and the dialog does not outlive the activity.
		alertLoginDialog = alertDialog.show();
	}

	private UploadDocmentAdapter mAdapter;
	private Folder folder;

	private boolean isSingleFlag = false;

	class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the state is kept; onScroll does nothing.
			scrollStates = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}

	public int scrollStates;

	/**
	 * Registered only between onResume and onPause, so broadcasts sent while paused are missed;
	 * the refreshList in onResume catches up the list but not the notification text.
	 */
	private BroadcastReceiver UploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zalmevel.teams.uploadbroadcast")) {
				// On an upload result, the list is redrawn, the notification recounted from the
				// adapter, and showProgressDialog(false) called.
				refreshList();
				setNotification();
				showProgressDialog(false);
			} else if ("com.zalmevel.teams.updatedocument".equals(action)) {
				// Each FLG value is kept, duplicates included, and returned in finish.
				fileIds.add(intent.getStringExtra("FLG"));
			}
		}
	};

	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zalmevel.teams.updataprogress")) {

				// -1 marks a missing extra; only a missing index stops the update, while a missing
				// size or byte count is passed on as -1.
				int index = intent.getIntExtra("index", -1);
				int totalSize = intent.getIntExtra("totalSize", -1);
				int bytesWritten = intent.getIntExtra("bytesWritten", -1);
				if (index == -1) {
					return;
				}
				// 仅在列表静止时刷新进度
				if (scrollStates == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Updates skipped while scrolling are not stored; a row shows the next value
					// that arrives while the list is idle.
					mAdapter.updataProgress(index, UploadRecordlist,
							totalSize, bytesWritten);
				}

			}
		}

	};

	private static final int REQUEST_CODE_TAKEPHOTO = 1002;
	private static final int REQUEST_CODE_SELECTED_FILE = 1000;
	private int notificationId;
	private String targetId = "";
	private String moduleType = "";
	private boolean isuploadDocument = true;
	private boolean isreupload;
	private ArrayList<String> fileIds = new ArrayList<String>();

	private void addDocuments(File file) {
		// Built from the activity's current settings; targetId, moduleType and isuploadDocument
		// may have been replaced by the last re-upload in onItemClick, and new files then take
		// them over.
		UploadFile upFile = new UploadFile();
		upFile.setIsdocument(isuploadDocument);
		upFile.setCreateTime(Calendar.getInstance().getTimeInMillis());
		upFile.setTargetId(targetId);
		upFile.setModuleType(moduleType);
		upFile.setUserId(Userid);
		upFile.setName(file.getName());
		upFile.setPath(file.getAbsolutePath());
		upFile.setUploadstatus(0);
		upFile.setFileSize(file.length());
		// Overwrites the 0 set above, so every new entry starts at 3, the same value onItemClick
		// sets before a re-upload.
		upFile.setUploadstatus(3);
		// This second read of the login user id replaces the value taken from Userid.
		upFile.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
		upFile.setFolder(this.folder);
		// A callback id of 0 is stored when the caller passes none.
		upFile.setFileCallbackId(getIntent().getLongExtra("callbackid", 0l));

		if (!TextUtils.isEmpty(mMainlineId)) {
			upFile.setMainlineId(mMainlineId);
		}

		// Appended at the end, so the positions of existing entries, reUploadIndex included, stay
		// valid.
		UploadDocumentService.uploadFilelist.add(upFile);
	}

	/**
	 * 启动上传服务
	 */
	private void uploadDocument() {
		Intent uploadintent = new Intent(UploadDocumentActivity.this,
				UploadDocumentService.class);
		Bundle bundle = new Bundle();

		// Only a re-upload carries RELOADPOSITION; the flag is reset at once, so the next start
		// carries no position.
		if (isreupload) {
			bundle.putInt("RELOADPOSITION", reUploadIndex);
			isreupload = false;
		}
		uploadintent.putExtras(bundle);
		uploadintent.setPackage(getPackageName());
		mContext.startService(uploadintent);
		// Recounted right after the start request, before the service reports back.
		setNotification();
	}

	/**
	 * 注册广播通知.
	 */
	private void registerStorageListener() {
		IntentFilter uploadArrresultFilter = new IntentFilter();
		uploadArrresultFilter.addAction("com.zalmevel.teams.uploadbroadcast");
		uploadArrresultFilter.addAction("com.zalmevel.teams.updatedocument");
		// These action strings must match the ones the upload service broadcasts.
		registerReceiver(UploadReceiver, uploadArrresultFilter);

		IntentFilter progressFilter = new IntentFilter();
		progressFilter
				.addAction("com.zalmevel.teams.updataprogress");
		registerReceiver(progressReceiver, progressFilter);
	}

	/**
	 * 销毁广播通知.
	 */
	private void unregisterStorageListener() {
		// Paired with the registration in onResume; unregistering a receiver that is not
		// registered throws, so both calls must stay in these lifecycle methods.
		unregisterReceiver(UploadReceiver);
		unregisterReceiver(progressReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ll_localphoto.setFocusable(true);
		ll_localphoto.setFocusableInTouchMode(true);
		// Receivers are registered here and removed in onPause, and the list is redrawn to show
		// changes made while the screen was paused.
		registerStorageListener();
		refreshList();

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterStorageListener();

	}

	@Override
	protected void onDestroy() {

		// Only set when the login dialog was shown.
		if (alertLoginDialog != null) {
			alertLoginDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_GETPHOTO:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Each returned path becomes an entry with no size check, unlike the
					// file-picker branch.
					ArrayList<String> paths = getPickedPaths(data);
					if (paths != null) {
						for (String url : paths) {
							File file = new File(url);
							addDocuments(file);
						}
						// The service is started once for the whole batch, and not at all for an
						// empty selection.
						if (paths.size() > 0) {
							refreshList();
							uploadDocument();
						}
					}
				}
			}

			break;
		case REQUEST_CODE_TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				showProgressDialog(true);
				// The capture path is read from preferences under "takephotopath_" plus the login
				// user id; an empty value shows the photo failure message.
				String filePath = SharedPreferencesUtil.getString(
						UploadDocumentActivity.this,
						"takephotopath_"
								+ SharedPreferencesUtil
										.getLoginUserId(UploadDocumentActivity.this));
				if (TextUtils.isEmpty(filePath)) {
					showProgressDialog(false);
					showMessage(getString(R.string.photograph_fail));
				} else {
					File file = new File(filePath);
					addDocuments(file);
					uploadDocument();
					refreshList();
					// showProgressDialog(true) is called again after starting the service;
					// UploadReceiver calls showProgressDialog(false) when an upload result
					// arrives.
					showProgressDialog(true);
				}

			}
			break;
		case REQUEST_CODE_SELECTED_FILE: {
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> filePathes = data
						.getStringArrayListExtra("EXTRA_SELECTED_PATH");
				if (filePathes != null) {
					boolean isPicked = false;
					for (String path : filePathes) {
						File file = new File(path);
						// Integer division truncates to whole megabytes: a 20.9 MB file gives 20
						// and passes the free check of more than 20, while 21 MB gives 21 and is
						// refused.
						long fileSize = file.length() / 1024 / 1024;
						boolean payinfo = ETeamsApplication.getInstance()
								.checkPayInfo();

						// The payment state is checked for each file; a refused file shows its
						// message and the loop moves on to the rest.
						if (!payinfo && fileSize > 20) {
							showMessage(R.string.upload_limit_free);
							continue;
						} else if (payinfo && fileSize > 50) {
							showMessage(R.string.upload_limit_paid);
							continue;
						}
						addDocuments(file);
						isPicked = true;
					}
					// True when at least one file passed the checks, so one service start covers
					// all of them.
					if (isPicked) {
						refreshList();
						uploadDocument();
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新文件列表显示
	 */
	private void refreshList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_localtionphoto: // 从相册获取.

			OpenIntentUtilty.selectMultiPhoto(this, REQUEST_CODE_GETPHOTO,
					false);

			break;
		case R.id.ll_takephoto: // 拍照上传.

			doCapturePhotoFromCamera();
			break;
		case R.id.ll_localfile: // 从终端选取文档上传.

			// With single selection, the file picker opens directly with
			// REQUEST_CODE_SELECTED_FILE; otherwise openSelectFileDialog is called.
			if (this.isSingleFlag) {
				OpenIntentUtilty.selectFile(UploadDocumentActivity.this,
						REQUEST_CODE_SELECTED_FILE, this.isSingleFlag);
			} else {

				this.openSelectFileDialog(null, null, false);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Only statuses 2 and 1 react to a tap; any other status does nothing.
		int uploadstatus = UploadDocumentService.uploadFilelist.get(position)
				.getUploadstatus();

		// Status 2 toggles the row's delete button, playing the out or in animation.
		if (uploadstatus == 2) {
			Button btndelete = (Button) view.findViewById(R.id.btn_delete);
			if (btndelete.getVisibility() == View.VISIBLE) {
				Animation aniOut = AnimationUtils.loadAnimation(mContext,
						R.anim.animation_right_out);
				btndelete.setAnimation(aniOut);
				btndelete.setVisibility(View.GONE);
			} else {
				btndelete.setVisibility(View.VISIBLE);
				btndelete.setAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.animation_right_in));
			}
		} else if (uploadstatus == 1) {

			// Status 1 starts a re-upload, but only when Utility.isConnnection reports a
			// connection.
			if (!Utility.isConnnection(mContext)) {
				showMessage(R.string.no_internet_please_try_again);
				return;
			}

			UploadFile item = UploadDocumentService.uploadFilelist
					.get(position);

			// Index and flag are set before the existence check; if the file is gone, the flag is
			// cleared again and the entry removed from the list.
			reUploadIndex = position;
			isreupload = true;

			File file = new File(item.getPath());
			if (!file.exists()) {
				showMessage(R.string.no_exist_file_please_select_other);
				isreupload = false;
				UploadDocumentService.uploadFilelist.remove(item);
				mAdapter.notifyDataSetChanged();
				return;
			}
			// These assignments change the activity's fields and stay in effect after the
			// re-upload.
			isuploadDocument = item.isIsdocument();

			if (!isuploadDocument) {
				targetId = item.getTargetId();
				moduleType = item.getModuleType();
			}
			// The status is set to 3 and the list redrawn before the service is started with this
			// index.
			item.setUploadstatus(3);
			mAdapter.notifyDataSetChanged();
			uploadDocument();
		}

	}

	@Override
	public void finish() {
		// Each call to finish, from the back button or the login dialog alike, returns RESULT_OK
		// with the collected strings.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("EXTRA_DOCUMEN_ID", fileIds);
		setResult(RESULT_OK, intent);
		super.finish();
	}

}
