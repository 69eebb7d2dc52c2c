package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.model.Folder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a document folder from the stored folders. To move an item ("OBJECT", with its current
 * folder in "FOLDER_IDS") the choice comes back as "FOLDER_IDS" with the item; with
 * "UPLOADDOCUMENT" the chosen folder opens UploadDocumentActivity ("EXTRA_FOLDER").
 */
public class SelectFolderActivity extends SwipeBaseActivity {

	private final List<Folder> mFolders = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.folder);
		List<Folder> folders = DocumentManage.getInstance(this).getAllFolder();
		if (folders != null) {
			mFolders.addAll(folders);
		}
		List<String> names = new ArrayList<>();
		for (Folder folder : mFolders) {
			names.add(folder.getName());
		}
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onFolderSelected(mFolders.get(position));
			}
		});
	}

	private void onFolderSelected(Folder folder) {
		if (getIntent().getBooleanExtra("UPLOADDOCUMENT", false)) {
			Intent intent = new Intent(this, UploadDocumentActivity.class);
			intent.putExtra("EXTRA_FOLDER", folder);
			intent.putExtra("ISUPLOADDOCUMENT", true);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			setResult(RESULT_OK);
			finish();
			return;
		}
		ArrayList<Folder> selected = new ArrayList<>();
		selected.add(folder);
		Intent data = new Intent();
		data.putExtra("FOLDER_IDS", selected);
		Serializable object = getIntent().getSerializableExtra("OBJECT");
		if (object != null) {
			data.putExtra("OBJECT", object);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
