package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * The projects an item ("EXTRA_TARGET_ID" of "EXTRA_MODULE") is linked to
 * ("EXTRA_CUSTOMERDETAILINFO_NEW"). With edit rights ("EXTRA_CAN_EDIT", or "EXTRA_PERMISSION"
 * above 1) every stored project is listed to check or uncheck, and Done returns the checked ids
 * under the same key.
 */
public class CommonRelateProjectActivity extends SwipeBaseActivity {

	private static final int MENU_DONE = 1;

	private final List<Mainline> mMainlines = new ArrayList<>();
	private ListView mListView;
	private boolean canEdit;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		setCustomTitle(R.string.module_project_in_message);
		Intent intent = getIntent();
		canEdit = intent.hasExtra("EXTRA_CAN_EDIT") ? intent.getBooleanExtra("EXTRA_CAN_EDIT", false)
				: intent.getIntExtra("EXTRA_PERMISSION", 0) > 1;
		ArrayList<Mainline> linked = (ArrayList<Mainline>) intent.getSerializableExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
		List<String> linkedIds = new ArrayList<>();
		if (linked != null) {
			for (Mainline mainline : linked) {
				linkedIds.add(mainline.getId());
			}
		}
		if (canEdit) {
			mMainlines.addAll(MainlineManage.getInstance(this).loadAllMainline());
			for (Mainline mainline : linked != null ? linked : new ArrayList<Mainline>()) {
				if (!contains(mainline.getId())) {
					mMainlines.add(mainline);
				}
			}
		} else if (linked != null) {
			mMainlines.addAll(linked);
		}
		List<String> names = new ArrayList<>();
		for (Mainline mainline : mMainlines) {
			names.add(mainline.getName());
		}
		mListView.setAdapter(new ArrayAdapter<>(this, canEdit
				? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, names));
		if (canEdit) {
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			for (int i = 0; i < mMainlines.size(); i++) {
				mListView.setItemChecked(i, linkedIds.contains(mMainlines.get(i).getId()));
			}
		}
		Module module = (Module) intent.getSerializableExtra("EXTRA_MODULE");
		if (module == Module.mainline) {
			setCustomTitle(R.string.module_project_in_message);
		}
	}

	private boolean contains(String id) {
		for (Mainline mainline : mMainlines) {
			if (mainline.getId() != null && mainline.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (canEdit) {
			menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			ArrayList<String> ids = new ArrayList<>();
			for (int i = 0; i < mMainlines.size(); i++) {
				if (mListView.isItemChecked(i)) {
					ids.add(mMainlines.get(i).getId());
				}
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW", ids);
			data.putExtra("EXTRA_TARGET_ID", getIntent().getStringExtra("EXTRA_TARGET_ID"));
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
