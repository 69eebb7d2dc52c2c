package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.FileListFragment;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Browses the device's folders with FileListFragment (one per folder, Back goes up) and returns
 * the checked files as "EXTRA_SELECTED_PATH". "isSingleSelected" allows one file only.
 */
public class FileChooserActivity extends SwipeBaseActivity {

	private static final int MENU_DONE = 1;

	private final ArrayList<String> mSelectedPaths = new ArrayList<>();
	private boolean isSingleSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		setCustomTitle(R.string.file_select);
		isSingleSelected = getIntent().getBooleanExtra("isSingleSelected", false);
		SharedPreferencesUtil.saveData(this, "is_single_selected", isSingleSelected);
		if (savedInstanceState == null) {
			String path = FileUtils.getSDPATH();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment,
							FileListFragment.newInstance(path, mSelectedPaths, isSingleSelected), path)
					.commit();
		}
	}

	/**
	 * A folder opens over the current one.
	 */
	public void onFileSelected(File file) {
		if (file == null || !file.isDirectory()) {
			return;
		}
		String path = file.getAbsolutePath();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_fragment,
						FileListFragment.newInstance(path, mSelectedPaths, isSingleSelected), path)
				.addToBackStack(path)
				.commitAllowingStateLoss();
	}

	public void addSelectedPath(String path) {
		if (path != null && !mSelectedPaths.contains(path)) {
			mSelectedPaths.add(path);
		}
	}

	public void rmSelectedPath(String path) {
		mSelectedPaths.remove(path);
	}

	/**
	 * Single choice: every path but the given one is dropped.
	 */
	public void removeAllPath(String path) {
		boolean keep = path != null && mSelectedPaths.contains(path);
		mSelectedPaths.clear();
		if (keep) {
			mSelectedPaths.add(path);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			Intent data = new Intent();
			data.putStringArrayListExtra("EXTRA_SELECTED_PATH", new ArrayList<>(mSelectedPaths));
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}
}
