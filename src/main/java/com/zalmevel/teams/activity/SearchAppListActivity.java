package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.listener.OnAppItemClick;
import com.zalmevel.teams.logic.AppListManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the app list by name; a result opens its app as the app list does.
 */
public class SearchAppListActivity extends SwipeBaseActivity {

	private final List<AppModule> mAllModules = new ArrayList<>();
	private final List<AppModule> mResults = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;

	public static void launch(Context context) {
		Intent intent = new Intent(context, SearchAppListActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof android.app.Activity) {
			((android.app.Activity) context).overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText searchView = new EditText(this);
		searchView.setSingleLine(true);
		searchView.setHint(R.string.str_menu_search);
		ListView listView = new ListView(this);
		root.addView(searchView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(root);
		setCustomTitle(R.string.str_menu_search);

		mAllModules.addAll(AppListManage.getInstance(this).loadAppModules());
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		final OnAppItemClick onAppItemClick = new OnAppItemClick(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onAppItemClick.onClick(mResults.get(position));
			}
		});
		searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		search("");
	}

	private void search(String keyword) {
		mResults.clear();
		mAdapter.clear();
		for (AppModule module : mAllModules) {
			if (TextUtils.isEmpty(keyword)
					|| (module.getName() != null && module.getName().toLowerCase().contains(keyword.toLowerCase()))) {
				mResults.add(module);
				mAdapter.add(module.getName());
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
