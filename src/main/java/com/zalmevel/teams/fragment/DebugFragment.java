/*
 * A debug settings screen. It switches a stored debug flag on and off and sends diagnostic files
 * to the helper chat target through the IM client as a zip file message: IM data and logs, the
 * attendance log, or crash reports. Each send writes its zip into the storage root under a
 * millisecond-timestamp name and deletes the zip only after the send reports success. Views are
 * bound with ButterKnife in onCreateView and released in onDestroyView. The screen also shows the
 * statistics SDK's test device id when one exists and can copy it to the clipboard.
 */
package com.zalmevel.teams.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.util.ZipUtils;
import com.zalmevel.teams.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DebugFragment extends BaseFragment {

	@BindView(R.id.debug_mode_switch)
	CommonFieldView debugModeSwitch;
	@BindView(R.id.send_im_log)
	LinearLayout sendImLog;
	@BindView(R.id.send_attendance_log)
	TextView sendAttendanceLog;
	@BindView(R.id.send_crash_log)
	TextView sendCrashLog;
	@BindView(R.id.btn_btj_device_id)
	TextView mBtnBtjDeviceId;
	@BindView(R.id.tv_btj_device_id)
	TextView mTvBtjDeviceId;
	@BindView(R.id.ll_btj_device_id)
	LinearLayout mLlBtjDeviceId;
	/**
	 * Handle returned by ButterKnife.bind; onDestroyView releases it.
	 */
	Unbinder unbinder;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_debug, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCustomTitle(R.string.debug_mode);
		// The switch shows the stored preference each time the view is created.
		debugModeSwitch.setChecked(SharedPreferencesUtil.isDebugModeEnable());
		String testDeviceId = StatService.getTestDeviceId(getActivity());
		// The row is shown only when StatService returns a non-empty test id.
		mLlBtjDeviceId.setVisibility(TextUtils.isEmpty(testDeviceId) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(testDeviceId)) {
			mTvBtjDeviceId.setText(testDeviceId);
		}
	}

	@OnClick(R.id.debug_mode_switch)
	void switchDebugMode() {
		// The new value is taken from the stored flag rather than from the switch, so the two stay
		// in step. WLog.setDebug is called only when debug mode is turned on.
		boolean b = !SharedPreferencesUtil.isDebugModeEnable();
		debugModeSwitch.setChecked(b);
		SharedPreferencesUtil.switchDebugMode(b);
		if (b) {
			WLog.setDebug(mContext);
		}
	}

	@OnClick(R.id.send_im_log)
	void sendImLog() {
		try {
			// The timestamp name keeps repeated sends from writing over one another's zip.
			File file = new File(FileUtils.getRootPath() + File.separator + System.currentTimeMillis() + ".zip");
			List<File> files = new ArrayList<>();
			File documentFile = new File(AppUtils.getDocumentDir(mContext));
			// Only paths that exist are added to the zip.
			if (documentFile.exists()) {
				files.add(documentFile);
			}
			File dbFile = new File(AppUtils.getAppDir(mContext) + File.separator + "EtImDbData");
			if (dbFile.exists()) {
				files.add(dbFile);
			}
			File imLogFile = new File(AppUtils.getAppDir(mContext) + File.separator + "EtImLog");
			if (imLogFile.exists()) {
				files.add(imLogFile);
			}
			ZipUtils.zipFiles(files, file);
			ChatTarget helperMsgTarget = ChatTarget.getHelperMsgTarget();
			// The catch below covers failures while zipping and while starting the send. Later
			// failures arrive through onError.
			WeaverIMClient.getInstance().sendMessage(helperMsgTarget, MsgObject.getFileObject(file, file.getName()), new SendMessageCallback() {
				@Override
				public void onError(ErrorMsg errorMsg) {
					showMessage(R.string.send_fail);
				}

				@Override
				public void onMessageAction(MessageAction messageAction, UIMessage uiMessage) {
					// Only a success status is acted on, and the zip is deleted only then; any
					// other status is ignored.
					if (messageAction.status == MessageAction.MessageStatus.success) {
						showMessage(R.string.send_success);
						FileUtils.deleteFile(file.getPath());
						WeaverIM.broadcastMessageSend(mContext, helperMsgTarget, uiMessage);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(R.string.send_fail);
		}
	}

	@OnClick(R.id.send_attendance_log)
	void sendAttendanceLog() {
		// A missing log file gives a file-not-exists message, and no zip is made.
		File logFile = new File(AttendanceLogger.DIRECTORY + File.separator + "attendance.log");
		if (logFile.exists()) {
			final File file = new File(FileUtils.getRootPath() + File.separator + System.currentTimeMillis() + ".zip");
			try {
				ZipUtils.zipFile(logFile, file);
				final ChatTarget helperMsgTarget = ChatTarget.getHelperMsgTarget();
				// The zip is sent under the display name "attendance.log" rather than its
				// timestamp file name.
				WeaverIMClient.getInstance().sendMessage(helperMsgTarget, MsgObject.getFileObject(file, "attendance.log"), new SendMessageCallback() {
					@Override
					public void onError(ErrorMsg errorMsg) {
						showMessage(R.string.send_fail);
					}

					@Override
					public void onMessageAction(MessageAction messageAction, UIMessage uiMessage) {
						if (messageAction.status == MessageAction.MessageStatus.success) {
							showMessage(R.string.send_success);
							FileUtils.deleteFile(file.getPath());
							WeaverIM.broadcastMessageSend(mContext, helperMsgTarget, uiMessage);
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				showMessage(R.string.send_fail);
			}
		} else {
			showMessage(R.string.str_file_not_exists);
		}
	}

	@OnClick(R.id.send_crash_log)
	void sendCrashLog() {
		// Listing and zipping the crash files run on an AsyncTask background thread. A missing or
		// empty crash directory ends the task without any message.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				final File crashDir = new File(FileUtils.getCrashDir());
				File[] files = crashDir.listFiles();
				if (files != null && files.length > 0) {
					final File file = new File(FileUtils.getRootPath() + File.separator + System.currentTimeMillis() + ".zip");
					try {
						ZipUtils.zipFiles(Arrays.asList(files), file);
						final ChatTarget helperMsgTarget = ChatTarget.getHelperMsgTarget();
						WeaverIMClient.getInstance().sendMessage(helperMsgTarget, MsgObject.getFileObject(file, file.getName()), new SendMessageCallback() {
							@Override
							public void onError(ErrorMsg errorMsg) {
								showMessage(R.string.send_fail);
							}

							@Override
							public void onMessageAction(MessageAction messageAction, UIMessage uiMessage) {
								if (messageAction.status == MessageAction.MessageStatus.success) {
									showMessage(R.string.send_success);
									// On success, both the crash directory and the zip are passed
									// to FileUtils.deleteFile.
									FileUtils.deleteFile(crashDir.getPath());
									FileUtils.deleteFile(file.getPath());
									WeaverIM.broadcastMessageSend(mContext, helperMsgTarget, uiMessage);
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Creates a new DebugFragment on each call.
	 */
	public static class DebugFragmentProvider implements FragmentProvider {

		@Override
		public Fragment newFragment() {
			return new DebugFragment();
		}
	}

	@OnClick(R.id.btn_btj_device_id)
	public void onViewClicked() {
		// Copies whatever text the device-id view shows, and a toast reports whether copying
		// succeeded.
		boolean isCopy = copy(mTvBtjDeviceId.getText().toString());
		Toast.makeText(getActivity(), isCopy ? getString(R.string.already_copy_success) : getString(R.string.copy_fail), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * 复制
	 */
	private boolean copy(String content) {
		// Any exception, including a null activity when the fragment is detached, makes copy
		// return false.
		try {
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText("Label", content);
			cmb.setPrimaryClip(mClipData);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
