package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.form.Form;

import java.util.ArrayList;

/**
 * Starts a new request: the form is picked in SelectFlowTypeActivity, then the request is filled
 * in NewCreateWorkflowActivity (with the "EXTRA_WORKFLOW_TITLE" and "EXTRA_MAINLINE_ID" passed
 * here). Opened to pick a form only ("isFromFilter", "EXTRA_ISFORM_WORKFLOW_AD_SEARCH"), it returns
 * the picked forms as "form_list" and the first as "EXTRA_WORKFLOW_FORM" instead. Nothing of its
 * own is shown.
 */
public class CreateWorkflowActivity extends BaseActivity {

	private static final int REQUEST_CODE_SELECT_FORM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, SelectFlowTypeActivity.class);
			intent.putStringArrayListExtra("SELECTED_IDS", new ArrayList<String>());
			startActivityForResult(intent, REQUEST_CODE_SELECT_FORM);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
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
			ArrayList<String> names = data.getStringArrayListExtra("SELECTED_NAMES");
			if (ids != null && !ids.isEmpty()) {
				Form form = Form.newInstance();
				form.setId(ids.get(0));
				if (names != null && !names.isEmpty()) {
					form.setName(names.get(0));
				}
				if (getIntent().getBooleanExtra("isFromFilter", false)
						|| getIntent().getBooleanExtra("EXTRA_ISFORM_WORKFLOW_AD_SEARCH", false)) {
					ArrayList<Form> forms = new ArrayList<>();
					for (int i = 0; i < ids.size(); i++) {
						Form picked = Form.newInstance();
						picked.setId(ids.get(i));
						if (names != null && i < names.size()) {
							picked.setName(names.get(i));
						}
						forms.add(picked);
					}
					Intent result = new Intent();
					result.putExtra("form_list", forms);
					result.putExtra("EXTRA_WORKFLOW_FORM", forms.get(0));
					setResult(RESULT_OK, result);
					finish();
					return;
				}
				Intent intent = new Intent(this, NewCreateWorkflowActivity.class);
				intent.putExtra("EXTRA_FORM_OBJECT", form);
				intent.putExtra("EXTRA_WORKFLOW_TITLE", getIntent().getStringExtra("EXTRA_WORKFLOW_TITLE"));
				intent.putExtra("EXTRA_MAINLINE_ID", getIntent().getStringExtra("EXTRA_MAINLINE_ID"));
				intent.putExtra("EXTRA_NEED_RETURN", getIntent().getBooleanExtra("EXTRA_NEED_RETURN", false));
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		}
		finish();
	}
}
