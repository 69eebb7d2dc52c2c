/*
 * Lists the files and subfolders of one directory, loading them in the background through
 * FileLoader and the LoaderManager and showing them with checkboxes via FileListAdapter. Tapping a
 * folder passes it to the host activity, which is cast to FileChooserActivity without a check.
 * Tapping a file toggles its checkbox and adds or removes its path both in the adapter and in the
 * activity. In single-selection mode, the last checked row and its path are held in the static
 * fields Constants.mTempViewholder and Constants.mTempPath, which all instances share, so checking
 * a new file unchecks the previous one. The mode flag is static; it is set from the arguments in
 * onCreate and then overwritten from shared preferences in onResume.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.FileChooserActivity;
import com.zalmevel.teams.adapter.FileListAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.task.FileLoader;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 列出文件夹下的文件或目录
 * */

public class FileListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<File>> {
	/**
	 * A single loader per fragment; initLoader reuses a loader with this id if it already exists.
	 */
	private static final int LOADER_ID = 0;
	private FileListAdapter mAdapter;
	private String mPath;
	private ArrayList<String> selectedPaths;
	/**
	 * Static, so every instance reads the value last written by any instance.
	 */
	private static boolean isSingleSelected = false;

	/**
	 * Create a new instance for the given path and already selected paths.
	 */
	public static FileListFragment newInstance(String path,
			ArrayList<String> selectedpath) {
		// This overload stores no "is_single_flag", so Bundle.getBoolean returns false for it and
		// the list opens in multi-selection mode.
		FileListFragment list = new FileListFragment();
		Bundle b = new Bundle();
		b.putString("path", path);
		b.putStringArrayList("selectedpath", selectedpath);
		list.setArguments(b);
		return list;
	}
	/**
	 * Create a new instance for the given path and already selected paths,
	 * with the single selection flag.
	 */
	public static FileListFragment newInstance(String path,
			ArrayList<String> selectedpath,boolean isSingleSelectedflag) {
		FileListFragment list = new FileListFragment();
		Bundle b = new Bundle();
		b.putString("path", path);
		b.putStringArrayList("selectedpath", selectedpath);
		b.putBoolean("is_single_flag", isSingleSelectedflag);
		list.setArguments(b);
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("FileListFragment", "onCreate");
		// Without arguments, the list falls back to the SD card path and an empty selection.
		mPath = getArguments() != null ? getArguments().getString("path")
				: FileUtils.getSDPATH();
		selectedPaths = getArguments() != null ? getArguments().getStringArrayList(
				"selectedpath") : new ArrayList<String>();
		isSingleSelected= getArguments() != null ? getArguments().getBoolean("is_single_flag") : false;
		mAdapter = new FileListAdapter(getActivity(), selectedPaths);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs before super; setListShown(false) keeps the progress indicator up until
		// onLoadFinished delivers data.
		setEmptyText(getString(R.string.empty_directory));
		setListAdapter(mAdapter);
		setListShown(false);
		getListView().setCacheColorHint(
				getResources().getColor(android.R.color.transparent));
		getListView().setDivider(
				getResources().getDrawable(R.color.list_divider));
		// A height of 0 hides the divider even though a drawable was set.
		getListView().setDividerHeight(0);
		getLoaderManager().initLoader(LOADER_ID, null, this);
	
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The preference value replaces the flag read from the arguments in onCreate.
		isSingleSelected = SharedPreferencesUtil.getBoolean(getActivity(), "is_single_selected");
		if(isSingleSelected && mAdapter!=null){
			// In single mode, the remembered temp path is cleared from the adapter's checkboxes
			// and from the activity's selection on every resume.
			mAdapter.resetCheckBox(selectedPaths,Constants.mTempPath);
			((FileChooserActivity) getActivity()).removeAllPath(Constants.mTempPath);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		FileListAdapter adapter = (FileListAdapter) l.getAdapter();
		
		if(!isSingleSelected){//多选模式
		if (adapter != null) {
			File file = (File) adapter.getItem(position);
			// 保存下此次浏览到的路径
			mPath = file.getAbsolutePath();
			if (file.isDirectory()) {
				((FileChooserActivity) getActivity()).onFileSelected(file);
			} else if (v != null) {
				// The adapter stores a FileViewHolder as each row's tag; the checkbox is toggled
				// first and the new state is then written to the adapter, so recycled rows redraw
				// correctly.
				FileListAdapter.FileViewHolder viewholder = (FileListAdapter.FileViewHolder) v.getTag();
				viewholder.getCheckBox().toggle();
				adapter.setSelected(mPath,
						viewholder.getCheckBox().isChecked());
				if (viewholder.getCheckBox().isChecked()) {
					((FileChooserActivity) getActivity())
							.addSelectedPath(mPath);
				} else {
					((FileChooserActivity) getActivity()).rmSelectedPath(mPath);
				}
			}
		}
	}else{//单选模式
		if (adapter != null) {
			File file = (File) adapter.getItem(position);
			// 保存下此次浏览到的路径
			mPath = file.getAbsolutePath();
			if (file.isDirectory()) {
				((FileChooserActivity) getActivity()).onFileSelected(file);
			} else if (v != null) {
				FileListAdapter.FileViewHolder viewholder = (FileListAdapter.FileViewHolder) v.getTag();
				viewholder.getCheckBox().toggle();
				// If a row was checked before, the adapter's checkboxes are reset and
				// removeAllPath is called; a different, still-checked old row is then unchecked
				// and its path removed from the activity.
				if(Constants.mTempViewholder!=null){
					mAdapter.resetCheckBox(selectedPaths,"");
					((FileChooserActivity) getActivity()).removeAllPath(mPath);
					if(Constants.mTempViewholder!=viewholder && Constants.mTempViewholder.getCheckBox().isChecked()){
							Constants.mTempViewholder.getCheckBox().setChecked(false);
							if(!TextUtils.isEmpty(Constants.mTempPath))
							((FileChooserActivity) getActivity()).rmSelectedPath(Constants.mTempPath);
					}
				}
				// The row is remembered only when it ends up checked; unchecking leaves the
				// previous temp row and path in place.
				if(viewholder.getCheckBox().isChecked()){
					Constants.mTempViewholder = viewholder;
					Constants.mTempPath = mPath;
				}
				adapter.setSelected(mPath,
						viewholder.getCheckBox().isChecked());
				if (viewholder.getCheckBox().isChecked()) {
					((FileChooserActivity) getActivity())
							.addSelectedPath(mPath);
				} else {
					((FileChooserActivity) getActivity()).rmSelectedPath(mPath);
				}
			}
		}
	}
	}

	@Override
	public Loader<List<File>> onCreateLoader(int id, Bundle args) {
		// The loader reads the directory as mPath stands when the loader is created; later clicks
		// change mPath but do not restart this loader.
		return new FileLoader(getActivity(), mPath);
	}

	@Override
	public void onLoadFinished(Loader<List<File>> loader, List<File> data) {
		// With the fragment resumed, the list appears with an animation; otherwise it is shown
		// without one.
		mAdapter.setListItems(data);
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<File>> loader) {
		// Clears the adapter on reset, so it keeps no data from the released loader.
		mAdapter.clear();
	}

}
