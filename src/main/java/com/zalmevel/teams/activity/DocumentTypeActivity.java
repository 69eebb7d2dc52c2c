package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks document types (the names of R.array.document_type) for the document filter; the current
 * ones ("SELECT_TYPE") come checked and the choice comes back under the same key. With
 * "SINGLE_CHOICE" a tap picks one and returns.
 */
public class DocumentTypeActivity extends SwipeBaseActivity {

	private static final int MENU_DONE = 1;

	private List<String> mTypes;
	private ListView mListView;
	private boolean isSingleChoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		setCustomTitle(R.string.filter_document_type);
		isSingleChoice = getIntent().getBooleanExtra("SINGLE_CHOICE", false);
		mTypes = Arrays.asList(getResources().getStringArray(R.array.document_type));
		mListView.setAdapter(new ArrayAdapter<>(this, isSingleChoice
				? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice, mTypes));
		mListView.setChoiceMode(isSingleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		ArrayList<String> selected = getIntent().getStringArrayListExtra("SELECT_TYPE");
		if (selected != null) {
			for (String type : selected) {
				int index = mTypes.indexOf(type);
				if (index >= 0) {
					mListView.setItemChecked(index, true);
				}
			}
		}
		if (isSingleChoice) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					returnSelection();
				}
			});
		}
	}

	private void returnSelection() {
		ArrayList<String> selected = new ArrayList<>();
		for (int i = 0; i < mTypes.size(); i++) {
			if (mListView.isItemChecked(i)) {
				selected.add(mTypes.get(i));
			}
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("SELECT_TYPE", selected);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isSingleChoice) {
			menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			returnSelection();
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
