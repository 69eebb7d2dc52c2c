package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.filechoose.model.ParamEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 从手机存储中选择文件：逐级浏览目录（首行返回上一级），点文件勾选（单选模式下点文件即返回）；
 * 确定后以 EXTRA_SELECTED_PATH / paths 返回所选路径，与分类选择页相同
 */
public class FileSelectPhoneFragment extends Fragment {

	private static final String PARENT_ITEM = "..";

	private ParamEntity mParamEntity;
	private boolean isSingle;
	private String mStringFieldId;

	private File mRootDir;
	private File mCurrentDir;
	private final List<File> mFiles = new ArrayList<>();
	private final ArrayList<String> mSelectedPaths = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private ListView mListView;

	public static FileSelectPhoneFragment newInstance(ParamEntity entity) {
		FileSelectPhoneFragment fragment = new FileSelectPhoneFragment();
		Bundle args = new Bundle();
		args.putSerializable("param", entity);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParamEntity = (ParamEntity) getArguments().getSerializable("param");
		}
		if (mParamEntity != null) {
			if (!TextUtils.isEmpty(mParamEntity.getField())) {
				mStringFieldId = mParamEntity.getField();
			}
			isSingle = !mParamEntity.isMutilyMode();
		}
		mRootDir = Environment.getExternalStorageDirectory();
		mCurrentDir = mRootDir;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mListView.setChoiceMode(isSingle ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
		mAdapter = new ArrayAdapter<>(getActivity(),
				isSingle ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice,
				new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onFileClick(position);
			}
		});
		showDir(mCurrentDir);
		return mListView;
	}

	private boolean hasParentItem() {
		return !mCurrentDir.equals(mRootDir) && mCurrentDir.getParentFile() != null;
	}

	private void showDir(File dir) {
		mCurrentDir = dir;
		mFiles.clear();
		File[] files = dir.listFiles();
		if (files != null) {
			List<File> list = new ArrayList<>(Arrays.asList(files));
			// 目录在前，按名称排序，不显示隐藏文件
			list.sort(new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					if (lhs.isDirectory() != rhs.isDirectory()) {
						return lhs.isDirectory() ? -1 : 1;
					}
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});
			for (File file : list) {
				if (!file.isHidden()) {
					mFiles.add(file);
				}
			}
		}
		mAdapter.clear();
		if (hasParentItem()) {
			mAdapter.add(PARENT_ITEM);
		}
		for (File file : mFiles) {
			mAdapter.add(file.isDirectory() ? file.getName() + File.separator : file.getName());
		}
		mAdapter.notifyDataSetChanged();
		refreshChecked();
	}

	private void refreshChecked() {
		if (isSingle) {
			return;
		}
		int offset = hasParentItem() ? 1 : 0;
		if (offset > 0) {
			mListView.setItemChecked(0, false);
		}
		for (int i = 0; i < mFiles.size(); i++) {
			mListView.setItemChecked(i + offset, mSelectedPaths.contains(mFiles.get(i).getAbsolutePath()));
		}
	}

	private void onFileClick(int position) {
		int offset = hasParentItem() ? 1 : 0;
		if (position < offset) {
			showDir(mCurrentDir.getParentFile());
			return;
		}
		File file = mFiles.get(position - offset);
		if (file.isDirectory()) {
			showDir(file);
			return;
		}
		String path = file.getAbsolutePath();
		if (isSingle) {
			mSelectedPaths.clear();
			mSelectedPaths.add(path);
			onConfirmClick();
		} else if (mSelectedPaths.contains(path)) {
			mSelectedPaths.remove(path);
		} else {
			mSelectedPaths.add(path);
		}
		refreshChecked();
	}

	/**
	 * 返回所选文件的路径
	 */
	public void onConfirmClick() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent re = new Intent();
		re.putStringArrayListExtra("EXTRA_SELECTED_PATH", mSelectedPaths);
		if (!TextUtils.isEmpty(mStringFieldId)) {
			re.putExtra("EXTRA_FORMFIELDID", mStringFieldId);
		}
		re.putStringArrayListExtra("paths", mSelectedPaths);
		activity.setResult(Activity.RESULT_OK, re);
		activity.finish();
	}
}
