package com.zalmevel.teams.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;

/**
 * 非图片附件的信息页：文件名、大小、类型；下载后用系统中能打开该类型的应用打开
 */
public class FileInfoFragment extends BaseFragment {

	private static final String EXTRA_FILE_INFO = "FILE_INFO";

	private Attachment mAttachment;
	private FileManage mFileManage;
	private Button mBtnDownload;

	public static FileInfoFragment newInstance(Attachment attachment) {
		FileInfoFragment fragment = new FileInfoFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_FILE_INFO, attachment);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mAttachment = (Attachment) getArguments().getSerializable(EXTRA_FILE_INFO);
		}
		mFileManage = FileManage.getInstance(getActivity());
		mFileManage.regFileManageListener(mCallback);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(padding, padding, padding, padding);
		TextView tvName = new TextView(getActivity());
		tvName.setTextSize(18);
		tvName.setGravity(Gravity.CENTER);
		TextView tvInfo = new TextView(getActivity());
		tvInfo.setGravity(Gravity.CENTER);
		tvInfo.setPadding(0, padding / 2, 0, padding);
		mBtnDownload = new Button(getActivity());
		mBtnDownload.setText(R.string.documentdownload);
		root.addView(tvName);
		root.addView(tvInfo);
		root.addView(mBtnDownload);
		if (mAttachment != null) {
			setCustomTitle(mAttachment.getName());
			tvName.setText(mAttachment.getName());
			tvInfo.setText(FileUtils.getReadableFileSize((int) mAttachment.getSize())
					+ (mAttachment.getType() == null ? "" : "  " + mAttachment.getType()));
		}
		mBtnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAttachment == null) {
					return;
				}
				File file = new File(FileUtils.getDocumentsPath() + File.separator + mAttachment.getId());
				if (file.exists()) {
					openFile(file);
				} else {
					mBtnDownload.setEnabled(false);
					mBtnDownload.setText(R.string.downloading_file);
					mFileManage.download(mAttachment.getId());
				}
			}
		});
		return root;
	}

	private void openFile(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider), file),
				FileUtils.getMimeType(getActivity(), new File(mAttachment.getName())));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private final BaseFileManegeCallback mCallback = new BaseFileManegeCallback() {
		@Override
		public void onDownloadSuccess(String key, String filePath) {
			super.onDownloadSuccess(key, filePath);
			if (mAttachment == null || !mAttachment.getId().equals(key) || mBtnDownload == null) {
				return;
			}
			mBtnDownload.setEnabled(true);
			mBtnDownload.setText(R.string.documentdownload);
			openFile(new File(filePath));
		}

		@Override
		public void onDownloadError(String errorMessage) {
			super.onDownloadError(errorMessage);
			if (mBtnDownload != null) {
				mBtnDownload.setEnabled(true);
				mBtnDownload.setText(R.string.documentdownload);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFileManage.unRegFileManageListener(mCallback);
	}
}
