package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks the year of the report filter: the last ten years, the current one ("DAYOFWEAK") checked;
 * the choice comes back under the same key.
 */
public class SelectReportFilterYearActivity extends SwipeBaseActivity {

	private static final int YEARS = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.select_year);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		final List<Integer> years = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < YEARS; i++) {
			years.add(thisYear - i);
			names.add(String.valueOf(thisYear - i));
		}
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
		int selected = years.indexOf(getIntent().getIntExtra("DAYOFWEAK", thisYear));
		if (selected >= 0) {
			listView.setItemChecked(selected, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("DAYOFWEAK", years.get(position));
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
