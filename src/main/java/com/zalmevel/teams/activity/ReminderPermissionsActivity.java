package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Who gets the reminder of a task or project: participants, manager, creator (the current choice
 * is the text "personPosition"). The checked labels come back as "REMINDERPERMISSIONACTIVITY".
 */
public class ReminderPermissionsActivity extends SwipeBaseActivity {

	private static final int MENU_DONE = 1;

	private List<String> mLabels;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		setCustomTitle(R.string.remind_person);
		mLabels = Arrays.asList(getString(R.string.join_user), getString(R.string.filter_manager),
				getString(R.string.filter_creator));
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mLabels));
		String current = getIntent().getStringExtra("personPosition");
		for (int i = 0; i < mLabels.size(); i++) {
			mListView.setItemChecked(i, !TextUtils.isEmpty(current) && current.contains(mLabels.get(i)));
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
			ArrayList<String> checked = new ArrayList<>();
			for (int i = 0; i < mLabels.size(); i++) {
				if (mListView.isItemChecked(i)) {
					checked.add(mLabels.get(i));
				}
			}
			Intent data = new Intent();
			data.putExtra("REMINDERPERMISSIONACTIVITY", checked);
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
