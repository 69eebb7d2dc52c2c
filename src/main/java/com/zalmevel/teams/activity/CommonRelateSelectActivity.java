package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;
import java.util.List;

/**
 * The related items of a form field or list ("common_relate_revevance_list", titled "title").
 * When editable ("common_relate_iscanedit") an item is removed with a long press; the remaining
 * list comes back as "relevance_list".
 */
public class CommonRelateSelectActivity extends SwipeBaseActivity {

	private final ArrayList<Relevance> mRelevances = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		String title = getIntent().getStringExtra("title");
		setCustomTitle(!TextUtils.isEmpty(title) ? title : "");
		List<Relevance> relevances = (List<Relevance>) getIntent()
				.getSerializableExtra("common_relate_revevance_list");
		if (relevances != null) {
			mRelevances.addAll(relevances);
		}
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names());
		listView.setAdapter(mAdapter);
		if (getIntent().getBooleanExtra("common_relate_iscanedit", false)) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					new AlertDialog.Builder(mContext)
							.setMessage(R.string.delete)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mRelevances.remove(position);
									mAdapter.clear();
									mAdapter.addAll(names());
									setResultList();
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.show();
					return true;
				}
			});
		}
		setResultList();
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (Relevance relevance : mRelevances) {
			names.add(relevance.getTargetName());
		}
		return names;
	}

	private void setResultList() {
		Intent data = new Intent();
		data.putExtra("relevance_list", new ArrayList<>(mRelevances));
		setResult(RESULT_OK, data);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
