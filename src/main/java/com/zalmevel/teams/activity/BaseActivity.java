package com.zalmevel.teams.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.PermissionListener;
import com.zalmevel.teams.db.SettingGuideDao;
import com.zalmevel.teams.dialog.ForceLoginDialog;
import com.zalmevel.teams.dialog.GuideDialog;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.event.AccountChangedEvent;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.fragment.IFilterMenuListener;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.teams.logic.DialogManage;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.PermissionType;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.supertooltips.ToolTipManage;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LockValidator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: the toolbar, title and progress handling of BaseUIActivity, plus the
 * login user, the disabled modules, the screen stack, permissions, the app lock on return from
 * background, camera capture and the guide tips. It registers with EventBus from onCreate to
 * onDestroy and cancels subscriptions and callbacks in onDestroy.
 */
@SuppressLint("Registered")
public class BaseActivity extends BaseUIActivity implements IFilterMenuListener {

	/**
	 * Request code of the camera started by doCapturePhotoFromCamera; the photo path is stored
	 * under "takephotopath_" plus the login user id.
	 */
	public static final int REQUEST_CODE_TAKE_PHOTO = BaseFragment.REQUEST_CODE_TAKE_PHOTO;

	private static final int REQUEST_CODE_CHECK_PERMISSIONS = 0x201;
	private static final int REQUEST_CODE_TYPE_PERMISSION = 0x202;

	protected String mLoginUserId;

	protected List<Module> mDisabledModuleList;

	protected CompositeSubscription compositeSubscription = new CompositeSubscription();

	protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

	protected RxPermissions mRxPermissions;

	private IAPiPermissionListener mPermissionListener;

	/**
	 * needCheckPermission is asked once per screen; a refusal is not asked again.
	 */
	private boolean mNeedCheckPermission = true;

	private PermissionType mRequestingType;
	private PermissionListener mRequestingListener;

	private LockValidator mLockValidator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(this);
		mDisabledModuleList = Utility.getDisabledModuleList();
		mRxPermissions = new RxPermissions(this);
		ScreenManager.getScreenManager().pushActivity(this);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNeedCheckPermission) {
			checkPermissions(needCheckPermission());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (!compositeSubscription.isUnsubscribed()) {
			compositeSubscription.unsubscribe();
		}
		compositeCallbackWrapper.cancelAll();
		ScreenManager.getScreenManager().removeActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Delivered on the main thread. The login id is refreshed before the hook runs.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onAccountChangedEvent(AccountChangedEvent event) {
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(this);
		mDisabledModuleList = Utility.getDisabledModuleList();
		onAccountChanged(event.newAccount);
	}

	protected void onAccountChanged(boolean newAccount) {
	}

	/**
	 * Permissions this screen needs while it is shown; null for none. When all of them are
	 * granted, allPermissionsAllowed is called.
	 */
	protected String[] needCheckPermission() {
		return null;
	}

	protected void allPermissionsAllowed() {
	}

	private void checkPermissions(String[] permissions) {
		if (permissions == null || permissions.length == 0) {
			return;
		}
		List<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			allPermissionsAllowed();
		} else {
			ActivityCompat.requestPermissions(this, denied.toArray(new String[0]),
					REQUEST_CODE_CHECK_PERMISSIONS);
		}
	}

	/**
	 * Asks for the permissions of the type; the listener gets the type and whether all were
	 * granted.
	 */
	public void requestPermission(PermissionType type, PermissionListener listener) {
		String[] permissions = PermissionType.getPermissionsFromType(type);
		List<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			if (listener != null) {
				listener.onPermissionAllowed(type, true);
			}
		} else {
			mRequestingType = type;
			mRequestingListener = listener;
			ActivityCompat.requestPermissions(this, denied.toArray(new String[0]),
					REQUEST_CODE_TYPE_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean allGranted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
			}
		}
		if (requestCode == REQUEST_CODE_CHECK_PERMISSIONS) {
			if (allGranted) {
				allPermissionsAllowed();
			} else {
				mNeedCheckPermission = false;
				showMessage(R.string.permission_denied);
			}
		} else if (requestCode == REQUEST_CODE_TYPE_PERMISSION) {
			PermissionListener listener = mRequestingListener;
			PermissionType type = mRequestingType;
			mRequestingListener = null;
			mRequestingType = null;
			if (listener != null) {
				listener.onPermissionAllowed(type, allGranted);
			}
		}
	}

	public void setApiPermissionListener(IAPiPermissionListener listener) {
		this.mPermissionListener = listener;
	}

	public IAPiPermissionListener getmPermissionListener() {
		return mPermissionListener;
	}

	/**
	 * Closes every screen above the main screen and shows it; a new one starts when none is
	 * running.
	 */
	public void goHomeActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	/**
	 * Whether a MainActivity is on the screen stack.
	 */
	protected boolean isHasMainActivity() {
		for (Object activity : ScreenManager.getScreenManager().getActivityStack()) {
			if (activity instanceof MainActivity) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Logged in means a session and a login user are stored.
	 */
	protected boolean isLogin() {
		return !android.text.TextUtils.isEmpty(SharedPreferencesUtil.getSessionId(this))
				&& !android.text.TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(this));
	}

	/**
	 * Called after the account was logged out: every screen closes and the login screen opens.
	 */
	public void onLoginOut() {
		Intent loginIntent = new Intent(this, BootandLoginActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(loginIntent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		ScreenManager.getScreenManager().popAllActivity();
		finish();
	}

	/**
	 * Signed out because the account logged in on another device: the dialog tells when and on
	 * which device; its button forgets the session and leads back to the login form.
	 */
	public void showForceLoginDialog(BeForceLogoutInfo info) {
		ForceLoginDialog.show(getSupportFragmentManager(), info, true).setListener(new ForceLoginDialog.Listener() {
			@Override
			public void onLogout() {
				SharedPreferencesUtil.saveSessionId(BaseActivity.this, "");
				onLoginOut();
			}
		});
	}

	/**
	 * The app came back from the background with this screen: a logged-in user passes the app
	 * lock again; failing it closes the app.
	 */
	public void onApplicationReturnFromBack() {
		// signed out by another device's login while the app was in the background
		BeForceLogoutInfo kicked = SharedPreferencesUtil.getBeForceLogoutInfo();
		if (kicked != null) {
			SharedPreferencesUtil.saveBeForceLogoutInfo(null);
			showForceLoginDialog(kicked);
			return;
		}
		if (!isLogin()) {
			return;
		}
		mLockValidator = new LockValidator(new LockValidator.ValidationListener() {
			@Override
			public void onValidateSuccess() {
			}

			@Override
			public void onValidateFailure() {
				ScreenManager.getScreenManager().popAllActivity();
				finish();
			}
		});
		mLockValidator.validate(this);
	}

	/**
	 * The app went to the background from this screen.
	 */
	public void onApplicationMoveToBack() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mLockValidator != null) {
			mLockValidator.handleActivityResult(requestCode, resultCode);
		}
	}

	/**
	 * Starts the camera for REQUEST_CODE_TAKE_PHOTO. The photo's path is stored under
	 * "takephotopath_" plus the login user id, where the result handlers read it.
	 */
	public void doCapturePhotoFromCamera() {
		mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (granted) {
							startCamera();
						} else {
							showMessage(R.string.permission_camera);
						}
					}
				});
	}

	private void startCamera() {
		File dir = new File(FileUtils.getPictureCarmerPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		SharedPreferencesUtil.saveData(this,
				"takephotopath_" + SharedPreferencesUtil.getLoginUserId(this),
				photo.getAbsolutePath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getString(R.string.file_provider), photo);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(photo);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		try {
			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			showMessage(R.string.photograph_fail);
		}
	}

	/**
	 * Opens the downloaded file of that name with another app.
	 */
	public void openFilebyotherWay(String name) {
		File file = new File(FileUtils.getDownload() + File.separator + name);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension == null ? "" : extension.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getString(R.string.file_provider), file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, type == null ? "*/*" : type);
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.open_way)));
		} catch (ActivityNotFoundException e) {
			showMessage(R.string.no_app_open_file);
		}
	}

	/**
	 * The upload path opens UploadDocumentActivity with the target and optional module name.
	 * Otherwise the file picker is started with REQUESTCODE_PICK_FILE.
	 */
	public void openSelectFileDialog(String targetid, Module module,
			boolean isUploadDocument) {
		openSelectFileDialog(targetid, module, isUploadDocument, false);
	}

	/**
	 * As the three-argument form, but the upload screen or the file picker gets the
	 * single-selection choice (as BaseFragment's four-argument form; used to re-upload one file).
	 */
	public void openSelectFileDialog(String targetid, Module module,
			boolean isUploadDocument, boolean isSingleSelected) {
		if (isUploadDocument) {
			Intent i = new Intent(mContext, UploadDocumentActivity.class);
			i.putExtra("TARGETID", targetid);
			i.putExtra("ISUPLOADDOCUMENT", false);
			if (module != null) {
				i.putExtra("MODULE", module.getName());
			}
			if (isSingleSelected) {
				i.putExtra("isSingleSelected", true);
			}
			startActivity(i);
		} else {
			OpenIntentUtilty.selectFile(this, BaseFragment.REQUESTCODE_PICK_FILE, isSingleSelected);
		}
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * When the stored flag for this tag is set, the shared guide dialog is shown; otherwise a
	 * tooltip is shown for this one view and tag.
	 */
	public void showGuideDialog(Context context, View textViewid,
			String FunctionTag, GuideDialog.OnshowsecondListener next) {
		SettingGuideDao dao = SettingGuideDao.getInstance(context);
		DialogManage instence = DialogManage.getInstence(mContext);
		if (dao.getShowflag(FunctionTag)) {
			instence.showdialog();
		} else {
			ArrayList<View> list = new ArrayList<>();
			ArrayList<String> mappings = new ArrayList<>();
			list.add(textViewid);
			mappings.add(FunctionTag);
			showGuideDialog(mContext, list, mappings);
		}
	}

	/**
	 * Opens the chat with a colleague or, for a channel, a group, with the shared item's name
	 * (targetName of targetModule) ready to send.
	 */
	public void gotoWechatActivity(Context context, String chatId, String chatName,
			String targetName, Module targetModule, String targetId, boolean isChannel,
			boolean isNewChannel) {
		ChatTarget target = isChannel ? ChatTarget.getGroupMsgTarget(chatId)
				: ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getImCid(context), chatId);
		WeaverIM.startConversation(context, target, targetName);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	/**
	 * The file to use for a picked image, as the old PictureSelector's LocalMedia.getFinalPath():
	 * the compressed copy if there is one, else the cropped one, else the original path.
	 */
	public static String getFinalPath(LocalMedia media) {
		if (media == null) {
			return null;
		}
		if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
			return media.getCompressPath();
		}
		if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
			return media.getCutPath();
		}
		if (!TextUtils.isEmpty(media.getRealPath())) {
			return media.getRealPath();
		}
		return media.getPath();
	}

	/**
	 * The picture paths of a picker's answer: the app's own pickers' "EXTRA_IAMGE_URIS", else
	 * each item that PictureSelector answered, as getFinalPath picks its file.
	 */
	public static ArrayList<String> getPickedPaths(Intent data) {
		ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
		if (paths == null && data.hasExtra(PictureConfig.EXTRA_RESULT_SELECTION)) {
			paths = new ArrayList<String>();
			for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
				paths.add(getFinalPath(media));
			}
		}
		return paths;
	}

	/**
	 * Shows the guide tips for the views, each keyed by its tag.
	 */
	public void showGuideDialog(Context context, ArrayList<View> target,
			ArrayList<String> mappings) {
		ToolTipManage.getInstance(context).showGuide(context, target, mappings);
	}

	// IFilterMenuListener: CommonFilterFragment (the slide-out filter/sort menu) casts its host
	// activity to it. Screens that host the menu override the callbacks of their module
	// (OthersModuleActivity, DocumentFolderListActivity, AttendanceActivity, AppActivity,
	// AttendanceHomeActivity, MainActivity); the others ignore them.
	@Override
	public void onFilterDocument(ArrayList<String> typeCids, ArrayList<String> folderCids, ArrayList<String> personCids, ArrayList<String> groupCids, ArrayList<String> labelIds, boolean isWord, boolean isExcel, boolean isPDF, boolean isTXT) {
	}

	@Override
	public void onFilterDocument(ArrayList<String> typeCids, ArrayList<String> folderCids, ArrayList<String> personCids, ArrayList<String> groupCids, ArrayList<String> labelIds) {
	}

	@Override
	public void onDocumentFilterClear() {
	}

	@Override
	public void onSortDocument(int type) {
	}

	@Override
	public void onFilterCustomer(Constants.CommentType type, ArrayList<String> senders, ArrayList<String> groups, ArrayList<String> state, ArrayList<String> labels) {
	}

	@Override
	public void onCustomerFilterClear() {
	}

	@Override
	public void onSortCustomer(int mFilterID) {
	}

	@Override
	public void onFilterSaleChance(Constants.CommentType type, ArrayList<String> senders, ArrayList<String> groups, ArrayList<String> state, ArrayList<String> labels, boolean isJoin) {
	}

	@Override
	public void onFilterAttendance(ArrayList<Long> senders, boolean isUserAttendance, boolean isTeamAttendance, long month) {
	}

	@Override
	public void onSortMainline(int TYPE) {
	}

	@Override
	public void onSortWorkflow(int filterID) {
	}

	@Override
	public void onFilterWorkflow(ArrayList<Object> states, ArrayList<String> senders, ArrayList<String> body, ArrayList<String> groups, boolean isCanDeal) {
	}

	@Override
	public void onFlowFilterClear() {
	}

	@Override
	public void onSortTask(SortMenuItem item) {
	}

	@Override
	public void onFilterTask(Constants.CommentType type, ArrayList<String> senders, ArrayList<String> state, ArrayList<String> groups, ArrayList<String> priority, boolean isTrajectory, long mBeginTime, long mEndTime, FilterParam param) {
	}

	@Override
	public void onTaskFilterClear() {
	}

	@Override
	public void onFilterTarget(ArrayList<String> senders, ArrayList<String> groups, ArrayList<String> mCheckeds, FilterParam param) {
	}

	@Override
	public void onTargetFilterClear() {
	}

	@Override
	public void onFilterReport(String content, int position, Report.ReportType reportType, int whichTab) {
	}

	@Override
	public void onFilterReportForm(String content, long categoryId) {
	}

	@Override
	public void onReportFormClear() {
	}

	@Override
	public void onFilterScheduleClear() {
	}

	@Override
	public void onFilterScheduleItems(ArrayList<String> types, String startTime, String endTime) {
	}
}
