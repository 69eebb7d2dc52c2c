package com.zalmevel.teams.activity;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.AudioPlayView;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskReviewRecords;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class TaskActivity extends SwipeBaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		BottomMenu.OnActionItemClickListener, IAPiPermissionListener {

	private String mTaskId;
	private static final String TAG = "TaskActivity";

	private Handler mHandler;
	private Timer mTimer;
	private TimerTask timerTask;

	private TextView mTextViewTaskTitle;
	private TextView mTextViewTime;
	private TextView mTextViewTaskCreator;
	private TextView mTailNumber;
	private TextView mFinishStatus;

	private AudioPlayView mAudioPlayView;

	private CommonFieldView mManagerView;

	private Fragment fragment;
	private FragmentManager mFragmentManager;
	private CommentFragment feedbackFragment;
	private View detailView;
	private LinearLayout filedLayout;
	private LinearLayout filedLayout1;
	private CustomView customView;
	private CustomView customView1;
	private PopupWindow mPopWindow;
	private View mAlertView;
	private TextView mAlertTextView;
	private Task mTaskInfo;
	private int tag = -1;
	private boolean isAudioDownLoading = false;
	private boolean isAudioPlay = false;

	// 任务的管理逻辑类（提醒、标签、里程碑、任务等）
	private TaskManage taskManage;
	private MainlineManage mainlineManage;
	private UrgeManage mUrgeManage;
	private TagManage tagManage;
	private EmployeeManage employeeManage;
	private WatchingManage watchingManage;
	private FileManage fileManage;

	private ArrayList<String> uploadPath;

	private SeekBar mSeekBar;
	private TextView mSeekBarkValue;
	private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();

	private TmsNoticeDao tmsNoticeDao;

	private LinearLayout mHideLayout;

	private boolean isFromSubTaskList = false;

	CustomView.CustomViewListenter customViewListenter1 = new CustomView.CustomViewListenter() {

		@Override
		public void onSaveFormata(String nodeKey,
				ArrayList<FormDataDetail> exchangedata,
				ArrayList<FormDataDetail> data) {
			saveFormata1(nodeKey, exchangedata, data);
		}

		@Override
		public void onSaveFormata(FormDataDetail searchdata,
				ArrayList<FormDataDetail> data) {
			saveFormata1(searchdata, data);
		}

		@Override
		public void onCapturePhotoFromCamera() {
			tag = 1;
			doCapturePhotoFromCamera();
		}

		@Override
		public void onDoActivityResult() {
			tag = 1;
		}

		@Override
		public void onSaveFormata(ArrayList<FormDataDetail> data,
				ArrayList<FormDataDetail> values) {
			saveFormDataDetail01(data, values);
		}
	};

	private void getFormData(String FormId, String formData) {
		FormManage.getInstance(TaskActivity.this).getFreeFormData(
				FormId,
				formManageCallback.getCallbackId(), Module.task,
				formData);
	}

	private void getFormLayout(final Form form) {
		FormManage.getInstance(TaskActivity.this)
				.getCustomerFormLayout(form,
						formManageCallback.getCallbackId(),
						Module.task);
	}

	private void getFormData1(String FormId, String formData) {
		FormManage.getInstance(TaskActivity.this).getFreeFormData(
				FormId,
				formManageCallback1.getCallbackId(),
				Module.task, formData);
	}

	private void getFormLayout1(final Form form) {
		FormManage.getInstance(TaskActivity.this)
				.getCustomerFormLayout(form,
						formManageCallback1.getCallbackId(),
						Module.task);
	}

	private void setEmptyFormfield(Flowform from, boolean isData) {

		if (customView != null) {
			filedLayout.removeView(customView);
		}

		customView = new CustomView(TaskActivity.this, from, isData, caneidt(),
				from.getFrom().getId(), Module.task);

		customView.setCustomViewListenter(customViewListenter);

		customView.initData();
		filedLayout.addView(customView);
		if (filedLayout.getParent() == mHideLayout) {
			invalidateHideLayout();
		}
	}

	private void setEmptyFormfield1(Flowform from, boolean isData) {

		if (customView1 != null) {
			filedLayout1.removeView(customView1);
		}
		customView1 = new CustomView(TaskActivity.this, from, isData, this
				.caneidt(), from.getFrom().getId(), Module.task);

		customView1.setCustomViewListenter(customViewListenter1);

		customView1.initData();
		filedLayout1.addView(customView1);
		if (filedLayout1.getParent() == mHideLayout) {
			invalidateHideLayout();
		}
	}

	public boolean caneidt() {
		if (mTaskInfo != null) {
			return mTaskInfo.canEditBaseInfo();
		}
		return false;
	}

	/**
	 * 转换图片路径为可显示的地址
	 */
	private String resolveNetworkImage(String CommentContent) {
		List<String> imageList = HtmlUtil.getImgSrc(CommentContent);
		List<String> dataList = new ArrayList<String>();
		String session = "jsessionid="
				+ SharedPreferencesUtil.getSessionId(mContext);
		for (String sreing : imageList) {
			if (sreing.contains("?")) {
				sreing += "&" + session;
				dataList.add(sreing);
			} else {
				sreing += "?" + session;
				dataList.add(sreing);
			}
		}
		for (int i = 0; i < imageList.size(); i++) {
			CommentContent = CommentContent.replace(imageList.get(i),
					dataList.get(i));
		}
		return CommentContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		register();
		FormManage.getInstance(this).regFlowManageListener(formManageCallback);
		FormManage.getInstance(this).regFlowManageListener(formManageCallback1);
		mHandler = new MyHandler(this);

		taskManage = TaskManage.getInstance(this.getApplicationContext());
		taskManage.regTaskManageListener(taskManageCallback);

		mainlineManage = MainlineManage.getInstance(this.getApplicationContext());
		mainlineManage.regMainlineManageListener(mainlineManageCallback);

		mUrgeManage = UrgeManage.getInstance(this.getApplicationContext());
		mUrgeManage.regUrgeManageListener(urgeCallback);

		tagManage = TagManage.getInstance(this.getApplicationContext());
		tagManage.regTagManageListener(tagManageCallback);

		employeeManage = EmployeeManage.getInstance(this.getApplicationContext());
		employeeManage.regEmployeeManageListener(employeeManageCallback);

		watchingManage = WatchingManage.getInstance(mContext);
		mFragmentManager = getSupportFragmentManager();

		fileManage = FileManage.getInstance(this.getApplicationContext());
		fileManage.regFileManageListener(fileManageCallback);

		tmsNoticeDao = TmsNoticeDao.getInstance(this.getApplicationContext());

		Intent intent = getIntent();
		Uri uri = intent.getData();
		Task task;
		if (uri != null) {
			mTaskId = uri.getQueryParameter("id");
			task = null;
		} else {
			mTaskId = intent.getStringExtra("TASK_ID");
			isFromSubTaskList = intent.getBooleanExtra(
					"EXTRA_IS_FROM_SUBTASK_LIST", false);
			task = (Task) intent
					.getSerializableExtra("EXTRA_TASK_INFO_OBJECT");
		}
		if (TextUtils.isEmpty(mTaskId)) {
			this.finish();
			return;
		}

		UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(mTaskId,
				Module.task);
		mUiSettingList = SharedPreferencesUtil.getTaskUiSetting(mContext);
		initialize();

		if (task != null) {
			if (!TextUtils.isEmpty(task.getName())) {
				mTextViewTaskTitle.setText(task.getName());
			}
			if (!TextUtils.isEmpty(task.getTailnum())) {
				mTailNumber.setText(task.getTailnum());
			}

			if (task.getCreator() != null
					&& !TextUtils.isEmpty(task.getCreator().getUsername())) {
				mTextViewTaskCreator.setText(task.getCreator().getUsername());
			}
			if (task.getCreateTime() != 0) {
				mTextViewTime.setText(Utility.getDateDisplay(task
						.getCreateTime()));
			}
			setTaskProgress(task);
			if (task.getManager() != null) {
				mManagerView.getContentLayout().removeAllViews();
				mManagerView.getContentLayout().addView(setupPersonView(task.getManager()));
				mManagerView.setContentVisibility(View.GONE);
				// 判断是否可以修改负责人
				if (!task.canEditManager()) {
					mManagerView.setMoreIconVisibility(View.INVISIBLE);
				}
			}
		}
		if (mTaskInfo == null) {
			mTaskInfo = new Task();
			mTaskInfo.setDueDate(Utility.getDayStartTime(Task.TaskType.memo));
			mTaskInfo.setId(mTaskId);
		}
		mTimer = new Timer();

		timerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		mTimer.schedule(timerTask, 10 * 60 * 1000, 10 * 60 * 1000);

		feedbackFragment = CommentFragment.newInstance(mTaskId, Module.task,
				detailView);
		if (savedInstanceState != null) {
			// 恢复 fragment 页面
			fragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		} else {
			addCommentFragment();
		}
		startAudioService();

		bindEvents();
		String userID = SharedPreferencesUtil.getLoginUserId(mContext);
		taskManage.queryIsCreatorSuper(taskManageCallback.getCallbackId(),
				mTaskId, userID);
		getPrePostTask();
		showManagerGuide();
	}

	private void showManagerGuide() {
		mManagerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mManagerView.getHeight() == 0
						|| mManagerView.getWidth() == 0) {
					return;
				}
				showGuideDialog(TaskActivity.this, mManagerView, "task_manager", null);
				mManagerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	private void setFinishStatus() {
		mFinishStatus.setVisibility(View.GONE);
		if (mTaskInfo.isIfInReview()) {
			mFinishStatus.setVisibility(View.VISIBLE);
			mFinishStatus.setText(getResources().getString(R.string.task_ing));
		} else if (mTaskInfo.getTaskReviewRecords() != null
				&& mTaskInfo.getTaskReviewRecords().size() > 0) {

			boolean ifRefused = false;

			for (int i = 0; i < mTaskInfo.getTaskReviewRecords().size(); i++) {
				TaskReviewRecords tmpTaskReviewRecords = (TaskReviewRecords) mTaskInfo
						.getTaskReviewRecords().get(i);
				if (tmpTaskReviewRecords != null
						&& !TextUtils.isEmpty(tmpTaskReviewRecords
								.getOperatingStatus())
						&& tmpTaskReviewRecords.getOperatingStatus().equals(
								"refused")) {
					ifRefused = true;
					break;
				}
			}

			if (ifRefused) {
				mFinishStatus.setVisibility(View.VISIBLE);
				mFinishStatus.setText(getResources().getString(
						R.string.task_refuse));
			} else {
				mFinishStatus.setVisibility(View.VISIBLE);
				mFinishStatus.setText(getResources().getString(
						R.string.task_agree));
			}

		}
	}

	/**
	 * 获取前后任务
	 */
	private void getPrePostTask() {
		taskManage.getPreTasks(taskManageCallback.getCallbackId(), mTaskId);
		taskManage.getAfterTasks(taskManageCallback.getCallbackId(), mTaskId);
		getTaskUiSetting();
		if (!Utility.isConnnection(mContext)) {

			Subscriber<Task> subscriber = new Subscriber<Task>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(Task t) {
					showProgressDialog(false);
					mTaskInfo = t;
					initUIFromTaskInfo();
				}
			};

			compositeSubscription.add(taskManage.rxLoadSingleTask(mTaskId)
					.subscribe(subscriber));
		}
	}

	private void setTaskProgress(Task task) {
		if (task == null) {
			return;
		}
		if (!TextUtils.isEmpty(task.getProgress())) {
			try {
				double sd = Double.parseDouble(task.getProgress());
				int ls = (int) (sd * 100);
				mSeekBarkValue.setText(ls + "%");
				mSeekBar.setProgress(ls);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static class MyHandler extends Handler {
		WeakReference mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TaskActivity theActivity = (TaskActivity) mActivity.get();
			if (msg.what == 1) {
				theActivity.getTaskInfo();
			}
		}
	}

	private BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();

			showProgressDialog(false);
			isAudioPlay = false;
			isAudioDownLoading = false;

		}

		@Override
		public void onUploadSuccess(String callbackId, String requestPath,
				Attachment attachment) {
			super.onUploadSuccess(callbackId, requestPath, attachment);
			if (uploadPath != null) {
				if (uploadPath.contains(requestPath)) {

					if (mTaskInfo.getAttachments() != null) {
						mTaskInfo.getAttachments().size();
						mTaskInfo.getAttachments().add(attachment);
					}
					showMessage(getString(R.string.message_file_upload_success));

				}

			}
		}

		@Override
		public void onUploadError(String callbackId, String requestPath) {
			super.onUploadError(callbackId, requestPath);
			showMessage(getString(R.string.comment_attachment_upload_failed));
		}

		@Override
		public void onDownloadSuccess(String callbackId, String path) {
			super.onDownloadSuccess(callbackId, path);
			if (isAudioPlay && !TextUtils.isEmpty(path)) {
				mAudioPlayView.setPath(path);
				mAudioPlayView.playOrPause();

			}
		}

		@Override
		public void onDownloadError(String callbackId) {
			super.onDownloadError(callbackId);
			if (isAudioPlay) {
				showMessage(R.string.play_fail);
			}
		}
	};

	@Override
	protected void onToolbarDoubleClick() {
		feedbackFragment.smoothScrollToTop();
	}

	private void showPopWindow(String message) {
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow(this.mAlertView,
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, false);
			int[] p = new int[2];
			mAlertView.measure(0, 0);
			int mMeasuredWidth = mAlertView.getMeasuredWidth();
			int mMeasuredHeight = mAlertView.getMeasuredHeight();
			mSeekBar.getLocationOnScreen(p);
			mPopWindow.showAtLocation(mSeekBar, Gravity.NO_GRAVITY, p[0]
					+ (mSeekBar.getWidth() / 2) - (mMeasuredWidth / 2), p[1]
					- mMeasuredHeight - 120);

			mAlertTextView.setText(message);
		} else {
			mAlertTextView.setText(message);
		}
	}

	private void dismissPopWindow() {
		if (mPopWindow != null) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
	}

}
