/*
 * Lets the user reorder app groups by dragging and show or hide them by tapping, then hands the
 * edited list back to the caller. launch copies the groups into the intent, and initialize loads
 * that copy into the list the adapter shares. The click and drop listeners change that same list
 * in place and then notify the adapter. Back returns the list with RESULT_OK, while the home
 * button returns RESULT_CANCELED with no data.
 */
package com.zalmevel.teams.applist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.applist.adapter.AppListGroupSettingAdapter;
import com.zalmevel.teams.applist.custom.DragView;
import com.zalmevel.teams.applist.modle.AppListGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppGroupSettingActivity extends BaseActivity {
	private DragView mListView;
	private ArrayList<AppListGroup> mMenuGroupList = new ArrayList<AppListGroup>();
	/**
	 * The adapter holds this same list instance, so every later change must edit it in place
	 * rather than assign a new list to the field.
	 */
	private AppListGroupSettingAdapter mAdapter = new AppListGroupSettingAdapter(mMenuGroupList);
	private Comparator<AppListGroup> mAppGroupComparator = new AppListGroup.AppGroupComparator();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_group_setting);
		setCustomTitle(R.string.title_app_group_setting);
		initialize();
		bindEvent();
	}
	
	/**
	 * Copies are sent instead of the caller's objects, so edits here reach the caller only through
	 * the result; each copy carries just id, visibility, order and name, with no modules.
	 */
	static void launch(Activity context,List<AppListGroup> menuGroupList,int requestCode){
		Intent i = new Intent(context,AppGroupSettingActivity.class);
		ArrayList<AppListGroup> list = new ArrayList<AppListGroup>();
		for(AppListGroup group:menuGroupList){
			AppListGroup newGroup = new AppListGroup();
			newGroup.setId(group.getId());
			newGroup.setVisible(group.isVisible());
			newGroup.setOrder(group.getOrder());
			newGroup.setName(group.getName());
			list.add(newGroup);
		}
		i.putParcelableArrayListExtra("EXTRA_LIST", list);
		context.startActivityForResult(i, requestCode);
		context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	private void initialize() {
		mListView = (DragView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		ArrayList<AppListGroup> list = getIntent().getParcelableArrayListExtra("EXTRA_LIST");
		mMenuGroupList.clear();
		mMenuGroupList.addAll(list);
		// Sorting with AppGroupComparator puts the copied groups into display order before the
		// first draw.
		Collections.sort(mMenuGroupList,mAppGroupComparator);
		mAdapter.notifyDataSetChanged();
	}

	private void bindEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppListGroup menuGroup = mAdapter.getItem(position);
				if (menuGroup != null) {
					// The list is sorted again after the toggle because the comparator may move
					// the group to another position.
					menuGroup.setVisible(!menuGroup.isVisible());
					Collections.sort(mMenuGroupList, mAppGroupComparator);
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		mListView.setOnDragerListener(new DragView.OnDragerListener() {

			@Override
			public void onDrop(Object data, int position) {
				AppListGroup group = (AppListGroup) data;
				AppListGroup dragGroup = mAdapter.getItem(position);
				// A drop is applied only when both the dragged group and the group at the drop
				// position are visible; otherwise nothing changes.
				if (group.isVisible() && dragGroup.isVisible()) {
					mMenuGroupList.remove(group);
					mMenuGroupList.add(position, group);
					// Orders are renumbered 0 to n-1 from list positions. For example, moving the
					// group at index 3 to index 0 gives it order 0 and shifts the groups formerly
					// at 0 to 2 to orders 1 to 3.
					for (int i = 0; i < mMenuGroupList.size(); i++) {
						mMenuGroupList.get(i).setOrder(i);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mListView.stopDrag();
			checkSettingChanged();
			// Returning true consumes the key, so the framework's own back handling does not run
			// after the result has been set.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			mListView.stopDrag();
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void checkSettingChanged(){
		Intent data = new Intent();
		data.putParcelableArrayListExtra("EXTRA_LIST", mMenuGroupList);
		setResult(RESULT_OK,data);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

}
