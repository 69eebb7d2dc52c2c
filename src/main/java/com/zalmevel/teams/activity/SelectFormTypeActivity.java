package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks workflow form types for a filter: SelectFlowTypeActivity shows the forms (the current
 * ones, "EXTAR_ARRAYLIST_SELECTED_FORMLIST", checked) and the picked form ids come back as
 * "SELECTED_IDS". Nothing of its own is shown.
 */
public class SelectFormTypeActivity extends BaseActivity {

	private static final int REQUEST_CODE_SELECT_FORM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			ArrayList<String> selected = new ArrayList<>();
			Serializable current = getIntent().getSerializableExtra("EXTAR_ARRAYLIST_SELECTED_FORMLIST");
			if (current instanceof ArrayList) {
				for (Object id : (ArrayList<?>) current) {
					if (id != null) {
						selected.add(id.toString());
					}
				}
			}
			Intent intent = new Intent(this, SelectFlowTypeActivity.class);
			intent.putStringArrayListExtra("SELECTED_IDS", selected);
			startActivityForResult(intent, REQUEST_CODE_SELECT_FORM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_SELECT_FORM) {
			return;
		}
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> ids = data.getStringArrayListExtra("SELECTED_IDS");
			Intent result = new Intent();
			result.putExtra("SELECTED_IDS", ids != null ? ids : new ArrayList<String>());
			result.putStringArrayListExtra("SELECTED_NAMES", data.getStringArrayListExtra("SELECTED_NAMES"));
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
