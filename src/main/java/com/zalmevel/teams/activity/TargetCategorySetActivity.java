package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.MainlineCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The project categories (mainline groups): add one from the menu, rename or delete one with a
 * long press (MainlineManage).
 */
public class TargetCategorySetActivity extends SwipeBaseActivity {

	private static final int MENU_ADD = 1;

	private final List<MainlineCategory> mCategories = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private MainlineManage mMainlineManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.mainline_category_setting);
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MainlineCategory category = mCategories.get(position);
				new AlertDialog.Builder(mContext)
						.setItems(new CharSequence[]{getString(R.string.edit), getString(R.string.delete)},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == 0) {
											askName(category);
										} else {
											mMainlineManage.deleteMainlineGroup(callback.getCallbackId(), category.getId());
										}
									}
								})
						.show();
				return true;
			}
		});
		mMainlineManage = MainlineManage.getInstance(this);
		mMainlineManage.regMainlineManageListener(callback);
		load();
	}

	private void load() {
		mMainlineManage.queryMainlineGroups(callback.getCallbackId());
	}

	/**
	 * Asks a name: a new category when category is null, else its new name.
	 */
	private void askName(final MainlineCategory category) {
		final EditText input = new EditText(this);
		if (category != null) {
			input.setText(category.getName());
		}
		new AlertDialog.Builder(this)
				.setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							return;
						}
						if (category == null) {
							mMainlineManage.addMainlineGroup(callback.getCallbackId(), name);
						} else {
							mMainlineManage.updateGroupName(callback.getCallbackId(), name, category.getId());
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0, R.string.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			askName(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseMainlineManageCallback callback = new BaseMainlineManageCallback() {
		@Override
		public void onQueryMainlineCategorys(long callBackId, ArrayList<MainlineCategory> data) {
			if (callBackId != getCallbackId()) {
				return;
			}
			mCategories.clear();
			mAdapter.clear();
			if (data != null) {
				mCategories.addAll(data);
				for (MainlineCategory category : data) {
					mAdapter.add(category.getName());
				}
			}
		}

		@Override
		public void onAddMainlineGroupSuccess(long msgId) {
			if (msgId == getCallbackId()) {
				load();
			}
		}

		@Override
		public void onDeleteMainlineGroupSuccess(long msgId) {
			if (msgId == getCallbackId()) {
				load();
			}
		}

		@Override
		public void onUpdateGroupNameSuccess(long callbackId) {
			if (callbackId == getCallbackId()) {
				load();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMainlineManage.unRegMainlineManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
