package com.zalmevel.teams.activity;

import android.app.Activity;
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
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one module linked to an entity ("EXTRA_RELEVANCE_OBJECTS"). With edit permission
 * (above 1) a link can be removed with a long press; the remaining list comes back under the same
 * key.
 */
public class ModifyRelevanceActivity extends SwipeBaseActivity {

	private final ArrayList<Relevance> mRelevances = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private boolean canEdit;

	public static void startModifyRelevanceActivity(Activity activity, int permission,
			String id, List<Relevance> relevances, Module module, Module targetModule,
			int requestCode) {
		Intent intent = new Intent(activity, ModifyRelevanceActivity.class);
		intent.putExtra("EXTRA_PERMISSION", permission);
		intent.putExtra("TASK_ID", id);
		intent.putExtra("EXTRA_RELEVANCE_OBJECTS",
				relevances != null ? new ArrayList<>(relevances) : new ArrayList<Relevance>());
		intent.putExtra("MODULE", module);
		intent.putExtra("EXTRA_TARGET_MODULE", targetModule);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	/**
	 * Form for entities that keep their permission as text.
	 */
	public static void startModifyRelevanceActivity(Activity activity, String permission,
			String id, List<Relevance> relevances, Module module, Module targetModule,
			int requestCode) {
		int value = 0;
		if (!TextUtils.isEmpty(permission) && TextUtils.isDigitsOnly(permission)) {
			value = Integer.parseInt(permission);
		}
		startModifyRelevanceActivity(activity, value, id, relevances, module, targetModule,
				requestCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		canEdit = getIntent().getIntExtra("EXTRA_PERMISSION", 0) > 1;
		ArrayList<Relevance> relevances = (ArrayList<Relevance>) getIntent()
				.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
		if (relevances != null) {
			mRelevances.addAll(relevances);
		}
		Module targetModule = (Module) getIntent().getSerializableExtra("EXTRA_TARGET_MODULE");
		if (targetModule != null && targetModule.getDisplayName() != 0) {
			setCustomTitle(targetModule.getDisplayName());
		}
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names());
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (!canEdit) {
					return false;
				}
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
		data.putExtra("EXTRA_RELEVANCE_OBJECTS", new ArrayList<>(mRelevances));
		setResult(RESULT_OK, data);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
