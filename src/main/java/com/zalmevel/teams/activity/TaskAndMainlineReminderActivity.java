package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.TaskAndMainlineReminder;

import java.util.ArrayList;
import java.util.List;

/**
 * When a task or project reminds before its end: one of TaskAndMainlineReminder, the current one
 * ("TASKANDMAINLINEREMINDER") checked; the choice comes back by name under the same key.
 */
public class TaskAndMainlineReminderActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.remind_time);
		final TaskAndMainlineReminder[] reminders = TaskAndMainlineReminder.values();
		List<String> labels = new ArrayList<>();
		int selected = -1;
		String current = getIntent().getStringExtra("TASKANDMAINLINEREMINDER");
		for (int i = 0; i < reminders.length; i++) {
			labels.add(getString(reminders[i].getDescription()));
			if (reminders[i].name().equals(current)) {
				selected = i;
			}
		}
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
		if (selected >= 0) {
			listView.setItemChecked(selected, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("TASKANDMAINLINEREMINDER", reminders[position].name());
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
