package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;

import java.util.ArrayList;

/**
 * Picks one text of a list ("DATA_LIST", titled "TITLE", the current one "DATA_SELECT" checked).
 * The choice comes back as "DATA_SELECT" together with the other extras the caller passed.
 */
public class SelectListDataActivity extends SwipeBaseActivity {

	private ArrayList<String> mData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		String title = getIntent().getStringExtra("TITLE");
		setCustomTitle(!TextUtils.isEmpty(title) ? title : "");
		ArrayList<String> data = getIntent().getStringArrayListExtra("DATA_LIST");
		if (data != null) {
			mData = data;
		}
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, mData));
		int selected = mData.indexOf(getIntent().getStringExtra("DATA_SELECT"));
		if (selected >= 0) {
			listView.setItemChecked(selected, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				if (getIntent().getExtras() != null) {
					data.putExtras(getIntent().getExtras());
				}
				data.putExtra("DATA_SELECT", mData.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
