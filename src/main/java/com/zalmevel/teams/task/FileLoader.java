package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the files and folders of one directory for the file picker.
 */
public class FileLoader extends AsyncTaskLoader<List<File>> {

	private List<File> mData;
	private String mPath;

	public FileLoader(Context context, String path) {
		super(context);
		mPath = path;
	}

	@Override
	public List<File> loadInBackground() {
		ArrayList<File> files = new ArrayList<File>();
		File dir = new File(mPath);
		// Hidden entries are left out; folders come first, then files, each by name.
		File[] list = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return !file.isHidden() && file.canRead();
			}
		});
		if (list != null) {
			files.addAll(Arrays.asList(list));
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					if (lhs.isDirectory() != rhs.isDirectory()) {
						return lhs.isDirectory() ? -1 : 1;
					}
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});
		}
		return files;
	}

	@Override
	public void deliverResult(List<File> data) {
		if (isReset()) {
			return;
		}
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			// Deliver any previously loaded data immediately.
			deliverResult(mData);
		}
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		mData = null;
	}
}
